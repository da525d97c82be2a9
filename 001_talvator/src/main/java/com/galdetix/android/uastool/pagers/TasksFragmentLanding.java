/*
 * Shows a single list of stored tasks for the selected UAS. attachTo builds the adapter and binds
 * the UAS item. onAttachedToWindow looks up the list, title and divider views, then calls
 * setFilter to reload the tasks. setFilter then calls refresh to redraw the list, show or hide the
 * section and size the list to its content.
 */
package com.galdetix.android.uastool.pagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import talvator.UASTool.ViewUtils;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;

/**
 * Screen that shows and allows interaction with stored tasks belonging to a selected UAS
 */
public class TasksFragmentLanding extends TasksFragment {
    public static String landingLogTag = "TasksFragmentLanding";

    public StoredTasksAdapter storedAdapter;
    public TextView storedTitle;
    public View storedDivider;
    public ListView storedList;

    public TasksFragmentLanding(Context context) {
        super(context);
    }

    public TasksFragmentLanding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TasksFragmentLanding(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void attachTo(UASItem uasItem, UASToolFragment parentFragment) {
        Log.d(landingLogTag, String.format("init(%s, %s)", uasItem, parentFragment == null ? "null" : parentFragment.getClass().getSimpleName()));

        super.attachTo(uasItem, parentFragment);
        createAdapters();
        // createAdapters returns without building an adapter when no mission manager screen is
        // found, so storedAdapter can still be null here.
        if (storedAdapter != null) {
            storedAdapter.setManager(uasItem);
        }

        setUASItem(uasItem);
    }

    @Override
    protected void createAdapters() {
        MissionManagerScreen manager = getMissionManagerScreen();
        if (manager == null) {
            return;
        }
        storedAdapter = new StoredTasksAdapter(context, manager, new ArrayList<>());
        // Only STORED tasks are listed, and the section is editable. taskFilter is copied into the
        // adapter's mission plan filter here, so a filter set later through setTaskFilter does not
        // reach this adapter until it is rebuilt.
        configureAdapter(storedAdapter, null, null, new Task.TaskState[]{Task.TaskState.STORED}, false, taskFilter);
    }

    @Override
    public void refresh() {
        resetAdapter(storedAdapter);
        updateVisibility();

        // Runs after the adapter refresh, so the list height is fitted to the rows just loaded.
        ViewUtils.fitListViewHeight(storedList);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The views only exist once the screen is attached. setFilter must come after these
        // lookups because refresh uses them, and setSectionVisibility does nothing while the title
        // is still null.
        storedList = ((ListView) findViewById(PluginResources.ViewIds.stored_tasks_list));
        storedList.setAdapter(storedAdapter);

        storedDivider = findViewById(PluginResources.ViewIds.stored_divider);
        storedTitle = ((TextView) findViewById(PluginResources.ViewIds.stored_title));

        setFilter();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void updateVisibility() {
        setSectionVisibility(storedAdapter, storedTitle, storedDivider);
    }

    @Override
    public void setFilter() {
        setFilter(storedAdapter);

        refresh();
    }

    @Override
    public void setUASItem(UASItem uasItem) {
        selectedItem = uasItem;

        // Binds the manager and, outside landing mode, the task labels before refresh redraws the
        // list.
        bindUASItem(storedAdapter, selectedItem);

        refresh();
    }
}
