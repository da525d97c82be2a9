/*
 * Decodes one received state packet with message id 302 into read-only fields. The constructor
 * reads the byte array once, front to back, in the big-endian order that ByteBuffer uses by
 * default. The getters return the stored values, except that pitch, roll, latitude and longitude
 * pass through Stanag4586Server.toDegrees on every call. The packet must hold at least 77 bytes
 * from its start, or a read throws BufferUnderflowException.
 */
package com.galdetix.android.uastool.PD100;

import java.nio.ByteBuffer;

class EoIrLaserOperatingState {
    private final int sourceId, sequence, messageId, timestamp, mode, state, flags, errorCode, stage;
    private final float pitch, roll, distance, temperature, intensity, heading, altitude;
    private final int level, pulseMode, laserState, gain, rangeCode, pulseWidth, countdown;
    private final double latitude, longitude;
    public final static int MESSAGE_ID = 302;
    private static final String STATE_NAME = "EoIrLaserOperatingState";

    public EoIrLaserOperatingState(final int sourceId, final byte[] packet) {
        this.sourceId = sourceId;
        ByteBuffer buf = ByteBuffer.wrap(packet);
        // The first 8 bytes are a double that is read and dropped, so every later offset counts
        // from 8: sequence at 8, messageId at 12 and the int timestamp at 16.
        buf.getDouble(); // Skip timestamp
        sequence = buf.getInt();
        messageId = buf.getInt();
        timestamp = buf.getInt();
        // get() sign-extends each single byte, so a wire byte 0xFF is stored as -1 and these ints
        // stay within -128..127.
        mode = buf.get();
        state = buf.get();
        flags = buf.get();
        errorCode = buf.get();
        stage = buf.get();
        // Five floats occupy offsets 25 through 44, directly after stage at offset 24.
        pitch = buf.getFloat();
        roll = buf.getFloat();
        distance = buf.getFloat();
        temperature = buf.getFloat();
        intensity = buf.getFloat();
        level = buf.get();
        // The two doubles start at offset 46, right after level at 45, and longitude ends at
        // offset 61.
        latitude = buf.getDouble();
        longitude = buf.getDouble();
        heading = buf.getFloat();
        pulseMode = buf.get();
        laserState = buf.get();
        altitude = buf.getFloat();
        gain = buf.get();
        rangeCode = buf.get();
        // getShort also sign-extends, so pulseWidth lies in -32768..32767; countdown at offset 76
        // is the last of the 77 bytes read.
        pulseWidth = buf.getShort();
        countdown = buf.get();
    }

    public float getDistance() {
        return distance;
    }

    public float getPitch() {
        // The conversion runs on each call; the field itself keeps the raw wire value.
        return (float) Stanag4586Server.toDegrees(pitch);
    }

    public float getTemperature() {
        return temperature;
    }

    public float getIntensity() {
        return intensity;
    }

    public float getRoll() {
        return (float) Stanag4586Server.toDegrees(roll);
    }

    public int getMode() {
        return mode;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getFlags() {
        return flags;
    }

    public int getGain() {
        return gain;
    }

    public float getHeading() {
        return heading;
    }

    public double getLatitude() {
        return (float) Stanag4586Server.toDegrees(latitude);
    }

    public double getLongitude() {
        return (float) Stanag4586Server.toDegrees(longitude);
    }

    public int getStage() {
        return stage;
    }

    public int getLevel() {
        return level;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getPulseWidth() {
        return pulseWidth;
    }

    public int getCountdown() {
        return countdown;
    }

    public int getPulseMode() {
        return pulseMode;
    }

    public int getLaserState() {
        return laserState;
    }

    public float getAltitude() {
        return altitude;
    }

    public int getRangeCode() {
        return rangeCode;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getState() {
        return state;
    }

    public int getSequence() {
        return sequence;
    }
}
