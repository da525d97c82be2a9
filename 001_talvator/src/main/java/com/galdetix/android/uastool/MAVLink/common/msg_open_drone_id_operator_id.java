package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Data for filling the OpenDroneID Operator ID message, which contains the CAA (Civil Aviation Authority) issued operator ID.
 */
public class msg_open_drone_id_operator_id extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_OPEN_DRONE_ID_OPERATOR_ID = 12905;
    public static final int MAVLINK_MSG_LENGTH = 43;
    private static final long serialVersionUID = MAVLINK_MSG_ID_OPEN_DRONE_ID_OPERATOR_ID;

    @Description("System ID (0 for broadcast).")
    @Units("")
    public short target_system;

    @Description("Component ID (0 for broadcast).")
    @Units("")
    public short target_component;

    @Description("Only used for drone ID data received from other UAs. See detailed description at https://mavlink.io/en/services/opendroneid.html.")
    @Units("")
    public short[] id_or_mac = new short[20];

    @Description("Indicates the type of the operator_id field.")
    @Units("")
    public short operator_id_type;

    @Description("Text description or numeric value expressed as ASCII characters. Shall be filled with nulls in the unused portion of the field.")
    @Units("")
    public byte[] operator_id = new byte[20];

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_OPEN_DRONE_ID_OPERATOR_ID;

        packet.payload.putUnsignedByte(target_system);
        packet.payload.putUnsignedByte(target_component);
        for (int i = 0; i < id_or_mac.length; i++) {
            packet.payload.putUnsignedByte(id_or_mac[i]);
        }
        packet.payload.putUnsignedByte(operator_id_type);
        for (int i = 0; i < operator_id.length; i++) {
            packet.payload.putByte(operator_id[i]);
        }
        return packet;
    }

    /**
     * Decode a open_drone_id_operator_id message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.target_system = payload.getUnsignedByte();
        this.target_component = payload.getUnsignedByte();
        for (int i = 0; i < this.id_or_mac.length; i++) {
            this.id_or_mac[i] = payload.getUnsignedByte();
        }
        this.operator_id_type = payload.getUnsignedByte();
        for (int i = 0; i < this.operator_id.length; i++) {
            this.operator_id[i] = payload.getByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_open_drone_id_operator_id() {
        msgid = MAVLINK_MSG_ID_OPEN_DRONE_ID_OPERATOR_ID;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_open_drone_id_operator_id(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_OPEN_DRONE_ID_OPERATOR_ID;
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
        return "MAVLINK_MSG_ID_OPEN_DRONE_ID_OPERATOR_ID - sysid:" + sysid + " compid:" + compid
            + " target_system:" + target_system
            + " target_component:" + target_component
            + " id_or_mac:" + java.util.Arrays.toString(id_or_mac)
            + " operator_id_type:" + operator_id_type
            + " operator_id:" + java.util.Arrays.toString(operator_id);
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_OPEN_DRONE_ID_OPERATOR_ID";
    }
}
