package com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 *Requests a test of a particular component.
 */
public class msg_mission_computer_component_test extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_MISSION_COMPUTER_COMPONENT_TEST = 156035;
    /**
     * One byte: the component id.
     */
    public static final int MAVLINK_MSG_LENGTH = 1;
    private static final long serialVersionUID = MAVLINK_MSG_ID_MISSION_COMPUTER_COMPONENT_TEST;


     /**
     * ID of the component to be tested
     */
    @Description("ID of the component to be tested")
    @Units("")
    public  short component;
    
    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);

        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_MISSION_COMPUTER_COMPONENT_TEST;
        
        // The only payload byte. Its position must match the single getUnsignedByte in unpack.
        packet.payload.putUnsignedByte( component);

        return packet;
    }

    /**
     * Decode a mission_computer_component_test message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading restarts at byte 0, so unpack does not depend on earlier reads of the payload.
        payload.resetIndex();

        this.component = payload.getUnsignedByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_mission_computer_component_test() {
        msgid = MAVLINK_MSG_ID_MISSION_COMPUTER_COMPONENT_TEST;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_mission_computer_component_test(MAVLinkPacket mavLinkMessage) {
        this.msgid = MAVLINK_MSG_ID_MISSION_COMPUTER_COMPONENT_TEST;
        this.sysid = mavLinkMessage.sysid;
        this.compid = mavLinkMessage.compid;
        // The header fields come from the packet. unpack only sets component.
        this.isMavlink2 = mavLinkMessage.isMavlink2;
        unpack(mavLinkMessage.payload);
    }

    /**
     * Constructor for a new message, initializes every field
     */
    public msg_mission_computer_component_test(    short component  )
    {
        // sysid, compid and isMavlink2 keep their inherited defaults here.
        msgid = MAVLINK_MSG_ID_MISSION_COMPUTER_COMPONENT_TEST;
        
        this.component = component;
        
    }

    /**
     * Constructor for a new message, initializes every field
     */
    public msg_mission_computer_component_test(    short component  , int sysid, int compid, boolean isMavlink2)
    {
        msgid = MAVLINK_MSG_ID_MISSION_COMPUTER_COMPONENT_TEST;
        
        this.sysid = sysid;
        this.compid = compid;
        this.isMavlink2 = isMavlink2;
        this.component = component;
        
    }

    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_MISSION_COMPUTER_COMPONENT_TEST - sysid:"+sysid+" compid:"+compid+" component:"+ component +"";
    }

    /**
     * Returns the message name.
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_MISSION_COMPUTER_COMPONENT_TEST";
    }
}
