package cn.jalvera.utils;

import android.os.Handler;
import android.os.Message;

import cn.sydario.app.activity.ConnectActivity;
import cn.talrolor.model.PeerInfo;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.Iterator;

public final class MessageServer extends Thread {
	private Handler uiHandler;
	private Selector selector = null;
	private ServerSocketChannel serverChannel = null;
	private Charset charset = Charset.forName("UTF-8");

	public MessageServer(Handler uiHandler) {
		this.uiHandler = uiHandler;
	}
	/**
	 * return the length of the data
	 */
	private int readLength(SocketChannel sc) throws IOException {
		// every time read only one char
		ByteBuffer buffer = ByteBuffer.allocate(1);
		String dataLine = " ";
		// the flag of end of data  "/r/n"
		while (!dataLine.endsWith("/r/n")) {
			readFully(sc, buffer);
			//switch the mode to read the buffer, this method shall be executed prior any data removing methods.
			buffer.flip();
			dataLine += charset.decode(buffer).toString();
			//make the buffer can be read in the future
			buffer.compact();
		}

		return Integer.parseInt(dataLine.substring(1, dataLine.indexOf("/r/n")));
	}

	/**
	 * fills the buffer, waiting for the bytes that have not arrived yet; a peer that hangs up first
	 * ends it with an EOFException
	 */
	static void readFully(SocketChannel sc, ByteBuffer buffer) throws IOException {
		Selector waiter = null;
		try {
			while (buffer.hasRemaining()) {
				int n = sc.read(buffer);
				if (n < 0) {
					throw new EOFException();
				}
				if (n == 0) {
					if (waiter == null) {
						waiter = Selector.open();
						sc.register(waiter, SelectionKey.OP_READ);
					}
					waiter.select();
					waiter.selectedKeys().clear();
				}
			}
		} finally {
			if (waiter != null) {
				waiter.close();
			}
		}
	}

	public final void close() {
		try {
			if (serverChannel != null) {
				serverChannel.close();
			}
			if (selector != null) {
				selector.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void run() {
		try {
			this.selector = Selector.open();
			this.serverChannel = ServerSocketChannel.open();
			this.serverChannel.configureBlocking(false);

			this.serverChannel.socket().setReuseAddress(true);
			this.serverChannel.socket().bind(new InetSocketAddress(7677));
			this.serverChannel.register(this.selector, SelectionKey.OP_ACCEPT);

			while (this.selector.select() > 0) {
				Iterator keyIt = this.selector.selectedKeys().iterator();
				while (keyIt.hasNext()) {
					// get the is-ready(or other state) key(channel)
					SelectionKey sk = (SelectionKey) keyIt.next();
					// must remove the key manually as the ready channels go into the selected-key collection after channel.select()
					keyIt.remove();
					if (sk.isAcceptable()) {
						// when the is trigged by an accept event, return the server socket channel behind the key with the event.
						SocketChannel sc = ((ServerSocketChannel) sk.channel()).accept();
						sc.configureBlocking(false);
						sc.register(sk.selector(), SelectionKey.OP_READ, ByteBuffer.allocate(1024));
					} 
					// read event, val of readyOps() and OP_READ(val at 1<<0) bitwise AND op result is not 0
					else if ((sk.readyOps() & SelectionKey.OP_READ) == SelectionKey.OP_READ) {
						if (!sk.isValid())
							continue;
						SocketChannel channel = (SocketChannel) sk.channel();
						ByteBuffer opBuffer = ByteBuffer.allocate(1);
						int operation;
						try {
							channel.read(opBuffer);
							//flip buffer to read
							opBuffer.flip();
							// conver buffer to Char array and convert it to string, then convert the string to a integer.
							operation = Integer.parseInt(new String(opBuffer.array()));
							//get the information, a json string
							int infoByteNum = readLength(channel);
							ByteBuffer jsonBuffer = ByteBuffer.allocate(infoByteNum);
							readFully(channel, jsonBuffer);
							//flip buffer to read
							jsonBuffer.flip();
							String json = new String(jsonBuffer.array()).trim();
							if (operation == 1) {
								String ip = channel.socket().getInetAddress().toString().substring(1);
								if (ConnectActivity.hotspotOn) {
									new ProtocolSendThread(ip, 1, 0).start();
								} else {
									PeerInfo pi = JsonParser.parseUserInfo(json);
									pi.setSourceLabel(ip);
									// sned the pi to the ui
									Message msg = uiHandler.obtainMessage();
									msg.what = 904;
									msg.obj = pi;
									uiHandler.sendMessage(msg);
								}
							} 
							else if (operation == 2) {
								String ip = channel.socket().getInetAddress().toString().substring(1);
								if (ConnectActivity.hotspotOn) {
									new ProtocolSendThread(ip, 1, 0).start();
								} else {
									PeerInfo pi = JsonParser.parseUserInfo(json);
									pi.setSourceLabel(ip);
									int flag = pi.getLianjieFlag();
									if (flag == 0) {
										Message msg = new Message();
										msg.what = 1009;
										msg.obj = pi;
										uiHandler.sendMessage(msg);
										new ProtocolSendThread(ip, 0, 0).start();
									} else if (flag == 1) {
										Message msg = new Message();
										msg.obj = pi;
										msg.what = 1010;
										uiHandler.sendMessage(msg);
									}
								}

							} 
							else if (operation == 0) {
								int answer = Integer.parseInt(json) & 255;
								if (answer == 0) {
									uiHandler.sendEmptyMessage(1029);
								} else {
									uiHandler.sendEmptyMessage(1030);
								}
							}
						} 
						catch (Exception | OutOfMemoryError e) {
							// a client that hangs up or sends what cannot be read is dropped alone;
							// closing the channel cancels its key
							channel.close();
							continue;
						}
						if (sk.isValid()) {
							sk.interestOps(SelectionKey.OP_READ);
						}
					}
					/** event write*/
					else if ((sk.readyOps() & SelectionKey.OP_WRITE) == SelectionKey.OP_WRITE) {
						SocketChannel channel = (SocketChannel) sk.channel();
						// write a fixed reply to the client
						channel.write(ByteBuffer.wrap("发送数据给客户端".getBytes()));
						sk.interestOps(SelectionKey.OP_READ);
					}
				}
			}
		} 
		catch (IOException e) {
			e.printStackTrace();
		} 
		finally {
			try {
				this.serverChannel.close();
				this.selector.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.run();
	}
}
