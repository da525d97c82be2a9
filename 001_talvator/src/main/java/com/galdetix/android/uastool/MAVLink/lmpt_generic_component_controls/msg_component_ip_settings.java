package com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 *The settings for a single network adapter on a component.
 */
public class msg_component_ip_settings extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_COMPONENT_IP_SETTINGS = 156025;
    /**
     * 10 bytes = two uint32 fields (4 + 4) plus one uint16 (2). Keep this in step with pack and
     * unpack.
     */
    public static final int MAVLINK_MSG_LENGTH = 10;
    /**
     * Tied to the message id, so each message class gets a distinct value.
     */
    private static final long serialVersionUID = MAVLINK_MSG_ID_COMPONENT_IP_SETTINGS;


     /**
     * The component's IPv4 address. Use a network-style (Big-Endian) uint32_t, never interpret the value as a float.
     */
    @Description("The component's IPv4 address. Use a network-style (Big-Endian) uint32_t, never interpret the value as a float.")
    @Units("")
    public  long current_ipv4_address;
    /**
     * The component's IPv4 subnet mask. Use a network-style uint32_t (Big-Endian), never interpret the value as a float.
     */
    @Description("The component's IPv4 subnet mask. Use a network-style uint32_t (Big-Endian), never interpret the value as a float.")
    @Units("")
    public  long current_subnet_mask;
    /**
     * The component's network settings, e.g. whether DHCP is enabled.
     */
    @Description("The component's network settings, e.g. whether DHCP is enabled.")
    @Units("")
    public  int network_setting;
    

    
    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack() {
        // The payload is written in the fixed wire order: address, mask, setting. unpack must read
        // it back in the same order.
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH,isMavlink2);

        packet.sysid = sysid;
        // msgid always comes from the constant, never from the instance, so a packed frame always
        // carries this type's id.
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_COMPONENT_IP_SETTINGS;
        
        packet.payload.putUnsignedInt( current_ipv4_address);
        packet.payload.putUnsignedInt( current_subnet_mask);
        packet.payload.putUnsignedShort( network_setting);

        return packet;
    }

    /**
     * Decode a component_ip_settings message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Reading restarts at byte 0, so unpacking the same payload twice gives the same fields.
        payload.resetIndex();

        this.current_ipv4_address = payload.getUnsignedInt();
        this.current_subnet_mask = payload.getUnsignedInt();
        // network_setting holds a uint16, 0..65535, in an int.
        this.network_setting = payload.getUnsignedShort();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_component_ip_settings() {
        msgid = MAVLINK_MSG_ID_COMPONENT_IP_SETTINGS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_component_ip_settings(MAVLinkPacket mavLinkMessage) {
        this.msgid = MAVLINK_MSG_ID_COMPONENT_IP_SETTINGS;
        this.sysid = mavLinkMessage.sysid;
        this.compid = mavLinkMessage.compid;
        // The header fields are copied before unpack, and unpack only fills the payload fields.
        this.isMavlink2 = mavLinkMessage.isMavlink2;
        unpack(mavLinkMessage.payload);
    }

    /**
     * Constructor for a new message, initializes every field
     */
    public msg_component_ip_settings(    long current_ipv4_address ,     long current_subnet_mask ,     int network_setting  )
    {
        // sysid, compid and isMavlink2 keep their inherited defaults here. Use the longer
        // constructor to set them.
        msgid = MAVLINK_MSG_ID_COMPONENT_IP_SETTINGS;
        
        this.current_ipv4_address = current_ipv4_address;
        this.current_subnet_mask = current_subnet_mask;
        this.network_setting = network_setting;
        
    }

    /**
     * Constructor for a new message, initializes every field
     */
    public msg_component_ip_settings(    long current_ipv4_address ,     long current_subnet_mask ,     int network_setting  , int sysid, int compid, boolean isMavlink2)
    {
        msgid = MAVLINK_MSG_ID_COMPONENT_IP_SETTINGS;
        
        this.sysid = sysid;
        this.compid = compid;
        this.isMavlink2 = isMavlink2;
        this.current_ipv4_address = current_ipv4_address;
        this.current_subnet_mask = current_subnet_mask;
        this.network_setting = network_setting;
        
    }

    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_COMPONENT_IP_SETTINGS - sysid:"+sysid+" compid:"+compid+" current_ipv4_address:"+ current_ipv4_address +" current_subnet_mask:"+ current_subnet_mask +" network_setting:"+ network_setting +"";
    }

    /**
     * Returns the message name.
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_COMPONENT_IP_SETTINGS";
    }
}
