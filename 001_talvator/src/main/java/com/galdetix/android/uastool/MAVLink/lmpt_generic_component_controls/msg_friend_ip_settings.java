package com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * The Friend's IP settings.
 */
public class msg_friend_ip_settings extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_FRIEND_IP_SETTINGS = 156037;
    /**
     * 74 bytes = 4 + 4 + 2 + the 64-byte friend_description.
     */
    public static final int MAVLINK_MSG_LENGTH = 74;
    private static final long serialVersionUID = MAVLINK_MSG_ID_FRIEND_IP_SETTINGS;


    /**
     * The component's IPv4 address. Use a network-style (Big-Endian) uint32_t, never interpret the value as a float.
     */
    @Description("The component's IPv4 address. Use a network-style (Big-Endian) uint32_t, never interpret the value as a float.")
    @Units("")
    public long current_ipv4_address;
    /**
     * The component's IPv4 subnet mask. Use a network-style uint32_t (Big-Endian), never interpret the value as a float.
     */
    @Description("The component's IPv4 subnet mask. Use a network-style uint32_t (Big-Endian), never interpret the value as a float.")
    @Units("")
    public long current_subnet_mask;
    /**
     * The component's network settings, e.g. whether DHCP is enabled.
     */
    @Description("The component's network settings, e.g. whether DHCP is enabled.")
    @Units("")
    public int network_setting;
    /**
     * Description of device. Use the strings in the comment below for standard devices.
     */
    @Description("Description of device. Use the strings in the comment below for standard devices.")
    @Units("")
    public byte[] friend_description;

    /**
     * Generates the payload for a mavlink message for a message of this type
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);

        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_FRIEND_IP_SETTINGS;

        packet.payload.putUnsignedInt(current_ipv4_address);
        packet.payload.putUnsignedInt(current_subnet_mask);
        packet.payload.putUnsignedShort(network_setting);

        // Writes every element of friend_description, so its length must be exactly 64 to match
        // MAVLINK_MSG_LENGTH. A null array throws.
        for (int i = 0; i < friend_description.length; i++) {
            packet.payload.putByte(friend_description[i]);
        }

        return packet;
    }

    /**
     * Decode a friend_ip_settings message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.current_ipv4_address = payload.getUnsignedInt();
        this.current_subnet_mask = payload.getUnsignedInt();
        this.network_setting = payload.getUnsignedShort();

        // The array must already exist, because its length decides how many bytes are read. Both
        // the no-argument and the packet constructors allocate 64 bytes first.
        for (int i = 0; i < this.friend_description.length; i++) {
            this.friend_description[i] = payload.getByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_friend_ip_settings() {
        friend_description = new byte[64];
        msgid = MAVLINK_MSG_ID_FRIEND_IP_SETTINGS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_friend_ip_settings(MAVLinkPacket mavLinkMessage) {
        // Allocated before unpack, which fills this array in place.
        friend_description = new byte[64];
        this.msgid = MAVLINK_MSG_ID_FRIEND_IP_SETTINGS;
        this.sysid = mavLinkMessage.sysid;
        this.compid = mavLinkMessage.compid;
        this.isMavlink2 = mavLinkMessage.isMavlink2;
        unpack(mavLinkMessage.payload);
    }

    /**
     * Constructor for a new message, initializes every field
     */
    public msg_friend_ip_settings(long current_ipv4_address, long current_subnet_mask, int network_setting, byte[] friend_description) {
        msgid = MAVLINK_MSG_ID_FRIEND_IP_SETTINGS;

        this.current_ipv4_address = current_ipv4_address;
        this.current_subnet_mask = current_subnet_mask;
        this.network_setting = network_setting;
        // The caller's array is kept by reference, not copied. Later changes to it show up in the
        // packed message.
        this.friend_description = friend_description;

    }

    /**
     * Constructor for a new message, initializes every field
     */
    public msg_friend_ip_settings(long current_ipv4_address, long current_subnet_mask, int network_setting, byte[] friend_description, int sysid, int compid, boolean isMavlink2) {
        msgid = MAVLINK_MSG_ID_FRIEND_IP_SETTINGS;

        this.sysid = sysid;
        this.compid = compid;
        this.isMavlink2 = isMavlink2;
        this.current_ipv4_address = current_ipv4_address;
        this.current_subnet_mask = current_subnet_mask;
        this.network_setting = network_setting;
        this.friend_description = friend_description;

    }

    /**
     * Sets the friend_description field of the friend ip settings to the passed in string.
     * @param friend_description_IN
     */
    public void setFriend_Description(String friend_description_IN) {
        // Longer strings are cut to 64 chars. A null string throws.
        int num_chars_to_copy = Math.min(friend_description_IN.length(), 64);
        int i = 0;
        for (i = 0; i < num_chars_to_copy; i++) {
            // Each char keeps only its low 8 bits. For example, U+0141 becomes 0x41.
            this.friend_description[i] = (byte) friend_description_IN.charAt(i);
        }
        // The rest is zero-padded, so a string of exactly 64 chars has no zero terminator.
        while (i < 64) {
            this.friend_description[i++] = (byte) 0;
        }
    }

    /**
     * Returns the friend_description field as a string.
     */
    public String getFriend_Description() {
        StringBuffer friend_description_string = new StringBuffer();
        for (int i = 0; i < 64; i++) {
            // Stops at the first zero byte. With no zero, all 64 bytes are returned. Only ASCII
            // text comes back unchanged from setFriend_Description.
            if (friend_description[i] == (byte) 0) break;
            friend_description_string.append((char) this.friend_description[i]);
        }
        return friend_description_string.toString();
    }

    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString() {
        return "MAVLINK_MSG_ID_FRIEND_IP_SETTINGS - sysid:" + sysid + " compid:" + compid + " current_ipv4_address:" + current_ipv4_address + " current_subnet_mask:" + current_subnet_mask + " network_setting:" + network_setting + " friend_description:" + friend_description + "";
    }

    /**
     * Returns the message name.
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_FRIEND_IP_SETTINGS";
    }
}
