/*
 * Owns a background looper thread that receives packages and hands them to NetDataReceiverManager
 * through a NetDataHandler built inside run. post only works after run has created the handler.
 * quit waits about 200 ms for the handler to appear before giving up.
 */
package net;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

final class NetDataThread extends Thread {
    static final boolean DEBUG = NetManager.DEBUG;
    private NetDataReceiverManager dataReceiverManager;
    /**
     * Written by the worker thread in run and read by callers of post and quit, hence volatile;
     * null until run has prepared the looper.
     */
    volatile NetDataHandler handler = null;

    public NetDataThread(NetDataReceiverManager dataReceiverManager) {
        setName("NetDataThread" + getId());
        this.dataReceiverManager = dataReceiverManager;
    }

    private static void log(String log){
        if(DEBUG)
            Log.i("NetDataThread", log);
    }

    public final void post(ByteBufferPackage pkg, NetUser user) {
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.createDataMessage(pkg, user));
        } else {
            // Data posted before the thread is ready is dropped and only logged.
            log("Thread has not prepared!");
        }
    }

    public final void quit() {
        boolean z;
        long startTime = SystemClock.uptimeMillis();
        while (true) {
            z = false;
            if (this.handler != null) {
                this.handler.sendMessage(this.handler.createQuitMessage());
            } else if (isAlive()) {
                // wait until the thread has prepared its handler
                z = true;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                // After about 200 ms without a handler, quit returns without sending any quit
                // message.
                if (Math.abs(SystemClock.uptimeMillis() - startTime) > 200) {
                    break;
                }
            }
            if (!z) {
                break;
            }
        }
        log("Quit NetDataThread !");
    }

    @Override
    public final void run() {
        Looper.prepare();
        // Created after Looper.prepare so the handler binds to this thread's looper.
        this.handler = new NetDataHandler(this.dataReceiverManager);
        log("NetDataThread is created!");
        Looper.loop();
    }
}
