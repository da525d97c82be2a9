/*
 * Offers app-wide operations on the one more-menu container held by UASToolDropDownReceiver: show
 * it with a menu, hide it, toggle it, and unwind its menu stack. It keeps no menu state of its
 * own. Each call fetches the container again and acts through its visibility, goBack and
 * setPluginMenu.
 */
package com.galdetix.android.uastool.moremenu;

import android.view.View;
import android.view.ViewGroup;

import talvator.UASTool.UASItemPluginMenu;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.R;

public class MoreMenuManager {
    public static final String TAG = "MoreMenuManager";

    private static MoreMenuManager instance;

    /*** Singleton ***/
    private MoreMenuManager() {
    }

    /**
     * The instance is created on first use, and later calls return the same object.
     */
    public static MoreMenuManager getInstance() {
        if (instance == null) {
            instance = new MoreMenuManager();
        }
        return instance;
    }

    public void clearAll() {
        MoreMenuContainer container = UASToolDropDownReceiver.getInstance().getMoreMenuContainer();
        PluginMenuBase currentMenu = container.currentMenu;
        // Each goBack climbs one level until the menu has no parent. The final goBack at the root
        // then hides the container and loads the default menu. Example: three levels deep gives
        // two loop passes and one final call.
        while (currentMenu != null && currentMenu.parent != null) {
            container.goBack();
            currentMenu = container.currentMenu;
        }
        container.goBack();
    }

    public void hideMenu() {
        View moreMenuContainer = UASToolDropDownReceiver.getInstance().getMoreMenuContainer();
        // Hides unconditionally, so the control fragment is notified even when the menu was
        // already hidden.
        moreMenuContainer.setVisibility(View.GONE);
    }

    public void hideIfVisible() {
        MoreMenuContainer moreMenuContainer = UASToolDropDownReceiver.getInstance().getMoreMenuContainer();
        // Checks visibility first, so nothing is notified when the menu is already hidden.
        if (moreMenuContainer.getVisibility() == View.VISIBLE) {
            moreMenuContainer.setVisibility(View.GONE);
        }
    }

    public boolean isVisible() {
        View moreMenuContainer = UASToolDropDownReceiver.getInstance().getMoreMenuContainer();
        // This is the only method here that allows for a missing container.
        return moreMenuContainer != null && moreMenuContainer.getVisibility() == View.VISIBLE;
    }

    public boolean hideIfShowing() {
        MoreMenuContainer container = UASToolDropDownReceiver.getInstance().getMoreMenuContainer();
        if (container.getVisibility() == View.VISIBLE) {
            // goBack hides only from the root. From a submenu it moves to the parent and the menu
            // stays visible, yet true is still returned.
            container.goBack();
            return true;
        }
        return false;
    }

    public void show(UASItem uasItem, PluginMenuBase menu) {
        MoreMenuContainer container = UASToolDropDownReceiver.getInstance().getMoreMenuContainer();
        // A menu already on screen is kept; show does not replace it.
        if (container.getVisibility() == View.VISIBLE) {
            return;
        }

        int verticalOffset = 0;
        // The top margin clears the button row. With full-size buttons it is margin plus full size
        // plus 4 px (for example 8 + 48 + 4 = 60). Otherwise it is the half size when a UAS item
        // is given, and 0 when none is.
        if (UASToolDropDownReceiver.getInstance().showsFullSizeButtons()) {
            verticalOffset = container.getContext().getResources().getDimensionPixelSize(R.dimen.uastool_ui_button_margin)
                    + container.getContext().getResources().getDimensionPixelSize(R.dimen.uastool_ui_button_size_full) + 4;
        } else if (uasItem != null) {
            verticalOffset = container.getContext().getResources().getDimensionPixelSize(R.dimen.uastool_ui_button_size_half);
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        lp.setMargins(0, verticalOffset, 0, 0);
        container.setLayoutParams(lp);


        // The menu is set before the container becomes visible. A null menu loads the default
        // UASToolPluginMenu.
        container.setPluginMenu(menu);
        container.setVisibility(View.VISIBLE);
    }

    public void showDefault(UASItem uasItem) {
        // Builds a top-level UASItemPluginMenu, with no parent, for the given item.
        show(uasItem, new UASItemPluginMenu(null, uasItem));
    }

    public void toggle(UASItem uasInterface) {
        MoreMenuContainer moreMenuContainer = UASToolDropDownReceiver.getInstance().getMoreMenuContainer();

        // Only GONE counts as hidden, so INVISIBLE is treated as shown and set to GONE. The null
        // menu passed to show leads to the default UASToolPluginMenu.
        if (moreMenuContainer.getVisibility() == View.GONE) {
            show(uasInterface, null);
        } else {
            moreMenuContainer.setVisibility(View.GONE);
        }
    }
}
