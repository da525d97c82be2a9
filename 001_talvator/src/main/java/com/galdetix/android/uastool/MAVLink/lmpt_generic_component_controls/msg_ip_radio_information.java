package com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Describes one IP radio: address, mask, 20-byte MAC, role and type.
 */
public class msg_ip_radio_information extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_IP_RADIO_INFORMATION = 156039;
    /**
     * 30 bytes = 4 + 4 + 20 MAC bytes + role (1) + radio_type (1).
     */
    public static final int MAVLINK_MSG_LENGTH = 30;
    private static final long serialVersionUID = MAVLINK_MSG_ID_IP_RADIO_INFORMATION;


     /**
     * Radio's IPv4 address. Use a network-style (Big-Endian) uint32_t, never interpret the value as a float.
     */
    @Description("Radio's IPv4 address. Use a network-style (Big-Endian) uint32_t, never interpret the value as a float.")
    @Units("")
    public  long ipv4_address;
    /**
     * Radio's IPv4 subnet mask. Use a network-style uint32_t (Big-Endian), never interpret the value as a float.
     */
    @Description("Radio's IPv4 subnet mask. Use a network-style uint32_t (Big-Endian), never interpret the value as a float.")
    @Units("")
    public  long subnet_mask;
    /**
     * Radio's mac address. Formatted the same as the OPEN_DRONE_ID* messages. See https://mavlink.io/en/services/opendroneid.html#combining
     */
    @Description("Radio's mac address. Formatted the same as the OPEN_DRONE_ID* messages. See https://mavlink.io/en/services/opendroneid.html#combining")
    @Units("")
    public  short[] mac_address;
    /**
     * Indicates what the radio is used for
     */
    @Description("Indicates what the radio is used for")
    @Units("")
    public  short role;
    /**
     * Indicates radio vendor
     */
    @Description("Indicates radio vendor")
    @Units("")
    public  short radio_type;

    
    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);

        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_IP_RADIO_INFORMATION;
        
        packet.payload.putUnsignedInt( ipv4_address);
        packet.payload.putUnsignedInt( subnet_mask);
        // Each MAC entry is written as one byte. The array must hold exactly 20 entries to match
        // MAVLINK_MSG_LENGTH, with each value in 0..255.
        for (int i=0; i<mac_address.length; i++) {
            packet.payload.putUnsignedByte( mac_address[i]);
        }
        packet.payload.putUnsignedByte( role);
        packet.payload.putUnsignedByte( radio_type);

        return packet;
    }

    /**
     * Decode a ip_radio_information message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.ipv4_address = payload.getUnsignedInt();
        this.subnet_mask = payload.getUnsignedInt();
        // Fills the existing array in place, so it must be allocated first. Its length sets how
        // many bytes are read.
        for (int i=0; i<this.mac_address.length; i++) {
            this.mac_address[i] = payload.getUnsignedByte();
        }
        // role and radio_type are uint8 values, 0..255, kept in a short so they never turn
        // negative.
        this.role = payload.getUnsignedByte();
        this.radio_type = payload.getUnsignedByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_ip_radio_information() {
mac_address = new short[20];
        msgid = MAVLINK_MSG_ID_IP_RADIO_INFORMATION;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_ip_radio_information(MAVLinkPacket mavLinkMessage) {
// Allocated before unpack so that unpack has 20 slots to fill.
mac_address = new short[20];
        this.msgid = MAVLINK_MSG_ID_IP_RADIO_INFORMATION;
        this.sysid = mavLinkMessage.sysid;
        this.compid = mavLinkMessage.compid;
        this.isMavlink2 = mavLinkMessage.isMavlink2;
        unpack(mavLinkMessage.payload);
    }

    /**
     * Constructor for a new message, initializes every field
     */
    public msg_ip_radio_information(    long ipv4_address ,     long subnet_mask ,     short[] mac_address ,     short role ,     short radio_type  )
    {
        msgid = MAVLINK_MSG_ID_IP_RADIO_INFORMATION;
        
        this.ipv4_address = ipv4_address;
        this.subnet_mask = subnet_mask;
        // The caller's array is kept by reference. Its length decides how many bytes pack writes.
        this.mac_address = mac_address;
        this.role = role;
        this.radio_type = radio_type;
        
    }

    /**
     * Constructor for a new message, initializes every field
     */
    public msg_ip_radio_information(    long ipv4_address ,     long subnet_mask ,     short[] mac_address ,     short role ,     short radio_type  , int sysid, int compid, boolean isMavlink2)
    {
        msgid = MAVLINK_MSG_ID_IP_RADIO_INFORMATION;
        
        this.sysid = sysid;
        this.compid = compid;
        this.isMavlink2 = isMavlink2;
        this.ipv4_address = ipv4_address;
        this.subnet_mask = subnet_mask;
        this.mac_address = mac_address;
        this.role = role;
        this.radio_type = radio_type;
        
    }

    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_IP_RADIO_INFORMATION - sysid:"+sysid+" compid:"+compid+" ipv4_address:"+ ipv4_address +" subnet_mask:"+ subnet_mask +" mac_address:"+ mac_address +" role:"+ role +" radio_type:"+ radio_type +"";
    }

    /**
     * Returns the message name.
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_IP_RADIO_INFORMATION";
    }
}
