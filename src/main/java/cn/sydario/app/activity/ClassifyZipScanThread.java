package cn.sydario.app.activity;

final class ClassifyZipScanThread extends Thread {
	
	private ClassifyActivity activity;
	ClassifyZipScanThread(ClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Runs scanZipFiles off the thread that started it.
		ClassifyActivity.scanZipFiles(activity);
	}
}
