package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Current motion information from a designated system
 */
public class msg_follow_target extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_FOLLOW_TARGET = 144;
    public static final int MAVLINK_MSG_LENGTH = 93;
    private static final long serialVersionUID = MAVLINK_MSG_ID_FOLLOW_TARGET;

    @Description("Timestamp (time since system boot).")
    @Units("ms")
    public long timestamp;

    @Description("button states or switches of a tracker device")
    @Units("")
    public long custom_state;

    @Description("Latitude (WGS84)")
    @Units("degE7")
    public int lat;

    @Description("Longitude (WGS84)")
    @Units("degE7")
    public int lon;

    @Description("Altitude (MSL)")
    @Units("m")
    public float alt;

    @Description("target velocity (0,0,0) for unknown")
    @Units("m/s")
    public float[] vel = new float[3];

    @Description("linear target acceleration (0,0,0) for unknown")
    @Units("m/s/s")
    public float[] acc = new float[3];

    @Description("(0 0 0 0 for unknown)")
    @Units("")
    public float[] attitude_q = new float[4];

    @Description("(0 0 0 for unknown)")
    @Units("")
    public float[] rates = new float[3];

    @Description("eph epv")
    @Units("")
    public float[] position_cov = new float[3];

    @Description("bit positions for tracker reporting capabilities (POS = 0, VEL = 1, ACCEL = 2, ATT + RATES = 3)")
    @Units("")
    public short est_capabilities;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_FOLLOW_TARGET;

        packet.payload.putUnsignedLong(timestamp);
        packet.payload.putUnsignedLong(custom_state);
        packet.payload.putInt(lat);
        packet.payload.putInt(lon);
        packet.payload.putFloat(alt);
        for (int i = 0; i < vel.length; i++) {
            packet.payload.putFloat(vel[i]);
        }
        for (int i = 0; i < acc.length; i++) {
            packet.payload.putFloat(acc[i]);
        }
        for (int i = 0; i < attitude_q.length; i++) {
            packet.payload.putFloat(attitude_q[i]);
        }
        for (int i = 0; i < rates.length; i++) {
            packet.payload.putFloat(rates[i]);
        }
        for (int i = 0; i < position_cov.length; i++) {
            packet.payload.putFloat(position_cov[i]);
        }
        packet.payload.putUnsignedByte(est_capabilities);
        return packet;
    }

    /**
     * Decode a follow_target message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.timestamp = payload.getUnsignedLong();
        this.custom_state = payload.getUnsignedLong();
        this.lat = payload.getInt();
        this.lon = payload.getInt();
        this.alt = payload.getFloat();
        for (int i = 0; i < this.vel.length; i++) {
            this.vel[i] = payload.getFloat();
        }
        for (int i = 0; i < this.acc.length; i++) {
            this.acc[i] = payload.getFloat();
        }
        for (int i = 0; i < this.attitude_q.length; i++) {
            this.attitude_q[i] = payload.getFloat();
        }
        for (int i = 0; i < this.rates.length; i++) {
            this.rates[i] = payload.getFloat();
        }
        for (int i = 0; i < this.position_cov.length; i++) {
            this.position_cov[i] = payload.getFloat();
        }
        this.est_capabilities = payload.getUnsignedByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_follow_target() {
        msgid = MAVLINK_MSG_ID_FOLLOW_TARGET;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_follow_target(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_FOLLOW_TARGET;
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
        return "MAVLINK_MSG_ID_FOLLOW_TARGET - sysid:" + sysid + " compid:" + compid
            + " timestamp:" + timestamp
            + " custom_state:" + custom_state
            + " lat:" + lat
            + " lon:" + lon
            + " alt:" + alt
            + " vel:" + java.util.Arrays.toString(vel)
            + " acc:" + java.util.Arrays.toString(acc)
            + " attitude_q:" + java.util.Arrays.toString(attitude_q)
            + " rates:" + java.util.Arrays.toString(rates)
            + " position_cov:" + java.util.Arrays.toString(position_cov)
            + " est_capabilities:" + est_capabilities;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_FOLLOW_TARGET";
    }
}
