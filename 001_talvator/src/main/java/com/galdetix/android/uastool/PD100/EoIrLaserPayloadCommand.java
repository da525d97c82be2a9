/*
 * Builds the outgoing command packet with message id 201. The constructor only stores values.
 * encode writes a header and then a body into one stream and hands that stream to
 * Stanag4586Server.finishPacket. Every body field is big-endian; the ints after the three ids are
 * cut to one byte each, and duration to two bytes. The static sequence counter is shared by all
 * instances, so each encode call advances it, even one that ends in an IOException.
 */
package com.galdetix.android.uastool.PD100;

import com.galdetix.coremap.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class EoIrLaserPayloadCommand {
    private final static int HEADER_FLAGS = 0x20;
    /**
     * The counter is pre-incremented before use, so the first encoded packet carries sequence 1.
     */
    private static int sequenceCounter = 0;
    private final int sourceId, destinationId;
    private final int laserEnable, mode, pulseCount, pulseRate, intensity, safetyLock, reserved;
    private final int frequency, delay, gainLevel, duration;
    public final static int MESSAGE_ID = 201;
    private static final String COMMAND_NAME = "EoIrLaserPayloadCommand";

    public EoIrLaserPayloadCommand(final int sourceId, final int destinationId,
                                   final int laserEnable, final int mode, final int pulseCount,
                                   final int pulseRate, final int intensity, final int frequency,
                                   final int delay, final int gainLevel, final int duration,
                                   final int safetyLock, final int reserved) {
        this.sourceId = sourceId;
        this.destinationId = destinationId;
        this.laserEnable = laserEnable;
        this.mode = mode;
        this.pulseCount = pulseCount;
        this.pulseRate = pulseRate;
        this.intensity = intensity;
        this.frequency = frequency;
        this.delay = delay;
        this.gainLevel = gainLevel;
        this.duration = duration;
        this.safetyLock = safetyLock;
        this.reserved = reserved;
    }

    public byte[] encode() {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Stanag4586Server.writeHeader(output, ++sequenceCounter, MESSAGE_ID, HEADER_FLAGS);
            // Milliseconds since the epoch, written as an 8-byte IEEE double rather than a long.
            double timestamp = System.currentTimeMillis();
            ByteBuffer buf = ByteBuffer.allocate(8);
            buf.putDouble(timestamp);
            output.write(buf.array());
            // One 4-byte buffer is reused for the three ids. clear resets its position, so each
            // putInt overwrites bytes 0..3 and the whole array is written again.
            buf = ByteBuffer.allocate(4);
            buf.putInt(sourceId);
            output.write(buf.array());
            ((Buffer) buf).clear();
            buf.putInt(Stanag4586Server.targetSystemId);
            output.write(buf.array());
            ((Buffer) buf).clear();
            buf.putInt(destinationId);
            output.write(buf.array());
            // write keeps only the low 8 bits, so an intensity of 300 goes out as 44.
            output.write((byte) laserEnable);
            output.write((byte) mode);
            output.write((byte) pulseCount);
            output.write((byte) pulseRate);
            output.write((byte) intensity);
            output.write((byte) frequency);
            output.write((byte) delay);
            output.write((byte) gainLevel);
            buf = ByteBuffer.allocate(2);
            // The short cast keeps the low 16 bits, so a duration of 70000 is sent as 4464.
            buf.putShort((short) duration);
            output.write(buf.array());
            output.write((byte) safetyLock);
            output.write((byte) reserved);
            return Stanag4586Server.finishPacket(output);
        } catch(IOException e) {
            // Failures are logged and reach the caller as null instead of a packet.
            Log.d(COMMAND_NAME, "Error rendering command", e);
            return null;
        }
    }
}
