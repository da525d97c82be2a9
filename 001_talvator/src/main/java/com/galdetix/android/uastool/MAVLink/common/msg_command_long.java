package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Send a command with up to seven parameters to the MAV. COMMAND_INT is generally preferred when sending MAV_CMD commands that include positional information; it offers higher precision and allows the MAV_FRAME to be specified (which may otherwise be ambiguous, particularly for altitude). The command microservice is documented at https://mavlink.io/en/services/command.html
 */
public class msg_command_long extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_COMMAND_LONG = 76;
    public static final int MAVLINK_MSG_LENGTH = 33;
    private static final long serialVersionUID = MAVLINK_MSG_ID_COMMAND_LONG;

    @Description("Parameter 1 (for the specific command).")
    @Units("")
    public float param1;

    @Description("Parameter 2 (for the specific command).")
    @Units("")
    public float param2;

    @Description("Parameter 3 (for the specific command).")
    @Units("")
    public float param3;

    @Description("Parameter 4 (for the specific command).")
    @Units("")
    public float param4;

    @Description("Parameter 5 (for the specific command).")
    @Units("")
    public float param5;

    @Description("Parameter 6 (for the specific command).")
    @Units("")
    public float param6;

    @Description("Parameter 7 (for the specific command).")
    @Units("")
    public float param7;

    @Description("Command ID (of command to send).")
    @Units("")
    public int command;

    @Description("System which should execute the command")
    @Units("")
    public short target_system;

    @Description("Component which should execute the command, 0 for all components")
    @Units("")
    public short target_component;

    @Description("0: First transmission of this command. 1-255: Confirmation transmissions (e.g. for kill command)")
    @Units("")
    public short confirmation;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_COMMAND_LONG;

        packet.payload.putFloat(param1);
        packet.payload.putFloat(param2);
        packet.payload.putFloat(param3);
        packet.payload.putFloat(param4);
        packet.payload.putFloat(param5);
        packet.payload.putFloat(param6);
        packet.payload.putFloat(param7);
        packet.payload.putUnsignedShort(command);
        packet.payload.putUnsignedByte(target_system);
        packet.payload.putUnsignedByte(target_component);
        packet.payload.putUnsignedByte(confirmation);
        return packet;
    }

    /**
     * Decode a command_long message into this class fields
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
        this.param5 = payload.getFloat();
        this.param6 = payload.getFloat();
        this.param7 = payload.getFloat();
        this.command = payload.getUnsignedShort();
        this.target_system = payload.getUnsignedByte();
        this.target_component = payload.getUnsignedByte();
        this.confirmation = payload.getUnsignedByte();
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_command_long() {
        msgid = MAVLINK_MSG_ID_COMMAND_LONG;
    }

    /**
     * Constructor for a new message, initializes msgid and all payload variables
     * @param param1 Parameter 1 (for the specific command).
     * @param param2 Parameter 2 (for the specific command).
     * @param param3 Parameter 3 (for the specific command).
     * @param param4 Parameter 4 (for the specific command).
     * @param param5 Parameter 5 (for the specific command).
     * @param param6 Parameter 6 (for the specific command).
     * @param param7 Parameter 7 (for the specific command).
     * @param command Command ID (of command to send).
     * @param target_system System which should execute the command
     * @param target_component Component which should execute the command, 0 for all components
     * @param confirmation 0: First transmission of this command. 1-255: Confirmation transmissions (e.g. for kill command)
     */
    public msg_command_long(float param1, float param2, float param3, float param4, float param5, float param6, float param7, int command, short target_system, short target_component, short confirmation) {
        this.msgid = MAVLINK_MSG_ID_COMMAND_LONG;

        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
        this.param5 = param5;
        this.param6 = param6;
        this.param7 = param7;
        this.command = command;
        this.target_system = target_system;
        this.target_component = target_component;
        this.confirmation = confirmation;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_command_long(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_COMMAND_LONG;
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
        return "MAVLINK_MSG_ID_COMMAND_LONG - sysid:" + sysid + " compid:" + compid
            + " param1:" + param1
            + " param2:" + param2
            + " param3:" + param3
            + " param4:" + param4
            + " param5:" + param5
            + " param6:" + param6
            + " param7:" + param7
            + " command:" + command
            + " target_system:" + target_system
            + " target_component:" + target_component
            + " confirmation:" + confirmation;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_COMMAND_LONG";
    }
}
