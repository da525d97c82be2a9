package com.galdetix.android.uastool.MAVLink.ardupilotmega;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * RPM sensor output.
 */
public class msg_rpm extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_RPM = 226;
    public static final int MAVLINK_MSG_LENGTH = 8;
    private static final long serialVersionUID = MAVLINK_MSG_ID_RPM;

    @Description("RPM Sensor1.")
    @Units("")
    public float rpm1;

    @Description("RPM Sensor2.")
    @Units("")
    public float rpm2;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_RPM;

        packet.payload.putFloat(rpm1);
        packet.payload.putFloat(rpm2);
        return packet;
    }

    /**
     * Decode a rpm message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.rpm1 = payload.getFloat();
        this.rpm2 = payload.getFloat();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_rpm() {
        msgid = MAVLINK_MSG_ID_RPM;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_rpm(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_RPM;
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
        return "MAVLINK_MSG_ID_RPM - sysid:" + sysid + " compid:" + compid
            + " rpm1:" + rpm1
            + " rpm2:" + rpm2;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_RPM";
    }
}
