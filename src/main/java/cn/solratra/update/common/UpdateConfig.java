/*
 * Adds the update server address to the connection settings; the address is null until init runs.
 */
package cn.solratra.update.common;

/**
 * 更新SDK的配置：应用的 Context（见 ConnectionConfig）和更新服务器的地址.
 */
public final class UpdateConfig extends ConnectionConfig {

    /**
     * 系统属性名，其值覆盖默认的更新服务器地址（以 "/" 结尾）.
     */
    public static final String SERVER_PROPERTY = "update.server";

    /**
     * 默认的更新服务器地址.
     */
    private static final String DEFAULT_SERVER = "http://update.example/";

    /**
     * 更新服务器地址.
     */
    private String serverUrl;

    /**
     * 读取更新服务器地址.
     */
    public void init() {
        // Reread on every init. Callers append "version" directly, so any value needs its trailing
        // slash.
        serverUrl = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
