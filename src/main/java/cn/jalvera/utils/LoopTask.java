package cn.jalvera.utils;

public abstract class LoopTask {
	int progress = 0;
	int state = 0x01;
	int intervalMs = 1000;
	boolean cancelled = false;
	private Thread handle = null;

	public LoopTask(){
		handle = new Thread(new TaskLoop(this));
	}

	public abstract void onTick();

	public abstract void onFinish();

	public final void start() {
		this.state = 0x12;
		this.intervalMs = 1000;
		handle.start();
	}
	public final void cancel() {
		this.cancelled = true;
	}

}
