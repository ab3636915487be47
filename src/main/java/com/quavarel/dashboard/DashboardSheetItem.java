/*
 * Immutable row model: the constructor fixes the title, the icon resource id and the table
 * operation, and the getters return them unchanged.
 */
package com.quavarel.dashboard;

/**
 * One row of the dashboard bottom sheet: its title, icon and the table operation it stands for.
 */
public class DashboardSheetItem {

    private final String title;
    private final int imageResource;
    private final TableOperationType operationType;

    /**
     * No argument is checked, so a null title or operation type is stored and returned as given.
     */
    public DashboardSheetItem(String title, int imageResource, TableOperationType operationType) {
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

    public TableOperationType getOperationType() {
        return operationType;
    }
}
