/*
 * Defines a binder interface with two calls, connect and disconnect. A service extends Stub to
 * receive the calls, and a client uses Proxy to send them. asInterface returns the local object
 * when the binder lives in the same process and wraps a remote binder in a Proxy otherwise. Each
 * call travels as a transaction code plus an interface token, and onTransact checks that token
 * before running the method and writing an empty success reply.
 */
package com.telvirix.pn.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of NotificationService, in the form aidl generates from:
 * <pre>
 * interface INotificationService {
 *     void connect();
 *     void disconnect();
 * }
 * </pre>
 */
public interface INotificationService extends IInterface {

	public static abstract class Stub extends Binder implements INotificationService {

		private static final String DESCRIPTOR = "com.telvirix.pn.client.INotificationService";

		/**
		 * Both sides must use the same codes, counted up from FIRST_CALL_TRANSACTION, so
		 * reordering them changes which method a call reaches.
		 */
		static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Casts an IBinder object into an INotificationService interface, generating a proxy if
		 * needed.
		 */
		public static INotificationService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// queryLocalInterface finds the object attached with this descriptor in the Stub
			// constructor only when that object is in the same process.
			if (iin != null && iin instanceof INotificationService) {
				return (INotificationService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the framework's query for the interface descriptor.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_connect:
				data.enforceInterface(DESCRIPTOR);
				this.connect();
				reply.writeNoException();
				return true;
			case TRANSACTION_disconnect:
				data.enforceInterface(DESCRIPTOR);
				this.disconnect();
				reply.writeNoException();
				return true;
			}
			// Unknown codes fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements INotificationService {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void connect() throws RemoteException {
				transact(Stub.TRANSACTION_connect);
			}

			@Override
			public void disconnect() throws RemoteException {
				transact(Stub.TRANSACTION_disconnect);
			}

			private void transact(int code) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(code, data, reply, 0);
					// Rethrows an exception that the remote side wrote into the reply.
					reply.readException();
				} finally {
					// The parcels are recycled in finally, so they go back to the pool even when
					// the call throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	public void connect() throws RemoteException;

	public void disconnect() throws RemoteException;
}
