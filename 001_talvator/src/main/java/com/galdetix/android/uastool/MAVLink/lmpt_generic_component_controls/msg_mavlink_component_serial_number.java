package com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 *MAVLink component serial number.
 */
public class msg_mavlink_component_serial_number extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_MAVLINK_COMPONENT_SERIAL_NUMBER = 156034;
    /**
     * 8 bytes: a single uint64.
     */
    public static final int MAVLINK_MSG_LENGTH = 8;
    private static final long serialVersionUID = MAVLINK_MSG_ID_MAVLINK_COMPONENT_SERIAL_NUMBER;


     /**
     * Serial number
     */
    @Description("Serial number")
    @Units("")
    public  long serial_number;
    
    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);

        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_MAVLINK_COMPONENT_SERIAL_NUMBER;
        
        // The full 64 bits are written. unpack reads the same 8 bytes back from index 0.
        packet.payload.putUnsignedLong( serial_number);

        return packet;
    }

    /**
     * Decode a mavlink_component_serial_number message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading restarts at byte 0, so the same payload can be unpacked again with the same
        // result.
        payload.resetIndex();

        this.serial_number = payload.getUnsignedLong();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_mavlink_component_serial_number() {
        msgid = MAVLINK_MSG_ID_MAVLINK_COMPONENT_SERIAL_NUMBER;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_mavlink_component_serial_number(MAVLinkPacket mavLinkMessage) {
        this.msgid = MAVLINK_MSG_ID_MAVLINK_COMPONENT_SERIAL_NUMBER;
        this.sysid = mavLinkMessage.sysid;
        this.compid = mavLinkMessage.compid;
        this.isMavlink2 = mavLinkMessage.isMavlink2;
        unpack(mavLinkMessage.payload);
    }

    /**
     * Constructor for a new message, initializes every field
     */
    public msg_mavlink_component_serial_number(    long serial_number  )
    {
        // sysid, compid and isMavlink2 keep their inherited defaults. Use the longer constructor
        // to set them.
        msgid = MAVLINK_MSG_ID_MAVLINK_COMPONENT_SERIAL_NUMBER;
        
        this.serial_number = serial_number;
        
    }

    /**
     * Constructor for a new message, initializes every field
     */
    public msg_mavlink_component_serial_number(    long serial_number  , int sysid, int compid, boolean isMavlink2)
    {
        msgid = MAVLINK_MSG_ID_MAVLINK_COMPONENT_SERIAL_NUMBER;
        
        this.sysid = sysid;
        this.compid = compid;
        this.isMavlink2 = isMavlink2;
        this.serial_number = serial_number;
        
    }

    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_MAVLINK_COMPONENT_SERIAL_NUMBER - sysid:"+sysid+" compid:"+compid+" serial_number:"+ serial_number +"";
    }

    /**
     * Returns the message name.
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_MAVLINK_COMPONENT_SERIAL_NUMBER";
    }
}
