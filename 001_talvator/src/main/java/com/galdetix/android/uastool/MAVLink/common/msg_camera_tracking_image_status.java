package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Camera tracking status, sent while in active tracking. Use MAV_CMD_SET_MESSAGE_INTERVAL to define message interval.
 */
public class msg_camera_tracking_image_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_CAMERA_TRACKING_IMAGE_STATUS = 275;
    public static final int MAVLINK_MSG_LENGTH = 32;
    private static final long serialVersionUID = MAVLINK_MSG_ID_CAMERA_TRACKING_IMAGE_STATUS;

    @Description("Current tracked point x value if CAMERA_TRACKING_MODE_POINT (normalized 0..1, 0 is left, 1 is right), NAN if unknown")
    @Units("")
    public float point_x;

    @Description("Current tracked point y value if CAMERA_TRACKING_MODE_POINT (normalized 0..1, 0 is top, 1 is bottom), NAN if unknown")
    @Units("")
    public float point_y;

    @Description("Current tracked radius if CAMERA_TRACKING_MODE_POINT (normalized 0..1, 0 is image left, 1 is image right), NAN if unknown")
    @Units("")
    public float radius;

    @Description("Current tracked rectangle top x value if CAMERA_TRACKING_MODE_RECTANGLE (normalized 0..1, 0 is left, 1 is right), NAN if unknown")
    @Units("")
    public float rec_top_x;

    @Description("Current tracked rectangle top y value if CAMERA_TRACKING_MODE_RECTANGLE (normalized 0..1, 0 is top, 1 is bottom), NAN if unknown")
    @Units("")
    public float rec_top_y;

    @Description("Current tracked rectangle bottom x value if CAMERA_TRACKING_MODE_RECTANGLE (normalized 0..1, 0 is left, 1 is right), NAN if unknown")
    @Units("")
    public float rec_bottom_x;

    @Description("Current tracked rectangle bottom y value if CAMERA_TRACKING_MODE_RECTANGLE (normalized 0..1, 0 is top, 1 is bottom), NAN if unknown")
    @Units("")
    public float rec_bottom_y;

    @Description("Current tracking status")
    @Units("")
    public short tracking_status;

    @Description("Current tracking mode")
    @Units("")
    public short tracking_mode;

    @Description("Defines location of target data")
    @Units("")
    public short target_data;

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
        packet.msgid = MAVLINK_MSG_ID_CAMERA_TRACKING_IMAGE_STATUS;

        packet.payload.putFloat(point_x);
        packet.payload.putFloat(point_y);
        packet.payload.putFloat(radius);
        packet.payload.putFloat(rec_top_x);
        packet.payload.putFloat(rec_top_y);
        packet.payload.putFloat(rec_bottom_x);
        packet.payload.putFloat(rec_bottom_y);
        packet.payload.putUnsignedByte(tracking_status);
        packet.payload.putUnsignedByte(tracking_mode);
        packet.payload.putUnsignedByte(target_data);
        if (isMavlink2) {
            packet.payload.putUnsignedByte(camera_device_id);
        }
        return packet;
    }

    /**
     * Decode a camera_tracking_image_status message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.point_x = payload.getFloat();
        this.point_y = payload.getFloat();
        this.radius = payload.getFloat();
        this.rec_top_x = payload.getFloat();
        this.rec_top_y = payload.getFloat();
        this.rec_bottom_x = payload.getFloat();
        this.rec_bottom_y = payload.getFloat();
        this.tracking_status = payload.getUnsignedByte();
        this.tracking_mode = payload.getUnsignedByte();
        this.target_data = payload.getUnsignedByte();
        if (isMavlink2) {
            this.camera_device_id = payload.getUnsignedByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_camera_tracking_image_status() {
        msgid = MAVLINK_MSG_ID_CAMERA_TRACKING_IMAGE_STATUS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_camera_tracking_image_status(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_CAMERA_TRACKING_IMAGE_STATUS;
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
        return "MAVLINK_MSG_ID_CAMERA_TRACKING_IMAGE_STATUS - sysid:" + sysid + " compid:" + compid
            + " point_x:" + point_x
            + " point_y:" + point_y
            + " radius:" + radius
            + " rec_top_x:" + rec_top_x
            + " rec_top_y:" + rec_top_y
            + " rec_bottom_x:" + rec_bottom_x
            + " rec_bottom_y:" + rec_bottom_y
            + " tracking_status:" + tracking_status
            + " tracking_mode:" + tracking_mode
            + " target_data:" + target_data
            + " camera_device_id:" + camera_device_id;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_CAMERA_TRACKING_IMAGE_STATUS";
    }
}
