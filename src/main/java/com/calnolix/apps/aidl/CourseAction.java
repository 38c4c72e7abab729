/*
 * Binder interface for sharing, collecting and praising a course, with a server-side Stub and a
 * client-side Proxy that use the same parcel layout. Stub.asInterface turns an IBinder into a
 * CourseAction: the Stub object itself in the same process, otherwise a Proxy whose calls become
 * transact requests. onTransact decodes each request, calls the matching abstract method and
 * writes an empty no-exception reply.
 */
package com.calnolix.apps.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 宿主应用的课件服务（"<包名>.course.action"）：分享、收藏、点赞课件。
 * 按 aidl 生成的样子手写的 Binder 接口。
 */
public interface CourseAction extends IInterface {

	void shareCourse(String sharedResource) throws RemoteException;

	void collectCourse(CollectParams params) throws RemoteException;

	void praiseCourse(CollectParams params) throws RemoteException;

	abstract class Stub extends Binder implements CourseAction {
		private static final String DESCRIPTOR = "com.calnolix.apps.aidl.CourseAction";
		/**
		 * Codes run on from FIRST_CALL_TRANSACTION: share is that value, collect is one more and
		 * praise is two more. Proxy and onTransact must agree on them.
		 */
		static final int TRANSACTION_shareCourse = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_collectCourse = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_praiseCourse = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static CourseAction asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// queryLocalInterface finds the Stub only when it lives in this process, so local
			// callers skip parceling altogether.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof CourseAction) {
				return (CourseAction) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// The descriptor query is answered without an interface-token check.
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_shareCourse:
					data.enforceInterface(DESCRIPTOR);
					shareCourse(data.readString());
					reply.writeNoException();
					return true;
				case TRANSACTION_collectCourse:
				case TRANSACTION_praiseCourse: {
					data.enforceInterface(DESCRIPTOR);
					// A leading int of 0 stands for a null CollectParams; any other value is
					// followed by its fields, the same layout Proxy.call writes.
					CollectParams params = data.readInt() != 0 ? CollectParams.CREATOR.createFromParcel(data) : null;
					if (code == TRANSACTION_collectCourse) {
						collectCourse(params);
					} else {
						praiseCourse(params);
					}
					reply.writeNoException();
					return true;
				}
				default:
					// Codes not handled above go to Binder's own handling.
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements CourseAction {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public void shareCourse(String sharedResource) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(sharedResource);
					mRemote.transact(TRANSACTION_shareCourse, data, reply, 0);
					reply.readException();
				} finally {
					// Both parcels come from Parcel.obtain and are recycled here, whether transact
					// succeeds or throws.
					reply.recycle();
					data.recycle();
				}
			}

			public void collectCourse(CollectParams params) throws RemoteException {
				call(TRANSACTION_collectCourse, params);
			}

			public void praiseCourse(CollectParams params) throws RemoteException {
				call(TRANSACTION_praiseCourse, params);
			}

			/**
			 * collectCourse and praiseCourse share this body and differ only in the transaction
			 * code.
			 */
			private void call(int code, CollectParams params) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (params != null) {
						data.writeInt(1);
						params.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					mRemote.transact(code, data, reply, 0);
					// readException rethrows an exception the Stub side reported, so a remote
					// failure reaches the caller.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
