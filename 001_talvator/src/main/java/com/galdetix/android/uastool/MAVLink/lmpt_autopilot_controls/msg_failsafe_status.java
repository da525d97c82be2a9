/*
 * Carries a failsafe status report, a 16-bit bitmask plus five one-byte action codes, and converts
 * it to and from a MAVLink packet under message id 156006. Building from a packet copies the
 * header and then unpacks the payload; pack does the reverse into a fresh packet. The write order
 * in pack and the read order in unpack match field by field, and a change to one must be mirrored
 * in the other and in MAVLINK_MSG_LENGTH.
 */
package com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

public class msg_failsafe_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_FAILSAFE_STATUS = 156006;
    /**
     * 2 bytes for failsafe_triggered plus 1 byte for each of the five action fields gives 7.
     */
    public static final int MAVLINK_MSG_LENGTH = 7;
    private static final long serialVersionUID = 156006L;

    /** Bitmask for all failsafe status */ 
    @Description("Bitmask for all failsafe status") 
    @Units("") 
    public int failsafe_triggered;

    /** Failsafe action for radio failsafe */ 
    @Description("Failsafe action for radio failsafe") 
    @Units("") 
    public short radio_action;

    /** Failsafe action for GCS failsafe */ 
    @Description("Failsafe action for GCS failsafe") 
    @Units("") 
    public short gcs_action;

    /** Failsafe action for low battery failsafe */ 
    @Description("Failsafe action for low battery failsafe") 
    @Units("") 
    public short batt_low_action;

    /** Failsafe action for critical battery failsafe */ 
    @Description("Failsafe action for critical battery failsafe") 
    @Units("") 
    public short batt_crt_action;

    /** Failsafe action for EKF failsafe */ 
    @Description("Failsafe action for EKF failsafe") 
    @Units("") 
    public short ekf_action;

    /**
     * Only msgid is set; every data field stays at zero until assigned.
     */
    public msg_failsafe_status() {
        msgid = MAVLINK_MSG_ID_FAILSAFE_STATUS;
    }

    public msg_failsafe_status(int failsafe_triggered, short radio_action, short gcs_action, short batt_low_action, short batt_crt_action, short ekf_action) {
        msgid = MAVLINK_MSG_ID_FAILSAFE_STATUS;

        this.failsafe_triggered = failsafe_triggered;
        this.radio_action = radio_action;
        this.gcs_action = gcs_action;
        this.batt_low_action = batt_low_action;
        this.batt_crt_action = batt_crt_action;
        this.ekf_action = ekf_action;
    }

    /**
     * Adds the header values sysid, compid and isMavlink2 that pack later copies into the packet
     * header.
     */
    public msg_failsafe_status(int failsafe_triggered, short radio_action, short gcs_action, short batt_low_action, short batt_crt_action, short ekf_action, int sysId, int componentId, boolean isMavlink2) {
        msgid = MAVLINK_MSG_ID_FAILSAFE_STATUS;

        this.sysid = sysId;
        this.compid = componentId;
        this.isMavlink2 = isMavlink2;
        this.failsafe_triggered = failsafe_triggered;
        this.radio_action = radio_action;
        this.gcs_action = gcs_action;
        this.batt_low_action = batt_low_action;
        this.batt_crt_action = batt_crt_action;
        this.ekf_action = ekf_action;
    } 

    /**
    * Constructor to create a message from a packet
    */
    public msg_failsafe_status(MAVLinkPacket packet) {
        // Assumes the packet carries this message: the packet's msgid is not checked before its
        // payload is read.
        this.msgid = MAVLINK_MSG_ID_FAILSAFE_STATUS;
        sysid = packet.sysid;
        compid = packet.compid;
        isMavlink2 = packet.isMavlink2;
        unpack(packet.payload);
    }


    /**
    * Returns the MSG name
    */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_FAILSAFE_STATUS";
    }

    /**
    * Returns the message packed into a packet.
    */
    @Override
    public MAVLinkPacket pack() {

        // The version flag goes to the packet constructor along with the 7-byte length; sysid,
        // compid and msgid are header fields, not payload bytes.
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);

        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_FAILSAFE_STATUS;

        // failsafe_triggered is written as an unsigned 16-bit value, so a bitmask of up to 16
        // flags, 0 to 65535, fits; an int holds that range without going negative.
        packet.payload.putUnsignedShort(failsafe_triggered);
        packet.payload.putUnsignedByte(radio_action);
        packet.payload.putUnsignedByte(gcs_action);
        packet.payload.putUnsignedByte(batt_low_action);
        packet.payload.putUnsignedByte(batt_crt_action);
        packet.payload.putUnsignedByte(ekf_action);


        return packet;
    }

    /**
    * Unpack the data
    */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Without resetting the index, a second unpack of the same payload would start reading
        // after the bytes already consumed.
        payload.resetIndex();

        // Reads follow pack's order: bytes 0 and 1 give the bitmask, and bytes 2 to 6 give the
        // radio, GCS, low battery, critical battery and EKF actions.
        this.failsafe_triggered = payload.getUnsignedShort();
        this.radio_action = payload.getUnsignedByte();
        this.gcs_action = payload.getUnsignedByte();
        this.batt_low_action = payload.getUnsignedByte();
        this.batt_crt_action = payload.getUnsignedByte();
        this.ekf_action = payload.getUnsignedByte();

    }

    /**
    * Returns a human-readable string about the packet
    */
    @Override
    public String toString() {
        // Header ids first, then each field as name:value in declaration order.
        String result = "MAVLINK_MSG_ID_FAILSAFE_STATUS - sysid:"+sysid+" compid:"+compid+" ";
        result += "failsafe_triggered:"+failsafe_triggered+" ";
        result += "radio_action:"+radio_action+" ";
        result += "gcs_action:"+gcs_action+" ";
        result += "batt_low_action:"+batt_low_action+" ";
        result += "batt_crt_action:"+batt_crt_action+" ";
        result += "ekf_action:"+ekf_action;

        return result;
    }

}
