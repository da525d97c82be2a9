package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Information about the field of view of a camera. Can be requested with a MAV_CMD_REQUEST_MESSAGE command.
 */
public class msg_camera_fov_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_CAMERA_FOV_STATUS = 271;
    public static final int MAVLINK_MSG_LENGTH = 53;
    private static final long serialVersionUID = MAVLINK_MSG_ID_CAMERA_FOV_STATUS;

    @Description("Timestamp (time since system boot).")
    @Units("ms")
    public long time_boot_ms;

    @Description("Latitude of camera (INT32_MAX if unknown).")
    @Units("degE7")
    public int lat_camera;

    @Description("Longitude of camera (INT32_MAX if unknown).")
    @Units("degE7")
    public int lon_camera;

    @Description("Altitude (MSL) of camera (INT32_MAX if unknown).")
    @Units("mm")
    public int alt_camera;

    @Description("Latitude of center of image (INT32_MAX if unknown, INT32_MIN if at infinity, not intersecting with horizon).")
    @Units("degE7")
    public int lat_image;

    @Description("Longitude of center of image (INT32_MAX if unknown, INT32_MIN if at infinity, not intersecting with horizon).")
    @Units("degE7")
    public int lon_image;

    @Description("Altitude (MSL) of center of image (INT32_MAX if unknown, INT32_MIN if at infinity, not intersecting with horizon).")
    @Units("mm")
    public int alt_image;

    @Description("Quaternion of camera orientation (w, x, y, z order, zero-rotation is 1, 0, 0, 0)")
    @Units("")
    public float[] q = new float[4];

    @Description("Horizontal field of view (NaN if unknown).")
    @Units("deg")
    public float hfov;

    @Description("Vertical field of view (NaN if unknown).")
    @Units("deg")
    public float vfov;

    @Description("Camera id of a non-MAVLink camera attached to an autopilot (1-6). 0 if the component is a MAVLink camera (with its own component id).")
    @Units("")
    public short camera_device_id;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_CAMERA_FOV_STATUS;

        packet.payload.putUnsignedInt(time_boot_ms);
        packet.payload.putInt(lat_camera);
        packet.payload.putInt(lon_camera);
        packet.payload.putInt(alt_camera);
        packet.payload.putInt(lat_image);
        packet.payload.putInt(lon_image);
        packet.payload.putInt(alt_image);
        for (int i = 0; i < q.length; i++) {
            packet.payload.putFloat(q[i]);
        }
        packet.payload.putFloat(hfov);
        packet.payload.putFloat(vfov);
        if (isMavlink2) {
            packet.payload.putUnsignedByte(camera_device_id);
        }
        return packet;
    }

    /**
     * Decode a camera_fov_status message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_boot_ms = payload.getUnsignedInt();
        this.lat_camera = payload.getInt();
        this.lon_camera = payload.getInt();
        this.alt_camera = payload.getInt();
        this.lat_image = payload.getInt();
        this.lon_image = payload.getInt();
        this.alt_image = payload.getInt();
        for (int i = 0; i < this.q.length; i++) {
            this.q[i] = payload.getFloat();
        }
        this.hfov = payload.getFloat();
        this.vfov = payload.getFloat();
        if (isMavlink2) {
            this.camera_device_id = payload.getUnsignedByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_camera_fov_status() {
        msgid = MAVLINK_MSG_ID_CAMERA_FOV_STATUS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_camera_fov_status(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_CAMERA_FOV_STATUS;
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        unpack(mavLinkPacket.payload);
    }

    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString() {
        return "MAVLINK_MSG_ID_CAMERA_FOV_STATUS - sysid:" + sysid + " compid:" + compid
            + " time_boot_ms:" + time_boot_ms
            + " lat_camera:" + lat_camera
            + " lon_camera:" + lon_camera
            + " alt_camera:" + alt_camera
            + " lat_image:" + lat_image
            + " lon_image:" + lon_image
            + " alt_image:" + alt_image
            + " q:" + java.util.Arrays.toString(q)
            + " hfov:" + hfov
            + " vfov:" + vfov
            + " camera_device_id:" + camera_device_id;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_CAMERA_FOV_STATUS";
    }
}
