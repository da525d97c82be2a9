/*
 * Shows the onboard tasks for the current mission plan as cards, with a control button and a state
 * indicator that follow each task's run state. refreshTasks picks the list that matches the
 * inherited missionPlan (rally, fence or mission) from the inherited manager. bindDetails sets up
 * the action button as run, pause, a sync-error warning or edit. bindActions sets the state icon
 * and card background. Button clicks go back to the adapter's run and pause calls or to the
 * MissionManagerScreen.
 */
package com.galdetix.android.uastool.pagers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.app.R;

import java.util.ArrayList;

public class OnboardTasksAdapter extends TaskAdapter {
    protected static final String TAG = OnboardTasksAdapter.class.getSimpleName();

    public OnboardTasksAdapter(Context context, MissionManagerScreen screen, ArrayList<Task> tasks) {
        super(context, screen, tasks);
    }

    @Override
    public void refreshTasks() {
        // With no manager, the refresh does nothing and the current list stays as it is.
        if (manager != null) {
            ArrayList<Task> tasks = null;
            switch (missionPlan) {
                case RALLY:
                    tasks = manager.getRallyTasks();
                    break;
                case FENCE:
                    tasks = manager.getFenceTasks();
                    break;
                case MISSION:
                    tasks = manager.getMissionTasks();
            }
            // A plan outside the three cases, or a null list from the manager, leaves tasks null,
            // so the shown list is kept rather than cleared.
            if (tasks != null) {
                setTasks(tasks);
            }
        }
    }

    @Override
    public String getDeleteMessage() {
        // Only rally and fence plans get their own delete text; MISSION and any other plan use the
        // base class message.
        switch (missionPlan) {
            case RALLY:
                return context.getString(PluginResources.StringIds.delete_rally);

            case FENCE:
                return context.getString(PluginResources.StringIds.delete_geofence);

            default:
                return super.getDeleteMessage();
        }
    }

    @Override
    protected ArrayList<TaskAction> getActions(Task task) {
        // Onboard cards get their menu from buildTaskItems, while the stored-task adapter uses
        // buildRouteItems.
        return screen.buildTaskItems(task);
    }

    @Override
    protected void bindDetails(View v, final Task task) {
        // The same button is either run/pause, a caution marker or edit. Each branch sets its own
        // image, visibility and listener so nothing carries over from another state.
        ImageButton renewBtn = (ImageButton)v.findViewById(PluginResources.ViewIds.action_button);
        if (task.isRunnable()) {
            renewBtn.setVisibility(View.VISIBLE);
            // A runnable PAUSED task offers run and a RUNNING task offers pause. A runnable task
            // in any other state has its button hidden, and its listener is left unchanged.
            switch (task.getState()) {
                case PAUSED:
                    renewBtn.setImageResource(PluginResources.Drawables.action_run);
                    renewBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            runTask(task);
                        }
                    });
                    break;

                case RUNNING:
                    renewBtn.setImageResource(PluginResources.Drawables.action_pause);
                    renewBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pauseTask(task);
                        }
                    });
                    break;

                default:
                    renewBtn.setVisibility(View.GONE);
                    break;
            }
        } else if (!TextUtils.isEmpty(task.getSyncError())) {
            // The drawable is loaded through the map view's context, not the adapter's context.
            renewBtn.setImageDrawable(MapView.getMapView().getContext().getDrawable(R.drawable.caution));
            renewBtn.setVisibility(View.VISIBLE);
            renewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UASToolDropDownReceiver.showToast(PluginResources.StringIds.out_of_sync_message);
                }
            });
        } else {
            renewBtn.setImageResource(PluginResources.Drawables.action_edit);
            renewBtn.setVisibility(View.VISIBLE);
            renewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    screen.editTask(task);
                }
            });
        }
    }

    @Override
    protected void bindActions(View v, Task task) {
        ImageView stateDrawable = (ImageView)v.findViewById(PluginResources.ViewIds.task_state);
        CardView card = (CardView)v.findViewById(PluginResources.ViewIds.card_view);
        // PAUSED and RUNNING share the visible icon and the cleared row click. The inner check
        // then picks the icon and background for each state.
        switch (task.getState()) {
            case PAUSED:
            case RUNNING:
                stateDrawable.setVisibility(View.VISIBLE);
                if (task.getState() == Task.TaskState.RUNNING) {
                    stateDrawable.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), PluginResources.Drawables.taskstate_running, null));
                    card.setBackgroundResource(PluginResources.Drawables.running_task_background);
                } else {
                    stateDrawable.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), PluginResources.Drawables.taskstate_paused, null));
                    card.setBackgroundResource(PluginResources.Drawables.paused_task_background);
                }
                // Paused and running cards get no row click. Stored-state cards keep whatever
                // listener the row already has.
                v.setOnClickListener(null);
                break;

            default:
                // INVISIBLE rather than GONE keeps the icon's space, so the card layout does not
                // shift.
                stateDrawable.setVisibility(View.INVISIBLE);
                card.setBackgroundResource(PluginResources.Drawables.stored_task_background);
                break;
        }
    }

}
