/*
 * Plain enum without fields; the _GKS constants are distinct values from their plain counterparts,
 * so a switch must list each one to handle it.
 */
package com.quavarel.order;

/**
 * Operation picked on an order line in a bottom sheet, and the kind of send-order request whose
 * result is being handled.
 */
public enum OrderOperationType {
    ADD_KITCHEN_NOTE,
    APPLY_DISCOUNT,
    CHANGE_MODIFIER,
    CHANGE_PRICE,
    DELETE_ITEM,
    DELETE_ITEM_GKS,
    DELETE_ORDER,
    DELETE_ORDER_GKS,
    DELETE_SEND_CHECKOUT_GKS,
    ITEM_PRICE_CHANGE,
    SEND_ORDER,
    SEND_ORDER_GKS,
    SEND_ORDER_RECALCULATE
}
