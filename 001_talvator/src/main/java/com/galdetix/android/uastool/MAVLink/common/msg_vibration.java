package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Vibration levels and accelerometer clipping
 */
public class msg_vibration extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_VIBRATION = 241;
    public static final int MAVLINK_MSG_LENGTH = 32;
    private static final long serialVersionUID = MAVLINK_MSG_ID_VIBRATION;

    @Description("Timestamp (UNIX Epoch time or time since system boot). The receiving end can infer timestamp format (since 1.1.1970 or since system boot) by checking for the magnitude of the number.")
    @Units("us")
    public long time_usec;

    @Description("Vibration levels on X-axis")
    @Units("")
    public float vibration_x;

    @Description("Vibration levels on Y-axis")
    @Units("")
    public float vibration_y;

    @Description("Vibration levels on Z-axis")
    @Units("")
    public float vibration_z;

    @Description("first accelerometer clipping count")
    @Units("")
    public long clipping_0;

    @Description("second accelerometer clipping count")
    @Units("")
    public long clipping_1;

    @Description("third accelerometer clipping count")
    @Units("")
    public long clipping_2;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_VIBRATION;

        packet.payload.putUnsignedLong(time_usec);
        packet.payload.putFloat(vibration_x);
        packet.payload.putFloat(vibration_y);
        packet.payload.putFloat(vibration_z);
        packet.payload.putUnsignedInt(clipping_0);
        packet.payload.putUnsignedInt(clipping_1);
        packet.payload.putUnsignedInt(clipping_2);
        return packet;
    }

    /**
     * Decode a vibration message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_usec = payload.getUnsignedLong();
        this.vibration_x = payload.getFloat();
        this.vibration_y = payload.getFloat();
        this.vibration_z = payload.getFloat();
        this.clipping_0 = payload.getUnsignedInt();
        this.clipping_1 = payload.getUnsignedInt();
        this.clipping_2 = payload.getUnsignedInt();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_vibration() {
        msgid = MAVLINK_MSG_ID_VIBRATION;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_vibration(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_VIBRATION;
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
        return "MAVLINK_MSG_ID_VIBRATION - sysid:" + sysid + " compid:" + compid
            + " time_usec:" + time_usec
            + " vibration_x:" + vibration_x
            + " vibration_y:" + vibration_y
            + " vibration_z:" + vibration_z
            + " clipping_0:" + clipping_0
            + " clipping_1:" + clipping_1
            + " clipping_2:" + clipping_2;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_VIBRATION";
    }
}
