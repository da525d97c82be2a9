package com.galdetix.android.atakgov5.util;

/**
 * Fields of one DJI protocol message (addressing, encryption, ack, command set and id, sequence,
 * payload) as OsdkPwmManager fills them before the message is handed on. reset() returns
 * every field to its empty state so the builder can be filled again.
 */
public class DjiMsgBuilder {
    public byte srcType;
    public byte srcType2;
    public byte srcId;
    public byte dstType;
    public byte encryptType;
    public byte needAck;
    /** Command set. */
    public byte msgType;
    /** Command id within the set. */
    public byte msgAction;
    public byte sequence;
    public byte[] payload = new byte[0];

    public void setSrcType(byte srcType) {
        this.srcType = srcType;
    }

    public void setSrcType2(byte srcType2) {
        this.srcType2 = srcType2;
    }

    public void setSrcId(byte srcId) {
        this.srcId = srcId;
    }

    public void setDstType(byte dstType) {
        this.dstType = dstType;
    }

    public void setEncryptType(byte encryptType) {
        this.encryptType = encryptType;
    }

    public void setNeedAck(byte needAck) {
        this.needAck = needAck;
    }

    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }

    public void setMsgAction(byte msgAction) {
        this.msgAction = msgAction;
    }

    public void setSequence(byte sequence) {
        this.sequence = sequence;
    }

    /**
     * Keeps a copy, so the caller may reuse its array.
     */
    public void setPayload(byte[] payload) {
        this.payload = payload == null ? new byte[0] : payload.clone();
    }

    public void reset() {
        srcType = srcType2 = srcId = dstType = encryptType = needAck = msgType = msgAction = sequence = 0;
        payload = new byte[0];
    }
}
