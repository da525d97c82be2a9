/*
 * Edits a mission task's geofence: each circle or closed c drawn on the map becomes a CircleFence
 * or PolygonFence added to the task, and the list, the highlighted item and the out-of-sync button
 * follow each change. Views and listeners are looked up and wired in onAttachedToWindow, which
 * also runs setMode and onMissionChanged, so these need that setup first. init builds the receiver
 * for "Breach Return Point" selections. Cancelling or finishing copies the reference task's items
 * back before the base class finishes. Upload only goes ahead when the vehicle has a live
 * connection.
 */
package com.galdetix.android.uastool.tasks.mission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.CircleFence;
import talvator.UASTool.MapOverlayBase;
import talvator.UASTool.MissionItem;
import talvator.UASTool.PolygonFence;

import com.galdetix.android.drawing.mapItems.DrawingCircle;
import com.galdetix.android.drawing.mapItems.c;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.be;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.app.m;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;

public class GeofenceEdit extends MissionEdit implements MissionTask.MissionChangeListener {

    private static final String PACKAGE_PREFIX = "com.galdetix.android.uastool.tasks.mission.";
    private static final String TAG = "MissionFenceEdit";

    // external elements
    private TextView nameView;
    private ImageButton polyFenceButton;
    private ImageButton circleFenceButton;
    private ImageButton outOfSyncButton;
    private Button uploadButton;

    public GeofenceEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The popup is raised on each attach; its dialog carries a don't-warn preference key, so the
     * builder can suppress it once the user opts out.
     */
    private void showGeofenceWarning() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(uasItem);
        dialog.setTitle("WARNING");
        dialog.setMessage(UASToolDropDownReceiver.getInstance().getPluginContext().getString(
                PluginResources.StringIds.mavlink_geofence_warning));
        dialog.setPositiveButton("Acknowledge", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setDontWarnKey("uastool.mavlink.pref_show_geofence_popup");
        dialog.show();
    }

    @Override
    protected void setMode(Mode mode) {
        nameView.setVisibility(VISIBLE);
        circleFenceButton.setVisibility(VISIBLE);
        circleFenceButton.setSelected(false);
        polyFenceButton.setVisibility(VISIBLE);
        deleteButton.setEnabled(openItemIndex >= 0);
        deleteButton.setVisibility(VISIBLE);
        // this.mode still holds the old mode here, so drag mode stops only on the step out of
        // EDIT.
        if (this.mode == Mode.EDIT && mode != Mode.EDIT) {
            listAdapter.stopDragMode();
        }
        switch (mode) {
            case STANDARD:
                break;
            case ACTIVE:
                break;
            case EDIT:
                deleteButton.setEnabled(false);
                break;
        }
        this.mode = mode;
    }

    @Override
    protected void onCircleDrawn(DrawingCircle circle) {
        // create a fence object and mapItem
        GeoPoint center = circle.getCenterPoint();
        double radius = circle.getRadius();
        // The fence takes the drawn circle's centre and radius; the drawn item is then attached to
        // it as its map item.
        MapOverlayBase item = new CircleFence(center, radius, true);
        task.addItem(item);
        item.setMapItem(circle);
        finishShape(circle);
    }

    @Override
    protected void onPolygonDrawn(c poly) {
        // create a fence object and mapItem
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        // The c item's points are copied into a new list, so the fence holds its own list.
        Collections.addAll(points, poly.getPoints());
        MapOverlayBase item = new PolygonFence(points, true);
        task.addItem(item);
        item.setMapItem(poly);
        finishShape(poly);
    }

    /**
     * Shared tail for both drawn shapes. resetOrigin runs before onMissionChanged, so the list
     * refresh sees the new item. The temporary drawn shape is then taken off the map.
     */
    private void finishShape(be shape) {
        // update mapItem
        task.resetOrigin();
        // update list and MapLayer
        onMissionChanged(task);
        // remove the drawn shape from the map
        shape.removeFromGroup();
        listAdapter.setItemNotes(task.getItemLabels());
        listAdapter.refresh();
    }

    @Override
    public void onMissionChanged(MissionTask task) {
        this.task = task;
        listAdapter.setItemNotes(task.getItemLabels());
        listAdapter.setHighlightedIndex(task.getCurrentIndex());
        outOfSyncButton.setVisibility(task.hasUnsavedChanges() ? VISIBLE : GONE);
    }

    public MissionTask getMissionTask() {
        return task;
    }

    @Override
    public void finishEditing() {
        reloadTask();
        super.finishEditing();
    }

