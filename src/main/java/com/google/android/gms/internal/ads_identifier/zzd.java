/*
 * Typed proxy whose two calls each open a request with a(), send it through e() under codes 1 and
 * 2, read one value from the reply and then recycle it.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzd extends zza implements zzf {
    zzd(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override // com.google.android.gms.internal.ads_identifier.zzf
    public final String c() throws RemoteException {
        // Code 1 carries only the interface token, and the reply holds one string.
        Parcel reply = e(1, a());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override // com.google.android.gms.internal.ads_identifier.zzf
    public final boolean p(boolean flag) throws RemoteException {
        Parcel data = a();
        zzc.a(data, true);
        Parcel reply = e(2, data);
        boolean result = zzc.b(reply);
        reply.recycle();
        return result;
    }
}
