/*
 * Decodes a flight status payload into an altitude, a 32-bit flag word and a run of scaled 16-bit
 * readings. The flag word is split into single-bit booleans plus two multi-bit fields, mode and
 * errorCode. Most 16-bit readings are scaled by 0.001 and passed through toDegrees, which treats
 * them as radians. Everything is computed once in the constructor, and the getters only return
 * stored fields.
 */
package com.galdetix.android.uastool.av;

class FlightStatus extends ByteUtils {

    private final double altitude;
    private final int flags;
    private final boolean gyroOk;
    private final boolean recording;
    private final boolean landing;
    private final double windSpeed;
    private final boolean motorsOn;
    private final boolean failsafe;
    private final boolean armed;
    private final double thrust;
    private final double yaw;
    private final boolean rcLinked;
    private final boolean accelOk;
    private final double rollRate;
    private final boolean hovering;
    private final boolean imuOk;
    private final int mode;
    private final double powerLevel;
    private final double heading;
    private final boolean gpsFix;
    private final double altitudeRate;
    private final boolean barometerOk;
    private final int errorCode;
    private final double distance;
    /**
     * These two fields are named only by their byte offsets, 36 and 38. Both hold signed 16-bit
     * values scaled by 0.001 with no degree conversion.
     */
    private final double valueAtOffset36;
    private final double valueAtOffset38;



    private final boolean lowBattery;
    private final boolean warning;
    private final double voltage;



    private final boolean geofence;
    private final boolean inFlight;
    private final double tiltAngle;
    private final double windDirection;
    private final boolean takingOff;
    private final boolean homeSet;
    private final boolean compassOk;


    private final double pitch;



    private final boolean calibrating;
    private final double yawRate;

    private final double climbRate;

    private final double pitchRate;
    private final boolean returning;


    /**
     * Reads bytes 0 through 39, so a payload shorter than 40 bytes throws
     * ArrayIndexOutOfBoundsException before the object exists.
     */
    public FlightStatus(byte[] payload) {
        altitude = decodeScaledInt32(payload[0], payload[1], payload[2], payload[3], 0.01D);

        // Held as a signed int, so the value is negative whenever bit 31 (armed) is set. The mask
        // comparisons below still work because they compare bit patterns only.
        flags = unsignedInt32(payload[4], payload[5], payload[6], payload[7]);

        // Bits 31 down to 15 each map to one boolean. Each bit is tested by masking it and
        // comparing the result with the same mask.
        armed = ((flags & 0x80000000) == 0x80000000);
        gpsFix = ((flags & 0x40000000) == 0x40000000);
        homeSet = ((flags & 0x20000000) == 0x20000000);
        motorsOn = ((flags & 0x10000000) == 0x10000000);
        inFlight = ((flags & 0x08000000) == 0x08000000);
        lowBattery = ((flags & 0x04000000) == 0x04000000);
        geofence = ((flags & 0x02000000) == 0x02000000);
        returning = ((flags & 0x01000000) == 0x01000000);
        landing = ((flags & 0x00800000) == 0x00800000);
        takingOff = ((flags & 0x00400000) == 0x00400000);
        failsafe = ((flags & 0x00200000) == 0x00200000);
        rcLinked = ((flags & 0x00100000) == 0x00100000);
        compassOk = ((flags & 0x00080000) == 0x00080000);
        barometerOk = ((flags & 0x00040000) == 0x00040000);
        imuOk = ((flags & 0x00020000) == 0x00020000);
        gyroOk = ((flags & 0x00010000) == 0x00010000);
        accelOk = ((flags & 0x00008000) == 0x00008000);
        // mode takes bits 11 to 14, which gives a range of 0 to 15. For flags 0x00002800, the
        // masked value shifted right by 11 is 5.
        mode = ((flags & 0x00007800) >> 11);
        hovering = ((flags & 0x00000400) == 0x00000400);
        recording = ((flags & 0x00000080) == 0x00000080);
        calibrating = ((flags & 0x00000040) == 0x00000040);
        warning = ((flags & 0x00000010) == 0x00000010);
        // The low four bits form errorCode, in the range 0 to 15. Bit 4 is read separately as
        // warning.
        errorCode = flags & 0x0000000F;

        // Voltage uses scale 0.01, so a raw 1200 gives 12.0.
        voltage = decodeScaledInt16(payload[8], payload[9], 0.01D);

        climbRate = decodeScaledInt16(payload[10], payload[11], 1.0D);
        pitch = decodeScaledInt16(payload[12], payload[13], 0.01D);
        windSpeed = decodeScaledInt16(payload[14], payload[15], 0.001D);
        // windDirection is the decoded windSpeed value multiplied by 180/pi. Both values therefore
        // come from bytes 14 and 15.
        windDirection = toDegrees(windSpeed);
        // A raw 1571 with scale 0.001 is 1.571, which toDegrees turns into about 90.0.
        tiltAngle = toDegrees(decodeScaledInt16(payload[16], payload[17], 0.001D));
        heading = toDegrees(decodeScaledInt16(payload[18], payload[19], 0.001D));
        yaw = toDegrees(decodeScaledInt16(payload[20], payload[21], 0.001D));

        thrust = toDegrees(decodeScaledInt16(payload[22], payload[23], 0.001D));
        powerLevel = toDegrees(decodeScaledInt16(payload[24], payload[25], 0.001D));

        altitudeRate = toDegrees(decodeScaledInt16(payload[26], payload[27], 0.001D));
        rollRate = toDegrees(decodeScaledInt16(payload[28], payload[29], 0.001D));

        // pitchRate is the only reading here scaled by 0.1. It is not passed through toDegrees,
        // unlike yawRate next to it.
        pitchRate = decodeScaledInt16(payload[30], payload[31], 0.1D);
        yawRate = toDegrees(decodeScaledInt16(payload[32], payload[33], 0.001D));

        // distance and the two offset-named values stay in their scaled units, with no degree
        // conversion.
        distance = decodeScaledInt16(payload[34], payload[35], 0.001D);
        valueAtOffset36 = decodeScaledInt16(payload[36], payload[37], 0.001D);
        valueAtOffset38 = decodeScaledInt16(payload[38], payload[39], 0.001D);

    }

