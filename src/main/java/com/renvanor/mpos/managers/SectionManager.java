/*
 * Keeps the tables of one sales zone in a process-wide singleton, keyed by table id, and groups
 * them into GUI pages. Server responses fill tablesById through loadTables, the reload methods,
 * updateFromOverview, joinTables or single-table adds, and regroupPages then files each table into
 * pagesById by its type and main table. loadPageDropDowns builds the page selector from pagesById
 * and stores it, with each page's checked flag, in Prefs, so pages must be regrouped before the
 * selector is rebuilt. Broadcast intents tell the dashboard when the page layout or the table data
 * has changed. Most methods that touch the two maps are synchronized on the instance.
 */
package com.renvanor.mpos.managers;

import android.content.Intent;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.Gson;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.PageDropDownEntity;
import com.renvanor.mpos.entities.PageDropDownMasterEntity;
import com.renvanor.mpos.entities.PageNumberTable;
import com.renvanor.mpos.entities.PageType;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.Table;
import com.renvanor.mpos.entities.TableSort;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.entities.TableType;
import com.renvanor.mpos.entities.reqres.DisJoinTablesRequest;
import com.renvanor.mpos.entities.reqres.GetSalesZoneOverviewResponse;
import com.renvanor.mpos.entities.reqres.GetSalesZoneTablesResponse;
import com.renvanor.mpos.entities.reqres.JoinTablesRequest;
import com.renvanor.mpos.entities.reqres.TableSalesWithoutTableResp;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Valid tables in the system.
 * <p>The list of tables is kept in sync with the server. The key is always a table identifier.
 * The table itself is part of a "page" (a set of tables that are presented in the same page in the GUI). The section
 * keeps track of the pages for more efficient listing of tables.
 */
public class SectionManager {

    // Keeps a table per table id
    private HashMap<String, SectionTable> tablesById = new HashMap<>();

    // Keeps a hashmap page-to-tables
    private LinkedHashMap<String, PageNumberTable> pagesById = new LinkedHashMap<>();

    // Keeps the list of pages that the user can select to show
    private ArrayList<PageDropDownEntity> pageDropDowns;

    /**
     * Only stored and returned by setSectionId and getSectionId; nothing else in this class reads
     * it.
     */
    private String sectionId;
    private String salesZoneName;
    /**
     * Counter behind nextId; the first value handed out is 1.
     */
    private int nextSequence = 1;

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static SectionManager instance = new SectionManager();

    /**
     * Adds tab to the grouped page and creates that page, with its localized name, the first time.
     * Only ORDINAL tables get their page id rewritten, so removeTable later finds them under
     * GUID_G_SUFFIX.
     */
    private void addToGroupedPage(SectionTable mainTab, SectionTable tab) {
        // Virtual tables use GUID_V_SUFFIX and joined (grouped) tables use this id;
        // loadPageDropDowns matches both ids to give those pages their localized names.
        String pageId = Global.GUID_G_SUFFIX;
        if (tab.getTableType() == TableType.ORDINAL) {
            tab.setPageId(pageId);
        }
        if (pagesById.containsKey(pageId)) {
            pagesById.get(pageId).addSectionTable(tab);
        } else {
            // The first table creates the page. Later tables are added to it.
            pagesById.put(pageId, new PageNumberTable(pageId, LanguageManager.getInstance().getGrouped(), PageType.GROUPED, tab));
        }

    }

    /**
     * Files every table into a page but never clears pagesById; loadTables and the reload methods
     * clear it first, while joinTables, addTable and updateTableFromOrder regroup on top of the
     * pages that already exist.
     */
    private synchronized void regroupPages() {
        // Create list of pages
        if (tablesById.size() > 0) {
            for (SectionTable tab: tablesById.values()) {
                String pageId = tab.getPageId();
                String pageName = tab.getPageName();
                // An ordinary table stays on its own page; a table joined to a main table goes to
                // the grouped page instead.
                if (tab.getTableType() == TableType.ORDINAL) {
                    if (tab.getMainTableId() == null) {
                        // adding to standard page
                        if (pagesById.containsKey(pageId)) {
                            pagesById.get(pageId).addSectionTable(tab);
                        }
                        else {
                            pagesById.put(pageId, new PageNumberTable(pageId, pageName, PageType.ORDINAL, tab));
                        }
                    } else {
                        // If the main table is not loaded, the joined table is left off every page
                        // until a later regroup finds it.
                        SectionTable mainTable = findMainTable(tab);
                        if (mainTable != null) {
                            tab.setMainTableName(mainTable.getName());
                            // The trimmed name is rebuilt after the main table name is set, so it
                            // reflects the join.
                            tab.setTrimmedName(tab.getGeneratedTrimmedName());
                            addToGroupedPage(mainTable, tab);
                        }
                    }

                } else {
                    // Split, virtual and grouped tables are handled here, with the main table
                    // looked up directly by id.
                    SectionTable mainTable = null;
                    mainTable = tablesById.get(tab.getMainTableId());

                    if (tab.getTableType() == TableType.SPLIT) {
                        if (mainTable != null) {
                            String mainPageId = mainTable.getPageId();

                            // A split table takes its main table's name plus its split code, e.g.
                            // main "12" with code "B" becomes "12/B", and it appears on the main
                            // table's page.
                            tab.setName(mainTable.getName() + "/" + tab.getSplitCode());
                            tab.setPageId(mainPageId);
                            tab.setPageName(mainTable.getPageName());
                            tab.setTrimmedName(tab.getGeneratedTrimmedName());

                            // When the main table has no page id, the split table is renamed but
                            // put on no page.
                            if (mainTable.getPageId() != null) {
                                if (pagesById.containsKey(mainPageId)) {
                                    pagesById.get(mainPageId).addSectionTable(tab);
                                }
                                else {
                                    pagesById.put(mainTable.getPageId(), new PageNumberTable(mainTable.getPageId(), mainTable.getPageName(), PageType.ORDINAL, tab));
                                }
                            }
                        }
                    } else if (tab.getTableType() == TableType.VIRTUAL){
                        // All virtual tables share one page, whatever page id they carry.
                        pageId = Global.GUID_V_SUFFIX;
                        if (pagesById.containsKey(pageId)) {
                            pagesById.get(pageId).addSectionTable(tab);
                        }
                        else {
                            pagesById.put(pageId, new PageNumberTable(pageId, LanguageManager.getInstance().getVirtual(), PageType.VIRTUAL, tab));
                        }
                    } else if (tab.getTableType() == TableType.ORDINAL) {
                        if (pagesById.containsKey(pageId)) {
                            pagesById.get(pageId).addSectionTable(tab);
                        }
                        else {
                            pagesById.put(pageId, new PageNumberTable(pageId, LanguageManager.getInstance().getDefaultPage(), PageType.ORDINAL, tab));
                        }
                    } else if (tab.getTableType() == TableType.GROUPED) {
                        // nothing to do for grouped tables
                    }
                }
            }
        }

        // Order

        List<Map.Entry<String, PageNumberTable>> tempList = new ArrayList<>(pagesById.entrySet());

        // Pages are ordered by page type only. Collections.sort is stable, so pages of the same
        // type keep the order they were created in, which follows HashMap iteration over
        // tablesById.
        Collections.sort(tempList, new Comparator<Map.Entry<String, PageNumberTable>>() {
            @Override
            public int compare(Map.Entry<String, PageNumberTable> stringPagePair, Map.Entry<String, PageNumberTable> stringPairEntry2) {
                // Ordering by page type
                return stringPagePair.getValue().getPageType() - stringPairEntry2.getValue().getPageType();
            }
        });

        // The LinkedHashMap is refilled in sorted order so that loadPageDropDowns and the
        // dashboard iterate the pages in that order.
        pagesById.clear();
        for (Map.Entry<String, PageNumberTable> item : tempList) {
            pagesById.put(item.getKey(), item.getValue());
        }

    }

