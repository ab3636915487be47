/*
 * Declares the two binder calls of the advertising id service; both can fail with RemoteException
 * across the process boundary.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Advertising id service calls: c() reads the id, p(flag) the limit-ad-tracking setting.
 */
public interface zzf extends IInterface {

    String c() throws RemoteException;

    boolean p(boolean flag) throws RemoteException;
}
