/*
 * Encodes a steering command for a vehicle as a byte frame. The constructor captures mode, speeds,
 * heading, attitude, gear, brake, throttle, lights and a latitude-longitude pair. toBytes writes a
 * PD100Protocol header, then a 74-byte big-endian payload, and returns PD100Protocol.finishMessage
 * of the stream. Scratch buffers of 8, 4 and 2 bytes are cleared and refilled per field, and the
 * write order fixes the wire layout.
 */
package com.galdetix.android.uastool.PD100;

import com.galdetix.coremap.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class VehicleSteeringCommand {

    private static final String logTag = "VehicleSteeringCommand";

    public static final int messageId = 43;

    /**
     * Equals the 74-byte payload length that toBytes writes.
     */
    private static final int crcExtra = 74;

    /**
     * Shared by all instances and pre-incremented, so the first frame is numbered 1.
     */
    private static int sequence = 0;

    public VehicleSteeringCommand(int targetId,
                           int mode,
                           float speed,
                           float heading,
                           int flags,
                           float forwardSpeed,
                           float lateralSpeed,
                           float verticalSpeed,
                           float yawRate,
                           float pitchAngle,
                           float rollAngle,
                           int gear,
                           int brakeLevel,
                           float throttleLevel,
                           int lightsState,
                           double latitude,
                           double longitude) {
        this.targetId = targetId;
        this.mode = mode;
        this.speed = speed;
        this.heading = heading;
        this.flags = flags;
        this.forwardSpeed = forwardSpeed;
        this.lateralSpeed = lateralSpeed;
        this.verticalSpeed = verticalSpeed;
        this.yawRate = yawRate;
        this.pitchAngle = pitchAngle;
        this.rollAngle = rollAngle;
        this.gear = gear;
        this.brakeLevel = brakeLevel;
        this.throttleLevel = throttleLevel;
        this.lightsState = lightsState;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public byte[] toBytes() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            PD100Protocol.writeHeader(stream, ++sequence, messageId, crcExtra);

            // Wall-clock milliseconds, widened to double and sent as 8 bytes at payload offset 0.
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

            // Only the low 8 bits are written, so a mode of 260 goes out as 4. The same holds for
            // flags, gear and lightsState.
            stream.write((byte) mode);

            // Reused for all nine float fields. Each clear() resets the position so putFloat does
            // not throw BufferOverflowException.
            ByteBuffer float_buffer = ByteBuffer.allocate(Float.SIZE / 8);

            // Speed starts at payload offset 17, directly after the one-byte mode.
            float_buffer.putFloat(speed);
            stream.write(float_buffer.array());

            ((Buffer) float_buffer).clear();
            float_buffer.putFloat(heading);
            stream.write(float_buffer.array());

            // flags sits between heading and forwardSpeed, at payload offset 25.
            stream.write((byte) flags);

            ((Buffer) float_buffer).clear();
            float_buffer.putFloat(forwardSpeed);
            stream.write(float_buffer.array());

            ((Buffer) float_buffer).clear();
            float_buffer.putFloat(lateralSpeed);
            stream.write(float_buffer.array());

            ((Buffer) float_buffer).clear();
            float_buffer.putFloat(verticalSpeed);
            stream.write(float_buffer.array());

            ((Buffer) float_buffer).clear();
            float_buffer.putFloat(yawRate);
            stream.write(float_buffer.array());

            ((Buffer) float_buffer).clear();
            float_buffer.putFloat(pitchAngle);
            stream.write(float_buffer.array());

            ((Buffer) float_buffer).clear();
            float_buffer.putFloat(rollAngle);
            stream.write(float_buffer.array());

            // gear is at offset 50, after the six motion floats at 26–49. Brake follows at 51–52,
            // throttle at 53–56 and lights at 57.
            stream.write((byte) gear);

            ByteBuffer short_buffer = ByteBuffer.allocate(Short.SIZE / 8);
            // The cast to short keeps 16 bits, so a brake level of 70000 is sent as 4464.
            short_buffer.putShort((short) brakeLevel);
            stream.write(short_buffer.array());

            ((Buffer) float_buffer).clear();
            float_buffer.putFloat(throttleLevel);
            stream.write(float_buffer.array());

            stream.write((byte) lightsState);

            ((Buffer) buffer).clear();
            // The 8-byte buffer from the send time is cleared and reused, placing latitude at
            // offset 58 and longitude at 66.
            buffer.putDouble(latitude);
            stream.write(buffer.array());

            ((Buffer) buffer).clear();
            buffer.putDouble(longitude);
            stream.write(buffer.array());

            return PD100Protocol.finishMessage(stream);

        } catch (IOException e) {
            Log.d(logTag, "Error rendering command", e);
        }

        // Null is returned only after the IOException reaches Log.d, so callers must check for it.
        return null;
    }

    private final int targetId;
    private final int mode;
    private final float speed;
    private final float heading;
    private final int flags;
    private final float forwardSpeed;
    private final float lateralSpeed;
    private final float verticalSpeed;
    private final float yawRate;
    private final float pitchAngle;
    private final float rollAngle;
    private final int gear;
    private final int brakeLevel;
    private final float throttleLevel;
    private final int lightsState;
    private final double latitude;
    private final double longitude;
}