    public double getWindDirection() {
        return windDirection;
    }

    public double getYaw() {
        return yaw;
    }

    public boolean isWarning() {
        return warning;
    }

    public boolean isFailsafe() {
        return failsafe;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isArmed() {
        return armed;
    }

    public boolean isAccelOk() {
        return accelOk;
    }

    public boolean isImuOk() {
        return imuOk;
    }

    public boolean isGyroOk() {
        return gyroOk;
    }

    public boolean isBarometerOk() {
        return barometerOk;
    }

    public boolean isGeofence() {
        return geofence;
    }

    public boolean isHomeSet() {
        return homeSet;
    }

    public boolean isRcLinked() {
        return rcLinked;
    }

    public boolean isLanding() {
        return landing;
    }

    public boolean isLowBattery() {
        return lowBattery;
    }

    public boolean isInFlight() {
        return inFlight;
    }

    public boolean isHovering() {
        return hovering;
    }

    public boolean isGpsFix() {
        return gpsFix;
    }

    public boolean isReturning() {
        return returning;
    }

    public boolean isTakingOff() {
        return takingOff;
    }

    public boolean isCompassOk() {
        return compassOk;
    }

    public boolean isMotorsOn() {
        return motorsOn;
    }

    public boolean isCalibrating() {
        return calibrating;
    }

    public double getPitch() {
        return pitch;
    }

    public double getClimbRate() {
        return climbRate;
    }

    public double getAltitude() {
        return altitude;
    }

    /**
     * Returns the same field as getHeading.
     */
    public double getCourse() {
        return heading;
    }

    public int getMode() {
        return mode;
    }

    public double getVoltage() {
        return voltage;
    }

    public double getRollRate() {
        return rollRate;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the same field as getWindDirection.
     */
    public double getHeadingDeclination() {
        return windDirection;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    /**
     * Returns the same field as getTiltAngle.
     */
    public double getTilt() {
        return tiltAngle;
    }

    public double getTiltAngle() {
        return tiltAngle;
    }

    public double getThrust() {
        return thrust;
    }

    public double getHeading() {
        return heading;
    }

    public double getPowerLevel() {
        return powerLevel;
    }

    public double getAltitudeRate() {
        return altitudeRate;
    }

    /**
     * Returns the whole flag word, including the bits that no boolean above reads.
     */
    public int getFlags() {
        return flags;
    }

    public double getPitchRate() {
        return pitchRate;
    }

    public double getYawRate() {
        return yawRate;
    }

}
