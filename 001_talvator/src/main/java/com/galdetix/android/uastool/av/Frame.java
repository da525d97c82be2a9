package com.galdetix.android.uastool.av;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Subclasses supply the payload. renderNativeFrame wraps it as magic 0x23 0x23, type, length byte,
 * an xid byte for types 0xFE and 0xFF only, the payload, and a two-byte checksum.
 */
public abstract class Frame {
    
    private static final short MAGIC = (short) 0x2323;

    private int msgType, payloadLength;
    
    private int xid; // only used for terminating frames (type = 0xFE or 0xFF)
    
    Frame() { }
    
    protected abstract byte[] encodePayload();
    
    void setMsgType(int msgType) {
        this.msgType = msgType;
    }
    
    void setXid(int xid) {
        this.xid = xid;
    }
    
    public int getXid() {
        return xid;
    }
    
    public byte[] renderNativeFrame() {
        
        ByteArrayOutputStream daos = new ByteArrayOutputStream();

        // start bytes
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.putShort(MAGIC);
        daos.write(bb.get(0));
        daos.write(bb.get(1));
        
        daos.write((byte) msgType);
        
        // we don't know the length yet
        daos.write((byte) payloadLength);
        
        // Only the low 8 bits of msgType decide this, and only the low 8 bits of xid are written.
        if (ByteUtils.isTerminator((byte) msgType)) {
            daos.write((byte) xid);
        }
        
        byte[] payload = encodePayload();
        
        daos.write(payload, 0, payload.length);
        
        // placeholders for the checksum over bytes 2:end (ignoring the last 2 checksum bytes)
        daos.write(0);
        daos.write(0);
        
        byte[] packet = daos.toByteArray();
        // Byte 3 and payloadLength become the whole frame size, including magic and checksum, with
        // only the low 8 bits stored. A 10-byte payload without xid gives 16. This must happen
        // before the checksum, which covers byte 3.
        packet[3] = (byte) (payloadLength = daos.size());
        
        // Covers from the type byte up to the checksum. The result is stored high byte first.
        short checksum = (short) talvator.UASTool.Checksum2.checksum(Arrays.copyOfRange(packet, 2, packet.length - 2));
        
        // fill in checksum bytes at end
        packet[packet.length-2] = (byte) ((checksum >> 8) & 0xFF);
        
        packet[packet.length-1] = (byte) (checksum & 0xFF);
        
        return packet;
    }

}
