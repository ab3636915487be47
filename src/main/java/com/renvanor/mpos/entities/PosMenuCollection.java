/*
 * One menu in a tree: a named menu holds its buttons and nested sub-menus of the same type, all
 * read by Gson from JSON.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PosMenuCollection implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("menuButtons")
    private List<MenuButton> menuButtons;

    @Expose
    @SerializedName("subMenus")
    private List<PosMenuCollection> subMenus;

    /**
     * Gson calls this no-argument constructor, so both lists start empty and stay empty when their
     * keys are absent from the JSON.
     */
    public PosMenuCollection() {
        menuButtons = new ArrayList<>();
        subMenus = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<MenuButton> getMenuButtons() {
        return menuButtons;
    }

    public List<PosMenuCollection> getSubMenus() {
        return subMenus;
    }
}
