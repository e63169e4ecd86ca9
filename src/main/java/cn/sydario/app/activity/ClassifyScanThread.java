package cn.sydario.app.activity;

final class ClassifyScanThread extends Thread {
	
	private ClassifyActivity activity;
	
	ClassifyScanThread(ClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Runs loadAudioFiles off the thread that started it.
		ClassifyActivity.loadAudioFiles(activity);
	}
}
