/*
 * Service-side Binder base. The constructor registers this object under the given descriptor.
 * onTransact checks the token on call codes and hands them to L, which a subclass overrides to
 * read the arguments and write the reply.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab extends Binder implements IInterface {
    protected zab(String str) {
        attachInterface(this, str);
    }

    // handled by subclasses
    protected boolean L(int code, Parcel parcel, Parcel reply, int flags) {
        // Without an override, every call that reaches L fails with a NullPointerException.
        throw null;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        // codes above LAST_CALL_TRANSACTION are handled by Binder itself first
        if (code <= 16777215) {
            parcel.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(code, parcel, reply, flags)) {
            return true;
        }
        // Codes that the base Binder does not handle also reach L.
        return L(code, parcel, reply, flags);
    }
}
