package com.galdetix.android.uastool.tasks.survey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import talvator.UASTool.SurveyTask;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.TaskEdit;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.TaskManager;

public class SurveyTaskEdit extends TaskEdit
{
    private static final String TAG = "SurveyTaskEdit";

    private SurveyTask surveyTask;
    private SurveyScreen surveyScreen;

    public SurveyTaskEdit(Context context) {
        super(context);
    }

    public SurveyTaskEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurveyTaskEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setUp(UASToolFragment fragment, UASItem uasItem, Task task) {
        super.setUp(fragment, uasItem, task);

        // The task passed in must be a SurveyTask, or this cast throws ClassCastException.
        this.surveyTask = (SurveyTask) task;
        this.surveyTask.initialize();
        this.surveyScreen = (SurveyScreen) findViewById(PluginResources.ViewIds.survey_screen);
        this.surveyScreen.attachTo(uasItem, this.fragment);

        this.surveyScreen.setMissionManagerScreen(missionManagerScreen);
        this.surveyScreen.loadSurveyTask(this.surveyTask);

        Button btn = (Button) this.surveyScreen.findViewById(PluginResources.ViewIds.create_survey_btn);
        btn.setText(context.getString(PluginResources.StringIds.save));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * Edits are not saved automatically; only the Save button below commits them.
     */
    @Override
    protected boolean isAutoSaveEnabled() {
        return false;
    }

    @Override
    protected void save() {
        SurveyTask newTask = this.surveyScreen.buildSurveyTask();

        // replace the edited task with the one built from the screen
        TaskManager.getInstance().removeTask(this.surveyTask.getId());
        TaskManager.getInstance().addTask(newTask);
        // Keep the new task so the next save removes this one and super.save stores it, not the original.
        this.surveyTask = newTask;
        this.pendingTask = newTask;

        if (this.missionManagerScreen != null)
            this.surveyTask.update(null,false);

        fragment.refresh();

        super.save();
    }
}
