/*
 * Decodes a mission upload or download status. After skipping an 8-byte timestamp it reads a
 * mission count, a sequence number, then status and error code bytes, 18 bytes in all. The bytes
 * are signed, so 0xFF returns -1, and a shorter payload throws BufferUnderflowException.
 */
package com.galdetix.android.uastool.PD100;

import java.nio.ByteBuffer;

class MissionUploadDownloadStatus {

    private static final String messageName = "MissionUploadDownloadStatus";

    public static final int messageId = 900;

    public MissionUploadDownloadStatus(int sourceId, byte[] userMessage)
    {
        this.sourceId = sourceId;
        ByteBuffer buffer = ByteBuffer.wrap(userMessage);
        // skip the timestamp
        buffer.getDouble();
        this.missionCount = buffer.getInt();
        this.sequenceNumber = buffer.getInt();
        this.status = buffer.get();
        this.errorCode = buffer.get();
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getStatus() {
        return status;
    }

    public int getMissionCount() {
        return missionCount;
    }

    private final int sourceId;
    private final int sequenceNumber;
    private final int status;
    private final int errorCode;
    private final int missionCount;
}
