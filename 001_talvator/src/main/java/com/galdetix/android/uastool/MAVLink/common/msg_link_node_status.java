package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Status generated in each node in the communication chain and injected into MAVLink stream.
 */
public class msg_link_node_status extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_LINK_NODE_STATUS = 8;
    public static final int MAVLINK_MSG_LENGTH = 36;
    private static final long serialVersionUID = MAVLINK_MSG_ID_LINK_NODE_STATUS;

    @Description("Timestamp (time since system boot).")
    @Units("ms")
    public long timestamp;

    @Description("Transmit rate")
    @Units("bytes/s")
    public long tx_rate;

    @Description("Receive rate")
    @Units("bytes/s")
    public long rx_rate;

    @Description("Messages sent")
    @Units("")
    public long messages_sent;

    @Description("Messages received (estimated from counting seq)")
    @Units("")
    public long messages_received;

    @Description("Messages lost (estimated from counting seq)")
    @Units("")
    public long messages_lost;

    @Description("Number of bytes that could not be parsed correctly.")
    @Units("bytes")
    public int rx_parse_err;

    @Description("Transmit buffer overflows. This number wraps around as it reaches UINT16_MAX")
    @Units("bytes")
    public int tx_overflows;

    @Description("Receive buffer overflows. This number wraps around as it reaches UINT16_MAX")
    @Units("bytes")
    public int rx_overflows;

    @Description("Remaining free transmit buffer space")
    @Units("%")
    public short tx_buf;

    @Description("Remaining free receive buffer space")
    @Units("%")
    public short rx_buf;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_LINK_NODE_STATUS;

        packet.payload.putUnsignedLong(timestamp);
        packet.payload.putUnsignedInt(tx_rate);
        packet.payload.putUnsignedInt(rx_rate);
        packet.payload.putUnsignedInt(messages_sent);
        packet.payload.putUnsignedInt(messages_received);
        packet.payload.putUnsignedInt(messages_lost);
        packet.payload.putUnsignedShort(rx_parse_err);
        packet.payload.putUnsignedShort(tx_overflows);
        packet.payload.putUnsignedShort(rx_overflows);
        packet.payload.putUnsignedByte(tx_buf);
        packet.payload.putUnsignedByte(rx_buf);
        return packet;
    }

    /**
     * Decode a link_node_status message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.timestamp = payload.getUnsignedLong();
        this.tx_rate = payload.getUnsignedInt();
        this.rx_rate = payload.getUnsignedInt();
        this.messages_sent = payload.getUnsignedInt();
        this.messages_received = payload.getUnsignedInt();
        this.messages_lost = payload.getUnsignedInt();
        this.rx_parse_err = payload.getUnsignedShort();
        this.tx_overflows = payload.getUnsignedShort();
        this.rx_overflows = payload.getUnsignedShort();
        this.tx_buf = payload.getUnsignedByte();
        this.rx_buf = payload.getUnsignedByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_link_node_status() {
        msgid = MAVLINK_MSG_ID_LINK_NODE_STATUS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_link_node_status(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_LINK_NODE_STATUS;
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
        return "MAVLINK_MSG_ID_LINK_NODE_STATUS - sysid:" + sysid + " compid:" + compid
            + " timestamp:" + timestamp
            + " tx_rate:" + tx_rate
            + " rx_rate:" + rx_rate
            + " messages_sent:" + messages_sent
            + " messages_received:" + messages_received
            + " messages_lost:" + messages_lost
            + " rx_parse_err:" + rx_parse_err
            + " tx_overflows:" + tx_overflows
            + " rx_overflows:" + rx_overflows
            + " tx_buf:" + tx_buf
            + " rx_buf:" + rx_buf;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_LINK_NODE_STATUS";
    }
}
