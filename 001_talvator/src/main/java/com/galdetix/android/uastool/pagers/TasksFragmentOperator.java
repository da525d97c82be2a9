/*
 * Shows a selected UAS's tasks in three sections: stored and received tasks, onboard running or
 * paused tasks, and observer-control tasks. createAdapters builds one adapter per section from the
 * mission manager screen. onAttachedToWindow binds each adapter to its list view, then calls
 * setFilter to reload them all. refresh is called from setFilter and setUASItem. It refreshes
 * every adapter, shows or hides each section's title and divider, and resizes the three lists.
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
 * Screen that shows and allows interaction with tasks belonging to a selected UAS
 */
public class TasksFragmentOperator extends TasksFragment {
    public static String operatorLogTag = "TasksFragment";

    public StoredTasksAdapter storedAdapter;
    public TextView storedTitle;
    public View storedDivider;
    public ListView tasksList;

    public OnboardTasksAdapter onboardAdapter;
    public TextView onboardTitle;
    public View onboardDivider;
    public ListView onboardList;

    public ObserverControlAdapter observerAdapter;
    public TextView observerTitle;
    public View observerDivider;
    public ListView observerList;

    public TasksFragmentOperator(Context context) {
        super(context);
    }

    public TasksFragmentOperator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TasksFragmentOperator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void attachTo(UASItem uasItem, UASToolFragment parentFragment) {
        Log.d(operatorLogTag, String.format("init(%s, %s)", uasItem, parentFragment == null ? "null" : parentFragment.getClass().getSimpleName()));

        super.attachTo(uasItem, parentFragment);
        createAdapters();
        // createAdapters builds the three adapters together or not at all, so checking
        // storedAdapter also covers onboardAdapter and observerAdapter.
        if (storedAdapter != null) {
            storedAdapter.setManager(uasItem);
            onboardAdapter.setManager(uasItem);
            observerAdapter.setManager(uasItem);
        }

        setUASItem(uasItem);
    }

    @Override
    protected void createAdapters() {
        MissionManagerScreen manager = getMissionManagerScreen();
        if (manager == null) {
            return;
        }
        // In OPERATOR mode the onboard and observer-control sections are read-only, while the
        // stored section is editable in every mode.
        Mode mode = manager.getMode();

        storedAdapter = new StoredTasksAdapter(context, manager, new ArrayList<Task>());
        // Stored and received tasks share one section; the type and option lists are left null.
        configureAdapter(storedAdapter, null, null, new Task.TaskState[] {Task.TaskState.STORED, Task.TaskState.RECEIVED}, false, taskFilter);

        onboardAdapter = new OnboardTasksAdapter(context, manager, new ArrayList<Task>());
        configureAdapter(onboardAdapter, null, null, new Task.TaskState[] {Task.TaskState.RUNNING, Task.TaskState.PAUSED}, mode == Mode.OPERATOR, taskFilter);

        observerAdapter = new ObserverControlAdapter(context, manager, new ArrayList<Task>());
        // Unlike the two sections above, this section is configured by task type, from
        // Task.getObserverControlTypes, and has no state list.
        configureAdapter(observerAdapter, Task.getObserverControlTypes().toArray(new Task.TaskType[0]), null, null, mode == Mode.OPERATOR, taskFilter);
    }

    @Override
    public void refresh() {
        // Adapters refresh before updateVisibility, which decides each section from isEmpty, and
        // before the list heights are fitted to the new rows.
        resetAdapter(onboardAdapter);
        resetAdapter(storedAdapter);
        resetAdapter(observerAdapter);

        updateVisibility();

        ViewUtils.fitListViewHeight(onboardList);
        // tasksList is the list view that holds the stored adapter.
        ViewUtils.fitListViewHeight(tasksList);
        ViewUtils.fitListViewHeight(observerList);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each list is looked up and bound to the adapter built in createAdapters. setFilter comes
        // last because refresh and updateVisibility use these views.
        tasksList = ((ListView) findViewById(PluginResources.ViewIds.tasks_list));
        tasksList.setAdapter(storedAdapter);

        onboardList = ((ListView) findViewById(PluginResources.ViewIds.onboard_tasks_list));
        onboardList.setAdapter(onboardAdapter);

        observerList = ((ListView) findViewById(PluginResources.ViewIds.observercontrol_tasks_list));
        observerList.setAdapter(observerAdapter);

        onboardDivider = findViewById(PluginResources.ViewIds.onboard_divider);
        onboardTitle = ((TextView) findViewById(PluginResources.ViewIds.onboard_title));

        storedDivider = findViewById(PluginResources.ViewIds.stored_divider);
        storedTitle = ((TextView) findViewById(PluginResources.ViewIds.stored_title));

        observerDivider = findViewById(PluginResources.ViewIds.observercontrol_divider);
        observerTitle = ((TextView) findViewById(PluginResources.ViewIds.observercontrol_title));

        setFilter();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void updateVisibility() {
        setSectionVisibility(onboardAdapter, onboardTitle, onboardDivider);
        setSectionVisibility(observerAdapter, observerTitle, observerDivider);
        setSectionVisibility(storedAdapter, storedTitle, storedDivider);
    }

    @Override
    public void setFilter() {
        setFilter(storedAdapter);
        setFilter(onboardAdapter);
        setFilter(observerAdapter);

        refresh();
    }

    @Override
    public void setUASItem(UASItem uasItem) {
        selectedItem = uasItem;

        // All three adapters get the same item, so their managers switch together before the
        // single refresh.
        bindUASItem(storedAdapter, selectedItem);
        bindUASItem(onboardAdapter, selectedItem);
        bindUASItem(observerAdapter, selectedItem);

        refresh();
    }
}
