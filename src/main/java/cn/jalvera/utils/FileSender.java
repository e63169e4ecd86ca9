/*
 * Sends one file or a whole folder to a FileReceiver on port 4100 of the given host. After a
 * one-second wait, run connects and writes the task as JSON. It reads back the resume offset and
 * sends the total size as 4 little-endian bytes. Then it streams the file from that offset, or
 * uses sendDirectory to send every nested entry tagged "/]0f" or "/]0c" and finishes with "/]00".
 * Each step waits for the receiver's 3-byte ack. The static remaining count and sending flag are
 * shared with other threads, and results reach the handler as 7002 or 1034.
 */
package cn.jalvera.utils;

import android.os.Handler;
import android.os.Message;

import cn.talrolor.model.FileTransfer;
import cn.solratra.base.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public final class FileSender extends Thread {

	private static Socket socket = null;
	private static OutputStream socketOutput = null;
	private static FileInputStream fileInput = null;
	private static InputStream socketInput = null;
	private String host = null;
	public static boolean sending;
	private byte[] header = new byte[3];

	Handler handler;


	/**
	 * Bytes left to send, counted down both by the single-file loop and by sendDirectory.
	 */
	static int remaining;

	private int serverOffset;
	FileTransfer task;

	/**
	 * Records the path of each entry sendDirectory has already written.
	 */
	private ArrayList sentPaths;

	public FileSender(Handler handler, FileTransfer task, String serverIp) {
		this.task = task;
		this.host = serverIp;
		this.handler = handler;
		sentPaths = new ArrayList();
	}

	/**
	 * Closing the socket and its streams makes a blocked read or write in run fail; sending is
	 * cleared only if no close throws.
	 */
	public static void closeAll() {
		try {
			if (socket != null) {
				socket.close();
			}
			if (socketOutput != null) {
				socketOutput.close();
			}

			if (socketInput != null) {
				socketInput.close();
			}

			if (FileSender.fileInput!= null) {
				FileSender.fileInput.close();
			}
			sending = false;
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Walks src depth-first in listFiles order. A file goes out as "/]0c" plus its path relative
	 * to the task folder, then its length, then its content, each followed by one ack. A directory
	 * goes out as "/]0f" plus its relative path, gets an ack, and is followed by its children.
	 */
	private void sendDirectory(File src, OutputStream output,
			InputStream input) throws IOException {
		File[] fileList = src.listFiles();
		for (File file : fileList) {
			if (!sentPaths.contains(file.getName())) {
				if (!file.isDirectory()) {
					fileInput = new FileInputStream(file);
					String pathName = file.getPath()
							.replace(
									task.getFile().getPath()
											+ "/", "");
					String nameInfo = "/]0c"
							+ pathName;
					byte[] nameBytes = nameInfo.getBytes();
					output.write(nameBytes);
					input.read(this.header, 0, 3);
					output.flush();
					int fileSizeLength = (int) file
							.length();
					// length as 4 little-endian bytes
					byte[] sizeBytes = new byte[4];
					// E.g. 70000 (0x00011170) goes out as 0x70, 0x11, 0x01, 0x00.
					sizeBytes[3] = (byte) (fileSizeLength >> 24);
					sizeBytes[2] = (byte) (fileSizeLength >> 16);
					sizeBytes[1] = (byte) (fileSizeLength >> 8);
					sizeBytes[0] = (byte) (fileSizeLength >> 0);
					output.write(sizeBytes);
					input.read(this.header, 0, 3);
					output.flush();
					int buffer_size = 32768;
					byte[] buf = new byte[buffer_size];
					int bytes_read = 0;
					while (fileSizeLength > 0) {
						bytes_read = fileInput.read(buf);
						output.write(buf, 0, bytes_read);
						output.flush();
						fileSizeLength = fileSizeLength
								- bytes_read;
						remaining = remaining - bytes_read;
					}
					// waits for the receiver's ack after the file content
					input.read(this.header, 0, 3);
					output.flush();
					sentPaths.add(file.getPath());
					fileInput.close();
				} else {
					// Only the task folder's path is stripped, so the name keeps its leading
					// separator: with task folder /x/pics, directory /x/pics/a is sent as
					// "/]0f/a".
					String dir = "/]0f"
							+ file.getPath()
									.replace(task.getFile().getPath()
											, "");
					byte[] nameBytes = dir.getBytes();
					output.write(nameBytes);
					input.read(header, 0, 3);
					output.flush();
					sentPaths.add(file.getPath());
					sendDirectory(file, output, input);
				}
			}
		}

	}

	@Override
	public final void run() {
		try {
			sleep(1000);
			socket = new Socket(host, 4100);
			socket.setReuseAddress(true);
			byte[] headerInfo = new byte[512];

			socketOutput = socket.getOutputStream();
			socketOutput.write(task.toJson().getBytes());
			socketOutput.flush();
			socketInput = socket.getInputStream();
			int readCount = socketInput.read(headerInfo);

			// A reply that is not a decimal number counts as offset 0, so the whole file is sent.
			try {
				serverOffset = Integer.parseInt((new String(headerInfo)).trim());
			} catch (Exception e) {
				serverOffset = 0;
			}
			int fileSizeLength;
			// Either one file's length or the recursive size of the folder, cast to int to fit the
			// 4-byte field.
			if (task.getFile().isFile()) {
				fileSizeLength = (int) task.getFile()
						.length();
			} else {
				fileSizeLength = (int) FileUtil
						.folderSize(task.getFile());
			}
			byte[] fileSizeBytes = new byte[4];
			fileSizeBytes[3] = (byte) (fileSizeLength >> 24);
			fileSizeBytes[2] = (byte) (fileSizeLength >> 16);
			fileSizeBytes[1] = (byte) (fileSizeLength >> 8);
			fileSizeBytes[0] = (byte) (fileSizeLength >> 0);
			socketOutput.write(fileSizeBytes);
			// reads the receiver's 3-byte ack
			socketInput.read(this.header, 0, 3);
			socketOutput.flush();
			System.out.println(fileSizeLength + " " + fileSizeBytes[3]
					+ " " + fileSizeBytes[2] + " " + fileSizeBytes[1] + " "
					+ fileSizeBytes[0]);
			// a folder is sent whole, so the receiver's offset counts only for a file
			remaining = (fileSizeLength - (task.getFile().isFile() ? serverOffset : 0));
			int buffer_size = 32768;
			byte[] buf = new byte[buffer_size];
			int bytes_read = 0;
			sending = true;
			new SendCountdownThread(this).start();
			if (task.getFile().isFile()) {
				fileInput = new FileInputStream(this.task.getFile());
				// Skipping the offset lines the stream up with what the receiver already holds;
				// e.g. an offset of 40000 on a 100000-byte file sends the last 60000 bytes.
				fileInput.skip(serverOffset);
				while (remaining > 0) {
					bytes_read = fileInput.read(buf);
					socketOutput.write(buf, 0, bytes_read);
					socketOutput.flush();
					remaining = remaining - bytes_read;
				}
				fileInput.close();
			} else {
				sendDirectory(task.getFile(), socketOutput,
						socketInput);
				// "/]00" ends the folder; the receiver answers it with an ack
				socketOutput.write("/]00".getBytes());
				socketInput.read(this.header, 0, 3);
			}
			// 7002 is sent only when the count lands exactly on zero.
			if (remaining == 0) {
				handler.sendEmptyMessage(7002);
			}
			socketOutput.close();
			socketInput.close();
		}catch (SocketTimeoutException stoe) {
			Logger.debug("sys", "Send socketTimeout expection"+stoe.getMessage());
			Message m = handler.obtainMessage();
			m.what = 1034;
			m.obj = task;
			handler.sendMessage(m);
			closeAll();
			stoe.printStackTrace();
		}catch (IOException e2) {
			// a send the user or the peer stopped is already marked stopped; any other failure is
			// reported as the timeout is
			if (!task.getSending()) {
				handler.sendMessage(handler.obtainMessage(1034, task));
			}
			closeAll();
			e2.printStackTrace();
		} catch (InterruptedException e3) {
			closeAll();
			e3.printStackTrace();
		}
	}
}
