package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Information about the status of a capture. Can be requested with a MAV_CMD_REQUEST_MESSAGE command.
 */
public class msg_camera_capture_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_CAMERA_CAPTURE_STATUS = 262;
    public static final int MAVLINK_MSG_LENGTH = 23;
    private static final long serialVersionUID = MAVLINK_MSG_ID_CAMERA_CAPTURE_STATUS;

    @Description("Timestamp (time since system boot).")
    @Units("ms")
    public long time_boot_ms;

    @Description("Image capture interval")
    @Units("s")
    public float image_interval;

    @Description("Elapsed time since recording started (0: Not supported/available). A GCS should compute recording time and use non-zero values of this field to correct any discrepancy.")
    @Units("ms")
    public long recording_time_ms;

    @Description("Available storage capacity.")
    @Units("MiB")
    public float available_capacity;

    @Description("Current status of image capturing (0: idle, 1: capture in progress, 2: interval set but idle, 3: interval set and capture in progress)")
    @Units("")
    public short image_status;

    @Description("Current status of video capturing (0: idle, 1: capture in progress)")
    @Units("")
    public short video_status;

    @Description("Total number of images captured ('forever', or until reset using MAV_CMD_STORAGE_FORMAT).")
    @Units("")
    public int image_count;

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
        packet.msgid = MAVLINK_MSG_ID_CAMERA_CAPTURE_STATUS;

        packet.payload.putUnsignedInt(time_boot_ms);
        packet.payload.putFloat(image_interval);
        packet.payload.putUnsignedInt(recording_time_ms);
        packet.payload.putFloat(available_capacity);
        packet.payload.putUnsignedByte(image_status);
        packet.payload.putUnsignedByte(video_status);
        if (isMavlink2) {
            packet.payload.putInt(image_count);
            packet.payload.putUnsignedByte(camera_device_id);
        }
        return packet;
    }

    /**
     * Decode a camera_capture_status message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_boot_ms = payload.getUnsignedInt();
        this.image_interval = payload.getFloat();
        this.recording_time_ms = payload.getUnsignedInt();
        this.available_capacity = payload.getFloat();
        this.image_status = payload.getUnsignedByte();
        this.video_status = payload.getUnsignedByte();
        if (isMavlink2) {
            this.image_count = payload.getInt();
            this.camera_device_id = payload.getUnsignedByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_camera_capture_status() {
        msgid = MAVLINK_MSG_ID_CAMERA_CAPTURE_STATUS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_camera_capture_status(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_CAMERA_CAPTURE_STATUS;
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
        return "MAVLINK_MSG_ID_CAMERA_CAPTURE_STATUS - sysid:" + sysid + " compid:" + compid
            + " time_boot_ms:" + time_boot_ms
            + " image_interval:" + image_interval
            + " recording_time_ms:" + recording_time_ms
            + " available_capacity:" + available_capacity
            + " image_status:" + image_status
            + " video_status:" + video_status
            + " image_count:" + image_count
            + " camera_device_id:" + camera_device_id;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_CAMERA_CAPTURE_STATUS";
    }
}
