package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Request a data stream.
 */
public class msg_request_data_stream extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_REQUEST_DATA_STREAM = 66;
    public static final int MAVLINK_MSG_LENGTH = 6;
    private static final long serialVersionUID = MAVLINK_MSG_ID_REQUEST_DATA_STREAM;

    @Description("The requested message rate")
    @Units("Hz")
    public int req_message_rate;

    @Description("The target requested to send the message stream.")
    @Units("")
    public short target_system;

    @Description("The target requested to send the message stream.")
    @Units("")
    public short target_component;

    @Description("The ID of the requested data stream.")
    @Units("")
    public short req_stream_id;

    @Description("1 to start sending, 0 to stop sending.")
    @Units("")
    public short start_stop;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_REQUEST_DATA_STREAM;

        packet.payload.putUnsignedShort(req_message_rate);
        packet.payload.putUnsignedByte(target_system);
        packet.payload.putUnsignedByte(target_component);
        packet.payload.putUnsignedByte(req_stream_id);
        packet.payload.putUnsignedByte(start_stop);
        return packet;
    }

    /**
     * Decode a request_data_stream message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.req_message_rate = payload.getUnsignedShort();
        this.target_system = payload.getUnsignedByte();
        this.target_component = payload.getUnsignedByte();
        this.req_stream_id = payload.getUnsignedByte();
        this.start_stop = payload.getUnsignedByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_request_data_stream() {
        msgid = MAVLINK_MSG_ID_REQUEST_DATA_STREAM;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_request_data_stream(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_REQUEST_DATA_STREAM;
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
        return "MAVLINK_MSG_ID_REQUEST_DATA_STREAM - sysid:" + sysid + " compid:" + compid
            + " req_message_rate:" + req_message_rate
            + " target_system:" + target_system
            + " target_component:" + target_component
            + " req_stream_id:" + req_stream_id
            + " start_stop:" + start_stop;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_REQUEST_DATA_STREAM";
    }
}
