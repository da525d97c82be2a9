/*
 * Decodes a system status payload that starts with the same altitude and 32-bit flag layout as
 * FlightStatus. After that it mixes scaled 16-bit and 32-bit readings with raw single bytes at
 * unaligned offsets. A status byte at offset 52 supplies four more booleans. All values are
 * computed once in the constructor and returned by getters, several of which share a field under
 * different names.
 */
package com.galdetix.android.uastool.av;

class SystemStatus extends ByteUtils {

    private final double altitude;
    private final int flags;
    private final boolean gyroOk;
    private final boolean recording;
    private final double tilt;
    private final boolean landing;
    private final double windSpeed;
    private final boolean motorsOn;
    private final boolean failsafe;
    private final boolean armed;
    private final double thrust;
    private final double yawRateSetpoint;
    private final boolean rcLinked;
    private final boolean accelOk;
    private final double rollRateSetpoint;
    private final boolean hovering;
    private final boolean imuOk;
    private final int powerMode;
    private final double powerLevel;
    private final boolean gpsFix;
    private final double altitudeRateSetpoint;
    private final boolean barometerOk;
    private final int errorCode;
    private final boolean lowBattery;
    private final boolean warning;
    private final double voltage;
    private final boolean geofence;
    private final boolean inFlight;
    private final boolean takingOff;
    private final boolean homeSet;
    private final boolean compassOk;
    private final boolean calibrating;

    private final double climbRate;
    private final double speedRatio;
    private final double airspeed;
    private final double distance;
    private final double throttle;
    private final boolean returning;

    private final short shortSpeed;
    private final byte pitchCode;
    private final double windDirection;
    private final byte rollCode;
    private final double tiltRate;

    private final double pitchRateSetpoint;

    private final byte statusByte;
    private final byte flagsByte;
    private final boolean powerOk;
    private final boolean calibrated;
    private final boolean autoMode;
    private final boolean secondaryLink;
    private final byte byteCode;

    /**
     * Reads up to index 53, so the payload needs at least 54 bytes; a shorter one throws
     * ArrayIndexOutOfBoundsException.
     */
    public SystemStatus(byte[] payload) {
        altitude = decodeScaledInt32(payload[0], payload[1], payload[2], payload[3], 0.01D);

        // A signed int with the same bit assignments as in FlightStatus, so it is negative
        // whenever armed is set.
        flags = unsignedInt32(payload[4], payload[5], payload[6], payload[7]);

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
        // powerMode is bits 11 to 14. For example, flags 0x00007800 gives 15.
        powerMode = (flags & 0x00007800) >> 11;
        hovering = ((flags & 0x00000400) == 0x00000400);
        recording = ((flags & 0x00000080) == 0x00000080);
        calibrating = ((flags & 0x00000040) == 0x00000040);
        warning = ((flags & 0x00000010) == 0x00000010);
        errorCode = flags & 0x0000000F;

        // Voltage here uses scale 1.0, so a raw 12 stays 12.0.
        voltage = decodeScaledInt16(payload[8], payload[9], 1.0D);

        // unsignedInt16 returns a short, so a raw 0xFFFF is stored as -1.
        shortSpeed = unsignedInt16(payload[10], payload[11]);

        // Single-byte fields are stored raw and signed. From this point on, multi-byte values
        // start at odd offsets such as 13.
        pitchCode = payload[12];
        windSpeed = decodeScaledInt16(payload[13], payload[14], 0.01D);
        // With a zero high byte the result is payload[15] masked to the range 0 to 255. For
        // example, 0xB4 gives 180.0.
        windDirection = decodeScaledInt16((byte) 0, payload[15], 1.0D);
        rollCode = payload[16];
        // These 32-bit values are scaled by 1e-8 and passed through toDegrees. A raw 157079633 is
        // about 1.5708 radians, or about 90 degrees.
        tilt = toDegrees(decodeScaledInt32(payload[17], payload[18], payload[19], payload[20],
                0.00000001D));
        tiltRate = toDegrees(decodeScaledInt32(payload[21], payload[22], payload[23], payload[24],
                0.00000001D));
        thrust = decodeScaledInt16(payload[25], payload[26], 0.01D);
        powerLevel = decodeScaledInt16(payload[27], payload[28], 1.0D);
        altitudeRateSetpoint = decodeScaledInt16(payload[29], payload[30], 0.01D);

        // Roll and pitch setpoints use scale 0.001, while the yaw setpoint uses 0.01.
        rollRateSetpoint = decodeScaledInt16(payload[31], payload[32], 0.001D);
        pitchRateSetpoint = decodeScaledInt16(payload[33], payload[34], 0.001D);
        yawRateSetpoint = decodeScaledInt16(payload[35], payload[36], 0.01D);

        // climbRate and airspeed follow the same 1e-8 scaling and degree conversion as tilt.
        climbRate = toDegrees(decodeScaledInt32(payload[37], payload[38], payload[39], payload[40],
                0.00000001D));
        airspeed = toDegrees(decodeScaledInt32(payload[41], payload[42], payload[43], payload[44],
                0.00000001D));
        distance = decodeScaledInt16(payload[45], payload[46], 1.0D);
        byteCode = payload[47];

        throttle = decodeScaledInt16(payload[48], payload[49], 0.01D);
        // speedRatio is scaled by 0.001 and then converted. A raw 1000 gives 1.0 and then about
        // 57.3.
        speedRatio = toDegrees(decodeScaledInt16(payload[50], payload[51], 0.001));
        statusByte = payload[52];
        // flagsByte is kept whole, and only statusByte is split into booleans below.
        flagsByte = payload[53];

        // The byte is sign-extended to int before masking, but each mask lies within the low byte,
        // so the tests stay correct. For example, 0xC4 sets powerOk, calibrated and secondaryLink.
        powerOk = (statusByte & 0x80) > 0;
        calibrated = (statusByte & 0x40) > 0;
        autoMode = (statusByte & 0x08) > 0;
        secondaryLink = (statusByte & 0x04) > 0;
    }

