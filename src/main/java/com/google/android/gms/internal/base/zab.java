/*
 * Receives binder transactions and dispatches them by code. The constructor attaches this object
 * under the given descriptor, and asBinder returns the object itself. Codes 3, 4, 6, 7, 8 and 9
 * read their arguments from the parcel through zac.zab with the matching CREATOR. Code 8 also
 * passes its value to zab on this object. Each handled code writes an empty no-exception reply.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zaco;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public class zab extends Binder
        implements IInterface
{
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
        // 16777215 is IBinder.LAST_CALL_TRANSACTION: higher system codes go to Binder first, while
        // call codes must carry the matching interface token or enforceInterface throws
        // SecurityException.
        if (code > 16777215) {
            if (super.onTransact(code, data, reply,
                    flags)) {
                return true;
            }
        }
        else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        // Assumes this object is a zad; any other subclass fails here with ClassCastException.
        com.google.android.gms.signin.internal.zad origin = (com.google.android.gms.signin.internal.zad)this;
        switch (code) {
            // Unknown codes, including a system code Binder did not handle, return false without
            // writing a reply.
            default:
                return false;
            case 3:
                ConnectionResult connectionResult = zac.zab(data, ConnectionResult.CREATOR);
                com.google.android.gms.signin.internal.zaa resultData = zac.zab(data,
                        com.google.android.gms.signin.internal.zaa.CREATOR);
                break;
            case 7:
                Status accountStatus = zac.zab(data, Status.CREATOR);
                GoogleSignInAccount account = zac.zab(data, GoogleSignInAccount.CREATOR);
                break;
            case 6:
                Status status = zac.zab(data, Status.CREATOR);
                break;
            case 4:
                Status resultStatus = zac.zab(data, Status.CREATOR);
                break;
            case 9:
                zag payload = zac.zab(data, zag.CREATOR);
                break;
            case 8:
                zak response = zac.zab(data, zak.CREATOR);
                ((zaco)origin).zab(response);
                break;
        }

        reply.writeNoException();
        return true;
    }


    public final IBinder asBinder()
    {
        return this;
    }

    public zab(String descriptor)
    {
        attachInterface(this, descriptor);
    }
}
