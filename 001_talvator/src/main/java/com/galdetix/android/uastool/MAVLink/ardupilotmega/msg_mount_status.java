package com.galdetix.android.uastool.MAVLink.ardupilotmega;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Message with some status from autopilot to GCS about camera or antenna mount.
 */
public class msg_mount_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_MOUNT_STATUS = 158;
    public static final int MAVLINK_MSG_LENGTH = 15;
    private static final long serialVersionUID = MAVLINK_MSG_ID_MOUNT_STATUS;

    @Description("Pitch.")
    @Units("cdeg")
    public int pointing_a;

    @Description("Roll.")
    @Units("cdeg")
    public int pointing_b;

    @Description("Yaw.")
    @Units("cdeg")
    public int pointing_c;

    @Description("System ID.")
    @Units("")
    public short target_system;

    @Description("Component ID.")
    @Units("")
    public short target_component;

    @Description("Mount operating mode.")
    @Units("")
    public short mount_mode;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_MOUNT_STATUS;

        packet.payload.putInt(pointing_a);
        packet.payload.putInt(pointing_b);
        packet.payload.putInt(pointing_c);
        packet.payload.putUnsignedByte(target_system);
        packet.payload.putUnsignedByte(target_component);
        if (isMavlink2) {
            packet.payload.putUnsignedByte(mount_mode);
        }
        return packet;
    }

    /**
     * Decode a mount_status message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.pointing_a = payload.getInt();
        this.pointing_b = payload.getInt();
        this.pointing_c = payload.getInt();
        this.target_system = payload.getUnsignedByte();
        this.target_component = payload.getUnsignedByte();
        if (isMavlink2) {
            this.mount_mode = payload.getUnsignedByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_mount_status() {
        msgid = MAVLINK_MSG_ID_MOUNT_STATUS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_mount_status(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_MOUNT_STATUS;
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
        return "MAVLINK_MSG_ID_MOUNT_STATUS - sysid:" + sysid + " compid:" + compid
            + " pointing_a:" + pointing_a
            + " pointing_b:" + pointing_b
            + " pointing_c:" + pointing_c
            + " target_system:" + target_system
            + " target_component:" + target_component
            + " mount_mode:" + mount_mode;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_MOUNT_STATUS";
    }
}
