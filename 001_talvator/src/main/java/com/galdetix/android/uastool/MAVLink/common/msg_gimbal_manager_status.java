package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Current status about a high level gimbal manager. This message should be broadcast at a low regular rate (e.g. 5Hz).
 */
public class msg_gimbal_manager_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_GIMBAL_MANAGER_STATUS = 281;
    public static final int MAVLINK_MSG_LENGTH = 13;
    private static final long serialVersionUID = MAVLINK_MSG_ID_GIMBAL_MANAGER_STATUS;

    @Description("Timestamp (time since system boot).")
    @Units("ms")
    public long time_boot_ms;

    @Description("High level gimbal manager flags currently applied.")
    @Units("")
    public long flags;

    @Description("Gimbal device ID that this gimbal manager is responsible for. Component ID of gimbal device (or 1-6 for non-MAVLink gimbal).")
    @Units("")
    public short gimbal_device_id;

    @Description("System ID of MAVLink component with primary control, 0 for none.")
    @Units("")
    public short primary_control_sysid;

    @Description("Component ID of MAVLink component with primary control, 0 for none.")
    @Units("")
    public short primary_control_compid;

    @Description("System ID of MAVLink component with secondary control, 0 for none.")
    @Units("")
    public short secondary_control_sysid;

    @Description("Component ID of MAVLink component with secondary control, 0 for none.")
    @Units("")
    public short secondary_control_compid;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_GIMBAL_MANAGER_STATUS;

        packet.payload.putUnsignedInt(time_boot_ms);
        packet.payload.putUnsignedInt(flags);
        packet.payload.putUnsignedByte(gimbal_device_id);
        packet.payload.putUnsignedByte(primary_control_sysid);
        packet.payload.putUnsignedByte(primary_control_compid);
        packet.payload.putUnsignedByte(secondary_control_sysid);
        packet.payload.putUnsignedByte(secondary_control_compid);
        return packet;
    }

    /**
     * Decode a gimbal_manager_status message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_boot_ms = payload.getUnsignedInt();
        this.flags = payload.getUnsignedInt();
        this.gimbal_device_id = payload.getUnsignedByte();
        this.primary_control_sysid = payload.getUnsignedByte();
        this.primary_control_compid = payload.getUnsignedByte();
        this.secondary_control_sysid = payload.getUnsignedByte();
        this.secondary_control_compid = payload.getUnsignedByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_gimbal_manager_status() {
        msgid = MAVLINK_MSG_ID_GIMBAL_MANAGER_STATUS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_gimbal_manager_status(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_GIMBAL_MANAGER_STATUS;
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
        return "MAVLINK_MSG_ID_GIMBAL_MANAGER_STATUS - sysid:" + sysid + " compid:" + compid
            + " time_boot_ms:" + time_boot_ms
            + " flags:" + flags
            + " gimbal_device_id:" + gimbal_device_id
            + " primary_control_sysid:" + primary_control_sysid
            + " primary_control_compid:" + primary_control_compid
            + " secondary_control_sysid:" + secondary_control_sysid
            + " secondary_control_compid:" + secondary_control_compid;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_GIMBAL_MANAGER_STATUS";
    }
}
