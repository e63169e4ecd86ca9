/*
 * One-shot sender like ProtocolSendThread but for TCP port 7678: it connects, writes one framed
 * message and closes. Type 3 sends a String unchanged, types 5, 6 and 7 send a SourceFlag's JSON,
 * and any other type sends the placeholder text.
 */
package cn.jalvera.utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import cn.talrolor.model.SourceFlag;

public final class SocketSendThread extends Thread {

	private SocketChannel channel = null;
	
	private Object data;
	
	private String host;
	
	private int type;
	
	private boolean pending;

	public SocketSendThread(String host,Object data,int type) {
		this.host = host;
		this.data = data;
		this.type = type;
		this.pending = true;
	}
	
	private Selector selector = null;

	@Override
	public final void run() {
		try {
			selector = Selector.open();
			channel = SocketChannel.open();
			channel.socket().setReuseAddress(true);
			// The connect blocks until the handshake finishes, before the channel is made
			// non-blocking for the write.
			channel.socket().connect(new InetSocketAddress(host, 7678));
			channel.configureBlocking(false);
			channel.register(selector, SelectionKey.OP_WRITE);
			String json = "信息";
			if(type == 3){
				json = (String)data;
			}
			
			if(type == 5){
				json = ((SourceFlag)data).toJson();
			}
			if(type == 6){
				json = ((SourceFlag)data).toJson();
			}
			if(type == 7){
				json = ((SourceFlag)data).toJson();
			}
			//计算json的长度
			int jsonLength = json.getBytes("UTF-8").length;
			System.out.println("json = "+json);
			System.out.println("jsonLength = "+jsonLength);
			// Same framing as ProtocolSendThread: type, UTF-8 byte length, "/r/n", then the JSON.
			// Example: type 3 with "hi" gives "32/r/nhi".
			String sHeader = "" + type +String.valueOf(jsonLength)+"/r/n"+json;
			// 向服务器发送数据
			channel.write(ByteBuffer.wrap(sHeader.getBytes()));
			// pending clears only after the write returns, so it stays true if connecting or
			// writing threw.
			pending = false;
		} catch (IOException ex) {
			// 发送失败时忽略，连接在finally中关闭
		} finally {
			try {
				channel.close();
				selector.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.run();
	}
}
