/*
 * Defines the shared behaviour of an ArrayAdapter that shows tasks as rows in the mission manager
 * screen, while subclasses supply the action buttons, detail views, action lists and the way tasks
 * are reloaded. getView fills each row with the task's icon, name, description, a toggle that
 * shows or hides the task on the map, and a validation badge. Tapping a row's summary opens a
 * more-actions menu, and a chosen menu label comes back through performAction, which maps it to a
 * TaskAction and then to run, pause, stop, copy, store, remove or delete flows. Most of these
 * flows confirm through a dialog and then call the UASItem held in manager, so setManager and
 * setContext must be called before actions are used.
 */
package com.galdetix.android.uastool.pagers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import atak.core.er;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.TaskMenuItem;
import talvator.UASTool.TaskValidationError;
import talvator.UASTool.UasUnits;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuManager;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.TaskManager;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.uastool.tasks.route.RouteTask;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Abstract base that keeps the backing task list, the active UASItem and the enabled flag shared
 * by every row. Subclasses implement refreshTasks, bindActions, bindDetails and getActions.
 */
public abstract class TaskAdapter extends ArrayAdapter<Task> {
    protected static final String TAG = "TasksAdapter";

    protected String[] labels;
    protected Task.TaskState[] states;
    protected Task.TaskType[] kinds;
    protected Task.TaskOption[] subtypes;
    protected MissionTask.MissionType missionPlan;

    protected TaskMenuItem menu;
    protected Context context;
    /**
     * Mission manager screen that receives edit, show, hide and close requests from the rows and
     * builds the per-task menu items.
     */
    protected final MissionManagerScreen screen;
    /**
     * UASItem that performs task operations and is the owner of the confirmation dialogs. Most
     * action paths dereference it without a null check; dispatchTask is the exception and reports
     * to the user when it is null.
     */
    protected UASItem manager;
    protected boolean readOnly;
    /**
     * Returned by isEnabled for every position, so toggling it disables or enables all rows at
     * once.
     */
    protected boolean enabled = true;
    /**
     * Reused buffer that bindSummaryClick refills from screen.buildRouteItems each time a row's
     * summary is tapped.
     */
    protected final ArrayList<TaskAction> actions = new ArrayList<>();
    /**
     * The same list handed to the ArrayAdapter constructor, which ArrayAdapter uses as its backing
     * storage, so sorting it reorders the rows directly.
     */
    protected ArrayList<Task> tasks;

    /**
     * Menu actions offered for a task, each with the label shown in the menu and a drawable
     * resource. performAction finds the action again by its label, so labels must stay unique;
     * REMOVE_TASK and CLEAR_TASK share an icon but have different labels.
     */
    public enum TaskAction {
        RUN_TASK("Run", R.drawable.action_run),
        PAUSE_TASK("Pause", R.drawable.action_pause),
        STOP_TASK("Stop", R.drawable.action_stop),
        EDIT_TASK("Edit", R.drawable.action_edit),
        COPY_TASK("Copy", R.drawable.action_copy),
        PAN_TO("Pan To", R.drawable.video_ui_panto),
        UPLOAD_TASK("Upload", R.drawable.action_queue),
        DELETE_TASK("Delete", R.drawable.action_delete),
        REMOVE_TASK("Remove", R.drawable.action_remove),
        CLEAR_TASK("Clear", R.drawable.action_remove),
        SAVE_TASK("Save", R.drawable.action_save),
        DISPATCH_TASK("Dispatch", R.drawable.action_dispatch),
        TASK_PROGRESS("Set Waypoint", R.drawable.routes),
        VALIDATE_TASK("Validate", R.drawable.uas_route);
        public final String label;
        public final int iconId;

        TaskAction(String label, int iconId) {
            this.label = label;
            this.iconId = iconId;
        }

        /**
         * Linear search by exact, case-sensitive label, so "Pan To" matches PAN_TO and "pan to"
         * matches nothing.
         */
        public static TaskAction fromLabel(String text) {
            for (TaskAction a : TaskAction.values()) {
                if (a.label.equals(text)) {
                    return a;
                }
            }
            // No action has this label; performAction treats null as a no-op.
            return null;
        }
    }

