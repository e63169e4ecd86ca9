/*
 * Background thread that lists the files under sdCardRoot into fileItems, following showHidden. It
 * then sends code 3 so that ClassifyHandler builds the adapters.
 */
package cn.sydario.app.activity;

import cn.jalvera.utils.FileUtils;

/**
 *加载文件列表
 *
 */
final class ClassifyLoadThread extends Thread {
	
	private ClassifyActivity activity;
	
	ClassifyLoadThread(ClassifyActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.fileItems = FileUtils.listFileItems(ClassifyActivity.sdCardRoot, ClassifyActivity.showHidden);
		activity.handler.sendEmptyMessage(3);
	}
}
