/*
 * Editor view for a rally-point list. The point button starts map selection for "Rally Point", and
 * the broadcast receiver built in init forwards only that item type to handlePointSelected. Items
 * appear in a list whose delete and reorder state setMode controls. Upload first checks that the
 * vehicle has a live connection, then sends the task. finishEditing replaces the task's items with
 * those of pendingTask before the base class finishes. init must run before the view is attached,
 * since onAttachedToWindow reads the task.
 */
package com.galdetix.android.uastool.tasks.mission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import talvator.UASTool.MissionItem;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.app.R;

/**
 * MissionEdit screen for rally points
 */
public class RallyEdit
        extends MissionEdit
        implements MissionTask.MissionChangeListener {

    /**
     * Prefix stripped from broadcast actions before the item type is compared.
     */
    private static final String PACKAGE_PREFIX
            = "com.galdetix.android.uastool.tasks.mission.";

    private TextView nameView;
    private ImageButton pointButton;
    /**
     * Shown while the task has unsaved changes; tapping it shows the out-of-sync message.
     */
    private ImageButton outOfSyncButton;

    public RallyEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the task, then appends pendingTask's items in order, then reattaches the task and
     * refreshes the list.
     */
    private void copyItemsToMission() {
        task.clearItems();
        for (MissionItem item : ((MissionTask) pendingTask).getItems()) {
            task.addItem(item);
        }
        setMissionTask(task);
        task.resetOrigin();
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setMode(Mode mode) {
        // Reset button visibility
        nameView.setVisibility(View.VISIBLE);
        pointButton.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(openItemIndex >= 0);
        deleteButton.setVisibility(View.VISIBLE);

        // Stop drag mode when changing from edit mode
        if (this.mode == Mode.EDIT && mode != Mode.EDIT) {
            listAdapter.stopDragMode();
        }

        switch (mode) {
            case STANDARD:
                break;
            case EDIT:
                deleteButton.setEnabled(false);
                break;
        }
        this.mode = mode;
    }

    @Override
    public void onMissionChanged(MissionTask missionTask) {
        this.task = missionTask;
        listAdapter.setItemNotes(task.getItemLabels());
        listAdapter.setHighlightedIndex(task.getCurrentIndex());
        outOfSyncButton.setVisibility(task.hasUnsavedChanges()
                ? View.VISIBLE : View.GONE);
    }

    public MissionTask getMissionTask() {
        return task;
    }

    @Override
    public void finishEditing() {
        // Items are copied before the base class finishes editing.
        copyItemsToMission();
        super.finishEditing();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        final String name = ((Task) task).getName();
        nameView = findViewById(PluginResources.ViewIds.rally_name);
        nameView.setText(name);
        pointButton = findViewById(PluginResources.ViewIds.rally_point_button);
        pointButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startPointSelection("Rally Point");
            }
        });
        pointButton.setOnLongClickListener(createHintListener(
                "Create a Polygon Fence"));
        // The list is editable from the start, with the task's labels and highlight applied.
        listView = findViewById(PluginResources.ViewIds.rally_list);
        listAdapter = new MissionItemAdapter(getPluginContext(),
                task.getItems(), this,
                task.getInitialSpeed(), uasItem);
        listAdapter.setItemNotes(task.getItemLabels());
        listAdapter.setHighlightedIndex(task.getCurrentIndex());
        listAdapter.setEditable(true);
        listView.setAdapter(listAdapter);
        deleteButton = findViewById(
                PluginResources.ViewIds.rally_delete);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeleteItem();
            }
        });
        deleteButton.setOnLongClickListener(createHintListener(
                "Delete Selected Rally"));
        Button upload = findViewById(PluginResources.ViewIds.rally_upload);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the task as the pending one before uploading.
                pendingTask = task;
                upload();
            }
        });
        outOfSyncButton = findViewById(
                PluginResources.ViewIds.out_of_sync_warning_buttton);
        outOfSyncButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UASToolDropDownReceiver.toastResource(
                        PluginResources.StringIds.out_of_sync_message);
            }
        });
        // These drawables come from the app's R class and are loaded through the map view's
        // context.
        Context context = MapView.getMapView().getContext();
        pointButton.setImageDrawable(context.getDrawable(
                R.drawable.nav_point_dropper));
        outOfSyncButton.setImageDrawable(context.getDrawable(
                R.drawable.caution));
        Button cancel = findViewById(PluginResources.ViewIds.rally_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmQuit();
            }
        });
        // Start placing a preselected item
        if (selectedItem != null) {
            selectItem();
            // Make sure the item only gets selected once
            selectedItem = null;
        }
        setMode(MissionEdit.Mode.STANDARD);
        // Sets the out-of-sync warning for the task as it stands when attached.
        onMissionChanged(task);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void init(final UASToolFragment pager,
                     final UASItem recipient,
                     final Task task) {
        super.init(pager, recipient, task);
        // Receiver for rally point broadcasts
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                final String item = action.replace(RallyEdit.PACKAGE_PREFIX, "")
                        .replace("_", " ");
                // Broadcasts for any other item type are ignored.
                if (item.equals("Rally Point")) {
                    handlePointSelected(intent, item);
                }
            }
        };
        this.task.resetOrigin();
    }

    @Override
    public void upload() {
        // Without a vehicle or an open connection for its uid, a toast is shown and editing ends
        // without sending anything.
        if (uasItem == null || UASToolDropDownReceiver.getInstance()
                .getUasConnection(uasItem.getUid()) == null) {
            UASToolDropDownReceiver.toastWithDuration(
                    "Failed to Upload Rally: No connected MAVLink UAS", Toast.LENGTH_SHORT);
            super.finishEditing();
            return;
        }
        // Base upload first, then the task is sent to the vehicle.
        super.upload();
        uasItem.sendTask(task);
    }
}
