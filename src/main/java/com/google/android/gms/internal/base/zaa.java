/*
 * Client proxy base in which a() opens a request with the stored descriptor as its token. e()
 * makes a blocking call and discards the reply, while f() sends a one-way call. Both senders
 * recycle the request parcel, so callers must not reuse it after sending.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa implements IInterface {
    private final IBinder a;
    private final String b;

    protected zaa(IBinder iBinder, String str) {
        this.a = iBinder;
        this.b = str;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.a;
    }

    protected final Parcel a() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.b);
        return obtain;
    }

    /**
     * The reply is only checked for a remote exception and is then recycled along with the
     * request, so nothing is returned.
     */
    protected final void e(int code, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.a.transact(code, parcel, obtain, 0);
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }

    // one-way call without a reply; the given transaction code is sent
    protected final void f(int code, Parcel parcel) {
        try {
            try {
                // Flag 1 makes the call one-way: it returns without waiting, and no reply parcel
                // exists.
                this.a.transact(code, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            // A RemoteException from transact escapes unchecked, so f needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
