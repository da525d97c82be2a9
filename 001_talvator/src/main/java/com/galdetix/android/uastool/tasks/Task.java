package com.galdetix.android.uastool.tasks;

import android.content.Context;
import android.graphics.Color;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import talvator.UASTool.ActionProvider;
import talvator.UASTool.GroundClearanceCheck;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A flight plan or remote request that a UAS can run. It carries the shared task fields (uid,
 * creator, name, option, type, state, operator), is written to and read from the "_uastask" CoT
 * detail, and tells its state listeners whenever the vehicle reports a new state.
 */
public abstract class Task extends UASTask {

    private static final String TAG = "Task";

    public static final String TASK_TAG = "_uastask";
    private static final String UID_ATTR = "uid";
    private static final String NAME_ATTR = "name";
    private static final String CREATOR_ATTR = "creator";
    private static final String SUMMARY_ATTR = "summary";
    private static final String OPTION_ATTR = "option";
    private static final String TYPE_ATTR = "type";
    private static final String STATE_ATTR = "state";
    private static final String REFERENCE_ATTR = "referenceId";
    private static final String OPERATOR_ATTR = "operatorUid";
    private static final String UAS_ATTR = "uasUid";
    private static final String TIMESTAMP_ATTR = "timestamp";

    /** Run state of a task; the vehicle's reports move it between these. */
    public enum TaskState {
        STORED, RECEIVED, RUNNING, PAUSED, COMPLETE, FAILED
    }

    /** What kind of plan a task holds; stored in CoT by name. */
    public enum TaskType {
        MISSION, ROUTE, SURVEY, ALTITUDE, QUICK_WAYPT, QUICKFLY, LTCLC_REMOTE, LTCLC_VIDEO_BROADCAST,
        LTCLC_FOVCENTER, LTCLC_CANCEL, GIMBAL
    }

    /** How a received task is to be run. */
    public enum TaskOption {
        NORMAL, IMMEDIATE, QUEUED
    }

    /** Result of the last validation of a task. */
    public enum ValidationState {
        UNKNOWN, VALID, INVALID
    }

    /** Told of every task state change. */
    public interface StateListener {
        void onStateChanged(Task task, TaskState prev, TaskState next);
    }

    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();

    public static void addStateListener(StateListener l) {
        if (l != null && !stateListeners.contains(l))
            stateListeners.add(l);
    }

    public static void removeStateListener(StateListener l) {
        stateListeners.remove(l);
    }

    /** Task types an observer may send to an operator's UAS. */
    public static List<TaskType> getObserverControlTypes() {
        return new ArrayList<>(Arrays.asList(TaskType.LTCLC_REMOTE, TaskType.LTCLC_VIDEO_BROADCAST,
                TaskType.LTCLC_FOVCENTER, TaskType.LTCLC_CANCEL, TaskType.QUICKFLY));
    }

    protected String uid;
    protected String creator;
    protected String name;
    protected String label;
    protected String detailText;
    protected String errorText;
    protected TaskOption taskOption = TaskOption.NORMAL;
    protected TaskType taskType;
    protected TaskState taskState = TaskState.STORED;
    protected int iconId;
    protected String referenceId;
    protected String operatorUid;
    protected String senderUid;
    protected String notifyUid;
    protected String uasUid;
    protected long timestamp = System.currentTimeMillis();
    protected long startTime;
    protected long endTime;
    protected long lastModified;
    private TaskResponse.Status response;
    private GroundClearanceCheck clearanceCheck;
    private ValidationState validationState = ValidationState.UNKNOWN;
    protected boolean displayed;
    protected int color = Color.WHITE;
    private boolean active;
    private String syncError;

    public Task(String uid, String creator, String name, String summary, TaskOption option,
                TaskType type, TaskState state, int iconId, String referenceId) {
        this.uid = uid;
        this.creator = creator;
        this.name = name;
        this.label = name;
        this.detailText = summary;
        this.taskOption = option != null ? option : TaskOption.NORMAL;
        this.taskType = type;
        this.taskState = state != null ? state : TaskState.STORED;
        this.iconId = iconId;
        this.referenceId = referenceId;
    }

