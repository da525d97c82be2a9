/*
 * Decodes a fixed big-endian attitude payload with the scaling helpers inherited from ByteUtils.
 * Every field is set once in the constructor and read back through getters. Angles arrive as
 * scaled radians and are stored in degrees.
 */
package com.galdetix.android.uastool.av;

class AttitudeStatus extends ByteUtils {

    private final double latitude, longitude, altitude, pitch, yaw, roll, groundSpeed, verticalSpeed;

    /**
     * Reads bytes 0 through 21, so a payload shorter than 22 bytes makes the constructor throw
     * ArrayIndexOutOfBoundsException.
     */
    public AttitudeStatus(byte[] payload) {

        altitude = decodeScaledInt32(payload[0], payload[1], payload[2], payload[3], 0.01D);

        // A raw 32-bit value of 100000000 times 1e-8 is 1.0 radian, which toDegrees turns into
        // about 57.2958 degrees.
        latitude = toDegrees(decodeScaledInt32(payload[4], payload[5], payload[6], payload[7],
                0.00000001D));
        longitude = toDegrees(decodeScaledInt32(payload[8], payload[9], payload[10], payload[11],
                0.00000001D));

        pitch = toDegrees(decodeScaledInt16(payload[12], payload[13], 0.001D));
        yaw = toDegrees(decodeScaledInt16(payload[14], payload[15], 0.001D));
        roll = toDegrees(decodeScaledInt16(payload[16], payload[17], 0.001D));

        groundSpeed = decodeScaledInt16(payload[18], payload[19], 1.0D);
        verticalSpeed = decodeScaledInt16(payload[20], payload[21], 1.0D);


    }

    public double getYaw() {
        return yaw;
    }

    public double getVerticalSpeed() {
        return verticalSpeed;
    }

    public double getPitch() {
        return pitch;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getGroundSpeed() {
        return groundSpeed;
    }

    public double getRoll() {
        return roll;
    }

}
