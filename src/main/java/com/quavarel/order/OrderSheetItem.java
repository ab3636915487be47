/*
 * Immutable row model for order sheets, built the same way as DashboardSheetItem but carrying an
 * OrderOperationType.
 */
package com.quavarel.order;

/**
 * One row of an order bottom sheet: its title, icon and the operation it stands for.
 */
public class OrderSheetItem {

    private final String title;
    private final int imageResource;
    private final OrderOperationType operationType;

    /**
     * Nothing is validated, so a null title or operation type is kept and returned as is.
     */
    public OrderSheetItem(String title, int imageResource, OrderOperationType operationType) {
        this.title = title;
        this.imageResource = imageResource;
        this.operationType = operationType;
    }

    public String getTitle() {
        return title;
    }

    public int getImageResource() {
        return imageResource;
    }

    public OrderOperationType getOperationType() {
        return operationType;
    }
}
