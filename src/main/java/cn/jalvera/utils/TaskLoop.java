package cn.jalvera.utils;

final class TaskLoop implements Runnable {

    private LoopTask owner;

    TaskLoop(LoopTask timer) {
        this.owner = timer;
    }
    
    @Override
	public final void run() {
        while (!owner.cancelled) {
            owner.progress++;
            if (owner.progress < owner.state) {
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
