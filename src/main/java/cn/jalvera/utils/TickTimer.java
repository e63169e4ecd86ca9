/*
 * Base for polling timers run by TickLoop. start() sets 18 ticks one second apart, so onTick runs
 * 17 times, then onFinish. start works only once per instance.
 */
package cn.jalvera.utils;

public abstract class TickTimer {
	int ticks = 0;
	int tickLimit = 0x01;
	int intervalMs = 1000;
	boolean cancelled = false;
	private Thread thread = null;

	public TickTimer(){
		thread = new Thread(new TickLoop(this));
	}

	public abstract void onTick();

	public abstract void onFinish();

	public final void start() {
		this.tickLimit = 0x12;
		this.intervalMs = 1000;
		thread.start();
	}
	public final void cancel() {
		this.cancelled = true;
	}

}
