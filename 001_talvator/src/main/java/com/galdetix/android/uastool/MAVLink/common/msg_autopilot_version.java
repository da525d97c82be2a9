package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Version and capability of autopilot software. This should be emitted in response to a request with MAV_CMD_REQUEST_MESSAGE.
 */
public class msg_autopilot_version extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_AUTOPILOT_VERSION = 148;
    public static final int MAVLINK_MSG_LENGTH = 78;
    private static final long serialVersionUID = MAVLINK_MSG_ID_AUTOPILOT_VERSION;

    @Description("Bitmap of capabilities")
    @Units("")
    public long capabilities;

    @Description("UID if provided by hardware (see uid2)")
    @Units("")
    public long uid;

    @Description("Firmware version number. The field must be encoded as 4 bytes, where each byte (shown from MSB to LSB) is part of a semantic version: (major) (minor) (patch) (FIRMWARE_VERSION_TYPE).")
    @Units("")
    public long flight_sw_version;

    @Description("Middleware version number")
    @Units("")
    public long middleware_sw_version;

    @Description("Operating system version number")
    @Units("")
    public long os_sw_version;

    @Description("HW / board version (last 8 bits should be silicon ID, if any). The first 16 bits of this field specify a board type from an enumeration stored at https://github.com/PX4/PX4-Bootloader/blob/master/board_types.txt and with extensive additions at https://github.com/ArduPilot/ardupilot/blob/master/Tools/AP_Bootloader/board_types.txt")
    @Units("")
    public long board_version;

    @Description("ID of the board vendor")
    @Units("")
    public int vendor_id;

    @Description("ID of the product")
    @Units("")
    public int product_id;

    @Description("Custom version field, commonly the first 8 bytes of the git hash. This is not an unique identifier, but should allow to identify the commit using the main version number even for very large code bases.")
    @Units("")
    public short[] flight_custom_version = new short[8];

    @Description("Custom version field, commonly the first 8 bytes of the git hash. This is not an unique identifier, but should allow to identify the commit using the main version number even for very large code bases.")
    @Units("")
    public short[] middleware_custom_version = new short[8];

    @Description("Custom version field, commonly the first 8 bytes of the git hash. This is not an unique identifier, but should allow to identify the commit using the main version number even for very large code bases.")
    @Units("")
    public short[] os_custom_version = new short[8];

    @Description("UID if provided by hardware (supersedes the uid field. If this is non-zero, use this field, otherwise use uid)")
    @Units("")
    public short[] uid2 = new short[18];

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_AUTOPILOT_VERSION;

        packet.payload.putUnsignedLong(capabilities);
        packet.payload.putUnsignedLong(uid);
        packet.payload.putUnsignedInt(flight_sw_version);
        packet.payload.putUnsignedInt(middleware_sw_version);
        packet.payload.putUnsignedInt(os_sw_version);
        packet.payload.putUnsignedInt(board_version);
        packet.payload.putUnsignedShort(vendor_id);
        packet.payload.putUnsignedShort(product_id);
        for (int i = 0; i < flight_custom_version.length; i++) {
            packet.payload.putUnsignedByte(flight_custom_version[i]);
        }
        for (int i = 0; i < middleware_custom_version.length; i++) {
            packet.payload.putUnsignedByte(middleware_custom_version[i]);
        }
        for (int i = 0; i < os_custom_version.length; i++) {
            packet.payload.putUnsignedByte(os_custom_version[i]);
        }
        if (isMavlink2) {
            for (int i = 0; i < uid2.length; i++) {
                packet.payload.putUnsignedByte(uid2[i]);
            }
        }
        return packet;
    }

    /**
     * Decode a autopilot_version message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.capabilities = payload.getUnsignedLong();
        this.uid = payload.getUnsignedLong();
        this.flight_sw_version = payload.getUnsignedInt();
        this.middleware_sw_version = payload.getUnsignedInt();
        this.os_sw_version = payload.getUnsignedInt();
        this.board_version = payload.getUnsignedInt();
        this.vendor_id = payload.getUnsignedShort();
        this.product_id = payload.getUnsignedShort();
        for (int i = 0; i < this.flight_custom_version.length; i++) {
            this.flight_custom_version[i] = payload.getUnsignedByte();
        }
        for (int i = 0; i < this.middleware_custom_version.length; i++) {
            this.middleware_custom_version[i] = payload.getUnsignedByte();
        }
        for (int i = 0; i < this.os_custom_version.length; i++) {
            this.os_custom_version[i] = payload.getUnsignedByte();
        }
        if (isMavlink2) {
            for (int i = 0; i < this.uid2.length; i++) {
                this.uid2[i] = payload.getUnsignedByte();
            }
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_autopilot_version() {
        msgid = MAVLINK_MSG_ID_AUTOPILOT_VERSION;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_autopilot_version(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_AUTOPILOT_VERSION;
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        unpack(mavLinkPacket.payload);
    }

    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString() {
        return "MAVLINK_MSG_ID_AUTOPILOT_VERSION - sysid:" + sysid + " compid:" + compid
            + " capabilities:" + capabilities
            + " uid:" + uid
            + " flight_sw_version:" + flight_sw_version
            + " middleware_sw_version:" + middleware_sw_version
            + " os_sw_version:" + os_sw_version
            + " board_version:" + board_version
            + " vendor_id:" + vendor_id
            + " product_id:" + product_id
            + " flight_custom_version:" + java.util.Arrays.toString(flight_custom_version)
            + " middleware_custom_version:" + java.util.Arrays.toString(middleware_custom_version)
            + " os_custom_version:" + java.util.Arrays.toString(os_custom_version)
            + " uid2:" + java.util.Arrays.toString(uid2);
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_AUTOPILOT_VERSION";
    }
}
