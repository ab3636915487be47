/*
 * Plain enum without fields or methods; callers can tell operations apart only by the constant
 * itself.
 */
package com.quavarel.dashboard;

/**
 * Operation picked for a table in the dashboard bottom sheet.
 */
public enum TableOperationType {
    SPLIT_TABLE,
    DELETE_TABLE,
    REQUEST_BILL,
    MOVE_TABLE,
    CHECKOUT,
    SPLIT_BILL,
    SEND_MESSAGE,
    JOIN_TABLES,
    DISJOIN_TABLES
}
