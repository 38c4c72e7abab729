/*
 * Receives raw packets from the SDSP library, finds the sending NetUser by client and decodes the
 * bytes into the package class chosen by the type field. Each decoded package goes to
 * packageListener, which defaults to a DefaultPackageListener when none is given.
 * ByteBufferPackage data is also queued to NetDataReceiverManager.postData for matching against
 * registered entries. Packets from clients the user manager does not know are ignored.
 */
package net;

import android.util.Log;

import com.jaldetec.library.sdsp.SdspClient;
import com.jaldetec.library.sdsp.SdspPacketInterface;

/**
 * <pre>
 * Callback of the SDSP library; routes received packages by their type.
 * </pre>
 */
final class NetPackageCallback extends SdspPacketInterface {
    static String TAG;
    static {
        TAG = NetPackageCallback.class.getSimpleName();
    }

    protected NetDataReceiverManager dataReceiverManager;

    protected NetUserManager userManager;

    protected NetPackageListener packageListener;


    /**
     * <pre>
     * Keeps the user manager and data manager used to route received data.
     * </pre>
     */
    NetPackageCallback(NetUserManager userManager, NetDataReceiverManager dataReceiverManager, NetPackageListener packageListener) {
        this.userManager = userManager;
        this.dataReceiverManager = dataReceiverManager;
        if (packageListener == null) {
            // Giving the default listener this callback means packageListener is never null inside
            // onReceive.
            this.packageListener = new DefaultPackageListener(this);
        } else {
            this.packageListener = packageListener;
        }
    }

    /**
     * <pre>
     * Reads a received package and hands it on according to its type.
     * </pre>
     */
    @Override
    public final void onReceive(SdspClient sdspClient, byte[] data) {
        // Used only to read the type field of the raw bytes.
        final DataPackage data1 = new DataPackage();
        final NetUser user = this.userManager.get(sdspClient);
        // No matching user means the packet is dropped without decoding.
        if (user != null) {
            final int type = data1.readPkgType(data);
            switch (type) {
            // Types 1 and 2 read a header from the bytes; types 3 to 6 instead set mAction to the
            // type number and read only the body.
            case 1:
                final ByteBufferPackage data2 = new ByteBufferPackage();
                data2.readPkgHeader(data);
                data2.read(data);
                this.packageListener.onReceive(user, data2);
                // Only this type reaches the data receiver manager, after the listener has seen
                // it.
                this.dataReceiverManager.postData(data2, user);
                break;
            case 2:
                final StringPackage data4 = new StringPackage();
                data4.readPkgHeader(data);
                data4.read(data);
                this.packageListener.onReceive(user, data4);
                break;
            case 3:
                final KeyEventPackage data5 = new KeyEventPackage();
                data5.mAction = type;
                data5.read(data);
                this.packageListener.onReceive(user, data5);
                break;
            case 4:
                final MotionEventPackage data6 = new MotionEventPackage();
                data6.mAction = type;
                data6.read(data);
                this.packageListener.onReceive(user, data6);
                break;
            case 5:
                SensorEventPackage data7 = new SensorEventPackage();
                data7.mAction = type;
                data7.read(data);
                this.packageListener.onReceive(user, data7);
                break;
            case 6:
                FullMotionEventPackage data3 = new FullMotionEventPackage();
                data3.mAction = type;
                data3.read(data);
                this.packageListener.onReceive(user, data3);
                break;
            default:
                // Unknown types are logged and dropped.
                Log.i(TAG, "Package is not supported by sdsp protocol! Ask Sam Lee.");
                break;
             }
        }
    }
}
