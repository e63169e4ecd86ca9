/*
 * Drives a TickTimer on its own thread until cancelled. Ticks 1 to tickLimit-1 each call onTick
 * and then sleep intervalMs. From tickLimit on, every pass calls onFinish with no sleep, so
 * onFinish has to call cancel to end the loop. An interrupt during sleep cancels the timer.
 */
package cn.jalvera.utils;

final class TickLoop implements Runnable {

    private TickTimer owner;

    TickLoop(TickTimer timer) {
        this.owner = timer;
    }
    
    @Override
	public final void run() {
        while (!owner.cancelled) {
            owner.ticks++;
            if (owner.ticks < owner.tickLimit) {
                owner.onTick();
                try {
                    Thread.sleep(owner.intervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    owner.cancel();
                }
            } else {
                owner.onFinish();
            }
        }
    }
}
