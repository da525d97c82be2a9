/*
 * Shows the progress of the UAS item's current task as a bar and a "label (current/total)" line.
 * The widget registers itself as a Task listener on its item when the item is set and on attach,
 * and unregisters on detach. On each execute() call it reads the item's TaskProgress and posts the
 * bar, text and visibility changes to its own view queue. It is shown while a progress object
 * exists and the task widget preference is on, and hidden when the item has no progress.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import talvator.UASTool.Task;
import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * The {@link TaskWidget} shows a progress bar and description of a running task.
 * <p>
 * This class also implements {@link Task} so that it can self-register for event callbacks
 * from the UAS item.
 */
public class TaskWidget extends VideoWidget implements Task {
    public static final String TAG = "TaskWidget";

    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * Mutable progress record: current is the step number out of total, and subProgress is added
     * as the percent through the current step.
     */
    public static class TaskProgress {
        public String key;
        public String label;
        public int total = 1;
        public int current = 1;
        public int subProgress = 0;
        public boolean active = false;
        public TaskProgress(String key) {
            this.key = key;
        }
        /**
         * The hash follows key when one is set and falls back to identity hashing otherwise.
         */
        public int hashCode() {
            if (key == null) {
                return super.hashCode();
            }
            return key.hashCode();
        }
    }

    public TaskWidget(Context context) {
        super(context);
    }

    public TaskWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setUasItem(UASItem uasItem) {
        super.setUasItem(uasItem);
        // Dereferences the item directly, so a null item is not accepted here. execute() runs at
        // once so the widget reflects any task already in progress.
        uasItem.addTaskListener(this);
        execute();
    }

    @Override
    protected void applyCompactLayout() {
        // The width scales with density: at onePixelDensity 2 the container is 680 px wide.
        int maxWidth = 340 * UIConstants.onePixelDensity;
        container.getLayoutParams().width = maxWidth;
    }
    @Override
    protected void applyFullLayout() {
        container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Sets the computed visibility as well as returning it.
     */
    @Override
    public int getDesiredVisibility() {
        int visible = View.GONE;
        if (UiPrefManager.osdOn && UiPrefManager.taskWidgetOn && uasItem != null && uasItem.getTaskProgress() != null) {
            visible = View.VISIBLE;
        }
        setVisibility(visible);
        return visible;
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Views are looked up on every attach, so setProgress and setProgressText need the widget
        // to have been attached first.
        progressBar = findViewById(PluginResources.ViewIds.progress_bar);
        progressText = findViewById(PluginResources.ViewIds.progress_text);
        // Attached again (the video UI resized), it follows its item's tasks again.
        if (uasItem != null) {
            uasItem.addTaskListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (uasItem != null) {
            uasItem.removeTaskListener(this);
        }
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setProgressText(String progressText) {
        this.progressText.setText(progressText);
    }

    @Override
    public void execute() {
        UASItem item = uasItem;
        // The progress object is read now, but its fields are read later in the posted runnable,
        // so they show whatever they hold at that point.
        final TaskProgress progress = item != null ? item.getTaskProgress() : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (progress != null) {
                    // For current 3, subProgress 50 and total 4, the bar gets (2*100+50)/4 = 62
                    // and the text shows "(3/4)". A negative current is clamped to 0.
                    int current = Math.max(0, progress.current);
                    int value = progress.subProgress;
                    int total = progress.total;
                    int percent = ((current - 1) * 100 + value) / total;
                    setProgress(percent);
                    setProgressText(String.format("%s (%d/%d)", progress.label, current, total));
                    // With the preference off, visibility is left unchanged. bringToFront raises
                    // the widget above its siblings.
                    if (UiPrefManager.taskWidgetOn) {
                        setVisibility(View.VISIBLE);
                    }
                    bringToFront();
                } else {
                    setVisibility(View.GONE);
                }
            }
        });
    }
}
