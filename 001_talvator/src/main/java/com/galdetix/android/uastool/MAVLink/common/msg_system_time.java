package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * The system time is the time of the sender's master clock. This can be emitted by flight controllers, onboard computers, or other components in the MAVLink network. Components that are using a less reliable time source, such as a battery-backed real time clock, can choose to match their system clock to that of a system that indicates a more recent time. This allows more broadly accurate date stamping of logs, and so on. If precise time synchronization is needed then use TIMESYNC instead.
 */
public class msg_system_time extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_SYSTEM_TIME = 2;
    public static final int MAVLINK_MSG_LENGTH = 12;
    private static final long serialVersionUID = MAVLINK_MSG_ID_SYSTEM_TIME;

    @Description("Timestamp (UNIX epoch time).")
    @Units("us")
    public long time_unix_usec;

    @Description("Timestamp (time since system boot).")
    @Units("ms")
    public long time_boot_ms;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_SYSTEM_TIME;

        packet.payload.putUnsignedLong(time_unix_usec);
        packet.payload.putUnsignedInt(time_boot_ms);
        return packet;
    }

    /**
     * Decode a system_time message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_unix_usec = payload.getUnsignedLong();
        this.time_boot_ms = payload.getUnsignedInt();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_system_time() {
        msgid = MAVLINK_MSG_ID_SYSTEM_TIME;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_system_time(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_SYSTEM_TIME;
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
        return "MAVLINK_MSG_ID_SYSTEM_TIME - sysid:" + sysid + " compid:" + compid
            + " time_unix_usec:" + time_unix_usec
            + " time_boot_ms:" + time_boot_ms;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_SYSTEM_TIME";
    }
}
