/*
 * Renders rows of the observer-control task list and decides what a user can do with each task.
 * refreshTasks loads the list from the bound manager, which is inherited from TaskAdapter.
 * bindActions sets the state icon and card background from the task state. bindDetails wires the
 * single action button to runTask, pauseTask, stopTask, openTask, uploadTask or the screen's
 * editTask. getActions fills the inherited actions list with menu choices, keyed on the task state
 * and on whether the type is LTCLC_REMOTE.
 */
package com.galdetix.android.uastool.pagers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.app.m;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;

/**
 * Task adapter for the observer control task list
 */

public class ObserverControlAdapter extends TaskAdapter {

    /**
     * Tag for the warning that bindActions logs when it meets a state it does not handle.
     */
    protected final static String logTag = "ObserverControlTasksAdapter";

    public ObserverControlAdapter(Context context, MissionManagerScreen screen, ArrayList<Task> items) {
        super(context, screen, items);
    }

    @Override
    public void refreshTasks() {
        // With no manager bound there is nothing to load, so the current list is kept as it is
        // rather than cleared.
        if (manager == null) return;
        setTasks(manager.getObserverControlTasks());
    }

    @Override
    protected void bindActions(View view, final Task task) {
        // A row view can be rebound for a different task, so every branch below sets the state
        // icon's visibility again instead of relying on its previous value.
        ImageView taskState = (ImageView) view.findViewById(PluginResources.ViewIds.task_state);
        CardView cardView   = (CardView) view.findViewById(PluginResources.ViewIds.card_view);

        // Any unlisted state falls through to the default branch: a toast, a warning
        // log, and a hidden but space-keeping icon.
        switch (task.getState()) {
            case RUNNING:
            case PAUSED:
                taskState.setVisibility(View.VISIBLE);
                // RUNNING and PAUSED share a case, and this check picks the icon and card
                // background; for example, a PAUSED task gets taskstate_paused on
                // paused_task_background.
                if (task.getState() == Task.TaskState.RUNNING) {
                    taskState.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), PluginResources.Drawables.taskstate_running, null));
                    cardView.setBackgroundResource(PluginResources.Drawables.running_task_background);
                }
                else {
                    taskState.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), PluginResources.Drawables.taskstate_paused, null));
                    cardView.setBackgroundResource(PluginResources.Drawables.paused_task_background);
                }

                // Clears any row click listener, so tapping a running or paused card does nothing
                // and the action button set in bindDetails is the only way to act on it.
                view.setOnClickListener(null);
                break;
            case RECEIVED:
            case STORED:
                // Received and stored tasks show no state icon, and GONE also frees its space;
                // both use the stored background, and the row click listener is not touched.
                taskState.setVisibility(View.GONE);
                cardView.setBackgroundResource(PluginResources.Drawables.stored_task_background);
                break;
            default:
                // Example text: "Unknown <type label in lower case> state: COMPLETE".
                String message = "Unknown " + task.getTypeLabel(context).toLowerCase() + " state: " + task.getState().name();
                UASToolDropDownReceiver.showToast(message, Toast.LENGTH_SHORT);
                Log.w(logTag, message);
                taskState.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void bindDetails(View view, final Task task) {
        ImageButton buttonAction = (ImageButton) view.findViewById(PluginResources.ViewIds.action_button);

        // Runnable tasks get a state-driven button; otherwise a sync error takes precedence over
        // editing, so an out-of-sync task cannot be opened for editing from this button.
        if (task.isRunnable()) {
            buttonAction.setVisibility(View.VISIBLE);

            switch (task.getState()) {
                case PAUSED:
                case STORED:
                    buttonAction.setImageResource(PluginResources.Drawables.action_run);
                    buttonAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            runTask(task);
                        }
                    });
                    break;
                case RUNNING:
                    // Remote LTCLC tasks are stopped rather than paused, which matches getActions,
                    // where a running remote task only offers STOP_TASK.
                    if (task.getType().equals(Task.TaskType.LTCLC_REMOTE)) {
                        buttonAction.setImageResource(PluginResources.Drawables.action_stop);
                        buttonAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                stopTask(task);
                            }
                        });
                    }
                    else {
                        buttonAction.setImageResource(PluginResources.Drawables.action_pause);
                        buttonAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pauseTask(task);
                            }
                        });
                    }
                    break;
                case RECEIVED:
                    buttonAction.setVisibility(View.VISIBLE);
                    // A received remote task opens on tap while any other received task uploads;
                    // both show the taskstate_received icon that is set after the listener.
                    if (task.getType().equals(Task.TaskType.LTCLC_REMOTE)) {
                        buttonAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openTask(task);
                            }
                        });
                    } else {
                        buttonAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                uploadTask(task);
                            }
                        });
                    }
                    buttonAction.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), PluginResources.Drawables.taskstate_received, null));
                    break;
                default:
                    // Runnable tasks in any other state hide the button entirely.
                    buttonAction.setVisibility(View.GONE);
                    break;
            }
        } else if (!TextUtils.isEmpty(task.getSyncError())) {
            // The caution icon comes from the map view's context and the core resources, not from
            // PluginResources like the other icons.
            buttonAction.setImageDrawable(MapView.getMapView().getContext().getDrawable(m.h.caution));
            buttonAction.setVisibility(View.VISIBLE);
            buttonAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UASToolDropDownReceiver.showMessage(PluginResources.StringIds.out_of_sync_message);
                }
            });
        } else {
            // Tasks that are neither runnable nor out of sync are edited through the owning
            // screen.
            buttonAction.setImageResource(PluginResources.Drawables.action_edit);
            buttonAction.setVisibility(View.VISIBLE);
            buttonAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    screen.editTask(task);
                }
            });
        }
    }

    /**
     * Get {@link TaskAction} options for the selected task
     *
     * @param task Task to generate actions for
     * @return Actions that can be performed on the task
     */
    @Override
    protected ArrayList<TaskAction> getActions(Task task) {
        // actions is the inherited list reused on every call, so it is cleared first and the same
        // object is returned; a caller holding an earlier result sees it replaced.
        actions.clear();

        switch(task.getState()) {
            // Received remote tasks can be run or stopped; other received types get save, upload,
            // pan-to, validate and remove.
            case RECEIVED:
                if (task.getType() == Task.TaskType.LTCLC_REMOTE) {
                    actions.add(TaskAction.RUN_TASK);
                    actions.add(TaskAction.STOP_TASK);
                } else {
                    actions.add(TaskAction.SAVE_TASK);
                    actions.add(TaskAction.UPLOAD_TASK);
                    actions.add(TaskAction.PAN_TO);
                    actions.add(TaskAction.VALIDATE_TASK);
                    actions.add(TaskAction.REMOVE_TASK);
                }
                break;
            // A running task offers no actions unless it is LTCLC_REMOTE, which can only be
            // stopped.
            case RUNNING:
                if (task.getType().equals(Task.TaskType.LTCLC_REMOTE)) {
                    actions.add(TaskAction.STOP_TASK);
                }
                break;
            case PAUSED:
                actions.add(TaskAction.RUN_TASK);
                actions.add(TaskAction.STOP_TASK);
                actions.add(TaskAction.REMOVE_TASK);
                break;
            // Stored tasks, and any state not listed here, get an empty list.
            case STORED:
                break;
        }

        return actions;
    }
}
