/*
 * Keeps NotesActivity's static fileList, its adapter and the FileLogDao records in step with
 * transfer events, all on the handler's thread. Items are matched by source id. Direction 2 marks
 * incoming items, added by message 1013; direction 1 items are stopped through FileSender. The
 * checked flag marks the item whose send progress 1026 updates, and the finished flag marks the
 * item whose receive progress 1012 updates. Completing, pausing or cancelling an item calls
 * startNextTransfer or advanceQueue, and some paths also send a code-8 or code-5 message through
 * SocketSendThread.
 */
package cn.sydario.app.activity;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import cn.zenbetro.xd0uf.adapter.TransferListAdapter;
import cn.talrolor.transfer.db.FileLogDao;
import cn.talrolor.model.FileTransfer;
import cn.talrolor.model.SourceFlag;
import cn.talrolor.model.TransferState;
import cn.jalvera.utils.FileSender;
import cn.jalvera.utils.FileUtil;
import cn.jalvera.utils.JsonParser;
import cn.jalvera.utils.PreferenceStore;
import cn.jalvera.utils.SocketSendThread;

final class NotesHandler extends Handler{

	/**
	 * Keeps only the last path segment of a received name, so docs/a.txt becomes a.txt; a bare .
	 * or .. becomes _ or __, and null stays null.
	 */
	private static String fileNameOnly(String name) {
		if (name == null) {
			return null;
		}
		String base = new File(name).getName();
		if (".".equals(base) || "..".equals(base)) {
			return base.replace('.', '_');
		}
		return base;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 905: {
				String str = (String) msg.obj;
				SourceFlag sourceFlag = JsonParser.parseTransferInfo(str);
				// Flag 0 pauses the matched item, 1 completes it and 2 deletes it; other values
				// change nothing.
				int resFlag = sourceFlag.getFlag();
				int pos = -1;
				// The loop does not stop at a match, so when source ids repeat, the last entry
				// wins.
				for (int i = 0; i < NotesActivity.fileList.size(); i++) {
					// 返回资源id
					final String r_source_id = NotesActivity.fileList.get(i).getSourceId();
					if (r_source_id.equals(sourceFlag.getSourceId())) {
						pos = i;
					}
				}

				if (pos != -1) {
					if (resFlag == 0) {
						// 暂停，设置等待操作
						NotesActivity.fileList.get(pos).setSending(true);
						NotesActivity.fileList.get(pos).setChecked(false);
						NotesActivity.fileList.get(pos).setFinished(false);
						NotesActivity.fileAdapter.notifyDataSetChanged();
						// 取消发送
						if (NotesActivity.fileList.get(pos).getDirection() == 1) {
							FileSender.sending = false;
							NotesActivity.startNextTransfer();
						} else {
							// 接收取消

							NotesActivity.advanceQueue();
							SocketSendThread sendThread = new SocketSendThread(TransferState.getInstance().getLocalPath(), "发送下一个", 8);
							sendThread.start();
						}
					} else if (resFlag == 1) {
						// 完成,该任务传输完毕
						NotesActivity.fileList.get(pos).setSending(false);
						NotesActivity.fileList.get(pos).setChecked(false);
						NotesActivity.fileAdapter.notifyDataSetChanged();
						// Only direction 1 clears receiving here; completion then starts the next
						// send or advances the receive queue.
						if (NotesActivity.fileList.get(pos).getDirection() == 1) {
							NotesActivity.fileList.get(pos).setReceiving(false);
							NotesActivity.startNextTransfer();
						} else {
							NotesActivity.advanceQueue();
						}
					} else if (resFlag == 2) {
						// 删除操作，取消操作
						NotesActivity.fileList.get(pos).setSending(true);
						// 删除传输记录
						FileLogDao.deleteBySourceId(NotesActivity.fileList.get(pos).getSourceId());
						// 取消发送
						if (NotesActivity.fileList.get(pos).getDirection() == 1) {
							FileSender.sending = false;
							NotesActivity.startNextTransfer();
						} else {
							// 接收取消
							NotesActivity.advanceQueue();
							// A cancelled incoming file is deleted from disk before the next-file
							// message goes out.
							File delFile = new File(NotesActivity.fileList.get(pos).getFilePath());
							if (delFile.exists()) {
								delFile.delete();
							}
							SocketSendThread sendThread = new SocketSendThread(TransferState.getInstance().getLocalPath(), "发送下一个", 8);
							sendThread.start();
						}
						NotesActivity.fileList.remove(pos);
						NotesActivity.fileAdapter.notifyDataSetChanged();
					}
				} else {
					// With no match, the user is told and the code-8 message is still sent.
					Toast.makeText(NotesActivity.instance,"找不到相关传输记录",Toast.LENGTH_SHORT).show();
					SocketSendThread sendThread = new SocketSendThread(TransferState.getInstance().getLocalPath(), "发送下一个", 8);
					sendThread.start();
				}
				break;
			}
			case 1006:
				NotesActivity.pendingPath = (String) msg.obj;
				break;
			// 接收发送方传递文件信息
			case 1013: {
				FileTransfer tempfileItem = (FileTransfer) msg.obj;
				NotesActivity.emptyLayout.setVisibility(View.GONE);
				if (tempfileItem != null) {
					long length = tempfileItem.getFileLength();
					File file = Environment.getExternalStorageDirectory();
					StatFs statfs = new StatFs(file.getPath());
					// Casting to long before multiplying avoids int overflow: 4096-byte blocks
					// times 1,000,000 free blocks is 4,096,000,000 bytes. Too little space only
					// shows a toast, and the file is still accepted.
					long SDAvailSize = (long) statfs.getBlockSize() * statfs.getAvailableBlocks();
					if (length > SDAvailSize) {
						 Toast.makeText(NotesActivity.instance,"存储空间不足",Toast.LENGTH_SHORT).show();
					}
				}
				// No item means nothing to match or add.
				if (tempfileItem == null)
					break;
				int res_pos = -1;
				for (int i = 0; i < NotesActivity.fileList.size(); i++) {
					// 返回资源id
					final String r_source_id = NotesActivity.fileList.get(i).getSourceId();
					if (r_source_id.equals(tempfileItem.getSourceId())) {
						res_pos = i;
					}
				}

				// A known source id is a resumed transfer: the entry becomes the item 1012 updates
				// again (finished true, sending false), and nothing is added.
				if (res_pos != -1) {
					// 恢复发送
					NotesActivity.fileList.get(res_pos).setSending(false);
					NotesActivity.fileList.get(res_pos).setFinished(true);
					NotesActivity.fileAdapter.notifyDataSetChanged();
				} else {
					// A new incoming item is saved under sdDir when its file type is 0 and under
					// folderDir otherwise, starting at progress 0.
					tempfileItem.setHeadType(TransferState.getInstance().getCount());
					tempfileItem.setDirection(2);

					if (tempfileItem.getFileType() == 0) {
						tempfileItem.setFilePath(NotesActivity.sdDir.getAbsolutePath() + "/" + fileNameOnly(tempfileItem.getFileName()));
					} else {
						tempfileItem.setFilePath(NotesActivity.folderDir.getAbsolutePath() + "/" + fileNameOnly(tempfileItem.getFileName()));
					}

					tempfileItem.setProgress(0);
					tempfileItem.setSendUsername(TransferState.getInstance().getSourceName());
					tempfileItem.setFromImei(TransferState.getInstance().getDeviceName());
					tempfileItem.setFinished(true);
					tempfileItem.setSending(false);

					// A log row is inserted only when none exists for this source id, so repeated
					// announcements do not duplicate it.
					if (FileLogDao.findBySourceId(tempfileItem) == null) {
						FileLogDao.insert(tempfileItem);
					}
					// Index 0 puts the newest item first; the adapter is rebuilt and rebound, so
					// fileAdapter is set even if it was null before.
					NotesActivity.fileList.add(0, tempfileItem);
					// 刷新列表
					NotesActivity.fileAdapter = new TransferListAdapter(NotesActivity.instance, NotesActivity.fileList);
					NotesActivity.listView.setAdapter(NotesActivity.fileAdapter);
				}
				break;
			}
			// 接收
			case 1012: {// 接收
				// msg.obj holds the bytes still to receive: for a 1000-byte file, 400 remaining
				// gives progress 600, and 0 remaining marks it done.
				Integer remaining = (Integer) msg.obj;
				int pos = -1;
				for (int i = 0; i < NotesActivity.fileList.size(); i++) {
					if (NotesActivity.fileList.get(i).getFinished()) {
						pos = i;
						break;
					}
				}
				if (pos != -1) {
					int startPos = (int) (NotesActivity.fileList.get(pos).getFileLength() - remaining);
					// On completion the item leaves the finished state, so later 1012 messages
					// pick the next finished item.
					if (startPos == NotesActivity.fileList.get(pos).getFileLength()) {
						if (NotesActivity.fileList.get(pos).getFinished()) {
							NotesActivity.fileList.get(pos).setFinished(false);
						}
						Toast.makeText(NotesActivity.instance,"接收完成",Toast.LENGTH_LONG).show();
						NotesActivity.fileList.get(pos).setReceiving(true);
					}
					NotesActivity.fileList.get(pos).setProgress(startPos);
					FileLogDao.updateProgress(NotesActivity.fileList.get(pos));
					NotesActivity.fileAdapter.notifyDataSetChanged();
				}
				// Each direction-2 item then has its progress replaced by the size of its path on
				// disk, which also overrides the value set above.
				for (int i = 0; i < NotesActivity.fileList.size(); i++) {
					if (NotesActivity.fileList.get(i).getDirection() == 2) {
						File tempFile = new File(NotesActivity.fileList.get(i).getFilePath());
						NotesActivity.fileList.get(i).setProgress((int) FileUtil.folderSize(tempFile));
					}
				}
				NotesActivity.fileAdapter.notifyDataSetChanged();
				break;
			}
			// 发送
			case 1026: {
				// 获取发送进度
				Integer remaining = (Integer) msg.obj;
				// Same arithmetic as 1012, applied to the first checked item: 0 remaining means
				// done, checked is cleared, and the next send starts before the final progress is
				// stored.
				int startPos = -1;
				for (int i = 0; i < NotesActivity.fileList.size(); i++) {
					if (NotesActivity.fileList.get(i).getChecked()) {
						startPos = i;
						break;
					}
				}

				if (startPos != -1) {
					int toPos = (int) (NotesActivity.fileList.get(startPos).getFileLength() - remaining);
					if (toPos == NotesActivity.fileList.get(startPos).getFileLength()) {
						if (NotesActivity.fileList.get(startPos).getChecked()) {
							NotesActivity.fileList.get(startPos).setChecked(false);
						}
						Toast.makeText(NotesActivity.instance,"发送完成",Toast.LENGTH_LONG).show();
						NotesActivity.fileList.get(startPos).setReceiving(true);
						NotesActivity.fileList.get(startPos).setSending(false);
						// 本次发送完毕
						NotesActivity.startNextTransfer();
					}
					NotesActivity.fileList.get(startPos).setProgress(toPos);
					FileLogDao.updateProgress(NotesActivity.fileList.get(startPos));
					NotesActivity.fileAdapter.notifyDataSetChanged();
				}
				break;
			}
			case 1022:
				NotesActivity.position = ((Byte) msg.obj).byteValue();
				break;
			case 1033:
				NotesActivity.startNextTransfer();
				break;
			case 1034: {// 发送网络异常
				FileTransfer tempFile = (FileTransfer) msg.obj;
				// 在集合中寻找
				int resPos = -1;
				// As in 905, the last entry with the same source id is the one handled.
				for (int i = 0; i < NotesActivity.fileList.size(); i++) {
					final String r_source_id = NotesActivity.fileList.get(i).getSourceId();
					if (r_source_id.equals(tempFile.getSourceId())) {
						resPos = i;
					}
				}
				if (resPos != -1) {
					Toast.makeText(NotesActivity.instance,NotesActivity.fileList.get(resPos).getFileName() + "网络异常",Toast.LENGTH_LONG).show();
					NotesActivity.fileList.get(resPos).setSending(true);
					if (NotesActivity.fileList.get(resPos).getFinished()) {
						NotesActivity.fileList.get(resPos).setFinished(false);
					}
					// 取消socket
					if (NotesActivity.fileList.get(resPos).getDirection() == 2) {
						// 通知该用户发送关闭发送
						NotesActivity.advanceQueue();
						// 返回socket,关闭该任务
						SourceFlag addFlag = new SourceFlag(0, NotesActivity.fileList.get(resPos).getSourceId());
						// Flag 0 is the value case 905 treats as a pause; it goes out with code 5.
						SocketSendThread sendThread = new SocketSendThread(TransferState.getInstance().getLocalPath(), addFlag, 5);
						sendThread.start();
					} else {
						// An outgoing item is stopped only if it is the one being sent, marked by
						// checked, and then every sender is closed.
						if (NotesActivity.fileList.get(resPos).getChecked()) {
							NotesActivity.fileList.get(resPos).setChecked(false);
							FileSender.closeAll();
							// 返回socket,关闭该任务
							SourceFlag addFlag = new SourceFlag(0, NotesActivity.fileList.get(resPos).getSourceId());
							SocketSendThread sendThread = new SocketSendThread(TransferState.getInstance().getLocalPath(), addFlag, 5);
							sendThread.start();
						}
					}
				}
				if (NotesActivity.fileAdapter != null) {
					NotesActivity.fileAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
	
}
