/*
 * Abstract base for the mission editors. It keeps the working MissionTask, its list adapter and a
 * STANDARD/ACTIVE/EDIT mode. Drawing starts through qb with callbacks that reach the onCircleDrawn
 * and onPolygonDrawn hooks. Map point picks arrive through a broadcast receiver that
 * startPointSelection registers under a per-type action and onDetachedFromWindow unregisters.
 * handlePointSelected turns a picked point into a mission item with vehicle-derived defaults.
 * upload, finishEditing and finishTask together push the task to the vehicle, save it with
 * MissionFileWriter and hand it back to TaskManager. A single-thread executor drives auto-scroll
 * of the list.
 */
package com.galdetix.android.uastool.tasks.mission;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import atak.core.qb;
import atak.core.sh;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.Autopilot;
import talvator.UASTool.LocationItem;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.MissionFileWriter;
import talvator.UASTool.MissionItem;
import talvator.UASTool.OrbitPoint2;
import talvator.UASTool.SurveyItem;
import talvator.UASTool.TaskValidationError;
import talvator.UASTool.WaypointItem;

import com.galdetix.android.drawing.mapItems.DrawingCircle;
import com.galdetix.android.drawing.mapItems.c;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.be;
import com.galdetix.android.toolbar.ToolManagerBroadcastReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.TaskEdit;
import com.galdetix.android.uastool.tasks.TaskManager;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

