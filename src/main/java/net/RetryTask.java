/*
 * Timer task for ConnectivityReceiver: it refreshes connections, then schedules itself with the
 * next RETRY_DELAYS entry until the list is used up, when retryIndex returns to -1.
 */
package net;

final class RetryTask implements Runnable {
    final ConnectivityReceiver receiver;

    RetryTask(ConnectivityReceiver r) {
        this.receiver = r;
    }

    @Override
    public final void run() {
        this.receiver.netManager.refreshConnections();
        // When the cycle has ended or been cancelled, this run refreshes once and does not
        // reschedule.
        if (this.receiver.retryIndex < 0) {
            return;
        }
        if (this.receiver.retryIndex < ConnectivityReceiver.RETRY_DELAYS.length) {
            this.receiver.timer.start(ConnectivityReceiver.RETRY_DELAYS[this.receiver.retryIndex], this);
            ConnectivityReceiver connectivityReceiver = this.receiver;
            connectivityReceiver.retryIndex++;
            return;
        }
        this.receiver.retryIndex = -1;
    }
}
