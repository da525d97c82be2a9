package com.galdetix.android.uastool.MAVLink.ardupilotmega;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Status of DCM attitude estimator.
 */
public class msg_ahrs extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_AHRS = 163;
    public static final int MAVLINK_MSG_LENGTH = 28;
    private static final long serialVersionUID = MAVLINK_MSG_ID_AHRS;

    @Description("X gyro drift estimate.")
    @Units("rad/s")
    public float omegaIx;

    @Description("Y gyro drift estimate.")
    @Units("rad/s")
    public float omegaIy;

    @Description("Z gyro drift estimate.")
    @Units("rad/s")
    public float omegaIz;

    @Description("Average accel_weight.")
    @Units("")
    public float accel_weight;

    @Description("Average renormalisation value.")
    @Units("")
    public float renorm_val;

    @Description("Average error_roll_pitch value.")
    @Units("")
    public float error_rp;

    @Description("Average error_yaw value.")
    @Units("")
    public float error_yaw;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_AHRS;

        packet.payload.putFloat(omegaIx);
        packet.payload.putFloat(omegaIy);
        packet.payload.putFloat(omegaIz);
        packet.payload.putFloat(accel_weight);
        packet.payload.putFloat(renorm_val);
        packet.payload.putFloat(error_rp);
        packet.payload.putFloat(error_yaw);
        return packet;
    }

    /**
     * Decode a ahrs message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.omegaIx = payload.getFloat();
        this.omegaIy = payload.getFloat();
        this.omegaIz = payload.getFloat();
        this.accel_weight = payload.getFloat();
        this.renorm_val = payload.getFloat();
        this.error_rp = payload.getFloat();
        this.error_yaw = payload.getFloat();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_ahrs() {
        msgid = MAVLINK_MSG_ID_AHRS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_ahrs(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_AHRS;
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
        return "MAVLINK_MSG_ID_AHRS - sysid:" + sysid + " compid:" + compid
            + " omegaIx:" + omegaIx
            + " omegaIy:" + omegaIy
            + " omegaIz:" + omegaIz
            + " accel_weight:" + accel_weight
            + " renorm_val:" + renorm_val
            + " error_rp:" + error_rp
            + " error_yaw:" + error_yaw;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_AHRS";
    }
}
