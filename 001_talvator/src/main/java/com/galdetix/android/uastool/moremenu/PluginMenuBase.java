/*
 * Forms one level of the more menu. It holds a title, its items, a parent link used for going back
 * and for building a path, the container that displays it, and the UAS item it acts on. Items can
 * be sorted by text. Subclasses can override onClose, which the container calls when it switches
 * away.
 */
package com.galdetix.android.uastool.moremenu;

import talvator.UASTool.ToggleMenuItem;
import talvator.UASTool.UASInterfaceManager;

import com.galdetix.android.uastool.UASItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;

public class PluginMenuBase {

    private static final String TAG = "PluginMenuBase";
    public MoreMenuContainer container;
    protected PluginMenuBase parent;
    public ArrayList<ToggleMenuItem> items = new ArrayList<>();
    public String title;

    public UASItem source;

    /**
     * With no explicit source, it takes the current item from UASInterfaceManager, or leaves the
     * source null when there is no manager.
     */
    public PluginMenuBase(PluginMenuBase parent) {
        this.parent = parent;
        initSource();

    }

    /**
     * Uses the given source as-is, even null, without consulting UASInterfaceManager.
     */
    public PluginMenuBase(PluginMenuBase parent, UASItem source) {
        this.parent = parent;
        this.source = source;
    }


    protected UASItem getDefaultSource() {
        if (UASInterfaceManager.getInstance() == null) return null;
        return UASInterfaceManager.getInstance().getUASItem();
    }

    /**
     * Null items sort as empty text and case is ignored. Objects.compare returns 0 at once when
     * both arguments are the same reference.
     */
    Comparator<ToggleMenuItem> ITEM_COMPARATOR = new Comparator<ToggleMenuItem>() {
        @Override
        public int compare(ToggleMenuItem i1, ToggleMenuItem i2) {
            String n1 = i1 == null ? "" : i1.text;
            String n2 = i2 == null ? "" : i2.text;
            return Objects.compare(n1, n2, String::compareToIgnoreCase);
        }
    };


    public void onClose() {

    }

    /**
     * Lists ancestor class names from the root down, each followed by "/", and leaves out this
     * menu's own class. For C under B under A it builds "B/" and then "A/B/". A root menu gives
     * "".
     */
    public String getMenuPath() {
        PluginMenuBase menu = this;
        String path = "";
        while (menu.parent != null) {
            path = menu.parent.getClass().getSimpleName() + "/" + path;
            menu = menu.parent;
        }
        return path;
    }

    public ArrayList<ToggleMenuItem> getItems() {
        return items;
    }

    /**
     * Needs container to be set, which setPluginMenu does when the menu is shown.
     */
    protected String getString(int resourceId) {
        return container.getContext().getString(resourceId);
    }

    public void setContainer(MoreMenuContainer container) {
        this.container = container;
    }

    public void showMenu(PluginMenuBase menu) {
        container.setPluginMenu(menu);
    }

    protected void initSource() {
        if (UASInterfaceManager.getInstance() == null) return;
        source = UASInterfaceManager.getInstance().getUASItem();

    }

    public void sortItems() {
        // Sorts in place, so items added earlier, including a back entry prepended by the
        // container, are reordered as well.
        items.sort(ITEM_COMPARATOR);
    }

}
