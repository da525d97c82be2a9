package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Orientation of a mount
 */
public class msg_mount_orientation extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_MOUNT_ORIENTATION = 265;
    public static final int MAVLINK_MSG_LENGTH = 20;
    private static final long serialVersionUID = MAVLINK_MSG_ID_MOUNT_ORIENTATION;

    @Description("Timestamp (time since system boot).")
    @Units("ms")
    public long time_boot_ms;

    @Description("Roll in global frame (set to NaN for invalid).")
    @Units("deg")
    public float roll;

    @Description("Pitch in global frame (set to NaN for invalid).")
    @Units("deg")
    public float pitch;

    @Description("Yaw relative to vehicle (set to NaN for invalid).")
    @Units("deg")
    public float yaw;

    @Description("Yaw in absolute frame relative to Earth's North, north is 0 (set to NaN for invalid).")
    @Units("deg")
    public float yaw_absolute;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_MOUNT_ORIENTATION;

        packet.payload.putUnsignedInt(time_boot_ms);
        packet.payload.putFloat(roll);
        packet.payload.putFloat(pitch);
        packet.payload.putFloat(yaw);
        if (isMavlink2) {
            packet.payload.putFloat(yaw_absolute);
        }
        return packet;
    }

    /**
     * Decode a mount_orientation message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_boot_ms = payload.getUnsignedInt();
        this.roll = payload.getFloat();
        this.pitch = payload.getFloat();
        this.yaw = payload.getFloat();
        if (isMavlink2) {
            this.yaw_absolute = payload.getFloat();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_mount_orientation() {
        msgid = MAVLINK_MSG_ID_MOUNT_ORIENTATION;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_mount_orientation(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_MOUNT_ORIENTATION;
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
        return "MAVLINK_MSG_ID_MOUNT_ORIENTATION - sysid:" + sysid + " compid:" + compid
            + " time_boot_ms:" + time_boot_ms
            + " roll:" + roll
            + " pitch:" + pitch
            + " yaw:" + yaw
            + " yaw_absolute:" + yaw_absolute;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_MOUNT_ORIENTATION";
    }
}
