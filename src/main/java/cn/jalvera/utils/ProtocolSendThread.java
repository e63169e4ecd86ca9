/*
 * One-shot sender that connects to a host on TCP port 7677, writes a single framed message and
 * closes. Types 1 and 2 send a PeerInfo as JSON, type 0 sends an Integer as decimal text, and any
 * other type sends the fixed placeholder text.
 */
package cn.jalvera.utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import cn.talrolor.model.PeerInfo;

public final class ProtocolSendThread extends Thread {

	private SocketChannel channel = null;
	
	private Object data;
	
	private String host;
	
	private int type;

	public ProtocolSendThread(String host,Object data,int type) {
		this.host = host;
		this.data = data;
		this.type = type;
	}
	
	private Selector selector = null;

	@Override
	public final void run() {
		try {
			selector = Selector.open();
			channel = SocketChannel.open();
			channel.socket().setReuseAddress(true);
			// The connect runs while the channel is still blocking, so it waits for the handshake;
			// non-blocking mode is switched on only afterwards.
			channel.socket().connect(new InetSocketAddress(host, 7677));
			channel.configureBlocking(false);
			channel.register(selector, SelectionKey.OP_WRITE);
			String json = "信息";
			if(type == 1){
				json = ((PeerInfo)data).toJson();
			}
			if(type == 2){
				json = ((PeerInfo)data).toJson();
			}
			if(type == 0){
				int num = (Integer)data;
				json = ""+num;
			}
			//计算json的长度
			int jsonLength = json.getBytes("UTF-8").length;
			// The frame is the type, the UTF-8 byte count, the four literal characters "/r/n" and
			// then the JSON. Example: type 0 with data 42 gives "02/r/n42".
			String sHeader = "" + type +String.valueOf(jsonLength)+"/r/n"+json;
			// 向服务器发送数据
			channel.write(ByteBuffer.wrap(sHeader.getBytes()));
		} catch (IOException ex) {
			// 发送失败时忽略，连接在finally中关闭
		} finally {
			try {
				channel.close();
				channel.socket().close();
				selector.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.run();
	}
}
