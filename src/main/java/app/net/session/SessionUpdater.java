/*
 * Repeatedly asks the network controller for an update, sleeping 2,000,000 ms (about 33 minutes)
 * between requests; an interrupt only ends the wait early, and the loop runs until stopRequested
 * is true.
 */
package app.net.session;

public final class SessionUpdater extends Thread {
    volatile boolean stopRequested;

    public SessionUpdater() {
        stopRequested = false;
    }

    @Override
    public final void run() {
        while (!stopRequested) {
            NetworkController.getInstance().request("update");
            try {
                Thread.sleep(2000000L);
            } catch (InterruptedException e) {
            }
        }
    }
}
