package com.galdetix.android.uastool.MAVLink.common;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.MAVLink.Messages.Description;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.Units;

/**
 * Status text message. These messages are printed in yellow in the COMM console of QGroundControl. WARNING: They consume quite some bandwidth, so use only for important status and error messages. If implemented wisely, these messages are buffered on the MCU and sent only at a limited rate (e.g. 10 Hz).
 */
public class msg_statustext extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_STATUSTEXT = 253;
    public static final int MAVLINK_MSG_LENGTH = 54;
    private static final long serialVersionUID = MAVLINK_MSG_ID_STATUSTEXT;

    @Description("Severity of status. Relies on the definitions within RFC-5424.")
    @Units("")
    public short severity;

    @Description("Status text message, without null termination character. UTF-8 encoded.")
    @Units("")
    public byte[] text = new byte[50];

    @Description("Unique (opaque) identifier for this statustext message. May be used to reassemble a logical long-statustext message from a sequence of chunks. A value of zero indicates this is the only chunk in the sequence and the message can be emitted immediately.")
    @Units("")
    public int id;

    @Description("This chunk's sequence number; indexing is from zero. Any null character in the text field is taken to mean this was the last chunk.")
    @Units("")
    public short chunk_seq;

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packet
     */
    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = MAVLINK_MSG_ID_STATUSTEXT;

        packet.payload.putUnsignedByte(severity);
        for (int i = 0; i < text.length; i++) {
            packet.payload.putByte(text[i]);
        }
        if (isMavlink2) {
            packet.payload.putUnsignedShort(id);
            packet.payload.putUnsignedByte(chunk_seq);
        }
        return packet;
    }

    /**
     * Decode a statustext message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.severity = payload.getUnsignedByte();
        for (int i = 0; i < this.text.length; i++) {
            this.text[i] = payload.getByte();
        }
        if (isMavlink2) {
            this.id = payload.getUnsignedShort();
            this.chunk_seq = payload.getUnsignedByte();
        }
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_statustext() {
        msgid = MAVLINK_MSG_ID_STATUSTEXT;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     */
    public msg_statustext(MAVLinkPacket mavLinkPacket) {
        this.msgid = MAVLINK_MSG_ID_STATUSTEXT;
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.isMavlink2 = mavLinkPacket.isMavlink2;
        unpack(mavLinkPacket.payload);
    }

    /**
     * Sets the buffer of this message with a string, adds the necessary padding
     */
    public void setText(String str) {
        int len = Math.min(str.length(), 50);
        for (int i = 0; i < len; i++) {
            text[i] = (byte) str.charAt(i);
        }
        for (int i = len; i < 50; i++) {
            text[i] = (byte) 0;
        }
    }

    /**
     * Gets the message, formatted as a string
     */
    public String getText() {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < 50; i++) {
            if (text[i] != 0)
                buf.append((char) text[i]);
            else
                break;
        }
        return buf.toString();
    }

    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString() {
        return "MAVLINK_MSG_ID_STATUSTEXT - sysid:" + sysid + " compid:" + compid
            + " severity:" + severity
            + " text:" + java.util.Arrays.toString(text)
            + " id:" + id
            + " chunk_seq:" + chunk_seq;
    }

    /**
     * Returns the message name
     */
    @Override
    public String name() {
        return "MAVLINK_MSG_ID_STATUSTEXT";
    }
}
