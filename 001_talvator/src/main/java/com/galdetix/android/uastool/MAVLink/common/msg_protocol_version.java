package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Version and capability of protocol version. This message can be requested with MAV_CMD_REQUEST_MESSAGE and is used as part of the handshaking to establish which MAVLink version should be used on the network. Every node should respond to a request for PROTOCOL_VERSION to enable the handshaking. Library implementers should consider adding this into the default decoding state machine to allow the protocol core to respond directly. @deprecated since 2025-11, replaced by Nothing; No longer needed. Support is being removed from flight stacks.
 */
public class msg_protocol_version extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_PROTOCOL_VERSION = 300;
    public static final int MAVLINK_MSG_LENGTH = 22;
    private static final long serialVersionUID = MAVLINK_MSG_ID_PROTOCOL_VERSION;

    @Description("Currently active MAVLink version number * 100: v1.0 is 100, v2.0 is 200, etc.")
    @Units("")
    public int version;

    @Description("Minimum MAVLink version supported")
    @Units("")
    public int min_version;

    @Description("Maximum MAVLink version supported (set to the same value as version by default)")
    @Units("")
    public int max_version;

    @Description("The first 8 bytes (not characters printed in hex!) of the git hash.")
    @Units("")
    public short[] spec_version_hash = new short[8];

    @Description("The first 8 bytes (not characters printed in hex!) of the git hash.")
    @Units("")
    public short[] library_version_hash = new short[8];

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_PROTOCOL_VERSION;

        packet.payload.putUnsignedShort(version);
        packet.payload.putUnsignedShort(min_version);
        packet.payload.putUnsignedShort(max_version);
        for (int i = 0; i < spec_version_hash.length; i++) {
            packet.payload.putUnsignedByte(spec_version_hash[i]);
        }
        for (int i = 0; i < library_version_hash.length; i++) {
            packet.payload.putUnsignedByte(library_version_hash[i]);
        }
        return packet;
    }

    /**
     * Decode a protocol_version message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.version = payload.getUnsignedShort();
        this.min_version = payload.getUnsignedShort();
        this.max_version = payload.getUnsignedShort();
        for (int i = 0; i < this.spec_version_hash.length; i++) {
            this.spec_version_hash[i] = payload.getUnsignedByte();
        }
        for (int i = 0; i < this.library_version_hash.length; i++) {
            this.library_version_hash[i] = payload.getUnsignedByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_protocol_version() {
        msgid = MAVLINK_MSG_ID_PROTOCOL_VERSION;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_protocol_version(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_PROTOCOL_VERSION;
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
        return "MAVLINK_MSG_ID_PROTOCOL_VERSION - sysid:" + sysid + " compid:" + compid
            + " version:" + version
            + " min_version:" + min_version
            + " max_version:" + max_version
            + " spec_version_hash:" + java.util.Arrays.toString(spec_version_hash)
            + " library_version_hash:" + java.util.Arrays.toString(library_version_hash);
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_PROTOCOL_VERSION";
    }
}
