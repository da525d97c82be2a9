/*
 * Decodes a telemetry payload into a timestamp, scaled 16-bit readings, raw 16-bit values and six
 * 32-bit values converted to degrees. All decoding happens in the constructor, which skips
 * payloads shorter than 45 bytes.
 */
package com.galdetix.android.uastool.av;

class TelemetryReport extends ByteUtils {

    private int timestamp;
    private double speed;
    private double altitudeMeters;
    private double pitchAngle;
    private int mode;
    private double heading;
    private short xSpeed;
    private short ySpeed;
    private double yaw;
    private double roll;
    private double x;
    private double y;
    private double z;
    private double accuracy;
    private double temperature;
    private short status;

    public TelemetryReport(byte[] payload) {
        // payloads shorter than 45 bytes are ignored
        if (payload.length < 45) {
            // Returning early leaves every field at 0, so a short payload produces an all-zero
            // report instead of an exception. A null payload still throws NullPointerException on
            // the length check.
            return;
        }

        // A plain int, which is negative when the first byte is 0x80 or above.
        timestamp = unsignedInt32(payload[0], payload[1], payload[2], payload[3]);
        speed = decodeScaledInt16(payload[4], payload[5], 0.001D);
        altitudeMeters = decodeScaledInt16(payload[6], payload[7], 0.1D);
        pitchAngle = toDegrees(decodeScaledInt16(payload[8], payload[9], 0.001D));
        // The signed byte is widened to int, so 0x80 becomes -128.
        mode = payload[10];

        heading = toDegrees(decodeScaledInt16(payload[11], payload[12], 0.001D));
        // xSpeed and ySpeed are raw shorts with no scaling applied.
        xSpeed = unsignedInt16(payload[13], payload[14]);
        ySpeed = unsignedInt16(payload[15], payload[16]);


        // Each of these six four-byte values is scaled by 1e-8 and treated as radians. A raw
        // 314159265 gives about 180.0 degrees.
        yaw = toDegrees(decodeScaledInt32(payload[17], payload[18], payload[19], payload[20],
                0.00000001D));
        roll = toDegrees(decodeScaledInt32(payload[21], payload[22], payload[23], payload[24],
                0.00000001D));
        x = toDegrees(decodeScaledInt32(payload[25], payload[26], payload[27], payload[28],
                0.00000001D));
        y = toDegrees(decodeScaledInt32(payload[29], payload[30], payload[31], payload[32],
                0.00000001D));
        z = toDegrees(decodeScaledInt32(payload[33], payload[34], payload[35], payload[36],
                0.00000001D));
        accuracy = toDegrees(decodeScaledInt32(payload[37], payload[38], payload[39], payload[40],
                0.00000001D));

        temperature = decodeScaledInt16(payload[41], payload[42], 0.01D);
        // Bytes 43 and 44 are the last ones read, which matches the 45-byte minimum.
        status = unsignedInt16(payload[43], payload[44]);
    }
}