    /**
     * Returns the tiltRate field, not shortSpeed. The raw shortSpeed comes from
     * getShortSpeedValue.
     */
    public double getShortSpeed() {
        return tiltRate;
    }

    public byte getRollCode() {
        return rollCode;
    }

    /**
     * Returns yawRateSetpoint, the same value as getYawRateSetpoint.
     */
    public double getDistanceAlt() {
        return yawRateSetpoint;
    }

    public double getYawRateSetpoint() {
        return yawRateSetpoint;
    }

    /**
     * getPitchRate, getRollRate and getAltitudeRate return the matching setpoint fields.
     */
    public double getPitchRate() {
        return pitchRateSetpoint;
    }

    public double getWindDirection() {
        return windDirection;
    }

    public double getSpeedRatio() {
        return speedRatio;
    }

    public double getThrottle() {
        return throttle;
    }

    public boolean isWarning() {
        return warning;
    }

    public boolean isFailsafe() {
        return failsafe;
    }

    public boolean isPowerOk() {
        return powerOk;
    }

    public boolean isCalibrated() {
        return calibrated;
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

    public boolean isAutoMode() {
        return autoMode;
    }

    public boolean isSecondaryLink() {
        return secondaryLink;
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

    public short getShortSpeedValue() {
        return shortSpeed;
    }

    public double getAltitude() {
        return altitude;
    }

    public int getPowerMode() {
        return powerMode;
    }

    public byte getStatusByte() {
        return statusByte;
    }

    public byte getFlagsByte() {
        return flagsByte;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getVoltage() {
        return voltage;
    }

    public byte getByteCode() {
        return byteCode;
    }

    public double getDistance() {
        return distance;
    }

    public double getClimbRate() {
        return climbRate;
    }

    public double getAirspeed() {
        return airspeed;
    }

    /**
     * Widens the signed byte to int, so 0xFF gives -1.
     */
    public int getPitchCode() {
        return pitchCode;
    }

    public double getRollRate() {
        return rollRateSetpoint;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public int getFlags() {
        return flags;
    }

    public double getAltitudeRate() {
        return altitudeRateSetpoint;
    }

    public double getPowerLevel() {
        return powerLevel;
    }

    public double getThrust() {
        return thrust;
    }

    public double getTilt() {
        return tilt;
    }

}
