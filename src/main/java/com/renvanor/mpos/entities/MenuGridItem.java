/*
 * Holds the display state of one menu grid cell, built either from a MenuButton or from plain
 * values. The constructor copies the button's colour when it has one. Placement is a separate
 * step: row and column are set only by setRowColumn and stay 0 until it is called.
 * isInActivePeriod hands the time check to the MenuManager singleton, passing the stored button's
 * active periods.
 */
package com.renvanor.mpos.entities;

import com.renvanor.mpos.managers.MenuManager;

import java.io.Serializable;

/**
 * One cell of the menu grid: a category, a link to another menu, an article or another sellable
 * item, or an empty DUMMY cell.
 */
public class MenuGridItem implements Serializable {

    public enum MenuItemType {
        MAIN_CATEGORY, MENU_LINK, MENU_ITEM, MENU_LET, MENU_EXPO, MENU_ACT, MENU_TICKET, DUMMY
    }

    private String id;
    private String name;
    private String menuId;
    private String articleId;
    private String unitPrice;
    private MenuItemType menuItemType;
    private int quantity;
    private MenuButton button;
    /**
     * Starts empty and is replaced only by a non-null button colour, so getColor returns null only
     * after setColor(null).
     */
    private String color = "";
    private int row;
    private int column;

    public MenuGridItem(String id, String name, String menuId, String articleId, String unitPrice,
                        MenuItemType menuItemType, int quantity, MenuButton button) {
        this.id = id;
        this.name = name;
        this.menuId = menuId;
        this.articleId = articleId;
        this.unitPrice = unitPrice;
        this.menuItemType = menuItemType;
        this.quantity = quantity;
        this.button = button;
        if (button != null && button.getColor() != null) {
            this.color = button.getColor();
        }
    }

    /**
     * Copies placement from the given button, which need not be the one stored at construction; a
     * null argument throws NullPointerException.
     */
    public void setRowColumn(MenuButton button) {
        this.row = button.getRow();
        this.column = button.getColumn();
    }

    /**
     * True when the item has no button or its button's article is sellable now.
     */
    public boolean isInActivePeriod() {
        // A null button counts as always active, so cells built without a button are never hidden
        // by the period check.
        return button == null || MenuManager.getInstance().isActiveNow(button.getActivePeriods());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public MenuItemType getMenuItemType() {
        return menuItemType;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
