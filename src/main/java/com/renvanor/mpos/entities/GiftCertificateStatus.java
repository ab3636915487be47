/*
 * Three gift certificate result values, declared with SUCCESS first.
 */
package com.renvanor.mpos.entities;

public enum GiftCertificateStatus {
    SUCCESS, GIFT_CERTIFICATE_NOT_FOUND, GIFT_CERTIFICATE_HAS_NO_BALANCE
}
