/*
 * Groups SectionTable objects under one dashboard page, keyed by table id in insertion order. It
 * is not Serializable and has no Gson mapping.
 */
package com.renvanor.mpos.entities;

import java.util.LinkedHashMap;

public class PageNumberTable {

    private String pageId;

    private String pageName;

    /**
     * Stored as PageType's ordinal, so VIRTUAL is kept as 1, and reordering the enum changes these
     * numbers.
     */
    private int pageType;

    private LinkedHashMap<String, SectionTable> tableMap;

    public PageNumberTable(String pageId, String pageName, PageType pageType, SectionTable firstTable) {
        this.pageId = pageId;
        this.pageName = pageName;
        this.pageType = pageType.ordinal();
        this.tableMap = new LinkedHashMap<>();
        addSectionTable(firstTable);
    }

    public void addSectionTable(SectionTable table) {
        // Adding an id that is already present replaces its table but keeps the id's original
        // place in the map's order.
        tableMap.put(table.getId(), table);
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public int getPageType() {
        return pageType;
    }

    public LinkedHashMap<String, SectionTable> getTableMap() {
        return tableMap;
    }
}
