/*
 * Holds one extended battery status report as public fields and converts it to and from a MAVLink
 * packet under message id 156005. pack writes the fields into a new packet's payload in a fixed
 * order, and unpack, called by the packet constructor, reads them back in that same order after
 * rewinding the payload, so the two must change together. The header values sysid, compid and
 * isMavlink2 travel beside the payload rather than inside it.
 */
package com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

public class msg_extended_battery_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_EXTENDED_BATTERY_STATUS = 156005;
    /**
     * Payload size in bytes: 4 for serial_number, 2 for cell_gap and 1 for each of the four
     * one-byte fields, 4 + 2 + 4 = 10; it must stay equal to what pack writes.
     */
    public static final int MAVLINK_MSG_LENGTH = 10;
    private static final long serialVersionUID = 156005L;

    /** The manufacturer-given serial number of the battery pack */ 
    @Description("The manufacturer-given serial number of the battery pack") 
    @Units("") 
    public long serial_number;

    /** The difference between the highest cell voltage and the lowest cell voltage */ 
    @Description("The difference between the highest cell voltage and the lowest cell voltage") 
    @Units("mV") 
    public int cell_gap;

    /** Battery monitor ID (used the same as the 'id' field in BATTERY_STATUS) */ 
    @Description("Battery monitor ID (used the same as the 'id' field in BATTERY_STATUS)") 
    @Units("") 
    public short id;

    /** Battery bay */ 
    @Description("Battery bay") 
    @Units("") 
    public short battery_bay;

    /** State of Health (SOH) for the given battery as expressed as a percentage */ 
    @Description("State of Health (SOH) for the given battery as expressed as a percentage") 
    @Units("") 
    public short health_percentage;

    /** A boolean that is true when tether is connected and false for regular usage */ 
    @Description("A boolean that is true when tether is connected and false for regular usage") 
    @Units("bool") 
    public short is_tether_connected;

    /**
     * Empty message for callers that fill fields one by one; only msgid is set, and every data
     * field stays 0 until assigned.
     */
    public msg_extended_battery_status() {
        msgid = MAVLINK_MSG_ID_EXTENDED_BATTERY_STATUS;
    }

    public msg_extended_battery_status(long serial_number, int cell_gap, short id, short battery_bay, short health_percentage, short is_tether_connected) {
        msgid = MAVLINK_MSG_ID_EXTENDED_BATTERY_STATUS;

        this.serial_number = serial_number;
        this.cell_gap = cell_gap;
        this.id = id;
        this.battery_bay = battery_bay;
        this.health_percentage = health_percentage;
        this.is_tether_connected = is_tether_connected;
    }

    /**
     * Same as the field-only constructor, but also fixes the header values that pack copies into
     * the packet.
     */
    public msg_extended_battery_status(long serial_number, int cell_gap, short id, short battery_bay, short health_percentage, short is_tether_connected, int sysId, int componentId, boolean isMavlink2) {
        msgid = MAVLINK_MSG_ID_EXTENDED_BATTERY_STATUS;

        this.sysid = sysId;
        this.compid = componentId;
        this.isMavlink2 = isMavlink2;
        this.serial_number = serial_number;
        this.cell_gap = cell_gap;
        this.id = id;
        this.battery_bay = battery_bay;
        this.health_percentage = health_percentage;
        this.is_tether_connected = is_tether_connected;
    } 

    /**
    * Constructor to create a message from a packet
    */
    public msg_extended_battery_status(MAVLinkPacket packet) {
        // Set before unpack; the packet's own msgid is not read, so the caller must pass a packet
        // of this message.
        this.msgid = MAVLINK_MSG_ID_EXTENDED_BATTERY_STATUS;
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
        return "MAVLINK_MSG_ID_EXTENDED_BATTERY_STATUS";
    }

    /**
    * Returns the message packed into a packet.
    */
    @Override
    public MAVLinkPacket pack() {

        // The packet is sized from MAVLINK_MSG_LENGTH and given the version flag; fields follow
        // largest first, the 4-byte unsigned int, then the 2-byte short, then the single bytes.
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);

        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_EXTENDED_BATTERY_STATUS;

        packet.payload.putUnsignedInt(serial_number);
        packet.payload.putUnsignedShort(cell_gap);
        packet.payload.putUnsignedByte(id);
        packet.payload.putUnsignedByte(battery_bay);
        packet.payload.putUnsignedByte(health_percentage);
        packet.payload.putUnsignedByte(is_tether_connected);


        return packet;
    }

    /**
    * Unpack the data
    */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinding lets the same payload be unpacked again; each getter then advances through the
        // bytes in pack's order, so serial_number comes from bytes 0 to 3 and cell_gap from bytes
        // 4 and 5.
        payload.resetIndex();

        // Stored in a long so the full unsigned 32-bit range, 0 to 4294967295, stays non-negative.
        this.serial_number = payload.getUnsignedInt();
        this.cell_gap = payload.getUnsignedShort();
        this.id = payload.getUnsignedByte();
        this.battery_bay = payload.getUnsignedByte();
        this.health_percentage = payload.getUnsignedByte();
        this.is_tether_connected = payload.getUnsignedByte();

    }

    /**
    * Returns a human-readable string about the packet
    */
    @Override
    public String toString() {
        // Prints the header ids and then every field as name:value, separated by spaces, with no
        // trailing space after the last field.
        String result = "MAVLINK_MSG_ID_EXTENDED_BATTERY_STATUS - sysid:"+sysid+" compid:"+compid+" ";
        result += "serial_number:"+serial_number+" ";
        result += "cell_gap:"+cell_gap+" ";
        result += "id:"+id+" ";
        result += "battery_bay:"+battery_bay+" ";
        result += "health_percentage:"+health_percentage+" ";
        result += "is_tether_connected:"+is_tether_connected;

        return result;
    }

}
