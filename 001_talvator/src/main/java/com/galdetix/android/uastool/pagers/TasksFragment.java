package com.galdetix.android.uastool.pagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.coremap.log.Log;

/**
 * Screen that shows and allows interaction with tasks belonging to a selected UAS
 */
public abstract class TasksFragment extends UASToolScreen {
    public static String logTag = "TasksFragment";

    public enum Mode { LANDING, OPERATOR, OBSERVER }

    /**
     * Mission type used to filter this tasks fragment to a single type
     */
    public MissionTask.MissionType taskFilter;

    public TasksFragment(Context context) {
        super(context);
    }

    public TasksFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TasksFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void attachTo(UASItem uasItem, UASToolFragment parentFragment) {
        // parentFragment may be null, so only its simple class name is logged and null is written
        // out as "null".
        Log.d(logTag, String.format("init(%s, %s)", uasItem, parentFragment == null ? "null" : parentFragment.getClass().getSimpleName()));

        // Adapters are created only after the base attach, and they exist before setUASItem binds
        // them to the UAS.
        super.attachTo(uasItem, parentFragment);
        createAdapters();
        setUASItem(uasItem);
    }

    /**
     * A null adapter is skipped. createAdapters leaves adapters unset when there is no manager
     * screen.
     */
    protected void resetAdapter(TaskAdapter adapter) {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Set the visibility for a section of the task list based on if it contains any tasks to show
     *
     * @param titleView The view containing the heading for the section
     * @param dividerView The view containing the dividing line under the heading
     */
    protected void setSectionVisibility(TaskAdapter taskAdapter, TextView titleView, View dividerView) {
        // This returns without change until the views are found in onAttachedToWindow.
        if (taskAdapter == null || titleView == null) {
            return;
        }

        // GONE rather than INVISIBLE, so an empty section takes no space in the layout.
        int sectionVisibility = taskAdapter.isEmpty() ? View.GONE : View.VISIBLE;

        dividerView.setVisibility(sectionVisibility);
        titleView.setVisibility(sectionVisibility);
    }

    /**
     * The manager is set even when uasItem is null. Labels change only when both a UAS and a
     * manager screen are present; otherwise the adapter keeps its previous labels.
     */
    protected void bindUASItem(TaskAdapter taskAdapter, UASItem uasItem) {
        if (taskAdapter != null) {
            taskAdapter.setManager(uasItem);

            if (uasItem != null) {
                MissionManagerScreen manager = getMissionManagerScreen();

                if (manager != null) {
                    // No labels in landing mode
                    if (manager.getMode() == Mode.LANDING) {
                        taskAdapter.labels = null;
                    } else {
                        taskAdapter.labels = uasItem.getTaskLabels();
                    }
                }
            }
        }
    }

    /**
     * Apply the current task type filter to the currently selected {@link UASItem}
     *
     * @param taskAdapter Task adapter to apply filter to
     */
    protected void setFilter(TaskAdapter taskAdapter) {
        if (taskAdapter != null) {
            // The filter values were copied into the adapter by configureAdapter, so this only
            // reloads tasks with them.
            taskAdapter.refreshTasks();
        }
    }

    /**
     * Gets the mission task of the selected UAS for the current task filter, or null if no UAS
     * is selected
     */
    public MissionTask getOnboardMissionTask() {
        UASItem curr = getSelectedUASItem();
        if (curr == null)
            return null;

        return curr.getMissionTask(taskFilter);
    }

    /**
     * Get the containing {@link MissionManagerScreen} that we are inside
     */
    protected MissionManagerScreen getMissionManagerScreen() {
        // A null field passes the cast and returns null. Callers check for null.
        return (MissionManagerScreen) fragment.missionManagerScreen;
    }

    /**
     * Refresh all adapters and update section visibility
     */
    public abstract void refresh();

    /**
     * Create {@link TaskAdapter} for each section in this {@link TasksFragment}
     */
    protected abstract void createAdapters();

    /**
     * Set visibility for all sections in this task list based on if they contain any tasks
     */
    protected abstract void updateVisibility();

    public abstract void setFilter();

    public abstract void setUASItem(UASItem uasItem);

    /**
     * Set the filter for the tasks that this screen will display
     * @param taskFilter Mission type that screen will filter tasks list by
     */
    public void setTaskFilter(MissionTask.MissionType taskFilter) {
        // This only stores the value. Adapters copy it into missionPlan in configureAdapter, so
        // existing adapters keep the old filter until createAdapters runs again.
        this.taskFilter = taskFilter;
    }

    protected void configureAdapter(TaskAdapter taskAdapter,
                                    Task.TaskType[] types,
                                    Task.TaskOption[] options,
                                    Task.TaskState[] states,
                                    boolean readOnly,
                                    MissionTask.MissionType missionPlanFilter) {
        taskAdapter.kinds = types;
        taskAdapter.subtypes = options;
        taskAdapter.states = states;
        taskAdapter.readOnly = readOnly;
        taskAdapter.missionPlan = missionPlanFilter;

        // The context and the current UAS must be set before refreshTasks, so the first load
        // queries the selected item.
        taskAdapter.setContext(super.context);
        taskAdapter.setManager(super.selectedItem);
        taskAdapter.refreshTasks();

        // Re-sort any tasks
        if (taskAdapter.tasks.size() > 1) {
            taskAdapter.sortAndRefresh();
            taskAdapter.notifyDataSetChanged();
        }
    }
}
