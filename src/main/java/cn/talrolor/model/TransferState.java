/*
 * Keeps one shared transfer state (source name, device name, local path and a count) in a lazily
 * created instance reachable only through getInstance, since the constructor is private.
 * FileLogDao.queryByImei reads its device name as the fromimei value for filtering the log.
 */
package cn.talrolor.model;

public final class TransferState {
	
	private String sourceName; 
	private String deviceName;
	private String localPath;
	private int count;
    
    private static TransferState instance = null;
    
    private TransferState() {
	}
	
	public static TransferState getInstance(){
		if(instance == null){
			instance = new TransferState();
        }     
		return instance;
	}
	
	public final void setCount(int count) {
		this.count = count;
	}

	public final void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public final String getDeviceName() {
		return this.deviceName;
	}

	public final void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public final int getCount() {
		return count;
	}

	public final void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public final String getSourceName() {
		return sourceName;
	}
	
	public final String getLocalPath() {
		return this.localPath;
	}
	
}
