package cn.sydario.app.activity;

import cn.solratra.base.util.Logger;

/**
 * 
 * PictureSaveRunnable
 * 保存选择的图片
 * @ClassName: PictureSaveRunnable
 *
 */
final class PictureSaveRunnable implements Runnable {
	
	private PictureActivity currentActivity;
	private final String key;
	private final String path;
	
	PictureSaveRunnable(PictureActivity activity,String key,String path){
		currentActivity = activity;
		this.key = key;
		this.path = path; 
	}
	
	/**
	 * key and path are fixed at construction. This only forwards them to scanHelper.saveThumbnail
	 * and logs the path.
	 */
	@Override
	public final void run() {
		
		currentActivity.scanHelper.saveThumbnail(key, path);
		
		Logger.log("pictureActivity", "run PAHT=" + path);
		
	}

}
