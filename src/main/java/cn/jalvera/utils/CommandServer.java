/*
 * Runs a non-blocking TCP server on port 7678 that reads framed commands from clients and acts on
 * each one. A frame is one ASCII digit for the operation, then a decimal length ended by the four
 * characters "/r/n", then that many bytes of JSON. Operation 0 describes an incoming file: it gets
 * a resume offset from the transfer log or a fresh path under the "秒传" folder, and then a
 * SocketSendThread is started toward the sender. Other operations set the device name or post
 * messages to the two handlers.
 */
package cn.jalvera.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.talrolor.transfer.db.FileLogDao;
import cn.talrolor.model.FileTransfer;
import cn.talrolor.model.TransferState;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.Iterator;

/**
 * processing model for the corresponding service requests
 * 
 */
public final class CommandServer extends Thread {
	private FileTransfer currentFile;
	private FileLogDao registry;
	private Selector selector = null;
	private ServerSocketChannel serverChannel = null;
	private Charset charset = Charset.forName("UTF-8");
	private Handler uiHandler;
	private Handler mainHandler;
	public CommandServer(Handler uiHandler, Handler mainHandler,
			FileLogDao registry) {
		this.uiHandler = uiHandler;
		this.mainHandler = mainHandler;
		this.registry = registry;
	}

	/**
	 * Reads the length field one byte at a time until the text ends with "/r/n", then parses the
	 * digits before it. dataLine starts as a single space, and substring(1, ...) strips it again,
	 * so bytes "12/r/n" give " 12/r/n" and return 12.
	 */
	private int readLength(SocketChannel sc) throws IOException {
		String dataLine = " ";
		ByteBuffer lengthBuf = ByteBuffer.allocate(1);
		// the data end flag "/r/n"
		while (!dataLine.endsWith("/r/n")) {
			MessageServer.readFully(sc, lengthBuf);
			lengthBuf.flip();
			dataLine += charset.decode(lengthBuf).toString();
			lengthBuf.compact();
		}
		return Integer.parseInt(dataLine.substring(1, dataLine.indexOf("/r/n")));
	}

