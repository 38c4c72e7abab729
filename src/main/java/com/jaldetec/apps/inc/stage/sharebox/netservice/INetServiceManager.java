/*
 * Defines a cross-process Binder interface for a share service and its two sides: Stub receives
 * transactions and dispatches them to a concrete implementation, and ServiceProxy turns each
 * interface call into a Parcel sent through a remote IBinder. Stub.asInterface picks the side a
 * caller gets. It returns the implementation itself when it lives in the same process, and
 * otherwise wraps the binder in a new proxy. Each proxy method writes the interface token and its
 * arguments in a fixed order. The matching onTransact case reads them back in that same order and
 * writes a no-exception header before any result. Changing the argument order, a type or a
 * transaction code on one side alone breaks every call between separately built clients and
 * services.
 */
package com.jaldetec.apps.inc.stage.sharebox.netservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

/**
 * Every method declares RemoteException because a caller may hold a ServiceProxy, where any call
 * can fail in transport.
 */
public interface INetServiceManager extends IInterface {
	public abstract void notifyHomeResume() throws RemoteException;

	public abstract void notifyTopApp() throws RemoteException;

	public abstract void notifyCloudIMELaunch() throws RemoteException;

	/**
	 * The boolean result travels back as an int, 1 or 0. The receiver may be null, which is sent
	 * as a presence flag with no receiver data following it.
	 */
	public abstract boolean registerApplicationUser(String account,
			String magic, ResultReceiver receiver) throws RemoteException;

	public abstract void unregisterApplicationUser(String account, String magic)
			throws RemoteException;

	/**
	 * The bundle is sent as a length-prefixed byte array, so null and empty arrays both pass
	 * through Parcel.
	 */
	public abstract void broadcast(String account, String data, byte[] bundle)
			throws RemoteException;

	/**
	 * Parameters go on the wire in this declared order: target, account, data, method, bundle.
	 */
	public abstract void send(String target, String account, String data,
			int method, byte[] bundle) throws RemoteException;

	public abstract int getUserNumber() throws RemoteException;

	/**
	 * The index is passed through unchanged; no range check happens on either side of this file.
	 */
	public abstract String getUserAccount(int index) throws RemoteException;

	public abstract String getUserName(int index) throws RemoteException;

	public abstract Bitmap getUserIcon(int index) throws RemoteException;

	public abstract String getName() throws RemoteException;

	public abstract void setName(String name) throws RemoteException;

	public abstract void setMouseSpecialMode(boolean enable)
			throws RemoteException;

	public abstract boolean isMouseSpecialMode() throws RemoteException;

	public abstract void performKeyClick(int sc) throws RemoteException;

	public abstract void moveMouse(int dx, int dy) throws RemoteException;

	public static abstract class Stub extends Binder implements INetServiceManager {
		/**
		 * Written first into every outgoing Parcel by the proxy and checked by enforceInterface in
		 * onTransact. It is also the answer to INTERFACE_TRANSACTION, so it must be identical in
		 * client and service builds.
		 */
		private static final String DESCRIPTOR = "com.jaldetec.apps.inc.stage.sharebox.netservice.INetServiceManager";
		/**
		 * Codes are offsets from IBinder.FIRST_CALL_TRANSACTION, which is 1. For example,
		 * registerApplicationUser is 1+3 = 4. Both sides must agree on every value.
		 */
		static final int TRANSACTION_notifyHomeResume = IBinder.FIRST_CALL_TRANSACTION+0;
		static final int TRANSACTION_notifyTopApp = IBinder.FIRST_CALL_TRANSACTION+1;
		static final int TRANSACTION_registerApplicationUser = IBinder.FIRST_CALL_TRANSACTION+3;
		static final int TRANSACTION_unregisterApplicationUser = IBinder.FIRST_CALL_TRANSACTION+4;
		static final int TRANSACTION_broadcast = IBinder.FIRST_CALL_TRANSACTION+5;
		static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION+6;
		static final int TRANSACTION_getUserNumber = IBinder.FIRST_CALL_TRANSACTION+7;
		static final int TRANSACTION_getUserAccount = IBinder.FIRST_CALL_TRANSACTION+8;
		static final int TRANSACTION_getUserName = IBinder.FIRST_CALL_TRANSACTION+9;
		static final int TRANSACTION_getUserIcon = IBinder.FIRST_CALL_TRANSACTION+10;
		static final int TRANSACTION_getName = IBinder.FIRST_CALL_TRANSACTION+11;
		static final int TRANSACTION_setName = IBinder.FIRST_CALL_TRANSACTION+12;
		static final int TRANSACTION_setMouseSpecialMode = IBinder.FIRST_CALL_TRANSACTION+13;
		static final int TRANSACTION_isMouseSpecialMode = IBinder.FIRST_CALL_TRANSACTION+14;
		static final int TRANSACTION_performKeyClick = IBinder.FIRST_CALL_TRANSACTION+15;
		static final int TRANSACTION_moveMouse = IBinder.FIRST_CALL_TRANSACTION+16;
		/**
		 * Offset +2 fills the gap between notifyTopApp (+1) and registerApplicationUser (+3), so
		 * the codes run from +0 to +16 with no duplicate.
		 */
		static final int TRANSACTION_notifyCloudIMELaunch = IBinder.FIRST_CALL_TRANSACTION+2;

