/*
 * Shows SettingsItem entries in a ListView inside a UASToolScreen, through one SettingsAdapter
 * built over the settings list. The list is found in the view tree by its id or inflated lazily
 * from the plugin context, and onAttachedToWindow binds the adapter to it. addSetting and
 * removeSetting notify the adapter at once, and refreshList also refits the list's height to its
 * rows.
 */
package com.galdetix.android.uastool.prefs.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;

import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;

public class SettingsListView extends UASToolScreen
{
    protected ListView listView;
    protected ArrayList<SettingsItem> settings = new ArrayList<>();
    protected SettingsAdapter adapter = new SettingsAdapter(context, settings);

    public SettingsListView(Context context)
    {
        super(context);
    }

    public SettingsListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SettingsListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void attachTo(UASItem item, UASToolFragment newFragment)
    {
        super.attachTo(item, newFragment);
    }

    protected ListView getSettingsListView()
    {
        if (listView == null)
        {
            Context pluginContext = UASToolDropDownReceiver
                    .getInstance().getPluginContext();
            LayoutInflater inflater = LayoutInflater.from(pluginContext);
            listView = (ListView) inflater
                    .inflate(PluginResources.Layout.settings_list_view, null);
            // Setting the id lets onAttachedToWindow find this list with findViewById on a later
            // attach instead of inflating a second one.
            listView.setId(PluginResources.ViewIds.settings_list_view);
            // Weighted, the list fitted to its rows shrinks to the room the screen has and scrolls.
            addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        }
        return listView;
    }

    public void addSetting(SettingsItem setting)
    {
        settings.add(setting);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (isInEditMode())
            return;
        // Outside edit mode, a list already in the tree with this id replaces the field; if none
        // is found, the field becomes null and the next call inflates and adds one.
        listView = (ListView) findViewById(PluginResources.ViewIds.settings_list_view);
        getSettingsListView();
        listView.setAdapter(adapter);
    }

    /** The list, fitted to its rows before it had a width, is fitted again at its width. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change in height alone skips the refit, and the post defers refreshList until the
        // current layout pass has finished.
        if (w != oldw)
            post(this::refreshList);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    /**
     * Unlike add and remove, this does not notify the adapter; the shown rows change at the next
     * notify, such as from refresh or refreshList.
     */
    public void clearSettings()
    {
        settings.clear();
    }

    /**
     * Find a {@link SettingsItem} by {@link SettingsItem#subtitle subtitle}
     * 
     * @param subtitle Subtitle to search for
     * @return Item or null if not found
     */
    public SettingsItem findSetting(String subtitle)
    {
        // The guard is needed because the comparison calls equals on the argument; items whose own
        // subtitle is null never match, and the first match in insertion order wins.
        if (subtitle == null)
            return null;
        for (SettingsItem item : settings)
        {
            if (subtitle.equals(item.subtitle))
                return item;
        }
        return null;
    }

    public void setIsHideable(boolean isHideable)
    {
        getSettingsListView();
        if (listView != null)
        {
            ViewUtils.fitListViewHeight(listView);
            adapter.setHideable(isHideable);
        }
    }

    public void refresh()
    {
        // Posting defers the notify to the view's message queue, so it runs after the current
        // message rather than during the caller's call.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
    }

    public void removeSetting(SettingsItem item)
    {
        settings.remove(item);
        adapter.notifyDataSetChanged();
    }

    public void refreshList()
    {
        getSettingsListView();
        if (listView != null)
        {
            ViewUtils.fitListViewHeight(listView);
            adapter.notifyDataSetChanged();
        }
    }
}
