/*
 * Runs a TCP server on port 4100 that serves one sender at a time and stores what it sends under
 * the 秒传 folder of external storage. For each connection, run reads a JSON task header, picks a
 * target path and a resume offset, and replies with that offset. It then hands the streams to
 * receiveFile, which copies one file or a tagged series of folder entries and acks each step with
 * the 3-byte header. Sockets, the output file, the mode, the offset and the remaining count are
 * static, so stopAll, pauseReceive and stopReceive act on the transfer running in this thread.
 */
package cn.jalvera.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.talrolor.transfer.db.FileLogDao;
import cn.talrolor.model.FileTransfer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public final class FileReceiver extends Thread {
	private static ServerSocket serverSocket;
	private static boolean running;
	private static Socket clientSocket;
	private static int offset;
	private static RandomAccessFile outFile;
	private static int mode = 0;
	public static boolean receiving;
	private static FileTransfer currentTask;
	private InputStream input = null;
	private OutputStream output = null;
	private String fileName;
	/**
	 * Written back as the acknowledgement after each step; FileSender reads exactly these 3 bytes
	 * before it goes on.
	 */
	private byte[] header = new byte[3];
	private final Handler progressHandler;
	private final Handler statusHandler;
	private FileLogDao taskListener;

	/**
	 * Bytes still expected in the current transfer; receiveFile sets it and counts it down, and
	 * run treats zero or less as a finished receive.
	 */
	static int remaining;

	static boolean paused;

	private static boolean keepReading = true;


	public FileReceiver(Handler progressHandler, Handler statusHandler,
			FileLogDao taskListener) {
		this.progressHandler = progressHandler;
		this.header[0] = 97;
		this.header[1] = 99;
		this.header[2] = 107;
		running = true;
		this.taskListener = taskListener;
		this.statusHandler = statusHandler;
	}

	/**
	 * Joins four bytes with a as the most significant; callers pass the wire bytes in reverse, so
	 * the size is read little-endian. Masking b, c and d stops sign extension: wire bytes 00 80 00
	 * 00 give c = (byte)0x80, and (c << 8) & 0xFF00 yields 32768, not a negative value.
	 */
	private static int bytesToInt(byte a, byte b, byte c, byte d) {
		return (a << 24) + ((b << 16) & 0xFF0000)
				+ ((c << 8) & 0xFF00) + (d & 0xFF);
	}

	/**
	 * Rejects with an IOException any name whose canonical path lands outside base, such as one
	 * climbing out with "..". Appending the separator keeps a sibling such as base + "x" from
	 * passing the prefix test, and a name that resolves to base itself is allowed.
	 */
	private static File resolveInside(File base, String name) throws IOException {
		File target = new File(base, name);
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath)
				&& !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Invalid path: " + name);
		}
		return target;
	}

	/**
	 * The flags are cleared first, so when the closed server socket makes accept throw, the loop
	 * in run exits instead of waiting again. If one close throws, the closes after it are skipped.
	 */
	public static void stopAll() {
		try {
			paused = false;
			receiving = false;
			running = false;
			if (FileReceiver.outFile != null) {
				FileReceiver.outFile.close();
			}

			if (clientSocket != null) {
				clientSocket.close();
			}

			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * After the offset reply, the sender sends a 4-byte little-endian total, which gets one ack,
	 * followed by raw bytes or tagged entries. Message 1013 carries the task before any data is
	 * copied. A read timeout is reported as 1034, and then the client socket is closed.
	 */
	private static void receiveFile(File dir, InputStream input,
			OutputStream output, byte[] header, Handler handler) {
		try {
			System.out.println("从这里开始接收文件");
			byte[] sizeBytes = new byte[4];
			int fileSizeLength = input.read(sizeBytes);
			fileSizeLength = FileReceiver.bytesToInt(sizeBytes[3], sizeBytes[2],
					sizeBytes[1], sizeBytes[0]);

			Message m = handler.obtainMessage(1013);
			m.obj = currentTask;
			handler.sendMessage(m);
			System.out.println("length is " + fileSizeLength);

			output.write(header);
			int buffer_size = 32768;
			byte[] buf = new byte[buffer_size];

			int bytes_read = 0;
			// Only bytes past the resume offset are expected; e.g. a 100000-byte file with 40000
			// already on disk leaves 60000.
			FileReceiver.remaining = (fileSizeLength - (int) offset);
			paused = false;
			receiving = true;
			new ReceiveCountdownThread(handler).start();
			// Mode 0 writes one file from offset onward, so bytes already on disk are kept; any
			// other mode reads folder entries.
			if (mode == 0) {
				FileReceiver.outFile.seek(offset);
				while (remaining > 0) {
					bytes_read = input.read(buf);
					remaining = remaining - bytes_read;
					FileReceiver.outFile.write(buf, 0, bytes_read);
				}
			} else {
				// Reset here because the flag is static and the previous folder transfer left it
				// false.
				keepReading = true;
				while (keepReading) {
					byte[] headerInfo = new byte[1024];

					input.read(headerInfo);
					String fileInfo = (new String(headerInfo)).trim();
					// Every entry header is acked before its tag is checked, so directory entries
					// and unrecognised text are acked too.
					output.write(header);
					output.flush();
					// "/]0f" marks a directory entry
					if (fileInfo.contains("/]0f")) {
						File newFile = resolveInside(dir,
								fileInfo.replace("/]0f", ""));
						newFile.mkdirs();
						continue;
					} else {
						// "/]0c" marks a file entry, followed by its length and content
						if (fileInfo.contains("/]0c")) {
							String entryPath = fileInfo.replace("/]0c", "");
							
							// An entry path outside the target folder makes resolveInside throw,
							// which ends the whole transfer.
							FileOutputStream outFile = new FileOutputStream(resolveInside(dir, entryPath));
							
							
							
							byte[] entrySizeBytes = new byte[4];
							// Each file entry repeats the pattern: 4-byte little-endian length,
							// ack, then raw content, which also counts down the shared total.
							int sublength = input.read(entrySizeBytes);
							sublength = bytesToInt(entrySizeBytes[3], entrySizeBytes[2],
									entrySizeBytes[1], entrySizeBytes[0]);
							output.write(header);
							output.flush();
							while (sublength > 0) {
								int subReadLength = input.read(buf);
								sublength = sublength - subReadLength;
								
								outFile.write(buf, 0, subReadLength);
								remaining = remaining - subReadLength;
							}
							outFile.flush();
							// The sender waits for this ack before it moves to the next entry.
							output.write(header);
							outFile.close();
							continue;
						} else {
							// "/]00" ends the transfer
							if (!fileInfo.contains("/]00"))
								continue;
							keepReading = false;
						}
					}
				}
				// Answers the "/]00" end marker; FileSender reads this ack before it finishes.
				output.write(header);
				output.flush();
			}
			input.close();
			output.close();
		} catch (SocketTimeoutException stoe){
			Message m = handler.obtainMessage();
			m.what = 1034;
			m.obj = FileReceiver.currentTask;
			handler.sendMessage(m);
			closeClient();
			stoe.printStackTrace();
		}
		catch (IOException ioe) {
			System.out.println("getFile io exception");
			closeClient();
			ioe.printStackTrace();

		}
	}

	public static void pauseReceive() {
		paused = true;
	}

	/**
	 * Ends the receive in progress at once; the server keeps listening for the next file.
	 */
	public static void stopReceive() {
		pauseReceive();
		closeClient();
	}

	/**
	 * receiving is cleared only when a client socket exists and closes without error.
	 */
	private static void closeClient() {
		try {
			if (clientSocket != null) {
				clientSocket.close();
				receiving = false;
			}
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	@Override
	public final void run() {
		try {
			serverSocket = new ServerSocket(4100);
			serverSocket.setReuseAddress(true);
		} catch (IOException e) {
			// the port is taken: there is nothing to accept on
			e.printStackTrace();
			return;
		}
		running = true;

		while (running) {
			try {
				clientSocket = serverSocket.accept();
				// A stalled sender raises SocketTimeoutException after 30 seconds, which is
				// reported as 1034, so the loop does not block forever.
				clientSocket.setSoTimeout(30000);
				if (this.statusHandler != null) {
					this.statusHandler.sendEmptyMessage(1021);
				}
				byte[] headerInfo = new byte[512];

				input = clientSocket.getInputStream();
				int readCount = input.read(headerInfo);
				String fileInfo = (new String(headerInfo)).trim();
				// The header is read in a single call of at most 512 bytes and trimmed. Its file
				// type becomes mode: 1 means a folder, and any other value is treated here as a
				// single file.
				FileReceiver.currentTask = JsonParser.parseFileInfo(fileInfo);
				mode = currentTask.getFileType();
				offset = 0;
				// 数据库中找，没有找到 offset=0 否则 offset=已接收的大小
				FileTransfer file = FileLogDao
						.findBySourceId(currentTask);
				File file1;
				// A logged earlier transfer of the same source is resumed: the offset is the size
				// already on disk, summed over all files for a folder, or 0 if the logged path is
				// gone.
				if (file != null) {
					file1 = new File(file.getFilePath());
					if (file1.exists())
						offset = (int) FileUtil.folderSize(file1);
					else
						offset = 0;

					fileName = file.getFileName();

				}

				else {
					fileName = currentTask.getFileName();

					if (mode == 1) {
						File folder = new File(
								Environment.getExternalStorageDirectory(),
								"秒传/folder");
						file1 = resolveInside(folder, fileName.trim());
					} else {
						File folder = new File(
								Environment.getExternalStorageDirectory(),
								"秒传");
						file1 = resolveInside(folder, fileName.trim());
					}
					// check destination, if file has been retrieved.
					if (file1.exists()) {
						// An existing name gets the current time added before its extension, e.g.
						// "a.txt" becomes "a_<millis>.txt"; a name with no dot gets the stamp at
						// its end.
						int dot = fileName.lastIndexOf(".");
						if (dot < 0) {
							dot = fileName.length();
						}
						String firstHalf = fileName
								.substring(0, dot);
						String lastHalf = fileName.substring(dot, fileName.length());
						fileName = firstHalf + "_"
								+ System.currentTimeMillis() + lastHalf;
						currentTask.setFileName(fileName);
						File folder = new File(
								Environment.getExternalStorageDirectory(),
								mode == 1 ? "秒传/folder" : "秒传");
						file1 = resolveInside(folder, fileName.trim());
					}
				}
				System.out.println("fileName = " + fileName);
				if (mode == 1) {
					file1.mkdirs();
				} else {
					outFile = new RandomAccessFile(file1, "rw");
				}
				output = clientSocket.getOutputStream();
				// Sent as plain decimal text, e.g. "40000"; FileSender parses it and treats any
				// reply that is not a number as 0.
				output.write(new StringBuilder().append(offset).toString()
						.getBytes());

				receiveFile(file1, input, output, header, progressHandler);
				// Message 1007 marks a completed receive.
				if (remaining <= 0)
					progressHandler.obtainMessage(1007).sendToTarget();

				clientSocket.close();
			}catch (SocketTimeoutException stoe){
				Message m = progressHandler.obtainMessage();
				m.what = 1034;
				m.obj = FileReceiver.currentTask;
				progressHandler.sendMessage(m);
				closeClient();
				stoe.printStackTrace();
			} catch (Exception e) {
				closeClient();
				e.printStackTrace();
			}
		}
	}
}
