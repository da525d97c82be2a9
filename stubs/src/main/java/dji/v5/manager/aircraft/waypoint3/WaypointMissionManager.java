// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.waypoint3.WaypointMissionManager: holds the KMZ
// missions uploaded to the aircraft (by name, the file name without ".kmz") and the mission state, and reports state
// changes. A KMZ is taken only if it is a zip holding wpmz/template.kml and wpmz/waylines.wpml.
package dji.v5.manager.aircraft.waypoint3;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipFile;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.SdkError;
import dji.v5.manager.aircraft.waypoint3.model.WaylineExecutingInfo;
import dji.v5.manager.aircraft.waypoint3.model.WaypointMissionExecuteState;

public class WaypointMissionManager {
    private static final WaypointMissionManager INSTANCE = new WaypointMissionManager();
    private final List<WaypointMissionExecuteStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<WaylineExecutingInfoListener> infoListeners = new CopyOnWriteArrayList<>();
    private final Map<String, File> missions = new HashMap<>();
    private WaypointMissionExecuteState state = WaypointMissionExecuteState.READY;
    private String running;

    public static WaypointMissionManager getInstance() {
        return INSTANCE;
    }

    public WaypointMissionExecuteState getState() {
        return state;
    }

    private void setState(WaypointMissionExecuteState s) {
        state = s;
        for (WaypointMissionExecuteStateListener l : stateListeners) l.onMissionStateUpdate(s);
    }

    /** Reports the current state at once, then every change. */
    public void addWaypointMissionExecuteStateListener(WaypointMissionExecuteStateListener listener) {
        stateListeners.add(listener);
        listener.onMissionStateUpdate(state);
    }

    public void clearAllWaypointMissionExecuteStateListener() {
        stateListeners.clear();
    }

    public void addWaylineExecutingInfoListener(WaylineExecutingInfoListener listener) {
        infoListeners.add(listener);
    }

    public void clearAllWaylineExecutingInfoListener() {
        infoListeners.clear();
    }

    public void pushKMZFileToAircraft(String path, CommonCallbacks.CompletionCallbackWithProgress<Double> callback) {
        if (state != WaypointMissionExecuteState.READY) {
            callback.onFailure(new SdkError("BUSY", "A mission is " + state));
            return;
        }
        File file = new File(path);
        try (ZipFile zip = new ZipFile(file)) {
            if (zip.getEntry("wpmz/template.kml") == null || zip.getEntry("wpmz/waylines.wpml") == null) {
                callback.onFailure(new SdkError("INVALID_KMZ", path + " holds no wpmz/template.kml and wpmz/waylines.wpml"));
                return;
            }
        } catch (Exception e) {
            callback.onFailure(new SdkError("INVALID_KMZ", path + " is not a KMZ file: " + e.getMessage()));
            return;
        }
        setState(WaypointMissionExecuteState.UPLOADING);
        for (int p = 0; p <= 100; p += 25) callback.onProgressUpdate(p / 100.0);
        missions.put(file.getName().replaceAll("\\.kmz$", ""), file);
        setState(WaypointMissionExecuteState.READY);
        callback.onSuccess();
    }

    public void startMission(String missionName, CommonCallbacks.CompletionCallback callback) {
        if (!missions.containsKey(missionName)) {
            callback.onFailure(new SdkError("MISSION_NOT_FOUND", "No mission " + missionName + " on the aircraft"));
            return;
        }
        if (state != WaypointMissionExecuteState.READY) {
            callback.onFailure(new SdkError("BUSY", "A mission is " + state));
            return;
        }
        running = missionName;
        setState(WaypointMissionExecuteState.PREPARING);
        setState(WaypointMissionExecuteState.EXECUTING);
        callback.onSuccess();
        WaylineExecutingInfo info = new WaylineExecutingInfo(0, 0, missionName + ".kmz");
        for (WaylineExecutingInfoListener l : infoListeners) l.onWaylineExecutingInfoUpdate(info);
    }

    public void pauseMission(CommonCallbacks.CompletionCallback callback) {
        change(WaypointMissionExecuteState.EXECUTING, WaypointMissionExecuteState.INTERRUPTED, callback);
    }

    public void resumeMission(CommonCallbacks.CompletionCallback callback) {
        change(WaypointMissionExecuteState.INTERRUPTED, WaypointMissionExecuteState.EXECUTING, callback);
    }

    public void stopMission(String missionName, CommonCallbacks.CompletionCallback callback) {
        if (running == null || !running.equals(missionName)) {
            callback.onFailure(new SdkError("MISSION_NOT_RUNNING", "Mission " + missionName + " is not running"));
            return;
        }
        running = null;
        setState(WaypointMissionExecuteState.READY);
        callback.onSuccess();
    }

    /** The aircraft side: the running mission reached its end. */
    public void onMissionFinished() {
        running = null;
        setState(WaypointMissionExecuteState.FINISHED);
        setState(WaypointMissionExecuteState.READY);
    }

    private void change(WaypointMissionExecuteState from, WaypointMissionExecuteState to, CommonCallbacks.CompletionCallback callback) {
        if (state != from) {
            callback.onFailure(new SdkError("INVALID_STATE", "The mission is " + state));
            return;
        }
        setState(to);
        callback.onSuccess();
    }
}