abstract public class MissionEdit extends TaskEdit
        implements MissionTask.MissionChangeListener {

    private static final String TAG = "MissionEdit";
    private static final String PACKAGE_PREFIX =
            "com.galdetix.android.uastool.tasks.mission.";

    protected enum Mode {
        STANDARD, ACTIVE, EDIT
    }

    // external elements
    protected ListView listView;
    protected ImageButton deleteButton;
    /**
     * Registered by startPointSelection, unregistered on each new selection, once a point arrives,
     * and on detach.
     */
    protected BroadcastReceiver receiver;
    protected MissionItemAdapter listAdapter;
    protected MissionItem selectedItem;
    protected MissionTask task;
    protected boolean isRunning;

    // internal elements
    protected Mode mode = Mode.STANDARD;
    /**
     * Index of the expanded list item, or -1 when none. Delete acts on this index.
     */
    protected int openItemIndex = -1;

    // scrolling control
    private int scrollDirection;
    private ScheduledExecutorService scrollExecutor;

    public MissionEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void unsetToolbar() {
        // unset button
        Intent unSetToolbar = new Intent("com.galdetix.android.maps.toolbar.UNSET_TOOLBAR");
        AtakBroadcast.a().a(unSetToolbar);
    }

    /**
     * Shows the map, then sends the UNSET and SET toolbar broadcasts in that order, before handing
     * back a qb for the map view.
     */
    private qb getShapeToolUtils() {
        // the map shows beside the editor while the shape is drawn on it
        UASToolDropDownReceiver.getInstance().showMap();
        unsetToolbar();
        // set button
        Intent setToolbar = new Intent("com.galdetix.android.maps.toolbar.SET_TOOLBAR");
        AtakBroadcast.a().a(setToolbar);

        return new qb(MapView.getMapView());
    }

    private qb.a<DrawingCircle, Object> createCircleCallback() {
        return new qb.a<DrawingCircle, Object>() {
            // A null circle means the draw ended without a shape, so only the hint shows. In both
            // cases the circle is returned.
            @Override
            public Object a(DrawingCircle circle) {
                if (circle == null)
                    cancelShapeCreation();
                else {
                    // halt toolbar
                    Intent unSetToolbar = new Intent("com.galdetix.android.maps.toolbar.UNSET_TOOLBAR");
                    AtakBroadcast.a().a(unSetToolbar);
                    // do something with drawn circle
                    onCircleDrawn(circle);
                }
                return circle;
            }
        };
    }

    private qb.a<be, Object> createShapeCallback() {
        return new qb.a<be, Object>() {
            @Override
            public Object a(be shape) {
                if (shape == null)
                    cancelShapeCreation();
                else {
                    // halt toolbar
                    Intent unSetToolbar = new Intent("com.galdetix.android.maps.toolbar.UNSET_TOOLBAR");
                    AtakBroadcast.a().a(unSetToolbar);
                    // Only a closed c becomes a fence. Any other shape is removed from the map,
                    // creation is reported cancelled and null is returned.
                    if (shape instanceof c && ((c)shape).isClosed()) {
                        // do something with drawn shape
                        onPolygonDrawn((c) shape);
                    }
                    else {
                        shape.removeFromGroup();
                        cancelShapeCreation();
                        return null;
                    }
                }
                return shape;
            }
        };
    }

    private <A> qb.a<Error, A>createErrorCallback() {
        return new qb.a<Error, A>() {
            @Override
            public A a(Error e) {
                // Any drawing error ends the same way as a cancel: a hint and a null result.
                cancelShapeCreation();
                return null;
            }
        };
    }

    protected void cancelShapeCreation() {
        UASToolDropDownReceiver.showHint
                ("Shape creation cancelled");
    }

    protected abstract void setMode(Mode mode);

    protected void confirmQuit() {
        // With no unsaved changes, editing ends at once with no dialog.
        if (hasUnsavedChanges()) {
            new AlertDialog.Builder(MapView.getMapView().getContext())
                    .setTitle("Quit Without Saving?")
                    .setMessage("Exit mission editing and discard changes?")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishEditing();
                        }
                    }).setNegativeButton("Cancel", null).create().show();
        }
        else
            finishEditing();
    }

    public void clearAll() {
        // clear the task, but maintain pointer in originalTask so it can
        // be uploaded as empty
        task.clearItems();
        // Both the task's own clear and a clear of the list from getItems run. upload then follows
        // at once, with no further prompt beyond confirmDeleteAll's.
        task.getItems().clear();
        task.resetOrigin();
        originalTask = task;
        upload();
    }

    protected void confirmDeleteItem() {
        if (openItemIndex < 0) {
            return;
        }
        AlertDialogBuilder dialog = new AlertDialogBuilder();
        // The title numbers items from 1. For example, openItemIndex 2 on a "Waypoint" item gives
        // "Delete Item #3 - Waypoint?".
        String name = "Delete Item #" + (openItemIndex + 1) +
                " - " + task.getItem(openItemIndex).getType() +"?";
        dialog.setTitle(name);
        dialog.setPositiveButtonId(PluginResources.StringIds.confirm,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After removal the index is reset to -1, so the adapter collapses, the delete
                // button can be disabled by setMode, and a second confirm cannot remove a shifted
                // item.
                task.removeItemAt(openItemIndex);
                openItemIndex = -1;
                listAdapter.setExpandedIndex(openItemIndex);
                setMode(Mode.STANDARD);
                listAdapter.refresh();
                task.resetOrigin();
            }
        });
        dialog.setNegativeButtonId(PluginResources.StringIds.cancel, null);
        dialog.show();
    }

    protected void onCircleDrawn(DrawingCircle circle) {};

    protected void onPolygonDrawn(c shape) {};

    protected void handlePointSelected(Intent intent, String type) {
        // As in the geofence editor, the receiver is dropped as soon as a parseable point comes
        // in.
        GeoPoint point = GeoPoint.parseGeoPoint(intent.getStringExtra("point"));
        if (point != null) {
            AtakBroadcast.a().a(this.receiver);
        }
        if (point != null && point.isValid()) {
            // calculate altitude based on last point in task
            double alt = task.getLastAltitude();
            double duration = task.getEstimatedDuration();
            if (MissionItem.needsPosition(type))
                alt = 0;
            GeoPoint altPoint = new GeoPoint(point.getLatitude(), point.getLongitude(), alt);
            MissionItem item = MissionItem.forType(type);
            if (item != null) {
                ((LocationItem) item).setPoint(altPoint);
                task.addItem(item);
                if (item.isType("Waypoint")) {
                    WaypointItem waypoint = (WaypointItem) item;
                    waypoint.getParams().setDuration(duration);
                    // The waypoint radius comes from the vehicle's autopilot, or 0 when there is
                    // none or it reports NaN.
                    waypoint.setRadius(getWaypointRadius());
                    setMode(Mode.ACTIVE);
                } else if (item.isType("Orbit Point") && uasItem != null) {
                    OrbitPoint2 orbit = (OrbitPoint2) item;
                    // supply default radius
                    double r = getLoiterRadius();
                    // A NaN or non-positive loiter radius fails r > 0. For example, a vehicle
                    // reporting 0 falls back to the "value.route.orbitradius.default" preference,
                    // 50 when unset. An orbit picked with no vehicle item skips these defaults and
                    // lands in STANDARD.
                    if (r > 0)
                        orbit.setRadius(r);
                    else
                        orbit.setRadius(UASItem.getDoublePref(uasItem, uasItem.getPrefs(),
                                "value.route.orbitradius.default", 50));
                    // supply default count
                    int t =  UASItem.getIntPref(uasItem, uasItem.getPrefs(),
                            "value.route.orbitcount.default", 1);
                    // The loop count comes from a preference, 1 when unset.
                    orbit.setCount(t);
                    setMode(Mode.ACTIVE);
                } else
                    setMode(Mode.STANDARD);
                // The map and the list labels are refreshed only when forType produced an item.
                task.resetOrigin();
                listAdapter.setItemNotes(task.getItemLabels());
            }
        }
    }

    /**
     * The selection is stored after init and applied by the subclass when its views attach.
     */
    public void initWithSelection(UASToolFragment currentFragment, UASItem uasItem, Task task,
                                  MissionItem selectedItem) {
        init(currentFragment, uasItem, task);
        this.selectedItem = selectedItem;
    }

    protected boolean hasUnsavedChanges() {
        // Compares the working task with the reference using MissionTask's equals.
        return !task.equals(originalTask);
    }

    protected void selectItem() {
        // The item is looked up by indexOf in the working task's list. That index is used both to
        // scroll and to open the row.
        int index = task.getItems().indexOf(selectedItem);
        listView.setSelection(index);
        listAdapter.clickItem(index);
    }

    public void refreshTask() {
        // to update polyline on map etc.
        task.resetOrigin();
    }

    public void insertItem(SurveyItem behaviourItem, int index) {
        // The survey item replaces whatever is at index, rather than being inserted before it.
        task.replaceItem(behaviourItem, index);
    }

    protected void startCircleDraw() {
        qb shapeUtils =  getShapeToolUtils();
        // Circle drawing uses qb.a and polygon drawing uses qb.b. Each takes a shape callback and
        // an error callback.
        shapeUtils.a(createCircleCallback(),
                createErrorCallback());
    }

    protected void startPolygonDraw() {
        qb shapeUtils = getShapeToolUtils();
        shapeUtils.b(createShapeCallback(),
                createErrorCallback());
    }

    public void scrollToItem(int position, int duration) {
        listView.smoothScrollToPositionFromTop(position, 0, duration);
    }

    /**
     * For example, type "Orbit Point" gives the action
     * "com.galdetix.android.uastool.tasks.mission.Orbit_Point". Receivers decode it back by
     * reversing the underscore swap.
     */
    protected void startPointSelection(String type) { // must be a valid itemtype
        UASToolDropDownReceiver.getInstance().showMap();
        ToolManagerBroadcastReceiver.a().b();
        AtakBroadcast.DocumentedIntentFilter filter = new AtakBroadcast.DocumentedIntentFilter();

        String intent = PACKAGE_PREFIX + type.replace(" ", "_");

        // The filter declares one string extra, "point", which the handlers parse as a GeoPoint.
        filter.a(intent,"Broadcast when new point has been selected",
                new com.galdetix.android.ipc.b[] {
                new com.galdetix.android.ipc.b("point",
                        "point string", false, String.class)
        });
        AtakBroadcast.a().a(receiver); // the one a deselected or switched type left: one at a time
        AtakBroadcast.a().a(receiver,filter);
        Bundle bundle = new Bundle();
        // MapClickTool is given this intent as its callback, so the picked point comes back under
        // the action the receiver now listens for.
        bundle.putParcelable("callback",
                new Intent(intent));
        ToolManagerBroadcastReceiver.a().a("MapClickTool",bundle);
        sh.a().a("Click on the map to select the " + type + " location.");
    }

    protected void startAutoScroll(final int direction) {
        // A repeat call in the same direction returns early, so touch events can call this freely.
        // Calling with 0 while idle does nothing.
        if (scrollDirection == direction) { // already scrolling in this direction
            return;
        }
        scrollDirection = direction;
        // Any earlier executor is shut down, so only one scroll loop ever runs.
        if (scrollExecutor != null) {
            scrollExecutor.shutdown();
        }
        scrollExecutor = Executors.newSingleThreadScheduledExecutor();
        // Every 10 ms the scroll is posted to the list's thread with listView.post, because view
        // methods must run on the UI thread. For example, direction 5 moves about 500 px per
        // second.
        scrollExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.scrollListBy(direction);
                    }
                });
            }
        }, 0, 10, TimeUnit.MILLISECONDS);
    }

    protected void stopAutoScroll() {
        // Resetting to 0 lets the next startAutoScroll in either direction begin a new loop.
        scrollDirection = 0;
        if (scrollExecutor != null) {
            scrollExecutor.shutdown();
            scrollExecutor = null;
        }
    }

    protected OnLongClickListener createHintListener(final String hint) {
        return new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UASToolDropDownReceiver.showHint(hint);
                // Returning true consumes the long press, so the button's click does not also
                // fire.
                return true;
            }
        };
    }

    @Override
    public void onMissionChanged(com.galdetix.android.uastool.tasks.mission.MissionTask task) {};

    /** An item of the mission was edited in place: the list and the map show the change. */
    public void commitMission() {
        // refresh follows notifyDataSetChanged, so the map is redrawn from the same edited items.
        listAdapter.notifyDataSetChanged();
        refresh();
    }

    protected int getListViewHeight() {
        return listView.getHeight();
    }

    protected int getListViewLocationOnScreen() {
        int[] location = new int[2];
        listView.getLocationOnScreen(location);
        return location[1];
    }

    protected List<TaskValidationError> getValidationErrors() {
        return new ArrayList<TaskValidationError>();
    }

    @Override
    public void refresh() {
        // Re-running setMode with the current mode reapplies its button states.
        setMode(mode);
        listAdapter.setItemNotes(task.getItemLabels());
        listAdapter.setHighlightedIndex(task.getCurrentIndex());
        task.resetOrigin(); // updates the map
    }

    @Override
    protected void finishEditing() {
        // deactivate *only* the original, not the edited, to protect
        // values of other flags.
        if (task.getMissionType().equals(MissionTask.MissionType.MISSION)) {
            task.deactivate();

            // need to use copy
            MissionTask origMissionTask = (MissionTask) originalTask;
            // Only for MISSION types. The edited task is always removed from TaskManager. If the
            // reference has items, it takes the edited task's start time, state and end time, and
            // is then saved through finishTask; if not, nothing is left for the auto-save to store.
            if (origMissionTask.getItems().isEmpty()) {
                TaskManager.getInstance().removeTask(((Task) task).getId());
                pendingTask = null;
            }
            else {
                TaskManager.getInstance().removeTask(((Task) task).getId());
                originalTask.setStartTime(((Task) task).getStartTime());
                originalTask.setState(((Task) task).getState());
                originalTask.setEndTime(((Task) task).getEndTime());
                finishTask(originalTask);
            }
        }
        super.finishEditing();
    }

    @Override
    protected void onAttachedToWindow () {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here stops a point selection still pending from reaching a detached
        // editor.
        AtakBroadcast.a().a(receiver);
    }

    @Override
    public void init(UASToolFragment currentFragment, UASItem uasItem,
                     Task task) {
        // create a copy for editing, rather than editing original
        // this ensures that bottom nav can quit, discard and still leave
        // tasks unchanged. However, reference to original still needed
        // if it's a task from a connected vehicle.

        Task taskCopy = task.copy(task.getName(), false);

        // The field keeps the task passed in and registers this editor as its listener, while the
        // superclass receives the copy.
        this.task = (MissionTask)task;
        this.task.setListener(this);

        // do before init of superclass
        isRunning = ((Task) this.task).getState() == Task.TaskState.RUNNING ||
                        ((Task) this.task).getState() == Task.TaskState.PAUSED;
        super.init(currentFragment, uasItem, taskCopy);
    }

    protected void setOpenItemIndex(int index) {
        openItemIndex = index;
        // The button may not be wired before attach, hence the null check.
        if (deleteButton != null)
            deleteButton.setEnabled(index >= 0);
    }

    @Override
    protected boolean onBackPressed() {
        // Back always ends up consumed. From STANDARD it asks to quit, and from EDIT or ACTIVE it
        // drops back to STANDARD.
        switch(mode) {
            case STANDARD:
                confirmQuit();
                break;
            case EDIT:
            case ACTIVE:
                setMode(Mode.STANDARD);
                break;
        }
        return true;
    }

    @Override
    protected void upload() {
        // Validation and save through the manager screen happen only when one is set. This base
        // class supplies an empty error list.
        if (managerScreen != null)
            managerScreen.validateAndSave(task, getValidationErrors(), false);
        // refresh the running task on the vehicle
        if (isRunning) {
            // A running task is refreshed, cancelled on the vehicle by its id and started again,
            // so the vehicle runs the edited version.
            task.refreshState();
            uasItem.cancelTask(((Task) task).getId(),
                  null, null);
            uasItem.startTask(task, true);
        }
        task.commitDraft();
        // a copy of the edited task, as uploaded, is stored and becomes the reference: later
        // edits are asked about, and quitting keeps what was uploaded
        setMissionTask(task.duplicate());
        super.upload();
    }

    @Override
    protected void finishTask(Task task) {

        com.galdetix.android.uastool.tasks.mission.MissionTask missionTask = (com.galdetix.android.uastool.tasks.mission.MissionTask) task;

        // The listener is cleared first, so the saves and resets below no longer call back into
        // this editor.
        missionTask.clearListener();
        // record modification time
        ((Task) missionTask).setLastModified(System.currentTimeMillis());

        // save permanently
        if (!(task.isRehearsal())) // do not save rehearsal tasks
            MissionFileWriter.getInstance().save((com.galdetix.android.uastool.tasks.mission.MissionTask) task);
        // Only MISSION-type tasks go through the base class's finish. The map reset below runs for
        // every type.
        if (missionTask.getMissionType().equals(MissionTask.MissionType.MISSION)) {
            super.finishTask(missionTask);
        }
        missionTask.resetOrigin(); // ensure associated map items reset (e.g. icon in map)
    }

    protected void confirmDeleteAll() {
        new AlertDialog.Builder(MapView.getMapView().getContext())
                .setTitle("Delete All")
                .setMessage("Delete all items in the current task?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearAll();
                    }
                }).setNegativeButton("Cancel", null).create().show();
    }

    /**
     * Returns null when the item is not MAVLink or has no vehicle.
     */
    private Autopilot getDialect() {
        MavlinkVehicle vehicle = getMavLinkThread();
        return vehicle != null ? vehicle.getFlightStack() : null;
    }

    private double getWaypointRadius() {
        Autopilot dialect = getDialect();
        if (dialect == null) {
            return 0;
        }
        double value = dialect.getWaypointRadius();
        return Double.isNaN(value) ? 0 : value;
    }

    private double getLoiterRadius() {
        MavlinkVehicle vehicle = getMavLinkThread();
        Autopilot dialect = getDialect();
        if (vehicle == null || dialect == null) {
            return 0;
        }
        String key = dialect.getLoiterRadiusParam();
        // The loiter radius is read from the vehicle parameter whose name the autopilot gives. A
        // missing name gives 0, which makes handlePointSelected use the preference default.
        return key != null ? vehicle.getParamValue(key) : 0;
    }

    private MavlinkVehicle getMavLinkThread() {
        // Only MAVLink vehicle items have a vehicle; any other item, or null, yields null.
        if (!(this.uasItem instanceof MAVLinkUASItem)) {
            return null;
        }
        MAVLinkUASItem mItem = (MAVLinkUASItem) this.uasItem;
        return mItem.getVehicle();
    }
}
