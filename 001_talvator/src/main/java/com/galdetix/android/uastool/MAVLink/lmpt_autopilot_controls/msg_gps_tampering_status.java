/*
 * Carries a GPS tampering report of three one-byte values (spoofing state, jamming state and
 * jamming level) and converts it to and from a MAVLink packet under message id 156007. pack writes
 * the three bytes into a new 3-byte payload and unpack reads them back in the same order after
 * rewinding. The packet constructor calls unpack after copying sysid, compid and isMavlink2.
 */
package com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

public class msg_gps_tampering_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_GPS_TAMPERING_STATUS = 156007;
    /**
     * Three one-byte fields, 1 + 1 + 1 = 3.
     */
    public static final int MAVLINK_MSG_LENGTH = 3;
    private static final long serialVersionUID = 156007L;

    /** Value: 0 - 3; 0: unknown; 1: no spoofing indicated; 2: spoofing indicated; 3: multi-spoofing indicated */ 
    @Description("Value: 0 - 3; 0: unknown; 1: no spoofing indicated; 2: spoofing indicated; 3: multi-spoofing indicated") 
    @Units("") 
    public short spoofing_state;

    /** Value: 0 - 3; 0: unknown or feature disabled/unavailable; 1: ok, no significant jamming; 2: warning, interference visible but fix OK; 3: critical, interference visible and no fix */ 
    @Description("Value: 0 - 3; 0: unknown or feature disabled/unavailable; 1: ok, no significant jamming; 2: warning, interference visible but fix OK; 3: critical, interference visible and no fix") 
    @Units("") 
    public short jamming_state;

    /** Value: 0 - 255; 0: no CW jamming; 255: strong CW jamming */ 
    @Description("Value: 0 - 255; 0: no CW jamming; 255: strong CW jamming") 
    @Units("") 
    public short jamming_level;

    /**
     * Only msgid is set; the three data fields stay 0 until assigned.
     */
    public msg_gps_tampering_status() {
        msgid = MAVLINK_MSG_ID_GPS_TAMPERING_STATUS;
    }

    public msg_gps_tampering_status(short spoofing_state, short jamming_state, short jamming_level) {
        msgid = MAVLINK_MSG_ID_GPS_TAMPERING_STATUS;

        this.spoofing_state = spoofing_state;
        this.jamming_state = jamming_state;
        this.jamming_level = jamming_level;
    }

    /**
     * Also sets the header values that pack copies into the outgoing packet.
     */
    public msg_gps_tampering_status(short spoofing_state, short jamming_state, short jamming_level, int sysId, int componentId, boolean isMavlink2) {
        msgid = MAVLINK_MSG_ID_GPS_TAMPERING_STATUS;

        this.sysid = sysId;
        this.compid = componentId;
        this.isMavlink2 = isMavlink2;
        this.spoofing_state = spoofing_state;
        this.jamming_state = jamming_state;
        this.jamming_level = jamming_level;
    } 

    /**
    * Constructor to create a message from a packet
    */
    public msg_gps_tampering_status(MAVLinkPacket packet) {
        // The payload is read as this message without checking the packet's msgid.
        this.msgid = MAVLINK_MSG_ID_GPS_TAMPERING_STATUS;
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
        return "MAVLINK_MSG_ID_GPS_TAMPERING_STATUS";
    }

    /**
    * Returns the message packed into a packet.
    */
    @Override
    public MAVLinkPacket pack() {

        // The packet gets the 3-byte length and the version flag; sysid, compid and msgid go into
        // its header fields, not the payload.
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);

        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_GPS_TAMPERING_STATUS;

        // Values are written unsigned, so each short carries 0 to 255 in one byte, enough for both
        // the small state codes and the full level range.
        packet.payload.putUnsignedByte(spoofing_state);
        packet.payload.putUnsignedByte(jamming_state);
        packet.payload.putUnsignedByte(jamming_level);


        return packet;
    }

    /**
    * Unpack the data
    */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Resets the read position so bytes 0, 1 and 2 map to spoofing_state, jamming_state and
        // jamming_level, matching pack.
        payload.resetIndex();

        this.spoofing_state = payload.getUnsignedByte();
        this.jamming_state = payload.getUnsignedByte();
        this.jamming_level = payload.getUnsignedByte();

    }

    /**
    * Returns a human-readable string about the packet
    */
    @Override
    public String toString() {
        // One line of header ids and the three values, with no trailing space.
        String result = "MAVLINK_MSG_ID_GPS_TAMPERING_STATUS - sysid:"+sysid+" compid:"+compid+" ";
        result += "spoofing_state:"+spoofing_state+" ";
        result += "jamming_state:"+jamming_state+" ";
        result += "jamming_level:"+jamming_level;

        return result;
    }

}
