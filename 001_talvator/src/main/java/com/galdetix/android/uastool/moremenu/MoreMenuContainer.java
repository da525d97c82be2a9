/*
 * Hosts the pop-up menu, made of a title, a back button and a list fed by a PluginMenuAdapter, and
 * shows one PluginMenuBase at a time. setPluginMenu closes the shown menu and remembers it as
 * previous. It then switches to the new menu, or to a fresh UASToolPluginMenu when given null, and
 * may prepend an entry leading back. The back button and goBack climb the parent chain and hide
 * the container at the root. List updates are posted to the list view, and every visibility change
 * is reported to the control fragment.
 */
package com.galdetix.android.uastool.moremenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import talvator.UASTool.PluginMenuAdapter;
import talvator.UASTool.ToggleMenuItem;
import talvator.UASTool.UASToolPluginMenu;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.ControlFragment;
import com.galdetix.android.uastool.plugin.R;

import java.util.ArrayList;
import java.util.List;

/****
 *
 * Container that hosts the more menu view
 *
 */
public class MoreMenuContainer extends RelativeLayout {
    PluginMenuAdapter adapter;
    ListView listView;
    ImageButton backButton;
    TextView titleView;

    /**
     * currentMenu is the menu on screen. previousMenu is the one shown before the last switch and
     * is the target of any prepended back entry.
     */
    PluginMenuBase currentMenu;
    PluginMenuBase previousMenu;

    /**
     * Re-applies the current menu. Previous and current are then the same class, so no back entry
     * is added.
     */
    public void setPluginMenu() {
        setPluginMenu(currentMenu);
    }

    public MoreMenuContainer(Context context) {
        super(context);
    }

    public MoreMenuContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPluginMenu(PluginMenuBase menu) {
        // The old menu is saved as previous before onClose, and the back-entry check below
        // compares against it.
        if (currentMenu != null) {
            previousMenu = currentMenu;
            currentMenu.onClose();
        }
        else {
            previousMenu = null;
        }
        if (menu == null) {
            // Null selects the default top-level menu, which is how goBack and toggle reach the
            // root.
            menu = new UASToolPluginMenu();
        }
        currentMenu = menu;
        menu.setContainer(this);
        // titleView, listView and adapter are assigned only in onAttachedToWindow, so this method
        // needs the view attached first.
        titleView.setText(menu.title);

        List<ToggleMenuItem> items = currentMenu.getItems();
        // A back entry is added only when the previous menu exists, is not the default menu,
        // differs in class, is not the new menu's parent by title, and is not already listed by
        // title. The last test also stops repeated switches from stacking duplicates. Example:
        // opening B (parent A) from A adds nothing, but opening B from an unrelated menu C puts an
        // entry titled C at the top.
        if (previousMenu != null
                && previousMenu.getClass() != UASToolPluginMenu.class
                && previousMenu.getClass() != currentMenu.getClass()
                && !isSameAsParent(currentMenu, previousMenu)
                && !containsMenu(items, previousMenu)) {

            final PluginMenuBase parentMenu = previousMenu;
            ToggleMenuItem backItem = new ToggleMenuItem();
            backItem.checked = true;
            backItem.text = parentMenu.title;
            backItem.parent = true;
            backItem.onClick = new Runnable() {
                @Override
                public void run() {
                    // This opens the menu captured as parentMenu, the one the entry's label names.
                    setPluginMenu(parentMenu);
                }
            };
            // Inserted into the list that getItems returned. For PluginMenuBase that list is the
            // menu's own items, so the entry stays with the menu.
            items.add(0, backItem);
        }

        refreshItems();
        scrollToTop();
    }

    public MoreMenuContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * At the root (no parent) this hides the container and returns false; otherwise it returns
     * true. Either way setPluginMenu runs with the parent, which is null at the root and so loads
     * the default menu.
     */
    public boolean goBack() {
        boolean fromRootMenu = true;
        if (currentMenu.parent == null) {
            setVisibility(GONE);
            fromRootMenu = false;
        }
        setPluginMenu(currentMenu.parent);
        return fromRootMenu;
    }

    /**
     * Matches item text against the menu title, not object identity.
     */
    protected boolean containsMenu(List<ToggleMenuItem> items, PluginMenuBase menu) {
        for (ToggleMenuItem item : items) {
            if (item.text.equals(menu.title)) {
                return true;
            }
        }
        return false;
    }

    protected boolean isSameAsParent(PluginMenuBase currentMenu, PluginMenuBase previousMenu) {
        if (currentMenu.parent == null) {
            return false;
        }
        // Compares titles, so two distinct menus with equal titles count as the same.
        return currentMenu.parent.title.equals(previousMenu.title);
    }

    public void refreshItems() {
        // Posted so the adapter update runs on the UI thread. It reads currentMenu at run time, so
        // the menu set last before then is shown.
        listView.post(new Runnable() {
            @Override
            public void run() {
                List<ToggleMenuItem> items = currentMenu.getItems();
                adapter.setItems(items);
                listView.setSelection(0);
            }
        });
    }

    public void scrollToTop() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Resizes the list view to fit its items. Because it is posted after refreshItems'
                // runnable, it runs after the new items are set.
                ViewUtils.fitListViewHeight(listView);
            }
        });
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Child views are looked up at attachment, so the inflated layout must contain these ids
        // by then. A menu stored earlier is re-applied once the views exist.
        backButton = findViewById(R.id.plugin_menu_back_button);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        titleView = findViewById(R.id.plugin_menu_screen_title);

        adapter = new PluginMenuAdapter(getContext(), new ArrayList<>());
        listView = findViewById(R.id.plugin_menu_list_view);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(null);

        if (currentMenu != null) {
            setPluginMenu(currentMenu);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the shown menu when the view leaves the window, as each menu switch also does.
        if (currentMenu != null) {
            currentMenu.onClose();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Every call notifies the control fragment when one exists, including a call that hides an
        // already hidden view.
        super.setVisibility(visibility);

        ControlFragment controlFragment = UASToolDropDownReceiver.getControlFragment();
        if (controlFragment != null) {
            controlFragment.onMoreMenuVisibilityChanged();
        }
    }
}
