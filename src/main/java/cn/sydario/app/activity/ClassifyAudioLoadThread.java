package cn.sydario.app.activity;

final class ClassifyAudioLoadThread extends Thread {
	
	private ClassifyActivity activity;
	
	ClassifyAudioLoadThread(ClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Runs loadAudioFiles off the thread that started it.
		ClassifyActivity.loadAudioFiles(activity);
	}
}
