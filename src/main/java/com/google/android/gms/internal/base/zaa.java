/*
 * Sends calls through a wrapped binder. zaa() obtains a parcel already stamped with the interface
 * descriptor, and the caller writes arguments into it. The caller then sends it with a, a one-way
 * call, or with zac, which waits for a reply. Both send methods recycle the data parcel, so it
 * must not be used after the call.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa implements IInterface {
    private final IBinder zaa;
    private final String zab;

    // Sends transaction code 1 as a one-way call; the parcel is always recycled.
    public final void a(Parcel data) throws RemoteException {
        try
        {
            this.zaa.transact(1, data, null, 1);
            return;
        }
        finally
        {
            data.recycle();
        }
    }

    public final Parcel zaa()
    {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.zab);
        return parcel;
    }

    public final void zac(int code, Parcel data)
            throws RemoteException
    {
        Parcel reply = Parcel.obtain();
        try {
            this.zaa.transact(code, data, reply, 0);
            // Rethrows any exception the remote side wrote; the finally block still recycles both
            // parcels.
            reply.readException();
            return;
        }
        finally
        {
            data.recycle();
            reply.recycle();
        }
    }

    public zaa(IBinder binder, String descriptor)
    {
        this.zaa = binder;
        this.zab = descriptor;
    }

    public final IBinder asBinder()
    {
        return this.zaa;
    }
}
