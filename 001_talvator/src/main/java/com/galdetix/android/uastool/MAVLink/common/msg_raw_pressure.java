package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * The RAW pressure readings for the typical setup of one absolute pressure and one differential pressure sensor. The sensor values should be the raw, UNSCALED ADC values.
 */
public class msg_raw_pressure extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_RAW_PRESSURE = 28;
    public static final int MAVLINK_MSG_LENGTH = 16;
    private static final long serialVersionUID = MAVLINK_MSG_ID_RAW_PRESSURE;

    @Description("Timestamp (UNIX Epoch time or time since system boot). The receiving end can infer timestamp format (since 1.1.1970 or since system boot) by checking for the magnitude of the number.")
    @Units("us")
    public long time_usec;

    @Description("Absolute pressure (raw)")
    @Units("")
    public short press_abs;

    @Description("Differential pressure 1 (raw, 0 if nonexistent)")
    @Units("")
    public short press_diff1;

    @Description("Differential pressure 2 (raw, 0 if nonexistent)")
    @Units("")
    public short press_diff2;

    @Description("Raw Temperature measurement (raw)")
    @Units("")
    public short temperature;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_RAW_PRESSURE;

        packet.payload.putUnsignedLong(time_usec);
        packet.payload.putShort(press_abs);
        packet.payload.putShort(press_diff1);
        packet.payload.putShort(press_diff2);
        packet.payload.putShort(temperature);
        return packet;
    }

    /**
     * Decode a raw_pressure message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_usec = payload.getUnsignedLong();
        this.press_abs = payload.getShort();
        this.press_diff1 = payload.getShort();
        this.press_diff2 = payload.getShort();
        this.temperature = payload.getShort();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_raw_pressure() {
        msgid = MAVLINK_MSG_ID_RAW_PRESSURE;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_raw_pressure(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_RAW_PRESSURE;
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
        return "MAVLINK_MSG_ID_RAW_PRESSURE - sysid:" + sysid + " compid:" + compid
            + " time_usec:" + time_usec
            + " press_abs:" + press_abs
            + " press_diff1:" + press_diff1
            + " press_diff2:" + press_diff2
            + " temperature:" + temperature;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_RAW_PRESSURE";
    }
}
