package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Superseded by ACTUATOR_OUTPUT_STATUS. The RAW values of the servo outputs (for RC input from the remote, use the RC_CHANNELS messages). The standard PPM modulation is as follows: 1000 microseconds: 0%, 2000 microseconds: 100%.
 */
public class msg_servo_output_raw extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_SERVO_OUTPUT_RAW = 36;
    public static final int MAVLINK_MSG_LENGTH = 37;
    private static final long serialVersionUID = MAVLINK_MSG_ID_SERVO_OUTPUT_RAW;

    @Description("Timestamp (UNIX Epoch time or time since system boot). The receiving end can infer timestamp format (since 1.1.1970 or since system boot) by checking for the magnitude of the number.")
    @Units("us")
    public long time_usec;

    @Description("Servo output 1 value")
    @Units("us")
    public int servo1_raw;

    @Description("Servo output 2 value")
    @Units("us")
    public int servo2_raw;

    @Description("Servo output 3 value")
    @Units("us")
    public int servo3_raw;

    @Description("Servo output 4 value")
    @Units("us")
    public int servo4_raw;

    @Description("Servo output 5 value")
    @Units("us")
    public int servo5_raw;

    @Description("Servo output 6 value")
    @Units("us")
    public int servo6_raw;

    @Description("Servo output 7 value")
    @Units("us")
    public int servo7_raw;

    @Description("Servo output 8 value")
    @Units("us")
    public int servo8_raw;

    @Description("Servo output port (set of 8 outputs = 1 port). Flight stacks running on Pixhawk should use: 0 = MAIN, 1 = AUX.")
    @Units("")
    public short port;

    @Description("Servo output 9 value")
    @Units("us")
    public int servo9_raw;

    @Description("Servo output 10 value")
    @Units("us")
    public int servo10_raw;

    @Description("Servo output 11 value")
    @Units("us")
    public int servo11_raw;

    @Description("Servo output 12 value")
    @Units("us")
    public int servo12_raw;

    @Description("Servo output 13 value")
    @Units("us")
    public int servo13_raw;

    @Description("Servo output 14 value")
    @Units("us")
    public int servo14_raw;

    @Description("Servo output 15 value")
    @Units("us")
    public int servo15_raw;

    @Description("Servo output 16 value")
    @Units("us")
    public int servo16_raw;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_SERVO_OUTPUT_RAW;

        packet.payload.putUnsignedInt(time_usec);
        packet.payload.putUnsignedShort(servo1_raw);
        packet.payload.putUnsignedShort(servo2_raw);
        packet.payload.putUnsignedShort(servo3_raw);
        packet.payload.putUnsignedShort(servo4_raw);
        packet.payload.putUnsignedShort(servo5_raw);
        packet.payload.putUnsignedShort(servo6_raw);
        packet.payload.putUnsignedShort(servo7_raw);
        packet.payload.putUnsignedShort(servo8_raw);
        packet.payload.putUnsignedByte(port);
        if (isMavlink2) {
            packet.payload.putUnsignedShort(servo9_raw);
            packet.payload.putUnsignedShort(servo10_raw);
            packet.payload.putUnsignedShort(servo11_raw);
            packet.payload.putUnsignedShort(servo12_raw);
            packet.payload.putUnsignedShort(servo13_raw);
            packet.payload.putUnsignedShort(servo14_raw);
            packet.payload.putUnsignedShort(servo15_raw);
            packet.payload.putUnsignedShort(servo16_raw);
        }
        return packet;
    }

    /**
     * Decode a servo_output_raw message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.time_usec = payload.getUnsignedInt();
        this.servo1_raw = payload.getUnsignedShort();
        this.servo2_raw = payload.getUnsignedShort();
        this.servo3_raw = payload.getUnsignedShort();
        this.servo4_raw = payload.getUnsignedShort();
        this.servo5_raw = payload.getUnsignedShort();
        this.servo6_raw = payload.getUnsignedShort();
        this.servo7_raw = payload.getUnsignedShort();
        this.servo8_raw = payload.getUnsignedShort();
        this.port = payload.getUnsignedByte();
        if (isMavlink2) {
            this.servo9_raw = payload.getUnsignedShort();
            this.servo10_raw = payload.getUnsignedShort();
            this.servo11_raw = payload.getUnsignedShort();
            this.servo12_raw = payload.getUnsignedShort();
            this.servo13_raw = payload.getUnsignedShort();
            this.servo14_raw = payload.getUnsignedShort();
            this.servo15_raw = payload.getUnsignedShort();
            this.servo16_raw = payload.getUnsignedShort();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_servo_output_raw() {
        msgid = MAVLINK_MSG_ID_SERVO_OUTPUT_RAW;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_servo_output_raw(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_SERVO_OUTPUT_RAW;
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
        return "MAVLINK_MSG_ID_SERVO_OUTPUT_RAW - sysid:" + sysid + " compid:" + compid
            + " time_usec:" + time_usec
            + " servo1_raw:" + servo1_raw
            + " servo2_raw:" + servo2_raw
            + " servo3_raw:" + servo3_raw
            + " servo4_raw:" + servo4_raw
            + " servo5_raw:" + servo5_raw
            + " servo6_raw:" + servo6_raw
            + " servo7_raw:" + servo7_raw
            + " servo8_raw:" + servo8_raw
            + " port:" + port
            + " servo9_raw:" + servo9_raw
            + " servo10_raw:" + servo10_raw
            + " servo11_raw:" + servo11_raw
            + " servo12_raw:" + servo12_raw
            + " servo13_raw:" + servo13_raw
            + " servo14_raw:" + servo14_raw
            + " servo15_raw:" + servo15_raw
            + " servo16_raw:" + servo16_raw;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_SERVO_OUTPUT_RAW";
    }
}
