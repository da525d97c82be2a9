package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Reply to LOG_REQUEST_DATA
 */
public class msg_log_data extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_LOG_DATA = 120;
    public static final int MAVLINK_MSG_LENGTH = 97;
    private static final long serialVersionUID = MAVLINK_MSG_ID_LOG_DATA;

    @Description("Offset into the log")
    @Units("")
    public long ofs;

    @Description("Log id (from LOG_ENTRY reply)")
    @Units("")
    public int id;

    @Description("Number of bytes (zero for end of log)")
    @Units("bytes")
    public short count;

    @Description("log data")
    @Units("")
    public short[] data = new short[90];

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_LOG_DATA;

        packet.payload.putUnsignedInt(ofs);
        packet.payload.putUnsignedShort(id);
        packet.payload.putUnsignedByte(count);
        for (int i = 0; i < data.length; i++) {
            packet.payload.putUnsignedByte(data[i]);
        }
        return packet;
    }

    /**
     * Decode a log_data message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.ofs = payload.getUnsignedInt();
        this.id = payload.getUnsignedShort();
        this.count = payload.getUnsignedByte();
        for (int i = 0; i < this.data.length; i++) {
            this.data[i] = payload.getUnsignedByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_log_data() {
        msgid = MAVLINK_MSG_ID_LOG_DATA;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_log_data(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_LOG_DATA;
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
        return "MAVLINK_MSG_ID_LOG_DATA - sysid:" + sysid + " compid:" + compid
            + " ofs:" + ofs
            + " id:" + id
            + " count:" + count
            + " data:" + java.util.Arrays.toString(data);
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_LOG_DATA";
    }
}
