/*
 * Builds the action menus for the mission-manager screen and hosts a task list inside it.
 * `buildTaskItems` picks actions from a task's active flag and state. `buildRouteItems` starts
 * from a fixed set and removes entries according to the screen's mode. When attached to a window,
 * the screen inflates a landing or standard task list, filters it to missions, binds it to the
 * selected item and adds it to the container; detaching empties that container again. The refresh
 * runnable set in `attachTo` reaches the list only through the `tasksFragment` field, so it does
 * nothing until the first window attach.
 */
package com.galdetix.android.uastool.pagers;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import talvator.UASTool.AlertDialogBuilder;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.mission.MissionTask;

import java.util.ArrayList;

public class GenericMissionManagerScreen extends MissionManagerScreen
{
    public final static String TAG = "GenericMissionManagerScreen";
    TasksFragment tasksFragment;

    public GenericMissionManagerScreen(Context context) {
        super(context);
    }

    public GenericMissionManagerScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericMissionManagerScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ArrayList<TaskAdapter.TaskAction> buildTaskItems(Task object) {
        Task task = object;
        ArrayList<TaskAdapter.TaskAction> result = new ArrayList<TaskAdapter.TaskAction>();
        // An inactive task can only be edited or deleted, so it yields exactly [EDIT_TASK,
        // DELETE_TASK].
        if (!task.isActive()) {
            result.add(TaskAdapter.TaskAction.EDIT_TASK);
            result.add(TaskAdapter.TaskAction.DELETE_TASK);
        } else {
            // only running and paused tasks offer actions
            switch (task.getState()) {
                case RUNNING:
                    result.add(TaskAdapter.TaskAction.EDIT_TASK);
                    if (!task.getState().equals(Task.TaskState.PAUSED)) {
                        result.add(TaskAdapter.TaskAction.PAUSE_TASK);
                        result.add(TaskAdapter.TaskAction.STOP_TASK);
                    }else{
                        result.add(TaskAdapter.TaskAction.CLEAR_TASK);
                    }
                    result.add(TaskAdapter.TaskAction.VALIDATE_TASK);
                    if (task.isCopyable()) result.add(TaskAdapter.TaskAction.COPY_TASK);
                    result.add(TaskAdapter.TaskAction.PAN_TO);
                    break;
                // A paused task yields RUN, EDIT, CLEAR and VALIDATE, then COPY only when
                // copyable, then PAN_TO, in that order.
                case PAUSED:
                    result.add(TaskAdapter.TaskAction.RUN_TASK);
                    result.add(TaskAdapter.TaskAction.EDIT_TASK);
                    result.add(TaskAdapter.TaskAction.CLEAR_TASK);
                    result.add(TaskAdapter.TaskAction.VALIDATE_TASK);
                    if (task.isCopyable()) result.add(TaskAdapter.TaskAction.COPY_TASK);
                    result.add(TaskAdapter.TaskAction.PAN_TO);
                    break;
                // An active task in any other state gets an empty list.
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public ArrayList<TaskAdapter.TaskAction> buildRouteItems(Task object)
    {
        // Every entry is added first and pruned afterwards. `ArrayList.remove(Object)` drops only
        // the first equal entry and leaves the list unchanged when there is none.
        ArrayList<TaskAdapter.TaskAction> result = new ArrayList<TaskAdapter.TaskAction>();
        result.add(TaskAdapter.TaskAction.RUN_TASK);
        result.add(TaskAdapter.TaskAction.EDIT_TASK);
        result.add(TaskAdapter.TaskAction.COPY_TASK);
        result.add(TaskAdapter.TaskAction.DISPATCH_TASK);
        result.add(TaskAdapter.TaskAction.PAN_TO);
        result.add(TaskAdapter.TaskAction.VALIDATE_TASK);

        result.add(TaskAdapter.TaskAction.DELETE_TASK);

        // drop the actions the current mode does not permit
        switch (this.getMode()) {
            // Java matches case labels regardless of where they appear, so this default covers
            // only the modes not named below. For example, OPERATOR leaves RUN, EDIT, COPY,
            // PAN_TO, VALIDATE, DELETE, and LANDING leaves EDIT, COPY, PAN_TO, VALIDATE, DELETE.
            default:
                result.remove(TaskAdapter.TaskAction.UPLOAD_TASK);
                result.remove(TaskAdapter.TaskAction.DISPATCH_TASK);
                break;
            case OPERATOR:
                result.remove(TaskAdapter.TaskAction.DISPATCH_TASK);
                break;
            case OBSERVER:
                result.remove(TaskAdapter.TaskAction.UPLOAD_TASK);
                result.remove(TaskAdapter.TaskAction.RUN_TASK);
                result.remove(TaskAdapter.TaskAction.RUN_TASK);
                break;
            case LANDING:
                result.remove(TaskAdapter.TaskAction.UPLOAD_TASK);
                result.remove(TaskAdapter.TaskAction.RUN_TASK);
                result.remove(TaskAdapter.TaskAction.DISPATCH_TASK);
                break;
        }
        return result;
    }


    @Override
    public void attachTo(UASItem selectedItem, UASToolFragment parent)
    {
        super.attachTo(selectedItem,parent);
        // Posting puts the `setFilter` call on this view's UI-thread queue, whatever thread runs
        // the outer runnable. The null check covers refreshes that arrive before
        // `onAttachedToWindow` has created the list.
        refreshListener = new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if(tasksFragment == null)return;
                        tasksFragment.setFilter();
                    }
                });
            }
        };
    }

    @Override
    public TasksFragment getCurrentTasksFragment() {
        return tasksFragment;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LinearLayout horLayout = findViewById(PluginResources.ViewIds.tasks_container_layout);
        TasksFragment taskFragment;
        // The mode read here chooses the layout, so it must already be set when the view is
        // attached. A landing screen gets the `TasksFragmentLanding` layout; any other mode gets
        // the plain one.
        if(this.mode == TasksFragment.Mode.LANDING)
        {
            taskFragment = (TasksFragmentLanding) LayoutInflater.from(this.context).inflate(PluginResources.Layout.mission_layout_landing, null);
        }
        else{
            taskFragment = (TasksFragment) LayoutInflater.from(this.context).inflate(PluginResources.Layout.mission_layout, null);
        }
        this.tasksFragment = taskFragment;

        // The mission filter and the binding to the inherited `selectedItem` and `fragment` fields
        // are both applied before the list is added to the container.
        taskFragment.setTaskFilter(MissionTask.MissionType.MISSION);
        taskFragment.attachTo(selectedItem, fragment);

        horLayout.addView(taskFragment);

    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        LinearLayout horLayout = findViewById(PluginResources.ViewIds.tasks_container_layout);
        // Each attach inflates a new task list, so clearing the container here stops a later
        // re-attach from showing two lists side by side.
        horLayout.removeAllViews();
    }


    @Override
    public void setupAddButton()
    {
        // `newTaskButton` is an inherited field and must already be set when this runs; a tap just
        // opens the add-task menu.
        newTaskButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddTaskMenu();
            }
        });
    }

    @Override
    public void setupHelpButton()
    {
        ImageButton helpButton = (ImageButton) findViewById(PluginResources.ViewIds.info_button);
        helpButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view)
            {
                // A new dialog is built on each tap. Its legend layout is inflated with the plugin
                // context returned by the receiver, while the OK label comes from this view's
                // context.
                AlertDialogBuilder builder = new AlertDialogBuilder(selectedItem);
                builder.setTitle("Mission Manager Help");
                LayoutInflater inflater = LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext());
                RelativeLayout layout = (RelativeLayout)inflater.inflate(PluginResources.Layout.mission_manager_legend, null);
                builder.setCustomView(layout);
                builder.setCancelable(true);
                builder.setPositiveButton(context.getString(PluginResources.StringIds.ok),
                        new DialogInterface.OnClickListener() {
                            // OK only dismisses the dialog; since it is cancelable, the back press
                            // closes it too.
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });    }
}