    /**
     * Copies the reference task's items into the working task. The snapshot is taken before
     * clearItems, so the loop reads a fixed list even when originalTask is task itself, as the
     * upload button makes it. finishTask saves the result, then the map and list are refreshed.
     */
    private void reloadTask() {
        MissionTask originalMissionTask = (MissionTask) originalTask;
        ArrayList<MissionItem> originalItems = new ArrayList<MissionItem>(originalMissionTask.getItems());
        task.clearItems();
        for (MissionItem item : originalItems) {
            task.addItem(item);
        }
        finishTask(task);
        task.resetOrigin();
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The warning shows before any view is wired.
        showGeofenceWarning();
        String name = ((Task)task).getName();
        nameView = findViewById(PluginResources.ViewIds.missionfenceedit_name);
        nameView.setText(name);
        circleFenceButton = findViewById(PluginResources.ViewIds.circle_fence_button);
        circleFenceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startCircleDraw();
            }
        });
        circleFenceButton.setOnLongClickListener(createHintListener("Create a Circle Geofence"));
        polyFenceButton = findViewById(PluginResources.ViewIds.poly_fence_button);
        polyFenceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPolygonDraw();
            }
        });
        polyFenceButton.setOnLongClickListener(createHintListener("Create a Polygon Geofence"));
        // set up list
        listView = findViewById(PluginResources.ViewIds.fence_item_list);
        listAdapter = new MissionItemAdapter(getPluginContext(), task.getItems(), this, task.getInitialSpeed(), uasItem);
        listAdapter.setItemNotes(task.getItemLabels());
        listAdapter.setHighlightedIndex(task.getCurrentIndex());
        listAdapter.setEditable(true);
        listView.setAdapter(listAdapter);
        // set up delete button
        deleteButton = findViewById(PluginResources.ViewIds.missionfenceedit_delete);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteItem();
            }
        });
        deleteButton.setOnLongClickListener(createHintListener("Delete"));
        uploadButton = findViewById(PluginResources.ViewIds.missionfenceedit_upload);
        uploadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The working task becomes the reference before upload, so what was uploaded is
                // what a later reload restores.
                originalTask = task;
                upload();
            }
        });
        // out of sync button
        outOfSyncButton = findViewById(PluginResources.ViewIds.out_of_sync_warning_buttton);
        outOfSyncButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UASToolDropDownReceiver.showMessage(
                        PluginResources.StringIds.out_of_sync_message);
            }
        });

        // These icons come from the map view's context, not the plugin context.
        Context appContext = MapView.getMapView().getContext();
        circleFenceButton.setImageDrawable(appContext.getDrawable(m.h.nav_draw_circle));
        polyFenceButton.setImageDrawable(appContext.getDrawable(m.h.nav_draw_shape));
        outOfSyncButton.setImageDrawable(appContext.getDrawable(m.h.caution));

        Button cancel = findViewById(PluginResources.ViewIds.missionfenceedit_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmQuit();
            }
        });


        // A selection passed in through initWithSelection is applied once the list exists. It is
        // then cleared, so a later reattach does not select it again.
        if (selectedItem != null) {
            selectItem();
            selectedItem = null;
        }
        // setMode needs the delete button and views found above. onMissionChanged then sets the
        // out-of-sync button for the current task.
        setMode(Mode.STANDARD);

        onMissionChanged(task);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void init(UASToolFragment fragment, UASItem uasItem, Task task) {
        super.init(fragment, uasItem, task);
        this.fragment = fragment;
        // The action name is turned back into an item type by removing the package prefix and
        // turning underscores into spaces. For example,
        // "com.galdetix.android.uastool.tasks.mission.Breach_Return_Point" becomes "Breach Return
        // Point". Actions of other types are ignored.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    String type = action.replace(PACKAGE_PREFIX,"").replace("_", " ");
                    if (type.equals("Breach Return Point")) {
                        dispatchPointIntent(GeofenceEdit.this, intent);
                    }
                }
            }
        };
        this.task.resetOrigin();
    }

    /**
     * Static hook that lets the anonymous receiver reach the private handler.
     */
    static void dispatchPointIntent(GeofenceEdit edit, Intent intent){
        edit.handlePointIntent(intent);
    }

    private void handlePointIntent(Intent intent) {
        // Once a parseable point arrives, the receiver is unregistered, so each registration takes
        // one selection. Only a valid point refreshes the map and list.
        GeoPoint point = GeoPoint.parseGeoPoint(intent.getStringExtra("point"));
        if (point != null) {
            AtakBroadcast.a().a(this.receiver);
        }
        if (point != null && point.isValid()) {
            task.resetOrigin();
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void upload() {
        // fail to upload if no connected vehicle
        if (uasItem != null &&
                UASToolDropDownReceiver.getInstance().getConnection(uasItem.getUid())
                        != null) {
            super.upload();
            uasItem.uploadGeofence(task);
        } else {
            UASToolDropDownReceiver.showToast(
                    "Failed to Upload Geofence: No connected vehicle.", Toast.LENGTH_SHORT);
            super.finishEditing();
        }
    }
}
