package talvator.UASTool;

import java.io.Serializable;

public class MessageFrame implements Serializable {

    static final int MAX_UNSIGNED_SHORT = 0xFFFF;

    private int msgId;
    private int sourceId;
    private int trailer;
    private int address;
    private int length;
    private int type;
    private int sequence;
    private int checksumOdd;
    private int checksumEven;
    public PayloadWriter payload;
    /** The payload of a received frame, for reading (the same object as payload). */
    public PayloadWriter reader;

    private byte[] escape(byte[] data) {
        // Count bytes that need escaping + skip start/end
        int extra = 0;
        for (int i = 1; i < data.length - 1; i++) {
            switch (data[i]) {
                case (byte)0xFF:
                    // Starting edge of packet, escape
                    ++extra;
                    break;
                case (byte)0xFE:
                    // End edge of packet, escape
                    ++extra;
                    break;
                case (byte)0xFD:
                   // Escape byte, escape
                    ++extra;
                   break;
                case (byte)0xCC:
                    // Arm start/stop, escape
                    ++extra;
                    break;
            }
        }
        if (extra == 0) {
            // Nothing to escape
           return data;
       }

        // Reallocate larger array for escaped data
        byte[] ret = new byte[data.length + extra];

        // Always save packet start byte
        ret[0] = data[0];
        int pos = 1;
        for (int i = 1; i < data.length  - 1; i++) {
            switch (data[i]) {
                case (byte)0xFF:
                    ret[pos++] = (byte)0xFD;
                    ret[pos++] = 0x02;
                    break;
                case (byte)0xFE:
                    ret[pos++] = (byte)0xFD;
                    ret[pos++] = 0x01;
                    break;
                case (byte)0xFD:
                    ret[pos++] = (byte)0xFD;
                    ret[pos++] = 0x00;
                    break;
                case (byte)0xCC:
                    ret[pos++] = (byte)0xFD;
                    ret[pos++] = 0x03;
                    break;
                default:
                    ret[pos++] = data[i];
            }
        }
        // Always save packet end byte
        ret[pos] = data[data.length  - 1];
        return ret;
    }


    public MessageFrame() {

    }

    public MessageFrame(int type) {
        this.type = type;
    }

    public void setPayload(PayloadWriter payload) {
        this.payload = payload;
        this.reader = payload;
    }


    public void setLength(final int length) {
        this.length = length;
        payload = new PayloadWriter(length);
        reader = payload;
    }
    public void setAddress(final int address) {
        this.address = address;
    }
    public void setAddressHigh(final int address) {
        this.address = ((address & 0x00FF) << 8) | (this.address & 0x00FF);
    }
    public void setAddressLow(final int address) {
        this.address = (address & 0x00FF) | (this.address & 0xFF00);
    }

    public void setType(final int type) {
        this.type = type;
    }
    public void setSequence(final int sequence) {
        this.sequence = sequence;
    }
    public void setChecksumOdd(final int checksumOdd) { this.checksumOdd = checksumOdd; }
    public void setChecksumEven(final int checksumEven) { this.checksumEven = checksumEven; }

    public KestrelMessage toPacket() {
        return KestrelMessage.parse(this);
    }

    public boolean verifyChecksum(byte[] data) {
        byte checkOdd = 0, checkEven = 0;
        if (data.length > 4) {
            int end = data.length - 3;
            for (int i = 1; i < end; i += 2) {
                checkOdd ^= data[i];
            }
            for (int i = 2; i < end; i += 2) {
                checkEven ^= data[i];
            }
            if (checksumOdd == checkOdd && checksumEven == checkEven)
                return true;
        }
        return false;
    }

    public void computeChecksum(byte[] data) {
        byte checkOdd = 0, checkEven = 0;
        if (data.length > 4) {
            int end = data.length - 3;
            for (int i = 1; i < end; i += 2) {
                checkOdd ^= data[i];
            }
            for (int i = 2; i < end; i += 2) {
                checkEven ^= data[i];
            }
            checksumOdd = checkOdd;
            checksumEven = checkEven;
        }
    }

