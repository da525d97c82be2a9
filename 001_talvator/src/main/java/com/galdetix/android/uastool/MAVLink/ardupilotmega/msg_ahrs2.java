package com.galdetix.android.uastool.MAVLink.ardupilotmega;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Status of secondary AHRS filter if available.
 */
public class msg_ahrs2 extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_AHRS2 = 178;
    public static final int MAVLINK_MSG_LENGTH = 24;
    private static final long serialVersionUID = MAVLINK_MSG_ID_AHRS2;

    @Description("Roll angle.")
    @Units("rad")
    public float roll;

    @Description("Pitch angle.")
    @Units("rad")
    public float pitch;

    @Description("Yaw angle.")
    @Units("rad")
    public float yaw;

    @Description("Altitude (MSL).")
    @Units("m")
    public float altitude;

    @Description("Latitude.")
    @Units("degE7")
    public int lat;

    @Description("Longitude.")
    @Units("degE7")
    public int lng;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_AHRS2;

        packet.payload.putFloat(roll);
        packet.payload.putFloat(pitch);
        packet.payload.putFloat(yaw);
        packet.payload.putFloat(altitude);
        packet.payload.putInt(lat);
        packet.payload.putInt(lng);
        return packet;
    }

    /**
     * Decode a ahrs2 message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.roll = payload.getFloat();
        this.pitch = payload.getFloat();
        this.yaw = payload.getFloat();
        this.altitude = payload.getFloat();
        this.lat = payload.getInt();
        this.lng = payload.getInt();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_ahrs2() {
        msgid = MAVLINK_MSG_ID_AHRS2;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_ahrs2(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_AHRS2;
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
        return "MAVLINK_MSG_ID_AHRS2 - sysid:" + sysid + " compid:" + compid
            + " roll:" + roll
            + " pitch:" + pitch
            + " yaw:" + yaw
            + " altitude:" + altitude
            + " lat:" + lat
            + " lng:" + lng;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_AHRS2";
    }
}
