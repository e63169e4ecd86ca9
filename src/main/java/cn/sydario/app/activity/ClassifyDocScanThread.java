package cn.sydario.app.activity;

final class ClassifyDocScanThread extends Thread {
	
	private ClassifyActivity activity;
	ClassifyDocScanThread(ClassifyActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Runs scanDocFiles off the thread that started it.
		ClassifyActivity.scanDocFiles(activity);
	}
}
