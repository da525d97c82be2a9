package talvator.UASTool;

import java.io.IOException;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_information;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.common.msg_gimbal_manager_status;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_software_version_information;

/**
 * The per-vehicle hub under the name most callers use. All of its state and behaviour lives in
 * ControllerContext; every context a transport registers is created as a MavlinkVehicle.
 */
public class MavlinkVehicle extends ControllerContext {

    static final long CAMERA_CAP_FLAGS_HAS_BASIC_ZOOM = 64L;
    static final long GIMBAL_FLAGS_YAW_LOCK = 16L;

    /**
     * Highest gimbal rate, degrees per second, the gimbal controls may command.
     */
    private volatile float gimbalRateLimit = Float.NaN;

    /**
     * The newest message of the type; the same as getLatestMessage.
     */
    public <T extends MAVLinkMessage> T getMessage(Class<T> type) {
        return getLatestMessage(type);
    }

    /**
     * The camera can zoom continuously when it reports basic zoom support.
     */
    public boolean hasContinuousZoom() {
        msg_camera_information info = getLatestMessage(msg_camera_information.class);
        return info != null && (info.flags & CAMERA_CAP_FLAGS_HAS_BASIC_ZOOM) != 0;
    }

    /**
     * True while the gimbal manager reports its yaw locked to north.
     */
    public boolean isYawLocked() {
        msg_gimbal_manager_status status = getLatestMessage(msg_gimbal_manager_status.class);
        return status != null && (status.flags & GIMBAL_FLAGS_YAW_LOCK) != 0;
    }

    public void setGimbalRateLimit(float degreesPerSecond) {
        gimbalRateLimit = degreesPerSecond;
    }

    public float getGimbalRateLimit() {
        return gimbalRateLimit;
    }

    /**
     * Points the gimbal straight ahead and level (DO_GIMBAL_MANAGER_PITCHYAW 0, 0).
     */
    public void resetGimbal() {
        msg_command_long cmd = new msg_command_long();
        cmd.target_system = getTargetSystemId();
        cmd.target_component = getDefaultComponentId();
        cmd.command = MAV_CMD.MAV_CMD_DO_GIMBAL_MANAGER_PITCHYAW;
        cmd.param1 = 0;
        cmd.param2 = 0;
        cmd.param3 = Float.NaN;
        cmd.param4 = Float.NaN;
        sendMessage(cmd);
    }

    /**
     * Zooms the current camera to level percent of its range (SET_CAMERA_ZOOM, ZOOM_TYPE_RANGE).
     */
    public void setCameraZoom(float level) throws IOException {
        if (link == null) {
            throw new IOException("Vehicle not connected");
        }
        msg_command_long cmd = new msg_command_long();
        cmd.target_system = getTargetSystemId();
        cmd.target_component = (short) getCameraId();
        cmd.command = MAV_CMD.MAV_CMD_SET_CAMERA_ZOOM;
        cmd.param1 = 2;
        cmd.param2 = Math.max(0f, Math.min(100f, level));
        sendMessage(cmd);
    }

    /**
     * True while a transport is attached and the vehicle has been heard from lately.
     */
    public boolean isConnected() {
        return isLinkHealthy();
    }

    /**
     * True when a component has reported that it needs a software update.
     */
    public boolean isUpdateAvailable() {
        msg_software_version_information v = getLatestMessage(msg_software_version_information.class);
        return v != null && v.requires_update != 0;
    }

    /**
     * Asks each camera component for every extended parameter its definition file names.
     */
    public void requestParamValues() {
        for (int compid = 100; compid <= 105; compid++) {
            java.util.List<MetadataItem> items = streamManager.getMetadataItems(compid);
            if (items != null) {
                for (MetadataItem item : items) {
                    requestExtParam(compid, item.getName());
                }
            }
        }
    }

    /**
     * Asks component compid for one extended parameter.
     */
    public void requestParam(int compid, String name) {
        requestExtParam(compid, name);
    }

    /**
     * Sends at once whatever is still queued for this vehicle, in order.
     */
    public void sendPendingRequests() {
        MAVLinkMessage msg;
        while ((msg = messageSender.queue.poll()) != null) {
            messageSender.enqueueUrgent(msg);
        }
    }
}
