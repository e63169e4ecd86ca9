package cn.sydario.app.activity;

final class ClassifyUpdateThread extends Thread {
	
	private ClassifyActivity activity;
	ClassifyUpdateThread(ClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Runs scanZipFiles off the thread that started it.
		ClassifyActivity.scanZipFiles(activity);
	}
}
