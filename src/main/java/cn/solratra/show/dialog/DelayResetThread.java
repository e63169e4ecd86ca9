/*
 * Sleeps five seconds, then clears DialogUtils.adShowing and exitCount, closing the double-press
 * exit window. An interrupt skips both resets.
 */
package cn.solratra.show.dialog;

final class DelayResetThread extends Thread {

    private AdLoadThread owner;

    DelayResetThread(final AdLoadThread owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            sleep(5000);
            DialogUtils.adShowing = false;
            DialogUtils.exitCount = 0;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