    /**
     * Matches by the localized page name, not by page id. Returns false while the selector has not
     * been loaded.
     */
    public boolean hasVirtualPage() {
        if (pageDropDowns != null) {
            for (PageDropDownEntity pageDropDownEntity: pageDropDowns) {
                if (pageDropDownEntity.getPageName().equals(LanguageManager.getInstance().getVirtual())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Syncs checked flags with Prefs and writes false for pages that have no true flag, so every
     * page has a key. If no page ends up checked, all are checked and saved, e.g. three pages all
     * stored false become three checked pages.
     */
    public void applyPageSelection() {
        int n = 0;
        if (pageDropDowns == null) {
            pageDropDowns = loadPageDropDowns();
        }
        for (PageDropDownEntity pageDropDownEntity: pageDropDowns) {
            if (Prefs.getBoolean(pageDropDownEntity.getPageId())) {
                pageDropDownEntity.setChecked(true);
                n++;
            } else {
                Prefs.putBoolean(pageDropDownEntity.getPageId(), false);
            }
        }
        if (n==0) {
            for (PageDropDownEntity pageDropDownEntity: pageDropDowns) {
                pageDropDownEntity.setChecked(true);
                Prefs.putBoolean(pageDropDownEntity.getPageId(), true);
            }
        }
    }

    /**
     * Iterates pageDropDowns directly, so the selector must already be loaded; loadPageDropDowns
     * does that.
     */
    public void selectGroupedPage() {
        // make sure the grouped page is always selected
        for (PageDropDownEntity pageDropDownEntity : pageDropDowns) {
            if (pageDropDownEntity.getPageName().equals(LanguageManager.getInstance().getGrouped())) {
                Prefs.putBoolean(pageDropDownEntity.getPageId(), true);
                pageDropDownEntity.setChecked(true);
            }
        }
    }

    /**
     * Like selectGroupedPage, this needs a loaded selector and finds the page by its localized
     * name.
     */
    public void selectVirtualPage() {
        // make sure the virtual page is always selected
        for (PageDropDownEntity pageDropDownEntity : pageDropDowns) {
            if (pageDropDownEntity.getPageName().equals(LanguageManager.getInstance().getVirtual())) {
                Prefs.putBoolean(pageDropDownEntity.getPageId(), true);
                pageDropDownEntity.setChecked(true);
            }
        }
    }

    /**
     * The dashboard refreshes the tables from the sales zone overview every auto_sync_time
     * milliseconds.
     */
    public boolean isAutoRefreshEnabled() {
        // A zero or negative interval turns auto refresh off.
        return Prefs.getInt("auto_sync_time") > 0;
    }

    /**
     * Rebuilds the page selector from the current pages, keeping the grouped page selected.
     */
    public void refreshSections() {
        // Reloading first makes sure the grouped page is in the selector before it is selected;
        // without a grouped page nothing is selected.
        loadPageDropDowns();
        selectGroupedPage();
    }

    /**
     * Clearing the saved "pages" list makes the next loadPageDropDowns take its first-run path,
     * which checks and saves every page.
     */
    public synchronized void resetPageDropDowns() {
        Prefs.remove("pages");
        pageDropDowns = null;
    }

    // remove table and update tables and pages collections
    public void removeTable(String tableId) {
        // The id must be loaded, because the removed entry is used without a null check. Virtual
        // tables are looked up on the shared virtual page.
        SectionTable tab = tablesById.remove(tableId);
        String pageId = tab.getPageId();
        if (tab.getTableType() == TableType.VIRTUAL) {
            pageId = Global.GUID_V_SUFFIX;
        }
        // A page emptied here stays in pagesById; only updateFromOverview drops empty pages.
        if (pagesById.containsKey(pageId)) {
            if (pagesById.get(pageId).getTableMap().containsKey(tableId)) {
                pagesById.get(pageId).getTableMap().remove(tableId);
            }
        }
        broadcastTableStructureUpdate();
    }

    public synchronized void broadcastSectionUpdate() {
        // The action string comes from resources, so receivers must register with the same
        // resource string.
        Intent broadcastIntent = new Intent(WaiterPadApplication.getInstance().getString(R.string.broadcast_section_update));
        WaiterPadApplication.getInstance().sendBroadcast(broadcastIntent);
    }

    /**
     * The page selector is reloaded first: joins, disjoins and new tables make or empty pages, and
     * the dashboard rebuilds its pages from the selector on this broadcast.
     */
    public synchronized void broadcastTableStructureUpdate() {
        // Reloading also rewrites the saved "pages" list and removes the Prefs keys of pages that
        // disappeared.
        loadPageDropDowns();
        Intent broadcastIntent = new Intent(WaiterPadApplication.getInstance().getString(R.string.broadcast_table_structure_update));
        WaiterPadApplication.getInstance().sendBroadcast(broadcastIntent);
    }

    /**
     * Collections.sort is stable, so the second comparator sets the final order and the first one
     * only decides between tables the second treats as equal. For example, "10_1" and "3_2" end up
     * with "3_2" first, because their main parts are compared as numbers.
     */
    public void sortTables(ArrayList<SectionTable> tables) {
        Collections.sort(tables, new GroupMainTableTypeComparator());
        Collections.sort(tables, new GroupChildTypeComparator());
    }


    // update table info based on possible changes in the server
    public synchronized void updateFromOverview(GetSalesZoneOverviewResponse resp, boolean forceRegrouping) {
        // Merges an overview into the current tables. Unknown tables are added and known ones
        // updated in place. Loaded tables missing from the response are made available, except
        // split and virtual tables, which are removed.
        if (resp == null) {
            return;
        }
        if (resp.getTables() == null) {
            return;
        }
        // Every id in the response is collected so that loaded tables missing from it can be found
        // below.
        ArrayList<String> ids = new ArrayList<>();
        for (Table table: resp.getTables()) {
            ids.add(table.getId());
            if (!tablesById.containsKey(table.getId())) {
                SectionTable sesTab = new SectionTable(table, false);
                // A new virtual or split table forces a regroup, because its page depends on its
                // type or on its main table, not on its own page id.
                if (table.getTableType() == TableType.VIRTUAL || table.getTableType() == TableType.SPLIT) {
                    forceRegrouping = true;
                }
                // add new table to virtual page, for visual grouping of virtual tables
                if (table.getTableType() == TableType.VIRTUAL) {
                    sesTab.setPageId(Global.GUID_V_SUFFIX);
                }
                tablesById.put(table.getId(), sesTab);
            }
            else {
                // A known table keeps its object and page entry; only its fields are updated from
                // the response.
                tablesById.get(table.getId()).updateInfo(table);
            }
        }

        // Ids are collected first and removed afterwards, because removing from tablesById while
        // iterating its keySet would throw ConcurrentModificationException.
        ArrayList<String> tablesToRemove = new ArrayList<>();
        for (String tableId: tablesById.keySet()) {
            if (!ids.contains(tableId)) {
                if (tablesById.get(tableId).getTableType() != TableType.SPLIT && tablesById.get(tableId).getTableType() != TableType.VIRTUAL) {
                    tablesById.get(tableId).makeTableAvailable();
                } else {
                    tablesToRemove.add(tableId);
                }
            }
        }

        // Each removed table is taken off its page, and a page left empty is dropped. The maps are
        // then cleared and rebuilt anyway, and the structure broadcast reloads the selector.
        if (tablesToRemove.size() > 0) {
            for (String tabId: tablesToRemove) {
                SectionTable sectionTable = tablesById.get(tabId);
                tablesById.remove(tabId);
                String pageId = sectionTable.getPageId();
                if (sectionTable.getTableType() == TableType.VIRTUAL) {
                    pageId = Global.GUID_V_SUFFIX;
                }
                if (pagesById.containsKey(pageId)) {
                    if (pagesById.get(pageId).getTableMap().containsKey(tabId)) {
                        pagesById.get(pageId).getTableMap().remove(tabId);
                        if (pagesById.get(pageId).getTableMap().size() == 0) {
                            pagesById.remove(pageId);
                        }
                    }
                }
            }
            pagesById.clear();
            regroupPages();
            broadcastTableStructureUpdate();
        }
        // When removals happened and regrouping is also forced, the pages are rebuilt and the
        // structure broadcast is sent twice.
        if (forceRegrouping) {
            pagesById.clear();
            regroupPages();
            // make sure the virtual page is available in the page selector
            boolean groupedMissing = pageDropDowns == null || !getInstance().hasGroupedPage();
            // hasVirtualPage also returns false when the selector is not loaded, so a first
            // overview with a new virtual table reloads the selector and checks the virtual page.
            if (!getInstance().hasVirtualPage()) {
                getInstance().loadPageDropDowns();
                getInstance().selectVirtualPage();
            }
            if (groupedMissing) {
                getInstance().loadPageDropDowns();
                getInstance().selectGroupedPage();
            }
            broadcastTableStructureUpdate();
        }

        // The section update is sent for every response that has a table list, whether or not
        // anything changed.
        broadcastSectionUpdate();
    }

    /**
     * Replaces all tables and pages from the response. Neither the selector nor the broadcasts are
     * refreshed here.
     */
    public synchronized void loadTables(GetSalesZoneTablesResponse tablesResp) {
        tablesById.clear();
        pagesById.clear();
        for (Table t: tablesResp.getTables()) {
            SectionTable sesTab = new SectionTable(t, true);
            tablesById.put(t.getId(), sesTab);
        }
        regroupPages();
    }

    public synchronized void reloadTablesKeepAmounts(GetSalesZoneTablesResponse tablesResp) {
        // The snapshot is taken before clearing, so the old values can still be read while the new
        // objects are built.
        Map<String, SectionTable> tabSnapshot = new HashMap<>(tablesById);
        tablesById.clear();
        pagesById.clear();

        for (Table t: tablesResp.getTables()) {
            SectionTable sesTab = new SectionTable(t, true);

            // copy amount from older section table
            SectionTable oldTable = tabSnapshot.get(t.getId());
            // A table seen before keeps its amount, status, employee and ticket-printed flag from
            // the old object, and only the rest comes from the response. New tables keep the
            // response values. Tables missing from the response are dropped.
            if (oldTable != null) {
                sesTab.setAmount(oldTable.getAmount());
                sesTab.setTableStatus(oldTable.getTableStatus());
                sesTab.setEmployeeId(oldTable.getEmployeeId());
                sesTab.setTicketPrinted(oldTable.isTicketPrinted());
            }

            tablesById.put(t.getId(), sesTab);
        }

        regroupPages();
    }

    public synchronized void reloadTablesKeepStatus(GetSalesZoneTablesResponse tablesResp) {
        // Copies the same four fields as reloadTablesKeepAmounts. A clone of the map, taken before
        // clearing, keeps the old entries readable.
        HashMap<String, SectionTable> tabSnapshot = (HashMap<String, SectionTable>) tablesById.clone();
        tablesById.clear();
        pagesById.clear();

        for (Table t: tablesResp.getTables()) {
            SectionTable sesTab = new SectionTable(t, true);
            // copy status from older section table
            SectionTable oldTable = tabSnapshot.get(t.getId());
            // If there is no earlier entry, all values come from the response.
            if (oldTable != null) {
                sesTab.setTableStatus(oldTable.getTableStatus());
                sesTab.setEmployeeId(oldTable.getEmployeeId());
                sesTab.setTicketPrinted(oldTable.isTicketPrinted());
                sesTab.setAmount(oldTable.getAmount());
            }
            tablesById.put(t.getId(), sesTab);
        }

        regroupPages();
    }

    /**
     * Keyed by the order id, which this code treats as a table id. A known table is updated in
     * place without a regroup.
     */
    public synchronized void updateTableFromOrder(OrderEntity order) {
        SectionTable t = tablesById.get(order.getId());
        if (t != null) {
            t.updateInfo(order);
        }
        else {
            // new table
            SectionTable tab = new SectionTable(order);
            tablesById.put(order.getId(), tab);
            // A new table is added to the existing pages without clearing them first.
            regroupPages();
        }
    }

    /**
     * Replaces every table with a single placeholder under EMPTY_GUID, taking its cashier and
     * sales zone from Prefs. The status is stored as its enum ordinal, so the order of TableStatus
     * constants matters.
     */
    public synchronized void loadTableSalesWithoutTable(TableSalesWithoutTableResp tableResp, TableStatus tableStatus) {
        tablesById.clear();
        pagesById.clear();

        Table table = new Table();
        table.setTableSale(tableResp.getTableSales());
        table.setId(Global.EMPTY_GUID);
        table.setEmployeeId(Prefs.getEncryptedString("selected_cashier"));
        table.setName("");
        table.setSalesZoneId(Prefs.getEncryptedString("selected_sales_zone"));
        table.setTableStatus(tableStatus.ordinal());
        // Built with the same false flag that updateFromOverview uses for tables it has not seen
        // before.
        SectionTable sesTab = new SectionTable(table, false);
        tablesById.put(table.getId(), sesTab);

        regroupPages();
    }

    /**
     * Registers the placeholder under EMPTY_GUID and replaces any existing entry there. No
     * regroup is done, so it is on no page.
     */
    public SectionTable createTable() {
        // Not synchronized, unlike the other methods that write tablesById.
        SectionTable table = new SectionTable();
        table.setId(Global.EMPTY_GUID);
        table.setEmployeeId(Prefs.getEncryptedString("selected_cashier"));
        table.setName("");
        table.setSalesZoneId(Prefs.getEncryptedString("selected_sales_zone"));
        // The sort key stays null until getTablesForPage assigns one; this table is on no page, so
        // it is never given one there.
        table.setTableSort(null);
        table.setTableStatus(TableStatus.AVAILABLE);
        table.setTicketPrinted(false);
        table.setTableType(TableType.ORDINAL);

        // Stored under the same EMPTY_GUID key that loadTableSalesWithoutTable uses, so either
        // method replaces the other's entry.
        tablesById.put(Global.EMPTY_GUID, table);

        return table;
    }

    public synchronized void joinTables(ArrayList<String> tableIds, Table table) {

        // The joined table from the server becomes the main table and is stored under its own id.
        SectionTable mainTable = new SectionTable(table, true);
        tablesById.put(table.getId(), mainTable);

        // Ids that are not loaded are skipped. Each loaded one is pointed at the new main table
        // and taken off its old page, so the regroup below files it on the grouped page.
        for (String tabId: tableIds) {
            SectionTable tab = tablesById.get(tabId);
            if (tab != null) {
                tab.setMainTableId(table.getId());
                // delete old table from the page map
                if (pagesById.get(tab.getPageId()) != null && pagesById.get(tab.getPageId()).getTableMap().containsKey(tab.getId())) {
                    pagesById.get(tab.getPageId()).getTableMap().remove(tabId);
                }
            }
        }

        // pagesById is not cleared here, so pages of tables outside the join are kept and added to
        // again.
        regroupPages();
        getInstance().broadcastTableStructureUpdate();
    }

    /**
     * Not synchronized. It regroups on top of the existing pages, like updateTableFromOrder.
     */
    public void addTable(Table t) {
        // Add the new table
        SectionTable sesTab = new SectionTable(t, true);
        tablesById.put(t.getId(), sesTab);
        regroupPages();
    }

    /**
     * The ids keep the order of the given list; the point of sale, cashier and sales zone are read
     * from encrypted Prefs each time.
     */
    public DisJoinTablesRequest buildDisJoinRequest(ArrayList<SectionTable> tables) {
        String pointOfSaleId = Prefs.getEncryptedString("selected_point_of_sale");
        String employeeId = Prefs.getEncryptedString("selected_cashier");
        String salesZoneId = Prefs.getEncryptedString("selected_sales_zone");

        ArrayList<String> ids = new ArrayList<>();
        for (SectionTable tab: tables) {
            ids.add(tab.getId());
        }

        return new DisJoinTablesRequest(WaiterPadApplication.getServiceContext(), ids, pointOfSaleId, employeeId, salesZoneId);
    }

    /**
     * Built the same way as the disjoin request, differing only in the request type.
     */
    public JoinTablesRequest buildJoinRequest(ArrayList<SectionTable> tables) {
        String pointOfSaleId = Prefs.getEncryptedString("selected_point_of_sale");
        String employeeId = Prefs.getEncryptedString("selected_cashier");
        String salesZoneId = Prefs.getEncryptedString("selected_sales_zone");
        ArrayList<String> ids = new ArrayList<>();
        for (SectionTable tab: tables) {
            ids.add(tab.getId());
        }

        return new JoinTablesRequest(WaiterPadApplication.getServiceContext(), ids, pointOfSaleId, employeeId, salesZoneId);
    }

    /**
     * A table is not independent if its main table is loaded, or if any loaded table names it as
     * its main table. A table whose mainTableId points to an unloaded table still counts as
     * independent, which filterSelectableTables covers with its separate check on the main table
     * id.
     */
    public boolean isIndependent(SectionTable tab) {
        for (SectionTable table: tablesById.values()) {
            // the table belongs to another table
            if (tab.getMainTableId() != null && tab.getMainTableId().equals(table.getId())) {
                return false;
            }
            // another table belongs to this table
            else if (table.getMainTableId() != null && tab.getId().equals(table.getMainTableId())) {
                return false;
            }
            // cannot join with itself
            else if (table.getId().equals(tab.getId())) {
                // Reached only when neither link holds; the table compared with itself has no
                // effect on the result.
                continue;
            }
        }
        return true;
    }

    /**
     * Unknown ids are ignored silently.
     */
    public synchronized void setTableStatus(String tabId, TableStatus status) {
        if (tablesById.get(tabId) != null) {
            tablesById.get(tabId).setTableStatus(status);
        }
    }

    // exclude dependent, split, virtual and associated tables from join/disjoin
    public void filterSelectableTables(ArrayList<SectionTable> sesTabList) {
        // The list passed in is changed in place through Iterator.remove, which is the only way to
        // drop items while iterating it.
        Iterator<SectionTable> i = sesTabList.iterator();
        while (i.hasNext()) {
            SectionTable tab = i.next();
            // only independent tables can be joined or disjoined
            if (!isIndependent(tab)) {
                i.remove();
            }
            else {
                // remove split tables
                if (tab.getTableType() == TableType.SPLIT) {
                    i.remove();
                }
                // remove virtual tables
                else if (tab.getTableType() == TableType.VIRTUAL) {
                    i.remove();
                }
                // remove associates
                else if (tab.getTableType() == TableType.ORDINAL && tab.getMainTableId() != null && tab.getMainTableId().length() > 0) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Returns every table sharing tab's main table id, tab included. It returns nothing when tab
     * has no main table, because a null id never matches. The order follows HashMap iteration.
     */
    public ArrayList<SectionTable> getLinkedTables(SectionTable tab) {
        Collection<SectionTable> tabs = tablesById.values();
        Iterator<SectionTable> i = tabs.iterator();
        ArrayList<SectionTable> res = new ArrayList<>();
        while (i.hasNext()) {
            SectionTable t = i.next();
            if (t.getMainTableId() != null && t.getMainTableId().equals(tab.getMainTableId())) {
                res.add(t);
            }
        }
        return res;
    }

    public ArrayList<SectionTable> getOccupiedLinkedTables(SectionTable tab) {
        Collection<SectionTable> tabs = tablesById.values();
        Iterator<SectionTable> i = tabs.iterator();
        ArrayList<SectionTable> res = new ArrayList<>();
        while (i.hasNext()) {
            SectionTable t = i.next();
            // Same matching as getLinkedTables, limited to occupied tables and ordered by main
            // part, then child part.
            if (t.getMainTableId() != null && t.getMainTableId().equals(tab.getMainTableId()) && t.getTableStatus() == TableStatus.OCCUPIED) {
                res.add(t);
            }
        }
        Collections.sort(res, new GroupChildTypeComparator());
        return res;
    }

    /**
     * Returns all tables, or only the tables of the current employee if displayTablesMode is false,
     * sorted by name.
     */
    public synchronized List<SectionTable> getTables(boolean displayTablesMode) {
        // A copy is sorted, so the map's own order is never touched.
        Collection<SectionTable> tabs = tablesById.values();
        List<SectionTable> tableList = new ArrayList<>(tabs);

        List<SectionTable> selTabs;
        if (displayTablesMode) {
            // display all tables
            Collections.sort(tableList, new TableNameComparator());
            selTabs = tableList;
        }
        else {
            selTabs = new ArrayList<>();
            // display only employee tables
            int n = tableList.size();
            String cashierId = UserManager.getInstance().getCurrentEmployeeId();
            for (int i = 0; i < n; i++) {
                SectionTable t = tableList.get(i);
                // The employee id must match exactly; getAvailableOrOwnTables compares it ignoring
                // case.
                if (t.getEmployeeId() != null && t.getEmployeeId().equals(cashierId)) {
                    selTabs.add(t);
                }
            }
            Collections.sort(selTabs, new TableNameComparator());
        }
        return selTabs;
    }

    /**
     * Returns tables belonging to a given page.
     * Call will either display all tables, or just those designated for the current cashier
     * (along with free ones, if enabled in the settings)
     */
    public synchronized List<SectionTable> getTablesForPage(boolean displayTablesMode, String pageId) {
        // A page id that is not in pagesById gives an empty list.
        List<SectionTable> selTabs = new ArrayList<>();
        if (pagesById.containsKey(pageId)) {
            Collection<SectionTable> tabs = pagesById.get(pageId).getTableMap().values();
            List<SectionTable> tableList = new ArrayList<>(tabs);
            if (displayTablesMode) {
                int n = tableList.size();
                for (int i=0; i<n; i++) {
                    SectionTable table = tableList.get(i);
                    // Sets the sort key on the shared SectionTable objects, so the change is
                    // visible to every other caller. Occupied tables with a printed ticket become
                    // REQUEST_BILL, and others become OWN or OTHER by employee. Statuses other
                    // than available and occupied keep their previous key.
                    switch (table.getTableStatus()) {
                        case AVAILABLE:
                            table.setTableSort(TableSort.AVAILABLE);
                            break;
                        case OCCUPIED:
                            if (!table.isTicketPrinted()) {
                                if (table.getEmployeeId() != null && table.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId())) {
                                    table.setTableSort(TableSort.OWN);
                                } else {
                                    table.setTableSort(TableSort.OTHER);
                                }
                            } else {
                                table.setTableSort(TableSort.REQUEST_BILL);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // With room_or_status set to "status", tables are ordered by their sort key and
                // then by name; any other value orders them by name only.
                if(Prefs.getEncryptedString("room_or_status").equalsIgnoreCase("status")) {
                	Collections.sort(tableList, new TypeComparator());
                } else {
                	Collections.sort(tableList, new TableNameComparator());
                }
                return tableList;
            } else {
                int n = tableList.size();
                String cashierId = UserManager.getInstance().getCurrentEmployeeId();
                boolean dispAvail = Prefs.getBoolean("setting_disp_avail");
                for (int i = 0; i < n; i++) {
                    SectionTable table = tableList.get(i);
                    switch (table.getTableStatus()) {
                        case AVAILABLE:
                            table.setTableSort(TableSort.AVAILABLE);
                            break;
                        case OCCUPIED:
                            if (!table.isTicketPrinted()) {
                                if (table.getEmployeeId() != null && table.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId())) {
                                    table.setTableSort(TableSort.OWN);
                                } else {
                                    table.setTableSort(TableSort.OTHER);
                                }
                            } else {
                                table.setTableSort(TableSort.REQUEST_BILL);
                            }
                            break;
                        default:
                            break;
                    }
                    // The current employee's tables are listed whatever their status. Unassigned
                    // tables (null or empty employee) are listed only when they are available and
                    // setting_disp_avail is on. For example, an available table of another
                    // employee is left out.
                    if (table.getEmployeeId() != null && table.getEmployeeId().equals(cashierId)) {
                        selTabs.add(table);
                    }
                    // if no employee is assigned to the table, we just display the free tables
                    else if ((table.getEmployeeId() == null ||
                                    (table.getEmployeeId() != null && table.getEmployeeId().length() == 0)) &&
                                    table.getTableStatus() == TableStatus.AVAILABLE && dispAvail) {
                        selTabs.add(table);
                    }
                }
                if(Prefs.getEncryptedString("room_or_status").equalsIgnoreCase("status")) {
                	Collections.sort(selTabs, new TypeComparator());
                } else {
                	Collections.sort(selTabs, new TableNameComparator());
                }
                return selTabs;
            }
        }
        return selTabs;
    }

    /**
     * A linear scan that returns null when the table has no main table id or when no loaded table
     * has that id.
     */
    public SectionTable findMainTable(SectionTable tab) {
        for (SectionTable table: tablesById.values()) {
            if (tab.getMainTableId() != null && tab.getMainTableId().equals(table.getId())) {
                return table;
            }
        }
        return null;
    }

    /**
     * Returns the available tables and the tables of the current employee, sorted by name.
     */
    public List<SectionTable> getAvailableOrOwnTables() {
        // Not synchronized. It copies the map's values before filtering them.
        Collection<SectionTable> tabs = tablesById.values();
        List<SectionTable> tableList = new ArrayList<>(tabs);

        List<SectionTable> selTabs;

        selTabs = new ArrayList<>();
        int n = tableList.size();
        String cashierId = UserManager.getInstance().getCurrentEmployeeId();
        for (int i = 0; i < n; i++) {
            SectionTable t = tableList.get(i);
            // Available tables are included whoever holds them; other tables only when the
            // employee id matches the current one, ignoring case.
            if (t.getTableStatus() == TableStatus.AVAILABLE || (t.getEmployeeId() != null && t.getEmployeeId().equalsIgnoreCase(cashierId))) {
                selTabs.add(t);
            }
        }
        Collections.sort(selTabs, new TableNameComparator());

        return selTabs;
    }

    private class TableNameComparator implements Comparator<SectionTable> {
        @Override
        public int compare(SectionTable tab1, SectionTable tab2) {
            // Two virtual tables with non-empty names are compared as integers, so "9" comes
            // before "10". Their names must therefore parse as integers, or parseInt throws
            // NumberFormatException.
            if (tab1.getTableType() == TableType.VIRTUAL && tab2.getTableType() == TableType.VIRTUAL && !tab1.getName().isEmpty() && !tab2.getName().isEmpty()) {
                Integer number1 = Integer.parseInt(tab1.getName());
                Integer number2 = Integer.parseInt(tab2.getName());
                return (number1 < number2) ? -1: (number1 > number2) ? 1:0 ;
            } else if (tab1.getTableType() == TableType.SPLIT && tab2.getTableType() == TableType.SPLIT) {
                return tab1.getTrimmedName().compareToIgnoreCase(tab2.getTrimmedName());
            }
            return tab1.getName().compareToIgnoreCase(tab2.getName());
        }
    }

    private class TypeComparator implements Comparator<SectionTable> {
        @Override
        public int compare(SectionTable tab1, SectionTable tab2) {
        	// Orders by the TableSort value first, so every table must have a sort key set;
        	// getTablesForPage sets it for available and occupied tables before sorting.
        	int res = Integer.valueOf(tab1.getTableSort().getValue()).compareTo(Integer.valueOf(tab2.getTableSort().getValue()));
        	if (res != 0) return res;
        	// Ties fall back to a case-sensitive name comparison.
        	return tab1.getName().compareTo(tab2.getName());
        }
    }
    
    private class GroupMainTableTypeComparator implements Comparator<SectionTable> {
        @Override
        public int compare(SectionTable tab1, SectionTable tab2) {
            // When both trimmed names contain "_", the parts before the first "_" are compared as
            // integers, e.g. "4_1" before "12_3". Otherwise plain string order applies, so "12"
            // comes before "4".
            if (tab1.getTrimmedName().contains("_") && tab2.getTrimmedName().contains("_")) {
                String mainPart1 = tab1.getTrimmedName().substring(0, tab1.getTrimmedName().indexOf("_"));
                String mainPart2 = tab2.getTrimmedName().substring(0, tab2.getTrimmedName().indexOf("_"));

                Integer number1 = Integer.valueOf(mainPart1);
                Integer number2 = Integer.valueOf(mainPart2);

                return (number1 < number2) ? -1: (number1 > number2) ? 1:0 ;

            } else {
                return tab1.getTrimmedName().compareTo(tab2.getTrimmedName());
            }
        }
    }

    private class GroupChildTypeComparator implements Comparator<SectionTable> {
        @Override
        public int compare(SectionTable tab1, SectionTable tab2) {
            if (tab1.getTrimmedName().contains("_") && tab2.getTrimmedName().contains("_")) {

                // The text before the first "_" is the main part and the text after it is the
                // child part, and both must parse as integers.
                String mainPart1 = tab1.getTrimmedName().substring(0, tab1.getTrimmedName().indexOf("_"));
                String childPart1 = tab1.getTrimmedName().substring(tab1.getTrimmedName().indexOf("_") + 1, tab1.getTrimmedName().length());
                String mainPart2 = tab2.getTrimmedName().substring(0, tab2.getTrimmedName().indexOf("_"));
                String childPart2 = tab2.getTrimmedName().substring(tab2.getTrimmedName().indexOf("_") + 1, tab2.getTrimmedName().length());

                int number1 = Integer.valueOf(childPart1);
                int number2 = Integer.valueOf(childPart2);

                int number3 = Integer.valueOf(mainPart1);
                int number4 = Integer.valueOf(mainPart2);

                // The child parts decide only when the main parts are equal, e.g. "5_2" before
                // "5_10", where string order would put "5_10" first.
                if (number3 == number4) {
                    return (number1 < number2) ? -1: (number1 > number2) ? 1:0 ;
                }
                else {
                    return (number3 < number4) ? -1: (number3 > number4) ? 1:0 ;
                }

            } else {
                return tab1.getTrimmedName().compareTo(tab2.getTrimmedName());
            }
        }
    }

    /**
     * Rebuilds the selector from pagesById in page order. When a saved list exists, each page's
     * checked flag comes from Prefs, and a page without one there (new, or back after a time
     * without tables) is checked. On the first run or after resetPageDropDowns, every page is
     * checked and saved. The saved "pages" list is then overwritten with the current pages.
     */
    public synchronized ArrayList<PageDropDownEntity> loadPageDropDowns() {
        // Built in a local list and published when complete: the dashboard reads the field on the
        // main thread while table reloads rebuild it in the background.
        ArrayList<PageDropDownEntity> pageDropDowns = new ArrayList<>();

        // Fetch previously saved pages
        String strPageDropDowns = Prefs.getEncryptedString("pages");
        // A missing saved list parses to null, which selects the first-run branch below.
        PageDropDownMasterEntity pageDropDownMaster = new Gson().fromJson(strPageDropDowns, PageDropDownMasterEntity.class);
        ArrayList<PageDropDownEntity> pageDropDownsMaster;
        if (pageDropDownMaster != null && pageDropDownMaster.getItems() != null) {
            pageDropDownsMaster = pageDropDownMaster.getItems();
        }
        else {
            pageDropDownsMaster = new ArrayList<>();
        }

        // Reset checked flag for all saved pages
        for (PageDropDownEntity masterPage: pageDropDownsMaster) {
            // From here on the saved entries' checked flags only record whether the page still
            // exists; the checked state shown to the user comes from the per-page Prefs keys.
            masterPage.setChecked(false);
        }

        // Iterates in pagesById order, so the selector follows the page-type ordering made by
        // regroupPages.
        for (PageNumberTable page: pagesById.values()) {
            // When a saved list exists, each page's flag comes from Prefs, and a page with no key
            // there defaults to checked.
            if (pageDropDownMaster != null) {
                if (page.getPageId().equals(Global.GUID_V_SUFFIX)) {
                    pageDropDowns.add(new PageDropDownEntity(LanguageManager.getInstance().getVirtual(), page.getPageId(), Prefs.getBooleanOrDefault(page.getPageId(), true)));
                }
                else if (page.getPageId().equals(Global.GUID_G_SUFFIX)) {
                    pageDropDowns.add(new PageDropDownEntity(LanguageManager.getInstance().getGrouped(), page.getPageId(), Prefs.getBooleanOrDefault(page.getPageId(), true)));
                }
                else {
                    pageDropDowns.add(new PageDropDownEntity(page.getPageName(), page.getPageId(), Prefs.getBooleanOrDefault(page.getPageId(), true)));
                }
            }
            else {
                // On the first run, every page is checked and its flag is saved as true.
                if (page.getPageId().equals(Global.GUID_V_SUFFIX)) {
                    pageDropDowns.add(new PageDropDownEntity(LanguageManager.getInstance().getVirtual(), page.getPageId(), true));
                }
                else if (page.getPageId().equals(Global.GUID_G_SUFFIX)) {
                    pageDropDowns.add(new PageDropDownEntity(LanguageManager.getInstance().getGrouped(), page.getPageId(), true));
                }
                else {
                    pageDropDowns.add(new PageDropDownEntity(page.getPageName(), page.getPageId(), true));
                }
                Prefs.putBoolean(page.getPageId(), true);
            }
            // Check pages in saved list
            for (PageDropDownEntity masterPage: pageDropDownsMaster) {
                // The matching saved entry is marked as still present, so its Prefs key survives
                // the cleanup below.
                if (masterPage.getPageId().equals(page.getPageId())) {
                    masterPage.setChecked(true);
                    break;
                }
            }
        }

        // Remove pages that no longer exist
        for (PageDropDownEntity masterPage: pageDropDownsMaster) {
            // A saved page that no longer exists loses its key, so if it comes back later it
            // defaults to checked.
            if (!masterPage.isChecked()) {
                Prefs.removeKey(masterPage.getPageId());
            }
        }

        // The saved list is replaced by the current pages. The checked flags written here are
        // reset when the list is read back, so only the existence of each page matters.
        strPageDropDowns = new Gson().toJson(new PageDropDownMasterEntity(pageDropDowns));
        Prefs.putEncryptedString("pages", strPageDropDowns);

        // The field is assigned only once the list is complete, so readers never see a partly
        // built selector.
        this.pageDropDowns = pageDropDowns;
        return pageDropDowns;
    }

    public synchronized SectionTable getTable(String key) {
        if (tablesById != null) {
            // Returns null for an unknown key.
            return tablesById.get(key);
        }
        return null;
    }

    public synchronized TableStatus getTableStatus(String key) {
        // Returns null for an unknown key, which callers have to tell apart from a real status.
        if (tablesById.containsKey(key)) {
            return tablesById.get(key).getTableStatus();
        }
        return null;
    }

    public synchronized TableType getTableType(String key) {
        // Returns null for an unknown key.
        if (tablesById.get(key) != null) {
            return tablesById.get(key).getTableType();
        }
        return null;
    }

    public ArrayList<PageDropDownEntity> getCheckedPageDropDowns() {
        // Loads the selector on first use. The list returned is new, but its entries are the same
        // objects the selector holds.
        if (pageDropDowns == null){
            pageDropDowns = loadPageDropDowns();
        }
        ArrayList<PageDropDownEntity> pageDropDownEntities = new ArrayList<>();
        for (PageDropDownEntity pageDropDown: pageDropDowns) {
            if (pageDropDown.isChecked()) {
                pageDropDownEntities.add(pageDropDown);
            }
        }
        return pageDropDownEntities;
    }

    public boolean hasGroupedPage() {
        // Iterates pageDropDowns without a null check, so it needs a loaded selector;
        // updateFromOverview checks for null before calling it.
        for (PageDropDownEntity pageDropDownEntity: pageDropDowns) {
            if (pageDropDownEntity.getPageName().equals(LanguageManager.getInstance().getGrouped())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasMissingTables(GetSalesZoneOverviewResponse response) {
        // Returns true when the response names a main table or a virtual table that is not loaded
        // here. A failed response always gives false.
        if (response.isResult()) {
            for (Table t: response.getTables()) {
                if (t.getMainTableId() != null && !tablesById.containsKey(t.getMainTableId())) {
                    return true;
                }
                if (t.getTableType() == TableType.VIRTUAL && !tablesById.containsKey(t.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Singleton pattern
	public static SectionManager getInstance(){
		// Returns the eagerly created instance.
		return instance;
	}

	public void setSalesZoneName(String salesZoneName) {
		// Stored only; no method shown reads it back.
		this.salesZoneName = salesZoneName;
	}

	public synchronized boolean isLoaded() {
		// True as soon as any table is present, including the placeholder that createTable adds.
		return !tablesById.isEmpty();
	}

	// ID of section
	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}
	
	// next sequence number
	public int nextId() {
		// Returns the current value and then increments it, so the calls give 1, 2, 3 and so on.
		// It is not synchronized.
		return nextSequence++;
	}

	public synchronized String getSectionId() {
		// Returns null until setSectionId has been called.
		return sectionId;
	}
}
