/*
 * Follows a vehicle position estimator over a controller connection: it plots each changed
 * estimate on a route path, colored by whether vision is in use, and tracks whether the estimating
 * process is running. Both listeners are registered in the constructor and share the state fields;
 * stop removes them and discards the path. Heartbeats from component 197 and process-state reports
 * for process 5 toggle the running flag and call the listener, while enough consecutive vision
 * estimates set a vision lock. Outgoing command_long messages enable the estimator or select an
 * EKF source set.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.lmcdl_northstar.msg_northstar_estimated_vehicle_position;
import com.galdetix.android.uastool.MAVLink.lmpt_mission_computer_controls.msg_mission_computer_software_process_state;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;

import java.io.IOException;

public class NorthstarTracker {

    private final ControllerContext connection;
    private final int visionThreshold = 5;
    private final String trackName = "NorthStar Estimate";
    private final int trackTimeout = 60;
    /**
     * True while the next running report should notify; cleared after notifying and set again when
     * process 5 reports down.
     */
    private boolean active = true;
    private boolean visionLock = false;
    private boolean northstarRunning = false;
    private boolean autoSwitch = false;
    private boolean trackStarted = false;
    private boolean gpsFallback = false;
    /**
     * Consecutive vision-based estimates; any non-vision estimate resets it to 0.
     */
    private short visionCount = 0;
    /**
     * MAX_VALUE starting values make the first estimate count as a change.
     */
    private int lastLat = Integer.MAX_VALUE;
    private int lastLon = Integer.MAX_VALUE;

    /**
     * Timestamp of the latest non-vision estimate.
     */
    private long lastEstimateTime = 0;
    private MavlinkLmDialect.Callback listener;
    private RoutePath estimator;

    final ControllerContext.MessageListener estimateListener = new ControllerContext.MessageListener(
            msg_northstar_estimated_vehicle_position.class, msg_heartbeat.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(final T msg) {
            if (msg instanceof msg_northstar_estimated_vehicle_position) {
                final msg_northstar_estimated_vehicle_position est = (msg_northstar_estimated_vehicle_position) msg;
                // Starts a path on the first estimate, and again after the path reports it was
                // cleared.
                if (!trackStarted)
                    trackStarted = createEstimator();
                boolean using_vision = est.using_vision > 0;
                // A non-vision estimate drops the lock at once and restarts the count.
                if (!using_vision) {
                    lastEstimateTime = est.est_time_usec;
                    visionLock = false;
                    visionCount = 0;
                }
                // For a non-vision estimate the timestamp was just stored, so the time test only
                // catches a vision estimate older than the last non-vision one; the notice posts
                // once until the lock is regained.
                if ((est.est_time_usec < lastEstimateTime || !using_vision) && autoSwitch && !gpsFallback) {
                    StatusNotifier.post("Northstar unhealthy. Recommend switch to GPS");
                    gpsFallback = true;
                }

                if (isPositionChanged(est)) {
                    int color = using_vision ? 0xFF00FF00 : 0xFFFFFF00;
                    // Lat and lon are divided by 1e7, so 473977418 becomes 47.3977418, and
                    // altitude by 1000; green marks vision, yellow not.
                    pushPosition(est.est_lat / 1e7, est.est_lon / 1e7, est.est_alt / 1000d, color);
                }
                // Five consecutive vision estimates set the lock and re-arm the fallback notice.
                if (using_vision && !visionLock) {
                    ++visionCount;
                    if (visionCount >= 5) {
                        visionLock = true;
                        gpsFallback = false;
                    }
                }
            } else if (msg instanceof msg_heartbeat && msg.compid == 197) {
                northstarRunning = true;
                // With no listener, active stays true, so a later heartbeat after setListener
                // still notifies.
                if (active && listener != null) {
                    StatusNotifier.post("Northstar running");
                    listener.onReady();
                    active = false;
                }
            }
        }
    };

    final ControllerContext.MessageListener processStateListener = new ControllerContext.MessageListener(
            msg_mission_computer_software_process_state.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if (!(msg instanceof msg_mission_computer_software_process_state))
                return;
            msg_mission_computer_software_process_state state = (msg_mission_computer_software_process_state) msg;
            // For process 5, state 0 means up and anything else down. Only changes notify, and only a
            // listener that is already set.
            if (state.software_process == 5) {
                if (state.process_state != 0 && northstarRunning) {
                    // northstar died
                    northstarRunning = false;
                    if (listener != null)
                        listener.onReady();
                    // Re-arms the heartbeat path so the next heartbeat announces the process
                    // again.
                    active = true;
                } else if (state.process_state == 0 && !northstarRunning) {
                    // northstar up
                    northstarRunning = true;
                    // Posts status even without a listener, and clears active so the heartbeat
                    // path does not announce it twice.
                    StatusNotifier.post("Northstar running");
                    if (listener != null)
                        listener.onReady();
                    active = false;
                }
            }
        }
    };

    /**
     * Both coordinates must differ from the last plotted ones; a change in only one is not plotted
     * and is not stored.
     */
    private boolean isPositionChanged(final msg_northstar_estimated_vehicle_position est) {
        if (est.est_lat != lastLat && est.est_lon != lastLon) {
            lastLat = est.est_lat;
            lastLon = est.est_lon;
            return true;
        }
        return false;
    }

    public NorthstarTracker(final ControllerContext connection) {
        this.connection = connection;
        this.connection.addMessageListener(estimateListener);
        this.connection.addMessageListener(processStateListener);
    }

    private void pushPosition(final double lat, final double lon, final double alt, final int color) {
        if (estimator == null)
            return;
        estimator.addPoint(lat, lon, alt, color);
    }

    private boolean createEstimator() {
        // Returns false when a path already exists, so trackStarted stays false until onCleared.
        if (estimator != null)
            return false;
        estimator = new RoutePath(trackName, trackTimeout);
        estimator.setListener(new RoutePath.PathListener() {
            @Override
            public void onCleared() {
                // Resetting both lets the next estimate create a fresh path.
                trackStarted = false;
                estimator = null;
            }
        });
        return true;
    }

    public void sendNorthstarEnable(final boolean enable, final int mode) throws IOException {
        final msg_command_long cmd = new msg_command_long();
        cmd.target_system = connection.getTargetSystemId();
        cmd.target_component = 191;
        cmd.command = 56100;
        // param1 carries enable as 1 or 0 and param2 the mode unchanged.
        cmd.param1 = enable ? 1 : 0;
        cmd.param2 = mode;
        connection.sendMessage(cmd);

    }

    public static class Mode {
        public static final int MODE_NONE = 0;
        public static final int MODE_ONE = 1;
        public static final int MODE_TWO = 2;
    }

    public void sendMode(final int mode) throws IOException {
        // Only 1 to 3 are sent, so MODE_NONE returns without sending anything.
        if (mode < 1 || mode > 3)
            return;
        final msg_command_long cmd = new msg_command_long();
        cmd.target_system = connection.getTargetSystemId();
        cmd.target_component = 1; // Autopilot
        cmd.command = MAV_CMD.MAV_CMD_SET_EKF_SOURCE_SET;
        cmd.param1 = mode;
        connection.sendMessage(cmd);
    }

    public void setAutoSwitch(final boolean auto) {
        autoSwitch = auto;
    }

    public boolean isAutoSwitch() {
        return autoSwitch;
    }

    public void setListener(final MavlinkLmDialect.Callback callback) {
        this.listener = callback;
    }

    public boolean isVisionLock() {
        return visionLock;
    }

    public boolean isNorthstarRunning() {
        return northstarRunning;
    }

    /**
     * Unhooks both listeners, stops any further notification, and drops the path so a later
     * estimate cannot reach it.
     */
    public void stop() {
        connection.removeMessageListener(estimateListener);
        connection.removeMessageListener(processStateListener);
        trackStarted = false;
        active = false;
        if (estimator != null) {
            estimator.clear();
            estimator = null;
        }
    }
}
