/*
 * Five constants; their declaration order fixes their ordinal values.
 */
package com.renvanor.mpos.entities;

/**
 * The documents each printing instance tab configures.
 */
public enum PrintingInstanceType {
    SEND_ORDER, SEND_KITCHEN_MESSAGE, REQUEST_BILL, CHECKOUT_ORDER, ACCESS_TICKET
}
