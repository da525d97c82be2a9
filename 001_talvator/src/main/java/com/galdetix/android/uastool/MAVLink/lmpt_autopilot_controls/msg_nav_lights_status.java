/*
 * Carries a navigation lights report (the LED type and a brightness level) and converts it to and
 * from a MAVLink packet under message id 156004. pack writes the two values as one unsigned byte
 * each, and unpack reads them back in the same order. The packet constructor copies the header
 * values before unpacking.
 */
package com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

public class msg_nav_lights_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_NAV_LIGHTS_STATUS = 156004;
    /**
     * One byte for LED_type plus one for brightness.
     */
    public static final int MAVLINK_MSG_LENGTH = 2;
    private static final long serialVersionUID = 156004L;

    /** Reports if LEDs are set to visible light or infrared */ 
    @Description("Reports if LEDs are set to visible light or infrared") 
    @Units("") 
    public short LED_type;

    /** Current brightness level (0 - 100 => 0 - off, 100 => full power) */ 
    @Description("Current brightness level (0-100 where 0: off, 100: full power)") 
    @Units("") 
    public short brightness;

    /**
     * Only msgid is set; LED_type and brightness stay 0 until assigned.
     */
    public msg_nav_lights_status() {
        msgid = MAVLINK_MSG_ID_NAV_LIGHTS_STATUS;
    }

    public msg_nav_lights_status(short LED_type, short brightness) {
        msgid = MAVLINK_MSG_ID_NAV_LIGHTS_STATUS;

        this.LED_type = LED_type;
        this.brightness = brightness;
    }

    /**
     * Adds the sysid, compid and isMavlink2 values that pack copies to the packet.
     */
    public msg_nav_lights_status(short LED_type, short brightness, int sysId, int componentId, boolean isMavlink2) {
        msgid = MAVLINK_MSG_ID_NAV_LIGHTS_STATUS;

        this.sysid = sysId;
        this.compid = componentId;
        this.isMavlink2 = isMavlink2;
        this.LED_type = LED_type;
        this.brightness = brightness;
    } 

    /**
    * Constructor to create a message from a packet
    */
    public msg_nav_lights_status(MAVLinkPacket packet) {
        // The packet's msgid is not checked; passing another message's packet would read its first
        // two payload bytes as these fields.
        this.msgid = MAVLINK_MSG_ID_NAV_LIGHTS_STATUS;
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
        return "MAVLINK_MSG_ID_NAV_LIGHTS_STATUS";
    }

    /**
    * Returns the message packed into a packet.
    */
    @Override
    public MAVLinkPacket pack() {

        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);

        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_NAV_LIGHTS_STATUS;

        // LED_type goes first at byte 0 and brightness at byte 1; unpack relies on this order.
        packet.payload.putUnsignedByte(LED_type);
        packet.payload.putUnsignedByte(brightness);


        return packet;
    }

    /**
    * Unpack the data
    */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinding first makes repeated unpack calls on the same payload give the same result.
        payload.resetIndex();

        this.LED_type = payload.getUnsignedByte();
        this.brightness = payload.getUnsignedByte();

    }

    /**
    * Returns a human-readable string about the packet
    */
    @Override
    public String toString() {
        // Header ids, then LED_type and brightness as name:value.
        String result = "MAVLINK_MSG_ID_NAV_LIGHTS_STATUS - sysid:"+sysid+" compid:"+compid+" ";
        result += "LED_type:"+LED_type+" ";
        result += "brightness:"+brightness;

        return result;
    }

}
