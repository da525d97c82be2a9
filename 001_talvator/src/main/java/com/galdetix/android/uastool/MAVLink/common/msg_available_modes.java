package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Information about a flight mode. The message can be enumerated to get information for all modes, or requested for a particular mode, using MAV_CMD_REQUEST_MESSAGE. Specify 0 in param2 to request that the message is emitted for all available modes or the specific index for just one mode. The modes must be available/settable for the current vehicle/frame type. Each mode should only be emitted once (even if it is both standard and custom). Note that the current mode should be emitted in CURRENT_MODE, and that if the mode list can change then AVAILABLE_MODES_MONITOR must be emitted on first change and subsequently streamed. See https://mavlink.io/en/services/standard_modes.html
 */
public class msg_available_modes extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_AVAILABLE_MODES = 435;
    public static final int MAVLINK_MSG_LENGTH = 46;
    private static final long serialVersionUID = MAVLINK_MSG_ID_AVAILABLE_MODES;

    @Description("A bitfield for use for autopilot-specific flags")
    @Units("")
    public long custom_mode;

    @Description("Mode properties.")
    @Units("")
    public long properties;

    @Description("The total number of available modes for the current vehicle type.")
    @Units("")
    public short number_modes;

    @Description("The current mode index within number_modes, indexed from 1. The index is not guaranteed to be persistent, and may change between reboots or if the set of modes change.")
    @Units("")
    public short mode_index;

    @Description("Standard mode.")
    @Units("")
    public short standard_mode;

    @Description("Name of custom mode, with null termination character. Should be omitted for standard modes.")
    @Units("")
    public byte[] mode_name = new byte[35];

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_AVAILABLE_MODES;

        packet.payload.putUnsignedInt(custom_mode);
        packet.payload.putUnsignedInt(properties);
        packet.payload.putUnsignedByte(number_modes);
        packet.payload.putUnsignedByte(mode_index);
        packet.payload.putUnsignedByte(standard_mode);
        for (int i = 0; i < mode_name.length; i++) {
            packet.payload.putByte(mode_name[i]);
        }
        return packet;
    }

    /**
     * Decode a available_modes message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.custom_mode = payload.getUnsignedInt();
        this.properties = payload.getUnsignedInt();
        this.number_modes = payload.getUnsignedByte();
        this.mode_index = payload.getUnsignedByte();
        this.standard_mode = payload.getUnsignedByte();
        for (int i = 0; i < this.mode_name.length; i++) {
            this.mode_name[i] = payload.getByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_available_modes() {
        msgid = MAVLINK_MSG_ID_AVAILABLE_MODES;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_available_modes(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_AVAILABLE_MODES;
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        unpack(mavLinkPacket.payload);
    }

    /**
     * Sets the buffer of this message with a string, adds the necessary padding
     */
    public void setMode_Name(String str) {
        int len = Math.min(str.length(), 35);
        for (int i = 0; i < len; i++) {
            mode_name[i] = (byte) str.charAt(i);
        }
        for (int i = len; i < 35; i++) {
            mode_name[i] = (byte) 0;
        }
    }

    /**
     * Gets the message, formatted as a string
     */
    public String getMode_Name() {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < 35; i++) {
            if (mode_name[i] != 0)
                buf.append((char) mode_name[i]);
            else
                break;
        }
        return buf.toString();
    }

    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString() {
        return "MAVLINK_MSG_ID_AVAILABLE_MODES - sysid:" + sysid + " compid:" + compid
            + " custom_mode:" + custom_mode
            + " properties:" + properties
            + " number_modes:" + number_modes
            + " mode_index:" + mode_index
            + " standard_mode:" + standard_mode
            + " mode_name:" + java.util.Arrays.toString(mode_name);
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_AVAILABLE_MODES";
    }
}
