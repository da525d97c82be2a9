package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * ESC information for lower rate streaming. Recommended streaming rate 1Hz. See ESC_STATUS for higher-rate ESC data.
 */
public class msg_esc_info extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_ESC_INFO = 290;
    public static final int MAVLINK_MSG_LENGTH = 46;
    private static final long serialVersionUID = MAVLINK_MSG_ID_ESC_INFO;

    @Description("Timestamp (UNIX Epoch time or time since system boot). The receiving end can infer timestamp format (since 1.1.1970 or since system boot) by checking for the magnitude the number.")
    @Units("us")
    public long time_usec;

    @Description("Number of reported errors by each ESC since boot.")
    @Units("")
    public long[] error_count = new long[4];

    @Description("Counter of data packets received.")
    @Units("")
    public int counter;

    @Description("Bitmap of ESC failure flags.")
    @Units("")
    public int[] failure_flags = new int[4];

    @Description("Temperature of each ESC. INT16_MAX: if data not supplied by ESC.")
    @Units("cdegC")
    public short[] temperature = new short[4];

    @Description("Index of the first ESC in this message. minValue = 0, maxValue = 60, increment = 4.")
    @Units("")
    public short index;

    @Description("Total number of ESCs in all messages of this type. Message fields with an index higher than this should be ignored because they contain invalid data.")
    @Units("")
    public short count;

    @Description("Connection type protocol for all ESC.")
    @Units("")
    public short connection_type;

    @Description("Information regarding online/offline status of each ESC.")
    @Units("")
    public short info;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_ESC_INFO;

        packet.payload.putUnsignedLong(time_usec);
        for (int i = 0; i < error_count.length; i++) {
            packet.payload.putUnsignedInt(error_count[i]);
        }
        packet.payload.putUnsignedShort(counter);
        for (int i = 0; i < failure_flags.length; i++) {
            packet.payload.putUnsignedShort(failure_flags[i]);
        }
        for (int i = 0; i < temperature.length; i++) {
            packet.payload.putShort(temperature[i]);
        }
        packet.payload.putUnsignedByte(index);
        packet.payload.putUnsignedByte(count);
        packet.payload.putUnsignedByte(connection_type);
        packet.payload.putUnsignedByte(info);
        return packet;
    }

    /**
     * Decode a esc_info message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_usec = payload.getUnsignedLong();
        for (int i = 0; i < this.error_count.length; i++) {
            this.error_count[i] = payload.getUnsignedInt();
        }
        this.counter = payload.getUnsignedShort();
        for (int i = 0; i < this.failure_flags.length; i++) {
            this.failure_flags[i] = payload.getUnsignedShort();
        }
        for (int i = 0; i < this.temperature.length; i++) {
            this.temperature[i] = payload.getShort();
        }
        this.index = payload.getUnsignedByte();
        this.count = payload.getUnsignedByte();
        this.connection_type = payload.getUnsignedByte();
        this.info = payload.getUnsignedByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_esc_info() {
        msgid = MAVLINK_MSG_ID_ESC_INFO;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_esc_info(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_ESC_INFO;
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
        return "MAVLINK_MSG_ID_ESC_INFO - sysid:" + sysid + " compid:" + compid
            + " time_usec:" + time_usec
            + " error_count:" + java.util.Arrays.toString(error_count)
            + " counter:" + counter
            + " failure_flags:" + java.util.Arrays.toString(failure_flags)
            + " temperature:" + java.util.Arrays.toString(temperature)
            + " index:" + index
            + " count:" + count
            + " connection_type:" + connection_type
            + " info:" + info;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_ESC_INFO";
    }
}
