package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Information about a high level gimbal manager. This message should be requested by a ground station using MAV_CMD_REQUEST_MESSAGE.
 */
public class msg_gimbal_manager_information extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_GIMBAL_MANAGER_INFORMATION = 280;
    public static final int MAVLINK_MSG_LENGTH = 33;
    private static final long serialVersionUID = MAVLINK_MSG_ID_GIMBAL_MANAGER_INFORMATION;

    @Description("Timestamp (time since system boot).")
    @Units("ms")
    public long time_boot_ms;

    @Description("Bitmap of gimbal capability flags.")
    @Units("")
    public long cap_flags;

    @Description("Minimum hardware roll angle (positive: rolling to the right, negative: rolling to the left)")
    @Units("rad")
    public float roll_min;

    @Description("Maximum hardware roll angle (positive: rolling to the right, negative: rolling to the left)")
    @Units("rad")
    public float roll_max;

    @Description("Minimum pitch angle (positive: up, negative: down)")
    @Units("rad")
    public float pitch_min;

    @Description("Maximum pitch angle (positive: up, negative: down)")
    @Units("rad")
    public float pitch_max;

    @Description("Minimum yaw angle (positive: to the right, negative: to the left)")
    @Units("rad")
    public float yaw_min;

    @Description("Maximum yaw angle (positive: to the right, negative: to the left)")
    @Units("rad")
    public float yaw_max;

    @Description("Gimbal device ID that this gimbal manager is responsible for. Component ID of gimbal device (or 1-6 for non-MAVLink gimbal).")
    @Units("")
    public short gimbal_device_id;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_GIMBAL_MANAGER_INFORMATION;

        packet.payload.putUnsignedInt(time_boot_ms);
        packet.payload.putUnsignedInt(cap_flags);
        packet.payload.putFloat(roll_min);
        packet.payload.putFloat(roll_max);
        packet.payload.putFloat(pitch_min);
        packet.payload.putFloat(pitch_max);
        packet.payload.putFloat(yaw_min);
        packet.payload.putFloat(yaw_max);
        packet.payload.putUnsignedByte(gimbal_device_id);
        return packet;
    }

    /**
     * Decode a gimbal_manager_information message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_boot_ms = payload.getUnsignedInt();
        this.cap_flags = payload.getUnsignedInt();
        this.roll_min = payload.getFloat();
        this.roll_max = payload.getFloat();
        this.pitch_min = payload.getFloat();
        this.pitch_max = payload.getFloat();
        this.yaw_min = payload.getFloat();
        this.yaw_max = payload.getFloat();
        this.gimbal_device_id = payload.getUnsignedByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_gimbal_manager_information() {
        msgid = MAVLINK_MSG_ID_GIMBAL_MANAGER_INFORMATION;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_gimbal_manager_information(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_GIMBAL_MANAGER_INFORMATION;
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
        return "MAVLINK_MSG_ID_GIMBAL_MANAGER_INFORMATION - sysid:" + sysid + " compid:" + compid
            + " time_boot_ms:" + time_boot_ms
            + " cap_flags:" + cap_flags
            + " roll_min:" + roll_min
            + " roll_max:" + roll_max
            + " pitch_min:" + pitch_min
            + " pitch_max:" + pitch_max
            + " yaw_min:" + yaw_min
            + " yaw_max:" + yaw_max
            + " gimbal_device_id:" + gimbal_device_id;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_GIMBAL_MANAGER_INFORMATION";
    }
}
