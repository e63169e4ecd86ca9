package cn.sydario.app.activity;

final class ClassifyReloadThread extends Thread {
	
	private ClassifyActivity activity;
	ClassifyReloadThread(ClassifyActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Runs scanDocFiles off the thread that started it.
		ClassifyActivity.scanDocFiles(activity);
	}
}
