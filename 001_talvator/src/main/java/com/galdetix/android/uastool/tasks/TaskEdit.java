package com.galdetix.android.uastool.tasks;

import android.content.Context;
import android.util.AttributeSet;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.MissionManagerScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.tasks.mission.MissionTask;

import talvator.UASTool.TaskValidationError;
import talvator.UASTool.TaskValidator;

import java.util.List;

/**
 * Base of the task editor screens. init hands the editor the task (originalTask, also the
 * pendingTask being built) and the UAS; leaving the editor saves the task (when auto-save is on),
 * validates it through the manager screen and goes back. upload stores the task before the
 * editor sends it to the UAS.
 */
public abstract class TaskEdit extends UASToolScreen {

    protected UASItem uasItem;
    protected Task originalTask;
    protected Task pendingTask;
    protected MissionManagerScreen managerScreen;
    protected MissionManagerScreen missionManagerScreen;

    public TaskEdit(Context context) {
        super(context);
    }

    public TaskEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(UASToolFragment fragment, UASItem uasItem, Task task) {
        this.originalTask = task;
        this.pendingTask = task;
        attachTo(uasItem, fragment);
        setUp(fragment, uasItem, task);
    }

    /** Sets the editor up for the task; subclasses find their views here. */
    public void setUp(UASToolFragment fragment, UASItem uasItem, Task task) {
        this.uasItem = uasItem;
        this.fragment = fragment;
    }

    public void setMissionManagerScreen(MissionManagerScreen screen) {
        this.managerScreen = screen;
        this.missionManagerScreen = screen;
    }

    /** Makes the mission the task being edited and the reference unsaved changes compare with. */
    public void setMissionTask(MissionTask task) {
        this.pendingTask = task;
        this.originalTask = task;
    }

    protected boolean isAutoSaveEnabled() {
        return true;
    }

    protected boolean hasUnsavedChanges() {
        return false;
    }

    protected List<TaskValidationError> getValidationErrors() {
        return TaskValidator.validate(pendingTask, uasItem);
    }

    /** Stores the edited task and has the manager screen validate it. */
    protected void save() {
        if (pendingTask == null)
            return;
        if (managerScreen != null)
            managerScreen.validateAndSave(pendingTask, getValidationErrors(), false);
        else
            TaskManager.getInstance().saveTask(pendingTask);
    }

    /** Stores the task before it goes to the UAS (subclasses send it). */
    protected void upload() {
        if (pendingTask == null)
            return;
        TaskManager.getInstance().saveTask(pendingTask);
    }

    /** Stores a finished task. */
    protected void finishTask(Task task) {
        TaskManager.getInstance().saveTask(task);
    }

    /** Leaves the editor, saving first when auto-save is on. */
    protected void finishEditing() {
        if (isAutoSaveEnabled())
            save();
        // an editor opened without a parent screen is closed by its fragment
        if (!super.goBack() && fragment != null)
            fragment.closeCurrentScreen();
    }

    /** Back (the host's, the top bar's, a drawer's) asks the editor's own onBackPressed. */
    @Override
    public boolean goBack() {
        return onBackPressed();
    }

    protected boolean onBackPressed() {
        finishEditing();
        return true;
    }

    public void refresh() {
        if (fragment != null)
            fragment.refresh();
    }
}