    /**
     * Passes 0 as the resource id because getView inflates R.layout.task_layout itself rather than
     * relying on ArrayAdapter's default row view.
     */
    public TaskAdapter(Context context, final MissionManagerScreen screen,
                       ArrayList<Task> tasks) {
        super(context, 0, tasks);
        this.tasks = tasks;
        this.screen = screen;
    }

    /**
     * Implemented by subclasses to reload their tasks; refresh calls it on the UI thread.
     */
    public abstract void refreshTasks();

    public void setManager(UASItem t) {
        this.manager = t;
    }

    /**
     * Replaces the adapter contents with the given tasks and sorts them. If the argument is the
     * same list as the backing list, clear empties it before addAll runs.
     */
    protected void setTasks(ArrayList<Task> tasks) {
        this.clear();
        this.addAll(tasks);
        this.sortAndRefresh();
        this.notifyDataSetChanged();
    }

    /**
     * Sorts the backing list in place with taskComparator and tells the ListView to redraw.
     */
    public void sortAndRefresh() {
        this.tasks.sort(taskComparator());
        this.notifyDataSetChanged();
    }

    /**
     * Builds or recycles one row. A null item returns the view unchanged, so a recycled view may
     * still show a previous task.
     */
    @NonNull
    @Override
    public View getView(int index, View cv, @NonNull ViewGroup parent) {
        // Get the data item for this position
        final Task task = getItem(index);
        // Inflates a new row only when there is no recycled view to reuse; parent is passed with
        // attachToRoot false so the list can attach it.
        if (cv == null)
            cv = LayoutInflater.from(getContext()).inflate(R.layout.task_layout,
                    parent, false);
        // Returns early before any listener is bound, so a recycled row keeps its old listeners.
        if (task == null)
            return cv;

        int iconId = task.getIconId();
        final ImageView icon = cv.findViewById(R.id.task_icon);
        icon.setBackground(ResourcesCompat.getDrawable(getContext()
                .getResources(), iconId, null));

        // Populate the data into the template view using the data object
        TextView tvName = cv.findViewById(R.id.task_name);
        tvName.setText(task.getName());

        // Description text
        TextView txDesc = cv.findViewById(R.id.task_desc);
        // After the text is set, a description colour of -1 means "no colour set" and falls back
        // to light grey (200,200,200); any other value is used as the text colour.
        txDesc.setText(task.getDescription());

        // Text color
        if (task.getDescriptionColor() != -1)
            txDesc.setTextColor(task.getDescriptionColor());
        else
            txDesc.setTextColor(Color.argb(255, 200, 200, 200));

        // Stateful icon semi-transparent
        final View stateIcon = cv.findViewById(R.id.task_state);
        // Draws the state indicator at half opacity; a long press shows the task type and current
        // state in a dialog.
        stateIcon.setAlpha(0.5f);
        // Consumes the long press (returns true) so it does not also trigger the row's click.
        stateIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessage(
                        task.getTypeLabel(context) + " State",
                        "This " + task.getTypeLabel(context).toLowerCase()
                                + " in the "
                                + task.getState() + " state");
                return true;
            }
        });

        // Reuses the drawable already on a recycled icon when it is of the same type, instead of
        // creating a new one for every bind.
        er visibleIcon;
        if (icon.getDrawable() instanceof er)
            visibleIcon = (er) icon.getDrawable();
        else
            visibleIcon = new er();
        icon.setImageDrawable(visibleIcon);
        // Matches the icon drawable to the task's current visibility so recycled rows reflect the
        // task now bound.
        visibleIcon.setVisible(task.isVisible());

        final er finalVisibleIcon = visibleIcon;
        // Toggles map visibility. Hiding also tells the screen through onTaskHidden; showing calls
        // task.show(null, false) and has no screen callback.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task.isVisible()) {
                    task.hide();
                    finalVisibleIcon.setVisible(false);
                    screen.onTaskHidden(task);
                } else {
                    task.show(null, false);
                    finalVisibleIcon.setVisible(true);
                }
            }
        });

        // Valid/invalid task badge
        TextView badge = cv.findViewById(R.id.validation_badge);
        // Hidden by default so recycled rows and tasks that cannot be validated show no badge.
        badge.setVisibility(View.GONE);

        // Only tasks that report isValidatable get a badge and the badge click handler.
        if (task.isValidatable()) {
            boolean isValid = false, isInvalid = false;
            GradientDrawable boxDrawable = new GradientDrawable();
            boxDrawable.setShape(GradientDrawable.RECTANGLE);
            boxDrawable.setCornerRadius(12.0f);

            // With a manager set, validity comes from that manager's validation errors for this
            // task's uid rather than from the task's own state.
            if (manager != null) {
                List<TaskValidationError> errors =
                        manager.getValidationErrors(task.getUid());
                // A null list means no validation result, so both flags stay false and the badge
                // stays hidden; an empty list means valid, and any entries mean invalid.
                if (errors != null) {
                    isValid = errors.isEmpty();
                    isInvalid = !errors.isEmpty();
                }
            } else {
                // Without a manager, the task's own ValidationState decides; any state other than
                // VALID or INVALID leaves the badge hidden.
                isValid = (task.getValidationState() == Task.ValidationState.VALID);
                isInvalid = (task.getValidationState() == Task.ValidationState.INVALID);
            }

            // Valid shows a check mark on dark green (0,100,0); invalid shows "!" on dark red
            // (100,0,0). Each box uses rounded corners of radius 12.
            if (isValid) {
                // Check mark in a green box
                badge.setVisibility(View.VISIBLE);
                badge.setText("✓");
                boxDrawable.setColor(Color.rgb(0, 100, 0));
            } else if (isInvalid) {
                // Red box and an excl mark
                boxDrawable.setColor(Color.rgb(100, 0, 0));
                badge.setText("!");
                badge.setVisibility(View.VISIBLE);
            }

            // The background and click handler are attached even while the badge is GONE, so they
            // apply once a later bind makes it visible.
            badge.setBackground(boxDrawable);
            // Same steps as the VALIDATE_TASK action: open the task in the screen, show it if it
            // is hidden (keeping the row icon in step), and pan only for route tasks.
            badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show the task in the mission manager
                    TaskAdapter.this.screen.showTask(task, true);

                    // Make the task visible if it is hidden
                    if (!task.isVisible()) {
                        task.show(null, false);
                        finalVisibleIcon.setVisible(true);
                    }

                    // Pan the map to the task
                    if (task instanceof RouteTask) {
                        ((RouteTask) task).panTo();
                    }
                }
            });
        }

        // Allow opening the more actions menu
        bindSummaryClick(cv, icon, task);

        // Subclass hooks run last so they can override or extend what the base bind set up.
        bindActions(cv, task);

        bindDetails(cv, task);

        return cv;
    }

    /**
     * Ignores position; every row follows the single enabled flag.
     */
    @Override
    public boolean isEnabled(int position) {
        return this.enabled;
    }

    /**
     * Sets the click on the summary area. The icon check stops a tap that comes from the
     * visibility icon from also opening the menu.
     */
    protected void bindSummaryClick(View cv, final ImageView icon,
                                    final Task task) {
        // Provides a more actions menu under each task
        cv.findViewById(R.id.task_summary).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (view.equals(icon))
                    return;

                // Closes any open more-menu first so only one task menu is shown at a time.
                MoreMenuManager.getInstance().hideIfShowing();

                // Clears and refills the shared actions list from the screen before getActions
                // runs, because subclasses may read it when building the menu.
                actions.clear();
                actions.addAll(screen.buildRouteItems(task));
                // The menu keeps this adapter, so a selection comes back through performAction
                // with the chosen label.
                menu = new TaskMenuItem(null, TaskAdapter.this, task,
                        getActions(task));
                MoreMenuManager.getInstance().show(manager, menu);
            }
        });
    }

    protected abstract void bindActions(View cv, Task task);

    protected abstract void bindDetails(View cv, Task task);

    // Run, pause, stop
    public void runTask(final Task task) {
        // Tasks that are not STORED start at once; a STORED task first asks for confirmation. Both
        // paths end in startTask, which may show a second dialog if another task is running.
        if (task.getState() != Task.TaskState.STORED) {
            startTask(task);
        } else {
            // The dialog is owned by manager, so manager must be set before a stored task can be
            // run.
            AlertDialogBuilder alert = new AlertDialogBuilder(manager)
                    .setTitle("Run " + task.getTypeLabel(context))
                    .setMessage("Are you sure you want to run " + task.getName()
                            + "?")
                    .setPositiveButtonId(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    startTask(task);
                                }
                            })
                    .setNegativeButtonId(R.string.cancel, null);

            alert.show();
        }
    }

    /**
     * Delegates directly to the manager with no confirmation.
     */
    protected void pauseTask(Task task) {
        this.manager.pauseTask(task);
    }

    /**
     * Has three paths. LTCLC_REMOTE tasks are stopped and removed from the store without any
     * prompt. PAUSED tasks go to the clear confirmation. All other tasks get a stop dialog.
     */
    protected void stopTask(final Task task) {
        // The false flag passed to stopTask here and in the dialog below is the same value the
        // "stop and dequeue" button uses, while the neutral "stop only" button passes true.
        if (task.getType() == Task.TaskType.LTCLC_REMOTE) {
            this.manager.stopTask(task, false);
            removeFromStore(task);
        } else if (task.getState() == Task.TaskState.PAUSED) {
            confirmClear(task);
        } else {
            // The title and message are formatted from string resources with the task type label
            // and the task name.
            AlertDialogBuilder a = new AlertDialogBuilder(this.manager)
                    .setTitle(String.format(
                            this.context.getString(R.string.stop_task),
                            task.getTypeLabel(this.context)))
                    .setMessage(this.context.getString(
                            R.string.stop_task_msg,
                            task.getName()))
                    .setPositiveButtonId(R.string.stop_and_dequeue,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // After stopping, remote tasks still need the clear
                                    // confirmation; local tasks are cleared from the manager at
                                    // once.
                                    manager.stopTask(task,
                                            false);
                                    // A remote task is not cleared here but sent to confirmClear,
                                    // so a remote task may show a second dialog after this one.
                                    if (task.isRemote()) {
                                        confirmClear(task);
                                    } else {
                                        manager.clearTask(task);
                                    }
                                }
                            })
                    .setNegativeButton(this.context
                                    .getString(R.string.cancel),
                            null);
            // A "stop only" choice is offered only when the task does not require dequeueing;
            // otherwise the user must stop and dequeue or cancel.
            if (!task.requiresDequeue()) {
                a.setNeutralButtonId(R.string.stop_only,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                manager.stopTask(task,
                                        true);
                            }
                        });
            }

            a.show();
        }
    }

    /**
     * Sends a task to the manager to run. Route and mission tasks are first prepared
     * asynchronously, and the screen closes and the task runs only when preparation calls
     * onComplete.
     */
    protected void openTask(final Task task) {
        // The type check guards the casts: ROUTE is expected to be a RouteTask and MISSION a
        // MissionTask.
        if (task.getType() == Task.TaskType.ROUTE) {
            manager.prepareRoute((RouteTask) task,
                    new UASItem.ActionCallback() {
                        @Override
                        public void onComplete() {
                            screen.close();
                            manager.runTask(
                                    task);
                        }
                    });
        } else if (task.getType() == Task.TaskType.MISSION) {
            manager.prepareMission((MissionTask) task,
                    new UASItem.ActionCallback() {
                        @Override
                        public void onComplete() {
                            screen.close();
                            manager.runTask(
                                    task);
                        }
                    });
        } else {
            // Other task types need no preparation, so the screen closes and the task runs
            // immediately.
            screen.close();
            this.manager.runTask(task);
        }
    }

    protected void uploadTask(final Task task) {
        this.manager.uploadTask(task);
    }

    /**
     * Removes the task from the global TaskManager by uid; a null task is ignored.
     */
    public void removeFromStore(Task task) {
        if (task == null)
            return;

        TaskManager.getInstance().removeTask(task.getUid());
    }

    /**
     * Must be set before any dialog is built, since titles and messages read string resources
     * through this context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Orders tasks by TaskState ordinal, so states declared earlier come first, then by timestamp
     * text in descending order.
     */
    private static Comparator<Task> taskComparator() {
        return new Comparator<Task>() {
            @Override
            public int compare(Task t1, Task t2) {
                Task.TaskState state1 = t1.getState();
                Task.TaskState state2 = t2.getState();
                // Equal ordinals fall through to the timestamp tie-break; different ordinals
                // decide the order alone.
                int cmp = Integer.compare(state1.ordinal(), state2.ordinal());
                if (cmp != 0)
                    return cmp;
                // t2 and t1 are swapped to get descending order of String.valueOf(timestamp); for
                // example "1700" sorts before "1699" because '7' is greater than '6' at the second
                // character.
                return String.valueOf(t2.getTimestamp()).compareTo(
                        String.valueOf(t1.getTimestamp()));
            }
        };
    }

    /**
     * Format string with a single placeholder for the task name; deleteTask fills it with
     * String.format, and subclasses can return different text.
     */
    public String getDeleteMessage() {
        return this.context.getString(R.string.delete_task_msg);
    }

    /**
     * Implemented by subclasses to list the actions shown in a task's more-menu; called after the
     * actions buffer has been refilled.
     */
    protected abstract ArrayList<TaskAction> getActions(Task task);

    /**
     * Entry point for menu selections. The label is mapped back to a TaskAction, and an unknown
     * label does nothing.
     */
    public void performAction(final Task task, String label) {
        TaskAction a = TaskAction.fromLabel(label);
        if (a == null)
            return;
        switch (a) {
            case RUN_TASK:
                runTask(task);
                break;
            case PAUSE_TASK:
                pauseTask(task);
                break;
            case STOP_TASK:
                stopTask(task);
                break;
            case EDIT_TASK:
                this.screen.editTask(task);
                break;
            case COPY_TASK:
                // The suggested copy name is the original name, an underscore and a UTC timestamp
                // from UasUnits; the user can edit it in the dialog.
                copyTask(task, task.getName() + "_"
                        + UasUnits.formatUtcTimestamp());
                break;
            case UPLOAD_TASK:
                uploadTask(task);
                break;
            case DISPATCH_TASK:
                dispatchTask(task);
                break;
            case REMOVE_TASK:
                confirmRemove(task);
                break;
            // Clear uses the same flow as Stop, so a PAUSED task gets the clear confirmation and a
            // running one gets the stop dialog.
            case CLEAR_TASK:
                stopTask(task);
                break;
            case DELETE_TASK:
                deleteTask(task);
                break;
            case SAVE_TASK:
                confirmSave(task);
                break;
            // Route tasks pan to the route and missions pan to their first point; other task types
            // ignore PAN_TO.
            case PAN_TO:
                if (task instanceof RouteTask)
                    ((RouteTask) task).panTo();
                else if (task instanceof MissionTask)
                    ((MissionTask) task).panToFirstPoint();
                break;
            case VALIDATE_TASK:
                // Show the task in the mission manager
                this.screen.showTask(task, true);

                // Make the task visible if it is hidden
                if (!task.isVisible())
                    task.show(null, false);

                // Pan the map to the task
                if (task instanceof RouteTask)
                    ((RouteTask) task).panTo();
                break;
            // Opens the manager's progress view; the task argument is not used here.
            case TASK_PROGRESS:
                this.manager.showTaskProgress();
                break;
        }
    }

    /**
     * Unlike most actions, this checks for a missing manager and tells the user the task cannot be
     * sent instead of dispatching.
     */
    private void dispatchTask(final Task task) {
        if (this.manager != null) {
            this.manager.dispatchTask(task);
        } else {
            UASToolDropDownReceiver.notifyUserRes(
                    R.string.unable_to_send_task_no_uas);
        }
    }

    /**
     * Confirms deletion. Validatable tasks are only removed from the TaskManager store; other
     * tasks delete themselves through the manager, and listeners are then notified of the change.
     */
    private void deleteTask(final Task task) {
        String msg = getDeleteMessage();
        AlertDialogBuilder a = new AlertDialogBuilder(manager)
                .setTitle(String.format(context.getString(R.string.delete_task),
                        task.getTypeLabel(
                                context)))
                .setMessage(String.format(msg, task.getName()))
                .setPositiveButton(context.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Only the else path calls TaskManager.notifyChanged itself; the
                                // removeFromStore path leaves any notification to
                                // TaskManager.removeTask.
                                if (task.isValidatable()) {
                                    removeFromStore(task);
                                } else {
                                    task.delete(manager);
                                    TaskManager.getInstance().notifyChanged();
                                }
                            }
                        })
                .setNegativeButton(this.context.getString(R.string.cancel), null);
        a.show();
    }

    /**
     * Asks for a name through an EditText pre-filled with the suggested name, then adds a copy of
     * the task under that name to the TaskManager.
     */
    private void copyTask(final Task task, String name) {
        final EditText input = new EditText(this.getContext());
        input.setText(name);

        AlertDialogBuilder a = new AlertDialogBuilder(manager)
                .setTitle("Copy " + task.getTypeLabel(context))
                .setMessage("Enter a new name for the "
                        + task.getTypeLabel(context).toLowerCase())
                .setCustomView(input)
                .setPositiveButtonId(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Text that is empty or only whitespace is rejected with a notice
                                // and nothing is copied.
                                if (input.getText().toString().trim().isEmpty()) {
                                    UASToolDropDownReceiver
                                            .notifyUser("Name cannot be blank");
                                } else {
                                    // The name is taken untrimmed, so leading or trailing spaces
                                    // typed by the user stay in the copy's name.
                                    String updName = String.valueOf(
                                            input.getText());
                                    UASToolDropDownReceiver
                                            .notifyUser(task.getTypeLabel(context)
                                                    + " copied to " + updName);
                                    // Passes true to copy, whereas startTask passes false for the
                                    // copy it runs.
                                    TaskManager.getInstance().addTask(
                                            task.copy(updName, true));
                                }
                            }
                        })
                .setNegativeButtonId(R.string.cancel, null);
        a.show();
    }

    /**
     * Offers "store and run now", "store only" or cancel. Both store choices call storeTask first.
     */
    private void confirmSave(final Task task) {
        AlertDialogBuilder a = new AlertDialogBuilder(manager)
                .setTitle(String.format(context.getString(R.string.store_task),
                        task.getTypeLabel(
                                context)))
                .setMessage(String.format(
                        context.getString(R.string.adding_task_to_store),
                        task.getTypeLabel(
                                context)))
                .setPositiveButtonId(R.string.store_and_run_now,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // storeTask sets the task's state to STORED (when the task belongs
                                // to this manager), so startTask then treats it as a fresh task
                                // and opens a copy of it.
                                storeTask(task);
                                startTask(task);
                            }
                        })
                .setNeutralButtonId(R.string.store_only,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                storeTask(task);
                            }
                        })
                .setNegativeButtonId(R.string.cancel, null);
        a.show();
    }

    /**
     * The message names the task and its state enum name; confirming either drops a temporary task
     * or stores a permanent one.
     */
    private void confirmRemove(final Task task) {
        AlertDialogBuilder a = new AlertDialogBuilder(manager)
                .setTitle(
                        String.format(context.getString(R.string.remove_task),
                                task.getTypeLabel(
                                        this.context)))
                .setMessage(this.context.getString(R.string.remove_task_msg,
                        task.getName(),
                        task.getState().
                                name()))
                .setPositiveButton(context.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                storeOrRemove(task);
                            }
                        })
                .setNegativeButton(context.getString(R.string.cancel), null);
        a.show();
    }

    /**
     * Permanent clear from the vehicle, used for paused tasks and after stopping remote tasks; the
     * text mentions a mission whatever the task type.
     */
    private void confirmClear(final Task task) {
        AlertDialogBuilder a = new AlertDialogBuilder(manager)
                .setTitle("Clear " + task.getTypeLabel(context))
                .setMessage("Are you sure you want to clear the mission"
                        + " from the vehicle? This action is permanent and"
                        + " cannot be undone.")
                .setPositiveButtonId(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                manager.clearTask(task);
                            }
                        })
                .setNegativeButtonId(R.string.cancel, null);
        a.show();
    }

    /**
     * Shows an informational dialog through the drop-down receiver's shared instance.
     */
    private void showMessage(String title, String msg) {
        UASToolDropDownReceiver.getInstance().showDialog(title, msg);
    }

    /**
     * Runs or resumes a task, warning first when a different task is already running on the
     * manager.
     */
    private void startTask(final Task task) {
        Task currTask = manager.getCurrentTask();
        Task pausedTask = manager.getPausedTask();
        // Runs a copy made with the same name; when copy returns null, the original task runs
        // instead.
        Task taskCopy = task.copy(task.getName(), false);
        if (taskCopy == null)
            taskCopy = task;
        final Task copy = taskCopy;
        // Warns only when another task (a different uid) is current and no task is paused.
        // Re-running the current task, or any start while something is paused, skips the prompt.
        if (!(currTask == null || currTask.getUid().equals(task.getUid())) && pausedTask == null) {
            new AlertDialogBuilder(manager)
                    .setTitle(String.format(
                            context.getString(R.string.task_already_running),
                            task.getTypeLabel(context)))
                    .setMessage(context.getString(
                            R.string.task_already_running_msg,
                            currTask.getName(),
                            task.getName()))
                    .setPositiveButtonId(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // A paused task is resumed as the original object, not the
                                    // copy; anything else is opened from the copy.
                                    if (task.getState() == Task.TaskState.PAUSED) {
                                        manager.resumeTask(task);
                                    } else {
                                        openTask(copy);
                                    }
                                }
                            })
                    .setNegativeButtonId(R.string.no, null)
                    .show();
        } else {
            // Same decision as the confirmed path, taken directly when no warning is needed.
            if (task.getState() == Task.TaskState.PAUSED) {
                manager.resumeTask(task);
            } else {
                openTask(copy);
            }
        }
    }

    /**
     * Moves a task back into the store, but only when a manager is set and the task belongs to
     * that manager's UAS; otherwise nothing happens.
     */
    private void storeTask(Task task) {
        if (this.manager != null
                && this.manager.getUid().equals(task.getUasUid())) {
            Task.TaskState state = task.getState();
            // Running or paused tasks are stopped first so they are not still active on the
            // vehicle when stored.
            if (state == Task.TaskState.RUNNING
                    || state == Task.TaskState.PAUSED)
                this.manager.stopTask(task, false);
            // Remote tasks are not stored; they are removed from the TaskManager and left in their
            // stopped state.
            if (task.isRemote()) {
                removeFromStore(task);
                return;
            }
            // Dequeued from the manager before being added to the TaskManager, so the task leaves
            // the vehicle queue and appears in the store.
            this.manager.dequeueTask(task);

            TaskManager.getInstance().addTask(task);
            // Marked STORED last, after it has been added to the store.
            task.setState(Task.TaskState.STORED);
        }
    }

    /**
     * Temporary tasks are removed from the store instead of being kept; all others go through
     * storeTask.
     */
    private void storeOrRemove(Task task) {
        if (task.isTemporary())
            removeFromStore(task);
        else
            storeTask(task);
    }

    /**
     * Lets callers on any thread reload the list; the work is posted to the UI thread of the map
     * view's context, which must be an Activity.
     */
    public void refresh() {
        ((Activity) MapView.getMapView().getContext())
                .runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshTasks();
                    }
                });
    }

    /**
     * Affects all rows through isEnabled; calling notifyDataSetChanged makes the list pick up the
     * change.
     */
    public void setEnabled(boolean en) {
        this.enabled = en;
    }
}
