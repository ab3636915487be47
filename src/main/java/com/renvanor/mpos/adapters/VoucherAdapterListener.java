/*
 * Single no-argument callback, onVoucherUpdated, for whoever implements this interface.
 */
package com.renvanor.mpos.adapters;

public interface VoucherAdapterListener {
    void onVoucherUpdated();
}
