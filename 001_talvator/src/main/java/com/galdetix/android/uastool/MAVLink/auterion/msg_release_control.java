package com.galdetix.android.uastool.MAVLink.auterion;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 *Class MAVLINK_MSG_ID_RELEASE_CONTROL . <br>
Release control of a control target <br>
 */
public class msg_release_control extends MAVLinkMessage{

    /**
     * This id is above 255, so it needs the 24-bit message id of MAVLink 2.
     */
    public static final int MAVLINK_MSG_ID_RELEASE_CONTROL = 13444;
    /**
     * The payload is a single byte, control_target.
     */
    public static final int MAVLINK_MSG_LENGTH = 1;
    private static final long serialVersionUID = MAVLINK_MSG_ID_RELEASE_CONTROL;

    public msg_release_control()
    {
        msgid = MAVLINK_MSG_ID_RELEASE_CONTROL;
    }

    /**
    * Constructor
    * @param packet A MAVLink packet
    */
    public msg_release_control(MAVLinkPacket packet) {
    // Header fields are taken from the packet, because unpack() sets only control_target.
    msgid = MAVLINK_MSG_ID_RELEASE_CONTROL;
        sysid = packet.sysid;
        compid = packet.compid;
        isMavlink2 = packet.isMavlink2;
        unpack(packet.payload);
    }

     /**
    * Constructor
    * @param control_target Control target to release own ownership. 
    * @param sysid System ID of this Autopilot ID (sysid)
    * @param compid Component ID (compid)
    * @param isMavlink2 if mavlink2
     */
     public msg_release_control(short control_target,int sysid, int compid, boolean isMavlink2) {
        msgid = MAVLINK_MSG_ID_RELEASE_CONTROL;
            this.sysid = sysid;
            this.compid = compid;
            this.isMavlink2 = isMavlink2;
        this.control_target = control_target;
            }

     /**
    * Constructor
    * @param control_target Control target to release own ownership. 
     */
     public msg_release_control(short control_target) {
        // sysid, compid and isMavlink2 are not set here. Assign them before pack().
        msgid = MAVLINK_MSG_ID_RELEASE_CONTROL;

        this.control_target = control_target;
            }


    /**
    * Control target to release own ownership. 
    */
    @Description("Control target to release own ownership.")
    @Units("")
    public short control_target;


    /**
    * Generates the payload for a mavlink message for a message of this type
    * @return the packet
    */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_RELEASE_CONTROL;

        // control_target is held in short so an unsigned byte 0 to 255 fits. It goes out as one
        // byte.
        packet.payload.putUnsignedByte(control_target);

        
        return packet;
    }

    /**
    * Decode a release_control message into this class fields
    *
    * @param payload The message to decode
    */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading always restarts at byte 0 of the payload.
        payload.resetIndex();

        this.control_target = payload.getUnsignedByte();

        
    }

    /**
    * Returns a string with the MSG name and data
    */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_RELEASE_CONTROL - sysid:"+sysid+" compid:"+compid+" control_target:"+control_target+"";
    }

    /**
    * Returns the message name
    */
    @Override
    public String name(){
        return "MAVLINK_MSG_ID_RELEASE_CONTROL";
    }
}
