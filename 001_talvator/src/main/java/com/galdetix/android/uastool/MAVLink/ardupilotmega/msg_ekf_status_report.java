package com.galdetix.android.uastool.MAVLink.ardupilotmega;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * EKF Status message including flags and variances.
 */
public class msg_ekf_status_report extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_EKF_STATUS_REPORT = 193;
    public static final int MAVLINK_MSG_LENGTH = 26;
    private static final long serialVersionUID = MAVLINK_MSG_ID_EKF_STATUS_REPORT;

    @Description("Velocity variance.")
    @Units("")
    public float velocity_variance;

    @Description("Horizontal Position variance.")
    @Units("")
    public float pos_horiz_variance;

    @Description("Vertical Position variance.")
    @Units("")
    public float pos_vert_variance;

    @Description("Compass variance.")
    @Units("")
    public float compass_variance;

    @Description("Terrain Altitude variance.")
    @Units("")
    public float terrain_alt_variance;

    @Description("Flags.")
    @Units("")
    public int flags;

    @Description("Airspeed variance.")
    @Units("")
    public float airspeed_variance;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_EKF_STATUS_REPORT;

        packet.payload.putFloat(velocity_variance);
        packet.payload.putFloat(pos_horiz_variance);
        packet.payload.putFloat(pos_vert_variance);
        packet.payload.putFloat(compass_variance);
        packet.payload.putFloat(terrain_alt_variance);
        packet.payload.putUnsignedShort(flags);
        if (isMavlink2) {
            packet.payload.putFloat(airspeed_variance);
        }
        return packet;
    }

    /**
     * Decode a ekf_status_report message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.velocity_variance = payload.getFloat();
        this.pos_horiz_variance = payload.getFloat();
        this.pos_vert_variance = payload.getFloat();
        this.compass_variance = payload.getFloat();
        this.terrain_alt_variance = payload.getFloat();
        this.flags = payload.getUnsignedShort();
        if (isMavlink2) {
            this.airspeed_variance = payload.getFloat();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_ekf_status_report() {
        msgid = MAVLINK_MSG_ID_EKF_STATUS_REPORT;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_ekf_status_report(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_EKF_STATUS_REPORT;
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
        return "MAVLINK_MSG_ID_EKF_STATUS_REPORT - sysid:" + sysid + " compid:" + compid
            + " velocity_variance:" + velocity_variance
            + " pos_horiz_variance:" + pos_horiz_variance
            + " pos_vert_variance:" + pos_vert_variance
            + " compass_variance:" + compass_variance
            + " terrain_alt_variance:" + terrain_alt_variance
            + " flags:" + flags
            + " airspeed_variance:" + airspeed_variance;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_EKF_STATUS_REPORT";
    }
}
