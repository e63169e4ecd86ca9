/*
 * Background poller for one ConnectActivity: while its sharingReady flag stays true, it waits ten
 * seconds and posts message 1024 when no hotspot exists and the friend list is empty.
 */
package cn.sydario.app.activity;

/**
 * 连接建立后，每10秒轮询一次：
 * 热点未创建且好友列表为空时，通知界面
 */
final class HeartbeatThread extends Thread {

	private ConnectActivity connectActivity;
	
	HeartbeatThread(ConnectActivity activity) {
		super();
		connectActivity = activity;
	}
	
	@Override
	public final void run() {
		try {			
			// sharingReady is read only after each sleep ends, so a cleared flag can take up to
			// ten seconds to stop the loop.
			while (connectActivity.sharingReady) {					
				sleep(10 * 1000);					
				if((!ConnectActivity.hotspotCreated) && (connectActivity.friendList.size() <= 0)){
					connectActivity.handler.sendEmptyMessage(1024);
				}						
			}
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
		super.run();
	}
	
	

}
