/*
 * Builds and parses a mission transfer command that names a mission, a transfer type and an item
 * count. toBytes writes a PD100Protocol header, then a 39-byte big-endian payload: send time,
 * target id, local id, a zero-padded 20-byte name, a type byte and a short count. The byte-array
 * constructor reads that layout back. It treats the local-id slot as sequenceNumber and trims the
 * name at its first zero byte.
 */
package com.galdetix.android.uastool.PD100;

import com.galdetix.coremap.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class MissionTransferCommand {

    private static final String messageName = "MissionTransferCommand";

    public static final int messageId = 800;

    /**
     * Equals the 39-byte payload: 8 + 4 + 4 + 20 + 1 + 2.
     */
    private static final int crcExtra = 39;

    private static int sequence = 0;

    public MissionTransferCommand(int targetId,
                                  String missionName,
                                  int transferType,
                                  int itemCount)
    {
        this.targetId = targetId;
        this.missionName = missionName;
        this.transferType = transferType;
        this.itemCount = itemCount;
        this.sourceId = 0;
    }

    public MissionTransferCommand(int sourceId, byte[] userMessage) {
        this.sourceId = sourceId;
        ByteBuffer buffer = ByteBuffer.wrap(userMessage);
        // skip the timestamp
        buffer.getDouble();
        this.targetId = buffer.getInt();
        this.sequenceNumber = buffer.getInt();
        byte[] missionBuffer = new byte[20];
        buffer.get(missionBuffer);
        int nameLength = 0;
        // Stops at the first zero byte or at 20, so a name filling all 20 bytes is kept whole. For
        // example, "ALPHA" followed by 15 zeros yields length 5.
        while (nameLength < missionBuffer.length && missionBuffer[nameLength] != 0) {
            nameLength++;
        }
        // Decoded with the platform default charset, the same one getBytes uses in toBytes.
        this.missionName = new String(missionBuffer, 0, nameLength);
        this.transferType = buffer.get();
        // Signed short: a count of 40000 on the wire reads as -25536.
        this.itemCount = buffer.getShort();
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public String getMissionName() {
        return missionName;
    }

    public int getTransferType() {
        return transferType;
    }

    public int getTargetId() {
        return targetId;
    }

    public int getItemCount() {
        return itemCount;
    }

    public byte[] toBytes() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            PD100Protocol.writeHeader(stream, ++sequence, messageId, crcExtra);

            double timeSinceBoot = System.currentTimeMillis();

            ByteBuffer buffer = ByteBuffer.allocate(Double.SIZE / 8);
            buffer.putDouble(timeSinceBoot);
            stream.write(buffer.array());

            ByteBuffer int_buffer = ByteBuffer.allocate(Integer.SIZE / 8);

            int_buffer.putInt(targetId);
            stream.write(int_buffer.array());

            ((Buffer) int_buffer).clear();
            int_buffer.putInt(PD100Protocol.localId);
            stream.write(int_buffer.array());

            // fixed-width 20 byte name field
            ByteBuffer buffer20 = ByteBuffer.allocate(20);
            // Throws NullPointerException when missionName is null; the catch does not cover it.
            // getBytes uses the platform default charset.
            byte[] nameBytes = missionName.getBytes();
            // Names longer than 20 bytes are cut at byte 20, which can split a multi-byte
            // character. Shorter names leave the zero-filled tail from allocate.
            buffer20.put(nameBytes, 0,
                    Math.min(nameBytes.length, 20));
            stream.write(buffer20.array());

            stream.write((byte) transferType);

            ByteBuffer short_buffer = ByteBuffer.allocate(Short.SIZE / 8);
            // Only the low 16 bits are kept, so 70000 items go out as 4464.
            short_buffer.putShort((short) itemCount);
            stream.write(short_buffer.array());

            return PD100Protocol.finishMessage(stream);

        } catch (IOException e) {
            Log.d(messageName, "Error rendering command", e);
        }

        return null;
    }

    private final int targetId;
    private final String missionName;
    private final int transferType;
    private final int itemCount;
    private final int sourceId;
    private int sequenceNumber;
}
