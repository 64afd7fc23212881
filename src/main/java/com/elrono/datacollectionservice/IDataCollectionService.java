/*
 * Binder glue for the data collection service. It carries one string command with a string reply,
 * and calls that register and remove IDataCollectionListener callbacks. Stub decodes incoming
 * transactions and calls the three abstract methods. Proxy encodes the same calls and sends them
 * through a remote binder. Both sides must agree on the transaction codes and on the order in
 * which Parcel values are written and read.
 */
package com.elrono.datacollectionservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IDataCollectionService extends IInterface {
	public abstract String execute(String command) throws RemoteException;

	public abstract void addDataCollectionListener(IDataCollectionListener listener)
			throws RemoteException;

	public abstract void removeDataCollectionListener(IDataCollectionListener listener)
			throws RemoteException;

	public static abstract class Stub extends Binder implements IDataCollectionService {

		private static final String DESCRIPTOR = "com.elrono.datacollectionservice.IDataCollectionService";

		/**
		 * The codes are FIRST_CALL_TRANSACTION plus 0, 1 and 2. Renumbering only one side would
		 * send calls to the wrong method.
		 */
		public static final int TRANSACTION_execute = (IBinder.FIRST_CALL_TRANSACTION + 0);
		public static final int TRANSACTION_addDataCollectionListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
		public static final int TRANSACTION_removeDataCollectionListener = (IBinder.FIRST_CALL_TRANSACTION + 2);

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder and the object itself within the same process. For any
		 * other binder it returns a new Proxy.
		 */
		public static IDataCollectionService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof IDataCollectionService))) {
				return (IDataCollectionService) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_execute:
				data.enforceInterface(DESCRIPTOR);

				String _arg0 = data.readString();
				// The reply holds the no-exception marker first and the result second, which is
				// the order in which Proxy.execute reads them.
				String _result = execute(_arg0);
				reply.writeNoException();
				reply.writeString(_result);

				return true;
			case TRANSACTION_addDataCollectionListener:
				data.enforceInterface(DESCRIPTOR);

				// The listener arrives as a binder. A null binder gives a null listener. A binder
				// from another process gets a new Proxy on each call, so the objects passed to add
				// and remove are matched only through asBinder().
				IDataCollectionListener _arg0_2 = IDataCollectionListener.Stub.asInterface(data.readStrongBinder());
				addDataCollectionListener(_arg0_2);
				reply.writeNoException();

				return true;
			case TRANSACTION_removeDataCollectionListener:
				data.enforceInterface(DESCRIPTOR);

				// Decoded the same way as for adding. The result is a different object from the
				// one given to addDataCollectionListener unless the listener is local to this
				// process.
				IDataCollectionListener _arg0_3 = IDataCollectionListener.Stub.asInterface(data.readStrongBinder());
				removeDataCollectionListener(_arg0_3);
				reply.writeNoException();

				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		public static class Proxy implements IDataCollectionService {

			private IBinder mRemote;

			public Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.elrono.datacollectionservice.IDataCollectionService";
			}

			public String execute(String data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(data);
					this.mRemote.transact(TRANSACTION_execute, _data, _reply, 0);
					_reply.readException();
					// The result is read before the finally block recycles the reply parcel.
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void addDataCollectionListener(IDataCollectionListener aDataCollectionListener)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null listener is sent as a null binder, which Stub's onTransact turns back
					// into null.
					_data.writeStrongBinder(aDataCollectionListener != null ? aDataCollectionListener.asBinder() : null);
					this.mRemote.transact(TRANSACTION_addDataCollectionListener, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void removeDataCollectionListener(IDataCollectionListener aDataCollectionListener)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(aDataCollectionListener != null ? aDataCollectionListener.asBinder() : null);
					// Uses the remove code; the write order is the same as for adding, and only
					// the code tells the two calls apart.
					this.mRemote.transact(TRANSACTION_removeDataCollectionListener, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
