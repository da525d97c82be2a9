package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Send a command with up to seven parameters to the MAV, where params 5 and 6 are integers and the other values are floats. This is preferred over COMMAND_LONG as it allows the MAV_FRAME to be specified for interpreting positional information, such as altitude. COMMAND_INT is also preferred when sending latitude and longitude data in params 5 and 6, as it allows for greater precision. Param 5 and 6 encode positional data as scaled integers, where the scaling depends on the actual command value. NaN or INT32_MAX may be used in float/integer params (respectively) to indicate optional/default values (e.g. to use the component's current latitude, yaw rather than a specific value). The command microservice is documented at https://mavlink.io/en/services/command.html
 */
public class msg_command_int extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_COMMAND_INT = 75;
    public static final int MAVLINK_MSG_LENGTH = 35;
    private static final long serialVersionUID = MAVLINK_MSG_ID_COMMAND_INT;

    @Description("PARAM1, see MAV_CMD enum")
    @Units("")
    public float param1;

    @Description("PARAM2, see MAV_CMD enum")
    @Units("")
    public float param2;

    @Description("PARAM3, see MAV_CMD enum")
    @Units("")
    public float param3;

    @Description("PARAM4, see MAV_CMD enum")
    @Units("")
    public float param4;

    @Description("PARAM5 / local: x position in meters * 1e4, global: latitude in degrees * 10^7")
    @Units("")
    public int x;

    @Description("PARAM6 / local: y position in meters * 1e4, global: longitude in degrees * 10^7")
    @Units("")
    public int y;

    @Description("PARAM7 / z position: global: altitude in meters (relative or absolute, depending on frame).")
    @Units("")
    public float z;

    @Description("The scheduled action for the mission item.")
    @Units("")
    public int command;

    @Description("System ID")
    @Units("")
    public short target_system;

    @Description("Component ID")
    @Units("")
    public short target_component;

    @Description("The coordinate system of the COMMAND.")
    @Units("")
    public short frame;

    @Description("Not used.")
    @Units("")
    public short current;

    @Description("Not used (set 0).")
    @Units("")
    public short autocontinue;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_COMMAND_INT;

        packet.payload.putFloat(param1);
        packet.payload.putFloat(param2);
        packet.payload.putFloat(param3);
        packet.payload.putFloat(param4);
        packet.payload.putInt(x);
        packet.payload.putInt(y);
        packet.payload.putFloat(z);
        packet.payload.putUnsignedShort(command);
        packet.payload.putUnsignedByte(target_system);
        packet.payload.putUnsignedByte(target_component);
        packet.payload.putUnsignedByte(frame);
        packet.payload.putUnsignedByte(current);
        packet.payload.putUnsignedByte(autocontinue);
        return packet;
    }

    /**
     * Decode a command_int message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.param1 = payload.getFloat();
        this.param2 = payload.getFloat();
        this.param3 = payload.getFloat();
        this.param4 = payload.getFloat();
        this.x = payload.getInt();
        this.y = payload.getInt();
        this.z = payload.getFloat();
        this.command = payload.getUnsignedShort();
        this.target_system = payload.getUnsignedByte();
        this.target_component = payload.getUnsignedByte();
        this.frame = payload.getUnsignedByte();
        this.current = payload.getUnsignedByte();
        this.autocontinue = payload.getUnsignedByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_command_int() {
        msgid = MAVLINK_MSG_ID_COMMAND_INT;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_command_int(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_COMMAND_INT;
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
        return "MAVLINK_MSG_ID_COMMAND_INT - sysid:" + sysid + " compid:" + compid
            + " param1:" + param1
            + " param2:" + param2
            + " param3:" + param3
            + " param4:" + param4
            + " x:" + x
            + " y:" + y
            + " z:" + z
            + " command:" + command
            + " target_system:" + target_system
            + " target_component:" + target_component
            + " frame:" + frame
            + " current:" + current
            + " autocontinue:" + autocontinue;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_COMMAND_INT";
    }
}
