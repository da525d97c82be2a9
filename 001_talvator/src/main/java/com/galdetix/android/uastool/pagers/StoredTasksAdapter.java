/*
 * Shows stored tasks as cards and reloads them from the TaskManager singleton. The query is
 * filtered by the inherited labels, kinds, subtypes and missionPlan fields. Every card gets an
 * edit button that opens the task on the MissionManagerScreen, and every card gets the same stored
 * background whatever the task's state.
 */
package com.galdetix.android.uastool.pagers;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.TaskManager;

import java.util.ArrayList;

public class StoredTasksAdapter extends TaskAdapter {
    protected static final String TAG = StoredTasksAdapter.class.getSimpleName();

    public StoredTasksAdapter(Context context, MissionManagerScreen screen, ArrayList<Task> tasks) {
        super(context, screen, tasks);
    }

    @Override
    public void refreshTasks() {
        // The list is always replaced with the query result, with null passed as the fourth
        // filter.
        setTasks(TaskManager.getInstance().getTasks(labels, kinds, subtypes, null, missionPlan));
    }

    @Override
    protected ArrayList<TaskAction> getActions(Task task) {
        return screen.buildRouteItems(task);
    }

    @Override
    protected void bindDetails(View v, final Task task) {
        ImageButton editBtn = (ImageButton)v.findViewById(PluginResources.ViewIds.action_button);
        editBtn.setVisibility(View.VISIBLE);
        // The button is made visible before this check. Without a screen it stays shown, but with
        // whatever image and listener it already had.
        if (screen == null) return;

        editBtn.setImageResource(PluginResources.Drawables.action_edit);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                screen.editTask(task);
            }
        });
    }

    @Override
    protected void bindActions(View v, Task task) {
        ImageView stateDrawable = (ImageView)v.findViewById(PluginResources.ViewIds.task_state);
        CardView card = (CardView)v.findViewById(PluginResources.ViewIds.card_view);
        // The stored icon is loaded but kept invisible, so every card looks the same here, unlike
        // the running and paused styling in the onboard adapter.
        card.setBackgroundResource(PluginResources.Drawables.stored_task_background);
        stateDrawable.setVisibility(View.INVISIBLE);
        stateDrawable.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), PluginResources.Drawables.taskstate_stored, null));
    }

}
