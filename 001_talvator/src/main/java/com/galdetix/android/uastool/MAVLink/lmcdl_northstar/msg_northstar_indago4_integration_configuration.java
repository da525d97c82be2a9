package com.galdetix.android.uastool.MAVLink.lmcdl_northstar;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Three on/off settings for the Indago integration, each 0 for false and 1 for true, carried as
 * one unsigned byte apiece.
 */
public class msg_northstar_indago4_integration_configuration extends MAVLinkMessage {

    /**
     * The id is above 255, so it needs MAVLink 2's 24-bit id. It keys the extra byte 3 in
     * CRC.MAVLINK_MESSAGE_CRCS, so change both together.
     */
    public static final int MAVLINK_MSG_ID_NORTHSTAR_INDAGO4_INTEGRATION_CONFIGURATION = 156101;
    /**
     * Three 1-byte flags, 1 + 1 + 1 = 3.
     */
    public static final int MAVLINK_MSG_LENGTH = 3;
    private static final long serialVersionUID = MAVLINK_MSG_ID_NORTHSTAR_INDAGO4_INTEGRATION_CONFIGURATION;


    /**
     * The Indago integration will use GPS locations as inputs to Northstar false:0, true:1.
     */
    @Description("The Indago integration will use GPS locations as inputs to Northstar false:0, true:1.")
    @Units("")
    public  short use_gps;
    /**
     * The Indago integration will log GPS and inertial estimates in the nstarsav file format false:0, true:1.
     */
    @Description("The Indago integration will log GPS and inertial estimates in the nstarsav file format false:0, true:1.")
    @Units("")
    public  short log_gps_and_inertial_estimates;
    /**
     * The Indago integration will send position estimates to be used in the autopilot control loop false:0, true:1.
     */
    @Description("The Indago integration will send position estimates to be used in the autopilot control loop false:0, true:1.")
    @Units("")
    public  short send_position_estimates_to_autopilot;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packed message
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_NORTHSTAR_INDAGO4_INTEGRATION_CONFIGURATION;

        // All fields are the same size, so wire order is declaration order, and unpack reads the
        // same three bytes in this sequence. No value is checked to be 0 or 1.
        packet.payload.putUnsignedByte(use_gps);
        packet.payload.putUnsignedByte(log_gps_and_inertial_estimates);
        packet.payload.putUnsignedByte(send_position_estimates_to_autopilot);

        return packet;
    }

    /**
     * Decode a northstar_indago4_integration_configuration message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Restart at the payload start so the flags come from offsets 0, 1 and 2.
        payload.resetIndex();
        this.use_gps = payload.getUnsignedByte();
        this.log_gps_and_inertial_estimates = payload.getUnsignedByte();
        this.send_position_estimates_to_autopilot = payload.getUnsignedByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_northstar_indago4_integration_configuration() {
        // Only the id is set. All three flags stay 0, which means false.
        msgid = MAVLINK_MSG_ID_NORTHSTAR_INDAGO4_INTEGRATION_CONFIGURATION;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_northstar_indago4_integration_configuration(MAVLinkPacket mavLinkPacket) {
        // Header values come from the packet before the payload is decoded.
        this.msgid = MAVLINK_MSG_ID_NORTHSTAR_INDAGO4_INTEGRATION_CONFIGURATION;
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        unpack(mavLinkPacket.payload);
    }

        /**
         * Constructor for a new message with all field values.
         *
         * @param use_gps -- false:0, true:1.
         * @param log_gps_and_inertial_estimates in the nstarsav file format -- false:0, true:1.
         * @param send_position_estimates_to_autopilot in the autopilot control loop -- false:0, true:1.
         */
        public msg_northstar_indago4_integration_configuration(short use_gps, short log_gps_and_inertial_estimates, short send_position_estimates_to_autopilot) {

            // sysid, compid and isMavlink2 are left as MAVLinkMessage sets them. Use the longer
            // constructor when pack needs them.
            msgid = MAVLINK_MSG_ID_NORTHSTAR_INDAGO4_INTEGRATION_CONFIGURATION;


            this.use_gps = use_gps;
            this.log_gps_and_inertial_estimates = log_gps_and_inertial_estimates;
            this.send_position_estimates_to_autopilot = send_position_estimates_to_autopilot;

        }

            /**
         * Constructor for a new message with all initializable field values.
         * @param use_gps -- false:0, true:1.
         * @param log_gps_and_inertial_estimates in the nstarsav file format -- false:0, true:1.
         * @param send_position_estimates_to_autopilot in the autopilot control loop -- false:0, true:1.
         * @param sysid system id of the sender
         * @param compid component id of the sender
         * @param isMavlink2 whether the message uses MAVLink 2
         */
        public msg_northstar_indago4_integration_configuration(short use_gps, short log_gps_and_inertial_estimates, short send_position_estimates_to_autopilot, int sysid, int compid, boolean isMavlink2) {

            msgid = MAVLINK_MSG_ID_NORTHSTAR_INDAGO4_INTEGRATION_CONFIGURATION;

            this.sysid = sysid;
            this.compid = compid;
            this.isMavlink2 = isMavlink2;
            this.use_gps = use_gps;
            this.log_gps_and_inertial_estimates = log_gps_and_inertial_estimates;
            this.send_position_estimates_to_autopilot = send_position_estimates_to_autopilot;

        }

    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString() {
        // Flags print as their numeric values, not as true or false.
        return "MAVLINK_MSG_ID_NORTHSTAR_INDAGO4_INTEGRATION_CONFIGURATION - sysid:"+sysid+" compid:"+compid+" use_gps:"+use_gps+" log_gps_and_inertial_estimates:"+log_gps_and_inertial_estimates+" send_position_estimates_to_autopilot:"+send_position_estimates_to_autopilot;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_NORTHSTAR_INDAGO4_INTEGRATION_CONFIGURATION";
    }
}
