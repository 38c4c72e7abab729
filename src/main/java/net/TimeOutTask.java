/*
 * Timer task for a NetDataEntry: it reports the timeout to the entry's listener, if any, then
 * removes the entry from its manager.
 */
package net;

final class TimeOutTask implements Runnable {
    final NetDataEntry entry;

    TimeOutTask(NetDataEntry entry) {
        this.entry = entry;
    }

    @Override
    public final void run() {
        if (this.entry.listener != null) {
            this.entry.listener.onTimeOut(this.entry.mAction, this.entry.mId, this.entry.mKey);
        }
        this.entry.dataReceiverManager.removeEntry(this.entry);
    }
}
