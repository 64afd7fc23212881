/*
 * Binder glue for a callback that carries one string event between processes. Stub is the
 * receiving side: onTransact unpacks each call and runs handleEvent on the implementing object.
 * Proxy is the sending side: it packs the string into a Parcel and sends it through the remote
 * binder. asInterface chooses between the local object and a new Proxy.
 */
package com.elrono.datacollectionservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IDataCollectionListener extends IInterface {
	public abstract void handleEvent(String event) throws RemoteException;

	public static abstract class Stub extends Binder implements IDataCollectionListener {

		private static final String DESCRIPTOR = "com.elrono.datacollectionservice.IDataCollectionListener";

		/**
		 * Proxy sends this code and onTransact matches it, so both sides must use the same value
		 * for the call.
		 */
		public static final int TRANSACTION_handleEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDataCollectionListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// queryLocalInterface returns the object only when the binder lives in this process;
			// in every other case, calls go through a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof IDataCollectionListener))) {
				return (IDataCollectionListener) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			default:
				return super.onTransact(code, data, reply, flags);
			case TRANSACTION_handleEvent:
				// The token that Proxy writes first is checked here, and then the string is read
				// in the order it was written.
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				handleEvent(_arg0);
				reply.writeNoException();
				return true;
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			}
		}

		public static class Proxy implements IDataCollectionListener {

			private IBinder mRemote;

			public Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.elrono.datacollectionservice.IDataCollectionListener";
			}

			public void handleEvent(String data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// This literal must equal Stub's DESCRIPTOR, or enforceInterface rejects the
					// call.
					_data.writeInterfaceToken("com.elrono.datacollectionservice.IDataCollectionListener");
					_data.writeString(data);
					// Flags 0 make a two-way call that waits for the reply. readException rethrows
					// any exception the remote side reported.
					this.mRemote.transact(TRANSACTION_handleEvent, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Recycled in finally so that both parcels return to the pool even when
					// transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