    /** Reads the shared fields from a "_uastask" detail. */
    public Task(TaskType type, int iconId, CotDetail detail) {
        this.taskType = type;
        this.iconId = iconId;
        if (detail == null)
            return;
        uid = detail.getAttribute(UID_ATTR);
        creator = detail.getAttribute(CREATOR_ATTR);
        name = detail.getAttribute(NAME_ATTR);
        label = name;
        detailText = detail.getAttribute(SUMMARY_ATTR);
        taskOption = parseEnum(TaskOption.class, detail.getAttribute(OPTION_ATTR), TaskOption.NORMAL);
        taskState = parseEnum(TaskState.class, detail.getAttribute(STATE_ATTR), TaskState.STORED);
        referenceId = detail.getAttribute(REFERENCE_ATTR);
        operatorUid = detail.getAttribute(OPERATOR_ATTR);
        uasUid = detail.getAttribute(UAS_ATTR);
        String ts = detail.getAttribute(TIMESTAMP_ATTR);
        if (ts != null) {
            try {
                timestamp = Long.parseLong(ts);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /** Reads the shared fields from the attributes of an XML task element. */
    public Task(TaskType type, int iconId, Element element) {
        this.taskType = type;
        this.iconId = iconId;
        if (element == null)
            return;
        uid = emptyToNull(element.getAttribute(UID_ATTR));
        creator = emptyToNull(element.getAttribute(CREATOR_ATTR));
        name = emptyToNull(element.getAttribute(NAME_ATTR));
        label = name;
        detailText = emptyToNull(element.getAttribute(SUMMARY_ATTR));
        taskOption = parseEnum(TaskOption.class, element.getAttribute(OPTION_ATTR), TaskOption.NORMAL);
        taskState = parseEnum(TaskState.class, element.getAttribute(STATE_ATTR), TaskState.STORED);
        referenceId = emptyToNull(element.getAttribute(REFERENCE_ATTR));
        operatorUid = emptyToNull(element.getAttribute(OPERATOR_ATTR));
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private static <E extends Enum<E>> E parseEnum(Class<E> cls, String value, E def) {
        if (value == null)
            return def;
        try {
            return Enum.valueOf(cls, value);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    /**
     * Classes that read each task type from CoT (each has a constructor taking the "_uastask"
     * detail). Looked up by name so that this class does not depend on every task class.
     */
    private static final Map<TaskType, String> DETAIL_CLASSES = new EnumMap<>(TaskType.class);

    static {
        DETAIL_CLASSES.put(TaskType.MISSION, "com.galdetix.android.uastool.tasks.mission.MissionTask");
        DETAIL_CLASSES.put(TaskType.ROUTE, "com.galdetix.android.uastool.tasks.route.RouteTask");
        DETAIL_CLASSES.put(TaskType.QUICK_WAYPT, "com.galdetix.android.uastool.tasks.route.RouteTask");
        DETAIL_CLASSES.put(TaskType.ALTITUDE, "com.galdetix.android.uastool.tasks.route.RouteTask");
        DETAIL_CLASSES.put(TaskType.QUICKFLY, "com.galdetix.android.uastool.tasks.QuickFlyTask");
        DETAIL_CLASSES.put(TaskType.LTCLC_REMOTE, "talvator.UASTool.LtclcRemoteTask");
        DETAIL_CLASSES.put(TaskType.LTCLC_VIDEO_BROADCAST, "talvator.UASTool.VideoBroadcastTask");
        DETAIL_CLASSES.put(TaskType.LTCLC_CANCEL, "talvator.UASTool.RemoteCancelTask");
        DETAIL_CLASSES.put(TaskType.LTCLC_FOVCENTER, "talvator.UASTool.GimbalCommandTask");
    }

    /**
     * Builds a task from its "_uastask" detail, choosing the class by the type attribute. Unknown
     * or missing types, and details the class cannot read, give null.
     */
    public static Task fromDetail(CotDetail detail) {
        if (detail == null)
            return null;
        TaskType type = parseEnum(TaskType.class, detail.getAttribute(TYPE_ATTR), null);
        String className = type != null ? DETAIL_CLASSES.get(type) : null;
        if (className == null)
            return null;
        try {
            return (Task) Class.forName(className).getConstructor(CotDetail.class)
                    .newInstance(detail);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "Cannot read " + type + " task", e);
            return null;
        }
    }

    // ---- CoT ----

    /** The task's own detail, wrapped in the shared "_uastask" detail. */
    public CotDetail toCotDetail() {
        return buildDetail();
    }

    /** Subclasses that do not override toCotDetail build their own detail here. */
    public CotDetail buildDetail() {
        return wrapCotDetail(null);
    }

    /**
     * Returns a "_uastask" detail holding the shared task fields, with the given detail (if any)
     * as its child.
     */
    protected CotDetail wrapCotDetail(CotDetail detail) {
        CotDetail task = new CotDetail(TASK_TAG);
        setAttr(task, UID_ATTR, uid);
        setAttr(task, NAME_ATTR, name);
        setAttr(task, CREATOR_ATTR, creator);
        setAttr(task, SUMMARY_ATTR, detailText);
        setAttr(task, OPTION_ATTR, taskOption != null ? taskOption.name() : null);
        setAttr(task, TYPE_ATTR, taskType != null ? taskType.name() : null);
        setAttr(task, STATE_ATTR, taskState != null ? taskState.name() : null);
        setAttr(task, REFERENCE_ATTR, referenceId);
        setAttr(task, OPERATOR_ATTR, operatorUid);
        setAttr(task, UAS_ATTR, getUasUid());
        setAttr(task, TIMESTAMP_ATTR, String.valueOf(timestamp));
        if (detail != null)
            task.addChild(detail);
        return task;
    }

    protected CotDetail populateDetail(CotDetail detail) {
        return wrapCotDetail(detail);
    }

    protected CotDetail fillDetail(CotDetail detail) {
        return wrapCotDetail(detail);
    }

    private static void setAttr(CotDetail d, String key, String value) {
        if (value != null)
            d.setAttribute(key, value);
    }

    // ---- state ----

    public TaskState getState() {
        return taskState;
    }

    public void setState(TaskState state) {
        setState(state, true);
    }

    /** Changes the state; when notify is set, onStateChanged and the state listeners run. */
    public void setState(TaskState state, boolean notify) {
        TaskState prev = taskState;
        taskState = state;
        if (notify && prev != state) {
            onStateChanged(state);
            for (StateListener l : stateListeners)
                l.onStateChanged(this, prev, state);
        }
    }

    /** Called after the state changed; the base marks the task active while it runs. */
    public void onStateChanged(TaskState newState) {
        active = newState == TaskState.RUNNING || newState == TaskState.PAUSED;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isRunnable() {
        return taskState == TaskState.STORED || taskState == TaskState.RECEIVED
                || taskState == TaskState.PAUSED;
    }

    /** Stops showing the task and returns it to STORED. */
    public void deactivate() {
        active = false;
        hide();
        setState(TaskState.STORED);
    }

    public ValidationState getValidationState() {
        return validationState;
    }

    public void setValidationState(ValidationState state) {
        validationState = state;
    }

    public boolean isValidatable() {
        return true;
    }

    public String getSyncError() {
        return syncError;
    }

    public void setSyncError(String error) {
        syncError = error;
    }

    public String getErrorMessage() {
        return errorText;
    }

    public void setErrorMessage(String error) {
        errorText = error;
    }

    /** State text shown in the task list. */
    public String getSyncStatusText() {
        String state = taskState != null ? taskState.name() : "";
        return syncError != null ? state + " (" + syncError + ")" : state;
    }

    // ---- identity ----

    public String getUid() {
        return uid;
    }

    public String getUID() {
        return uid;
    }

    public String getId() {
        return uid;
    }

    public String getTaskId() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getRouteUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.label = name;
    }

    public String getCreator() {
        return creator;
    }

    public String getSummary() {
        return detailText;
    }

    public String getDescription() {
        return detailText != null ? detailText : "";
    }

    public int getDescriptionColor() {
        return validationState == ValidationState.INVALID ? Color.RED : Color.WHITE;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public TaskType getType() {
        return taskType;
    }

    public TaskOption getOption() {
        return taskOption;
    }

    public int getIconId() {
        return iconId;
    }

    /** Display name of the task type. */
    public String getTypeName(Context context) {
        if (taskType == null)
            return "";
        String n = taskType.name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    public String getTypeLabel(Context context) {
        return getTypeName(context);
    }

    public String getOperatorUid() {
        return operatorUid;
    }

    public void setOperatorUid(String operatorUid) {
        this.operatorUid = operatorUid;
    }

    public String getSender() {
        return getSenderUid();
    }

    public String getSenderUid() {
        return senderUid != null ? senderUid : operatorUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public String getNotifyUid() {
        return notifyUid;
    }

    public void setNotifyUid(String notifyUid) {
        this.notifyUid = notifyUid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
        this.timestamp = lastModified;
    }

    /** The last answer sent for this task (see UASItem.sendTaskResponse), or null. */
    public TaskResponse.Status getResponse() {
        return response;
    }

    public void setResponse(TaskResponse.Status response) {
        this.response = response;
    }

    /** A rehearsal task is flown for practice and not kept. */
    public boolean isRehearsal() {
        return false;
    }

    /** A task received from another user, rather than made here. */
    public boolean isRemote() {
        return operatorUid != null || taskState == TaskState.RECEIVED;
    }

    public boolean isTemporary() {
        return false;
    }

    public boolean isCopyable() {
        return true;
    }

    public boolean isUploaded() {
        return taskState == TaskState.RUNNING || taskState == TaskState.PAUSED;
    }

    public boolean requiresDequeue() {
        return false;
    }

    public boolean isMissionType() {
        return false;
    }

    /** The mission type (MissionTask.MissionType) of mission tasks; null for other tasks. */
    public Enum<?> getMissionType() {
        return null;
    }

    public boolean hasUnsavedChanges() {
        return false;
    }

    /** A copy under the given name; newState gives it a fresh uid and resets it to STORED. */
    public Task copy(String newName, boolean newState) {
        return null;
    }

    // ---- vehicle ----

    public String getUasUid() {
        if (uasUid == null) {
            UASItem uas = getUas();
            if (uas != null)
                uasUid = uas.getUid();
        }
        return uasUid;
    }

    public void setUasUid(String uasUid) {
        this.uasUid = uasUid;
    }

    /** The UAS this task is for: the one named by uasUid, else the selected one. */
    public UASItem getUas() {
        UASToolDropDownReceiver receiver = UASToolDropDownReceiver.getInstance();
        if (receiver == null)
            return null;
        if (uasUid != null) {
            for (UASItem item : receiver.getItems()) {
                if (uasUid.equals(item.getUid()))
                    return item;
            }
        }
        return receiver.getSelectedItem();
    }

    public UASItem getUASItem() {
        return getUas();
    }

    public UASItem getUasItem() {
        return getUas();
    }

    public String getPlatform() {
        UASItem uas = getUas();
        return uas != null ? uas.getPlatformType() : null;
    }

    public String getPlatformType() {
        return getPlatform();
    }

    /** The hardware name of the task's UAS, or null. */
    public String getHardwareName() {
        UASItem uas = getUas();
        return uas != null ? uas.getManufacturer() : null;
    }

    public boolean isConnected() {
        UASItem uas = getUas();
        return uas != null && uas.isConnected();
    }

    /** Adapts the task's items to a vehicle type; the base has nothing to adapt. */
    public void convertItemsForVehicle(UASItem.VehicleType vehicleType) {
    }

    /** Checks run before the task is sent to the given vehicle. */
    public List<ActionProvider> getActions(UASItem vehicle) {
        return new ArrayList<>();
    }

    public void onVehicleChanged(UASItem uas) {
    }

    // ---- items and geometry (overridden by tasks that hold items) ----

    public List<?> getItems() {
        return new ArrayList<>();
    }

    public int getCurrentIndex() {
        return -1;
    }

    public void clearItems() {
    }

    public double getInitialSpeed() {
        return Double.NaN;
    }

    /** Speed the plan starts at (m/s), NaN when unset. */
    public double getSpeed() {
        return getInitialSpeed();
    }

    /** The UAS's home position, or null. */
    public GeoPoint getHomePosition() {
        UASItem uas = getUas();
        return uas != null ? uas.getHomePoint() : null;
    }

    /** Where the plan starts. */
    public GeoPoint getStartPoint() {
        return getLocation();
    }

    /** MAV_AUTOPILOT of the plan's vehicle, as .plan files store it (0 = generic). */
    public int getFirmwareType() {
        return 0;
    }

    /** MAV_TYPE of the plan's vehicle, as .plan files store it (0 = generic). */
    public int getVehicleType() {
        UASItem uas = getUas();
        if (uas == null)
            return 0;
        switch (uas.getVehicleType()) {
            case FIXEDWING:
                return 1;
            case VTOL_TRANSITIONAL:
                return 22;
            case GROUND:
                return 10;
            case SURFACE:
                return 11;
            case ROTARY:
                return 2;
            default:
                return 0;
        }
    }

    /** Name of the ground station written in plan files. */
    public String getGroundStation() {
        return "UASTool";
    }

    public double getEstimatedDuration() {
        return 0;
    }

    /** The ground clearance check of this task, made on first use. */
    public GroundClearanceCheck getClearanceCheck() {
        if (clearanceCheck == null && isValidatable())
            clearanceCheck = new GroundClearanceCheck();
        return clearanceCheck;
    }

    public GroundClearanceCheck getGroundClearanceCheck() {
        return getClearanceCheck();
    }

    public GeoPoint getLocation() {
        return GeoPoint.ZERO_POINT;
    }

    public GeoPoint getGeoPoint() {
        return getLocation();
    }

    public GeoPoint getPoint() {
        return getLocation();
    }

    public double getAltitude() {
        return getLocation().getAltitude();
    }

    public void setAltitudeReference(UASPoint.AltitudeReference reference) {
    }

    public void setDefaultAltitude(int altitude) {
    }

    /** Moves the task to the point (if any) and redraws it. */
    public void setPointAndRefresh(UASPoint point, boolean c) {
        if (displayed)
            show(true, false);
    }

    public void resetOrigin() {
        setPointAndRefresh(null, false);
    }

    // ---- display ----

    public boolean isVisible() {
        return displayed;
    }

    public void show(boolean pan, boolean edit) {
        displayed = true;
    }

    /** Shows the task on the map for the item (null: the task's own); pan moves the map to it. */
    public void show(UASItem item, boolean pan) {
        show(pan, false);
    }

    public void hide() {
        displayed = false;
    }

    /** Colour the task is drawn in. */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Removes the task from the map, from the item that holds it (may be null) and from the store. */
    public void delete(UASItem manager) {
        if (manager != null)
            manager.clearTask(this);
        delete(true);
    }

    /** Removes the task from the map and, when fromStore is set, from the task store. */
    public void delete(boolean fromStore) {
        hide();
        if (fromStore)
            TaskManager.getInstance().removeTask(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + name + ", " + taskType + ", " + taskState + "}";
    }

    /** Logs a failure and records it as the task's error. */
    protected void fail(String message) {
        Log.w(TAG, message);
        errorText = message;
    }
}