		/**
		 * Registering this object under DESCRIPTOR lets queryLocalInterface find it, which is how
		 * asInterface skips the proxy inside the same process.
		 */
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A binder whose local interface is this type is returned cast,
		 * with no marshalling. Anything else gets a new ServiceProxy on each call, since nothing
		 * is cached.
		 */
		public static INetServiceManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test covers a binder that registered a different interface under the
            // same descriptor string.
            if (local != null && local instanceof INetServiceManager) {
                return (INetServiceManager)local;
            }
            
            return new ServiceProxy(binder);
        }
		
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Each case reads arguments in the order the matching proxy method wrote them, calls
			// the implementation, then writes the reply.
			switch (code) {
			case TRANSACTION_notifyHomeResume: {
				// enforceInterface throws SecurityException when the caller's token does not match
				// DESCRIPTOR, so the implementation is never reached with a foreign Parcel.
				data.enforceInterface(DESCRIPTOR);
				notifyHomeResume();
				// The no-exception header must come before any result, because the proxy calls
				// readException before it reads values.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_notifyTopApp: {
				data.enforceInterface(DESCRIPTOR);
				notifyTopApp();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_notifyCloudIMELaunch: {
				data.enforceInterface(DESCRIPTOR);
				notifyCloudIMELaunch();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerApplicationUser: {
				data.enforceInterface(DESCRIPTOR);
				String account = data.readString();
				String magic = data.readString();
				ResultReceiver receiver;
				// A nonzero flag means a ResultReceiver follows. When unparcelled here, results
				// sent to it are delivered back to the registering process.
				if (0 != data.readInt()) {
					receiver = ResultReceiver.CREATOR.createFromParcel(data);
				} else {
					receiver = null;
				}
				boolean res = registerApplicationUser(account, magic, receiver);
				reply.writeNoException();
				// The boolean is encoded as 1 or 0, and the proxy treats any nonzero value as
				// true.
				reply.writeInt(res ? 1 : 0);
				return true;
			}
			case TRANSACTION_unregisterApplicationUser: {
				data.enforceInterface(DESCRIPTOR);
				String account = data.readString();
				String magic = data.readString();
				unregisterApplicationUser(account, magic);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_broadcast: {
				data.enforceInterface(DESCRIPTOR);
				String account = data.readString();
				// This local is named datas because data already names the incoming Parcel.
				String datas = data.readString();
				byte[] bundle = data.createByteArray();
				broadcast(account, datas, bundle);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_send: {
				data.enforceInterface(DESCRIPTOR);
				// The reads follow the proxy's write order of target, account, data, method,
				// bundle. The locals dest and stype hold the first two.
				String dest = data.readString();
				String stype = data.readString();
				String datas = data.readString();
				int method = data.readInt();
				byte[] bundle = data.createByteArray();
				send(dest, stype, datas, method, bundle);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getUserNumber: {
				data.enforceInterface(DESCRIPTOR);
				int num = getUserNumber();
				reply.writeNoException();
				reply.writeInt(num);
				return true;
			}
			case TRANSACTION_getUserAccount: {
				data.enforceInterface(DESCRIPTOR);
				int idx = data.readInt();
				String account = getUserAccount(idx);
				reply.writeNoException();
				reply.writeString(account);
				return true;
			}
			case TRANSACTION_getUserName: {
				data.enforceInterface(DESCRIPTOR);
				int idx = data.readInt();
				String username = getUserName(idx);
				reply.writeNoException();
				reply.writeString(username);
				return true;
			}
			case TRANSACTION_getUserIcon: {
				data.enforceInterface(DESCRIPTOR);
				int idx = data.readInt();
				Bitmap icon = getUserIcon(idx);
				reply.writeNoException();
				// A 1 or 0 flag precedes the bitmap so a null icon can be signalled. The write
				// flag 1 equals Parcelable.PARCELABLE_WRITE_RETURN_VALUE, used when writing a
				// return value.
				if (icon != null) {
					reply.writeInt(1);
					icon.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_getName: {
				data.enforceInterface(DESCRIPTOR);
				String name = getName();
				reply.writeNoException();
				reply.writeString(name);
				return true;
			}
			case TRANSACTION_setName: {
				data.enforceInterface(DESCRIPTOR);
				String name = data.readString();
				setName(name);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setMouseSpecialMode: {
				data.enforceInterface(DESCRIPTOR);
				// Any nonzero int turns the mode on, not only 1.
				boolean on = (0 != data.readInt());
				setMouseSpecialMode(on);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isMouseSpecialMode: {
				data.enforceInterface(DESCRIPTOR);
				boolean on = isMouseSpecialMode();
				reply.writeNoException();
				reply.writeInt(on ? 1 : 0);
				return true;
			}
			case TRANSACTION_performKeyClick: {
				data.enforceInterface(DESCRIPTOR);
				int sc = data.readInt();
				performKeyClick(sc);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_moveMouse: {
				data.enforceInterface(DESCRIPTOR);
				int dx = data.readInt();
				int dy = data.readInt();
				moveMouse(dx, dy);
				reply.writeNoException();
				return true;
			}
			// This framework query returns the descriptor without enforceInterface, because
			// callers send no token for it.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			// Codes not matched above fall through to Binder, which handles the framework's own
			// codes and reports the rest as not handled.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * This class holds only the remote binder and keeps no other state, so calls on one proxy
		 * share nothing but that binder.
		 */
		private static final class ServiceProxy implements INetServiceManager {
			private IBinder binder;

			ServiceProxy(IBinder binder) {
				this.binder = binder;
			}

			public final IBinder asBinder() {
				return binder;
			}

			@Override
			public final void notifyHomeResume() throws RemoteException {
				// Each proxy method follows one pattern. It obtains two pooled parcels, writes the
				// token and arguments, and makes a synchronous transact. readException then
				// rethrows any exception the service reported, and both parcels are recycled in
				// finally, even when transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IBinder binder = asBinder();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes this a two-way call, so it blocks until the service's
					// onTransact returns and the reply is filled.
					binder.transact(TRANSACTION_notifyHomeResume, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void notifyTopApp() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IBinder binder = asBinder();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(TRANSACTION_notifyTopApp, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void notifyCloudIMELaunch() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IBinder binder = asBinder();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(TRANSACTION_notifyCloudIMELaunch, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final boolean registerApplicationUser(String account, String magic,
					ResultReceiver receiver) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean res = true;
				IBinder binder = asBinder();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(account);
					data.writeString(magic);
					// The presence flag mirrors the stub's read. Writing 0 for null keeps the stub
					// from trying to unparcel a missing receiver.
					if (receiver != null) {
						data.writeInt(1);
						receiver.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					binder.transact(TRANSACTION_registerApplicationUser, data, reply, 0);
					reply.readException();
					// The value is read only after readException succeeds. A remote failure is
					// therefore thrown to the caller rather than turned into false.
					res = (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return res;
			}

			@Override
			public final void unregisterApplicationUser(String account, String magic)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IBinder binder = asBinder();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(account);
					data.writeString(magic);
					binder.transact(TRANSACTION_unregisterApplicationUser, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void broadcast(String account, String data, byte[] bundle)
					throws RemoteException {
				// The outgoing Parcel is named in because the parameter data is the message
				// string.
				Parcel in = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IBinder binder = asBinder();
				try {
					in.writeInterfaceToken(DESCRIPTOR);
					in.writeString(account);
					in.writeString(data);
					// writeByteArray handles null as well as arrays, and the stub's
					// createByteArray reads it back as null.
					in.writeByteArray(bundle);
					binder.transact(TRANSACTION_broadcast, in, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					in.recycle();
				}
			}

			@Override
			public final void send(String target, String account, String data, int method,
					byte[] bundle) throws RemoteException {
				Parcel in = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IBinder binder = asBinder();
				try {
					in.writeInterfaceToken(DESCRIPTOR);
					in.writeString(target);
					in.writeString(account);
					in.writeString(data);
					in.writeInt(method);
					// The bundle is written last, matching the stub, which reads it after the int
					// method.
					in.writeByteArray(bundle);
					binder.transact(TRANSACTION_send, in, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					in.recycle();
				}
			}

			@Override
			public final int getUserNumber() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int ret = 0;
				IBinder binder = asBinder();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(TRANSACTION_getUserNumber, data, reply, 0);
					reply.readException();
					// The count is whatever the service's getUserNumber returned, and the proxy
					// does not check it.
					ret = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return ret;
			}

			@Override
			public final String getUserAccount(int index) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IBinder binder = asBinder();
				String ret = null;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(index);
					binder.transact(TRANSACTION_getUserAccount, data, reply, 0);
					reply.readException();
					// A null string written by the service comes back as null here.
					ret = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return ret;
			}

			@Override
			public final String getUserName(int index) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IBinder binder = asBinder();
				String ret = null;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(index);
					binder.transact(TRANSACTION_getUserName, data, reply, 0);
					reply.readException();
					ret = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return ret;
			}

			@Override
			public final Bitmap getUserIcon(int index) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IBinder binder = asBinder();
				Bitmap ret = null;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(index);
					binder.transact(TRANSACTION_getUserIcon, data, reply, 0);
					reply.readException();
					// The flag is read first. When it is 0 no bitmap data follows, and null is
					// returned.
					if (0 != reply.readInt()) {
						ret = Bitmap.CREATOR.createFromParcel(reply);
					}
				} finally {
					reply.recycle();
					data.recycle();
				}
				return ret;
			}

			@Override
			public final String getName() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IBinder binder = asBinder();
				String name = null;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(TRANSACTION_getName, data, reply, 0);
					reply.readException();
					name = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return name;
			}

			@Override
			public final void setName(String name) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IBinder binder = asBinder();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(name);
					binder.transact(TRANSACTION_setName, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void setMouseSpecialMode(boolean on) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IBinder binder = asBinder();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The boolean is sent as 1 or 0. The stub treats any nonzero value as on.
					data.writeInt(on ? 1 : 0);
					binder.transact(TRANSACTION_setMouseSpecialMode, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final boolean isMouseSpecialMode() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IBinder binder = asBinder();
				boolean on = false;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(TRANSACTION_isMouseSpecialMode, data, reply, 0);
					reply.readException();
					// Any nonzero reply counts as on. Otherwise the value stays false.
					if (0 != reply.readInt()) {
						on = true;
					}
				} finally {
					reply.recycle();
					data.recycle();
				}
				return on;
			}

			@Override
			public final void performKeyClick(int sc) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IBinder binder = asBinder();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The int is forwarded unchanged, and its meaning is left to the service
					// implementation.
					data.writeInt(sc);
					binder.transact(TRANSACTION_performKeyClick, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void moveMouse(int dx, int dy) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				IBinder binder = asBinder();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// dx is written before dy, the order in which the stub reads them back.
					data.writeInt(dx);
					data.writeInt(dy);
					binder.transact(TRANSACTION_moveMouse, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
