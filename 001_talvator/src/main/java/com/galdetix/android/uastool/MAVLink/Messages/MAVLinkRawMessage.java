package com.galdetix.android.uastool.MAVLink.Messages;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;

/**
 * A message whose id a dialect knows (so its checksum was checked) but for which this library
 * has no message class: it keeps the payload bytes as they came and packs them back unchanged,
 * so such messages can still be dispatched, counted, logged and forwarded.
 */
public class MAVLinkRawMessage extends MAVLinkMessage {
    private static final long serialVersionUID = 1L;

    /** The payload as received, without the trailing zeros a MAVLink 2 sender cut off. */
    public byte[] payload = new byte[0];

    public MAVLinkRawMessage(MAVLinkPacket packet) {
        msgid = packet.msgid;
        sysid = packet.sysid;
        compid = packet.compid;
        isMavlink2 = packet.isMavlink2;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket(payload.length, isMavlink2);
        packet.sysid = sysid;
        packet.compid = compid;
        packet.msgid = msgid;
        for (byte b : payload) {
            packet.payload.putByte(b);
        }
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        this.payload = payload.getData();
    }

    @Override
    public String toString() {
        return "MAVLINK_MSG_ID_" + msgid + " - sysid:" + sysid + " compid:" + compid + " length:" + payload.length;
    }

    @Override
    public String name() {
        return "MAVLINK_MSG_ID_" + msgid;
    }
}