	/**
	 * Compares canonical paths, so ".." steps are resolved first. The appended separator keeps a
	 * sibling such as "秒传2/a" from matching the "秒传" prefix, and a name like "../x" returns false.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(folderPath);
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
			this.serverChannel.socket().bind(new InetSocketAddress(7678));
			this.serverChannel.register(this.selector, SelectionKey.OP_ACCEPT);

			// select() blocks until a key is ready, and the loop ends when it returns zero. An
			// IOException ends the server through the finally block.
			while (this.selector.select() > 0) {
				for (Iterator keyIt = this.selector.selectedKeys()
						.iterator(); keyIt.hasNext();) {
					SelectionKey sk = (SelectionKey) keyIt.next();

					// Removing the key from the selected set keeps it from being handled again on
					// the next pass.
					keyIt.remove();

					if (sk.isAcceptable()) {
					/*
					 * server listening to the client connection request
					 */
						SocketChannel sc = ((ServerSocketChannel) sk.channel()).accept();
						sc.configureBlocking(false);
						sc.register(sk.selector(), SelectionKey.OP_READ, ByteBuffer
								.allocate(1024));
					} else if ((sk.readyOps() & SelectionKey.OP_READ) == SelectionKey.OP_READ) {
						if (sk.isValid()) {
							SocketChannel channel = (SocketChannel) sk.channel();
							// The operation code is a single byte. If no byte has arrived, the
							// array stays zero, parseInt throws, and the catch below closes the
							// channel.
							ByteBuffer opBuffer = ByteBuffer.allocate(1);
							int operateCode;
							try {
								/* read data */
								channel.read(opBuffer);
								opBuffer.flip();	
								operateCode = Integer.parseInt(new String(
										opBuffer.array()));
								String inetAddress = channel.socket().getInetAddress()
										.toString().substring(1);
								int byteNum=readLength(channel);// get the len of res data
								// The buffer is sized exactly by the length field, so a negative
								// length throws and a huge one can raise OutOfMemoryError; both
								// end in the catch below.
								ByteBuffer dataBuffer = ByteBuffer.allocate(byteNum);
								MessageServer.readFully(channel, dataBuffer);
								dataBuffer.flip();
								String jsonData = new String(dataBuffer.array())
										.trim();
								if (operateCode == 0) {
								/* handle file information , prepare to send */
									currentFile = JsonParser.parseFileInfo(jsonData);
									/* requests to find the corresponding breakpoint transmission FileInfo */
									FileTransfer loggedFile = FileLogDao
											.findBySourceId(currentFile);
									File file;
									int breakpoint;
									// A logged transfer resumes: the offset is the current size on
									// disk of its saved path, or 0 if that path is gone.
									if (loggedFile != null) {
										file = new File(loggedFile
												.getFilePath());
										if (file.exists())
											breakpoint = (int) FileUtil
													.folderSize(file);
										else
											breakpoint = 0;
									} else {
										String filename = currentFile
												.getFileName();
										file = new File(new File(Environment
												.getExternalStorageDirectory(),
												"秒传"), filename.trim());
										// On a name clash the current time in milliseconds goes
										// before the last dot. "a.jpg" becomes "a_<millis>.jpg",
										// and "notes", which has no dot, becomes "notes_<millis>".
										if (file.exists()) {
											/* 设置新的文件名称 */
											int dot = filename.lastIndexOf(".");
											if (dot < 0) {
												dot = filename.length();
											}
											filename = filename.substring(0,
													dot) +
												"_" +
													System.currentTimeMillis() +
													filename.substring(
															dot,
															filename.length());
											currentFile.setFileName(filename);
											/* 设置新文件 */
											file = new File(new File(
													Environment
															.getExternalStorageDirectory(),
													"秒传"), filename.trim());
										}
										breakpoint = 0;
										// A new path that resolves outside the folder drops this
										// client, and no send thread is started.
										if (!isInsideFolder(new File(Environment
												.getExternalStorageDirectory(),
												"秒传"), file)) {
											// closing the channel cancels its key
											channel.close();
											continue;
										}
									}
									currentFile.setFile(file);
									int priority = 1;
									new SocketSendThread(inetAddress,
											breakpoint, priority).start();
								}
								else if (operateCode == 3) {
									TransferState.getInstance().setDeviceName(jsonData);
								}
								else if (operateCode == 4) {
									uiHandler.sendEmptyMessage(0x3ff);
								}
								else if (operateCode == 5) {
									// Operations 5, 6 and 7 each post the same message to the main
									// handler: 0x389, with the JSON text as obj.
									Message msg = mainHandler.obtainMessage();
									msg.what = 0x389;
									msg.obj = jsonData;
									mainHandler.sendMessage(msg);
								} else if (operateCode == 6) {
									Message msg = mainHandler.obtainMessage();
									msg.what = 0x389;
									msg.obj = jsonData;
									mainHandler.sendMessage(msg);
								} else if (operateCode == 7) {
									Message msg = mainHandler.obtainMessage();
									msg.what = 0x389;
									msg.obj = jsonData;
									mainHandler.sendMessage(msg);
								} else if (operateCode == 8) {
									mainHandler.sendEmptyMessage(0x409);
								}
							} catch (Exception | OutOfMemoryError e) {
								// a client that hangs up or sends what cannot be read is dropped
								// alone; closing the channel cancels its key
								channel.close();
								continue;
							}
						}
						// Closing a channel cancels its key, so read interest is set again only on
						// a key that is still live.
						if (sk.isValid()) {
							sk.interestOps(SelectionKey.OP_READ);
						}
					} else if ((sk.readyOps() & SelectionKey.OP_WRITE) == SelectionKey.OP_WRITE) {
						// Writes a fixed reply in the platform default charset and returns the key
						// to read interest.
						SocketChannel channel = (SocketChannel) sk
								.channel();
						channel.write(ByteBuffer
								.wrap("发送数据给客户端".getBytes()));
						sk.interestOps(SelectionKey.OP_READ);
					}
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close();
		}

		// The thread was built without a Runnable, so this call does nothing.
		super.run();
	}
	
}