    public byte[] encodeShort(boolean bEscape) {
        final int length = getLength();
        byte[] bytes = new byte[length+10];

        int j = 0;
        bytes[j] = (byte) 0xFF;
        bytes[j+1] = (byte)type;
        bytes[j+2] = (byte) getAddressLow();
        bytes[j+3] = (byte) getAddressHigh();
        bytes[j+4] = (byte) getMsgIdLow();
        bytes[j+5] = (byte) getMsgIdHigh();
        j += 6;
        for (int i = 0; i < length; ++i) {
            bytes[j+i] = payload.buffer.get(i);
        }
        j += length;

        bytes[j] = (byte) getTrailer();

        computeChecksum(bytes);

        bytes[j+1] = (byte)checksumOdd;
        bytes[j+2] = (byte)checksumEven;
        bytes[j+3] = (byte) 0xFE;

        if (bEscape) {
            return escape(bytes);
        }
        return bytes;
    }

    public byte[] encode(boolean bEscape) {
        final int length = getLength();
        byte[] bytes = new byte[length+13];
        int j = 0;
        bytes[j] = (byte)0xFF;
        bytes[j+1] = (byte)type;
        bytes[j+2] = (byte)length;
        bytes[j+3] = (byte)sourceId;
        bytes[j+4] = (byte)getAddressLow();
        bytes[j+5] = (byte)getAddressHigh();
        bytes[j+6] = (byte)getMsgIdLow();
        bytes[j+7] = (byte)getMsgIdHigh();
        bytes[j+8] = (byte)sequence;
        j += 9;
        for (int i = 0; i < length; ++i) {
            bytes[j+i] = payload.buffer.get(i);
        }
        j += length;

        bytes[j] = (byte)getTrailer();

        computeChecksum(bytes);

        bytes[j+1] = (byte)checksumOdd;
        bytes[j+2] = (byte)checksumEven;
        bytes[j+3] = (byte)0xFE;

        if (bEscape) {
            return escape(bytes);
        }
        return bytes;
    }

    public int getMsgId() { return msgId; }
    public int getMsgIdHigh() {
        return (msgId & 0xFF00) >> 8;
    }
    public int getMsgIdLow() {
        return (msgId & 0x00FF);
    }
    public int getSourceId() { return sourceId; }
    public int getTrailer() { return trailer; }
    public PayloadWriter getPayload() { return payload; }
    /** The payload length: the length set, or more if more was written to the payload. */
    public int getLength() { return payload == null ? length : Math.max(length, payload.size()); }

    public int getAddress() {
        return address;
    }
    public int getAddressHigh() {
        return (address & 0xFF00) >> 8;
    }
    public int getAddressLow() {
        return (address & 0x00FF);
    }

    public int getType() {
        return type;
    }
    public int getSequence() {
        return sequence;
    }
    public int getChecksumOdd() {return checksumOdd; }
    public int getChecksumEven() {return checksumEven; }
    public boolean isComplete() {
        if (payload == null)
            return true;
        return payload.size() >= length;
    }

    public void setMsgId(final int msgId) { this.msgId = msgId; }
    public void setMsgIdHigh(final int msgId) {
        this.msgId = ((msgId & 0x00FF) << 8) | (this.msgId & 0x00FF);
    }
    public void setMsgIdLow(final int msgId) {
        this.msgId = (msgId & 0x00FF) | (this.msgId & 0xFF00);
    }
    public void clearMsgId() {
        this.setMsgId(MAX_UNSIGNED_SHORT);
    }
    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
    public void setTrailer(int trailer) {this.trailer = trailer; }

    public enum Direction {
        GROUND_TO_KESTREL(0x60),
        KESTREL_TO_GROUND(0x50);

        private final int code;

        Direction(final int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum VehicleType {
        FIXED_WING(0x00),
        VTOL(0x20);
        private final int code;

        VehicleType(final int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

}
