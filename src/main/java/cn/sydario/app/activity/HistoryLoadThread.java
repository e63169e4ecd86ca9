/*
 * Loads every transfer record off the UI thread and groups the records by their day string. It
 * replaces HistoryActivity's groupItems and childItems with the result, then sends message 1 to
 * the activity's handler.
 */
package cn.sydario.app.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import cn.talrolor.model.FileTransfer;
import cn.talrolor.transfer.db.FileLogDao;

/**
 * 异步加载传输记录
 * @ClassName: HistoryLoadThread
 *
 */
final class HistoryLoadThread extends Thread {

	private HistoryActivity currentActivity;
	HistoryLoadThread(HistoryActivity activity){
		currentActivity = activity;
	}
	
	@Override
	public final void run() {

		ArrayList<FileTransfer> messageRecords = FileLogDao.queryAll();
		currentActivity.groupItems = new ArrayList<String>();
        currentActivity.childItems = new ArrayList<List<FileTransfer>>();
        // TreeSet drops duplicate day strings and yields them in ascending string order. Inserting
        // each at index 0 reverses that, so groups end up in descending order with the matching
        // childItems entry at the same index.
        TreeSet<String> times = new TreeSet<String>();
        
        for(FileTransfer ft:messageRecords){
        	// 去除重复的历史时间
        	times.add(HistoryActivity.toDateString(ft.getTime()));
        }
        
        for(String s:times){
        	// 保存历史时间
        	currentActivity.groupItems.add(0,s);
        	
        	ArrayList<FileTransfer> ft = new ArrayList<FileTransfer>();
        	// Each day rescans every record, so the cost grows with days times records.
        	for(FileTransfer f:messageRecords){
        		// 放入同一天的历史文件信息
        		if((HistoryActivity.toDateString(f.getTime())).equals(s)){
        			ft.add(f);
        		}
        	}
        	currentActivity.childItems.add(0,ft);
        }        
        // 发送应用handlerMessage
        currentActivity.handler.sendEmptyMessage(1);
	
	}

}
