/*
 * Pairs one PageDropDownEntity with its list of SectionTable objects and a local expanded flag.
 * The constructor fills the first two, and expanded starts false.
 */
package com.renvanor.mpos.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class DashboardRoomEntity implements Serializable {

    private PageDropDownEntity pageDropDownEntity;

    private ArrayList<SectionTable> tables;

    /**
     * The constructor does not set this, so it stays false until setExpanded is called. It is not
     * transient, so Java serialization carries it along with the other two fields.
     */
    private boolean expanded;

    public DashboardRoomEntity(PageDropDownEntity pageDropDownEntity, ArrayList<SectionTable> tables) {
        this.pageDropDownEntity = pageDropDownEntity;
        this.tables = tables;
    }

    public PageDropDownEntity getPageDropDownEntity() {
        return pageDropDownEntity;
    }

    public void setPageDropDownEntity(PageDropDownEntity pageDropDownEntity) {
        this.pageDropDownEntity = pageDropDownEntity;
    }

    public ArrayList<SectionTable> getTables() {
        // Returns the stored list itself, not a copy, so changes a caller makes to it show up in
        // this object.
        return tables;
    }

    public void setTables(ArrayList<SectionTable> tables) {
        this.tables = tables;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
