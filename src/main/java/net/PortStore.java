/*
 * Stores one port per id, name and password triple in its own SharedPreferences file, with every
 * access serialized on mSync.
 */
package net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <pre>
 * 利用内部存储，来进行Port的存储。
 * 
 * 1.更新最新的Port内容。
 * 2.清除存储内容。
 * </pre>
 * 
 */
final class PortStore {
    private Context mContext;
    private Object mSync;

    public PortStore(Context context) {
        this.mContext = context;
        this.mSync = new Object();
    }

    private SharedPreferences getPreferences(String id, String name, String password) {
    	if(id == null) id = "";
    	if(name == null) name = "";
    	if(password == null) password = "";
        // Null parts become empty and slashes become %2F so the string works as a preference file
        // name; id a/b, null name and password x give NetResurrection:a%2Fb::x. Mode 0 is private.
        return this.mContext.getSharedPreferences(("NetResurrection:" + id + ":" + name + ":" + password).replace("/", "%2F"), 0);
    }

    public final int getPort(String id, String name, String password) {
        synchronized (this.mSync) {
            SharedPreferences pre = getPreferences(id, name, password);
            int port = pre.getInt("key:port", 0);
            // Missing or out-of-range values are reported as 0.
            if(port < 1024 || port > 65535)
            	return 0;
            return port;
        }
    }

    public final void setPort(String id, String name, String password, int port) {
        synchronized (this.mSync) {
            SharedPreferences.Editor e = getPreferences(id, name, password).edit();
            e.putInt("key:port", port);
            e.commit();
        }
    }

    public final void clearPort(String id, String name, String password) {
        synchronized (this.mSync) {
            SharedPreferences.Editor e = getPreferences(id, name, password).edit();
            // Clears the whole file, not only the port key.
            e.clear();
            e.commit();
        }
    }
}
