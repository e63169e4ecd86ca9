/*
 * Holds one static UpdateConfig that every getConfig call returns, shared process-wide.
 */
package cn.solratra.update.common;

/**
 * 更新SDK的全局配置.
 */
public final class AppContext {

    private static final UpdateConfig config = new UpdateConfig();

    public static UpdateConfig getConfig() {
        return config;
    }
}
