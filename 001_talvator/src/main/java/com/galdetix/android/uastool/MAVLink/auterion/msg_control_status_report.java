package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Message indicating which components are currently responsible for the flight control and payload control.
 */
public class msg_control_status_report extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_CONTROL_STATUS_REPORT = 13441;
    /**
     * Payload size in bytes: 1 for current_flight_controller plus 1 for
     * current_payload_controller, giving 2.
     */
    public static final int MAVLINK_MSG_LENGTH = 2;
    private static final long serialVersionUID = MAVLINK_MSG_ID_CONTROL_STATUS_REPORT;


    
    /**
     * Current flight control entity.
     */
    @Description("Current flight control entity.")
    @Units("")
    public short current_flight_controller;
    
    /**
     * Current payload control entity.
     */
    @Description("Current payload control entity.")
    @Units("")
    public short current_payload_controller;

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_CONTROL_STATUS_REPORT;
        
        // Both values are unsigned bytes (0..255), kept in shorts because Java's byte is signed.
        // unpack reads them back in this same order.
        packet.payload.putUnsignedByte(current_flight_controller);
        
        packet.payload.putUnsignedByte(current_payload_controller);
        
        return packet;
    }

    /**
     * Decode a control_status_report message into this class fields
     * @param mavLinkPayload The message to decode
     */
    public void unpack(MAVLinkPayload mavLinkPayload) {
        // Rewinds so the two bytes are always read from the start of the payload.
        mavLinkPayload.resetIndex();
        
        this.current_flight_controller = mavLinkPayload.getUnsignedByte();
        
        this.current_payload_controller = mavLinkPayload.getUnsignedByte();
        
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_control_status_report(){
        msgid = MAVLINK_MSG_ID_CONTROL_STATUS_REPORT;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     * 
     */
    public msg_control_status_report(MAVLinkPacket mavLinkPacket){
        this.msgid = MAVLINK_MSG_ID_CONTROL_STATUS_REPORT;

        // Sender identity and protocol version are copied from the packet before decoding, so the
        // message reports where it came from.
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        unpack(mavLinkPacket.payload);
    }

    /**
     * Constructor for a new message, initializes everything
     * 
     */
    public msg_control_status_report(short current_flight_controller, short current_payload_controller
,int sysid, int compid, boolean isMavlink2){
        msgid = MAVLINK_MSG_ID_CONTROL_STATUS_REPORT;

        this.sysid = sysid;
        this.compid = compid;
        this.isMavlink2 = isMavlink2;
        this.current_flight_controller = current_flight_controller;
        this.current_payload_controller = current_payload_controller;
        
    }

    /**
     * Constructor for a new message, initializes the fields
     * 
     */
    public msg_control_status_report(short current_flight_controller, short current_payload_controller
){
        // This form leaves sysid, compid and isMavlink2 unset, so they keep the values the base
        // class gives them.
        msgid = MAVLINK_MSG_ID_CONTROL_STATUS_REPORT;

        this.current_flight_controller = current_flight_controller;
        this.current_payload_controller = current_payload_controller;
        
    }

    /**
     * Returns a string with the MSG name and data
     */
    public String toString(){
        return "MAVLINK_MSG_ID_CONTROL_STATUS_REPORT - sysid:"+sysid+" compid:"+compid+" current_flight_controller:"+current_flight_controller+" current_payload_controller:"+current_payload_controller+"";
    }

    /**
     * Returns the message name
     */
    public String name(){
        return "MAVLINK_MSG_ID_CONTROL_STATUS_REPORT";
    }
}
