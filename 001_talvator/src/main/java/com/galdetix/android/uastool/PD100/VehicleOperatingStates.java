/*
 * Decodes the vehicle status report with message id 104 into read-only fields. The constructor
 * walks a 61-byte big-endian layout once, mixing floats, single bytes and one short. The getters
 * return the values exactly as read. Unlike the laser state packet, pitch and roll here get no
 * toDegrees conversion.
 */
package com.galdetix.android.uastool.PD100;

import java.nio.ByteBuffer;

class VehicleOperatingStates {
    private final int sourceId, sequence, messageId, gear;
    private final float speed, batteryTemperature, batteryVoltage, motorCurrent;
    private final float pitch, roll, targetAltitude, targetHeading, groundSpeed;
    private final int armed, errorCode, flightMode, landingState, navigationMode, operatingMode, lightState;
    public final static int MESSAGE_ID = 104;
    private static final String TYPE_NAME = "VehicleOperatingStates";

    public VehicleOperatingStates(final int sourceId, final byte[] data) {
        this.sourceId = sourceId;
        ByteBuffer buf = ByteBuffer.wrap(data);
        buf.getDouble(); // Skip timestamp
        sequence = buf.getInt();
        messageId = buf.getInt();
        // speed sits at offset 16, and the gear byte at 20 pushes the later floats onto odd
        // offsets, starting with batteryVoltage at 21.
        speed = buf.getFloat();
        gear = buf.get();
        // On the wire, voltage comes before temperature, the reverse of the field declarations;
        // swapping these two lines would swap the two readings.
        batteryVoltage = buf.getFloat();
        batteryTemperature = buf.getFloat();
        motorCurrent = buf.getFloat();
        pitch = buf.getFloat();
        roll = buf.getFloat();
        // The armed byte sits at offset 41, followed by the errorCode short at 42..43, which is
        // sign-extended.
        armed = buf.get();
        errorCode = buf.getShort();
        flightMode = buf.get();
        landingState = buf.get();
        navigationMode = buf.get();
        // Three floats sit at offsets 47, 51 and 55; operatingMode at 59 and lightState at 60
        // close the packet.
        targetAltitude = buf.getFloat();
        targetHeading = buf.getFloat();
        groundSpeed = buf.getFloat();
        operatingMode = buf.get();
        lightState = buf.get();
    }

    public int getOperatingMode() {
        return operatingMode;
    }

    public int getGear() {
        return gear;
    }

    public float getSpeed() {
        return speed;
    }

    public float getBatteryTemperature() {
        return batteryTemperature;
    }

    public float getBatteryVoltage() {
        return batteryVoltage;
    }

    public float getGroundSpeed() {
        return groundSpeed;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    public float getMotorCurrent() {
        return motorCurrent;
    }

    public int getMessageId() {
        return messageId;
    }

    public float getTargetAltitude() {
        return targetAltitude;
    }

    public float getTargetHeading() {
        return targetHeading;
    }

    public int getFlightMode() {
        return flightMode;
    }

    public int getLightState() {
        return lightState;
    }

    public int getNavigationMode() {
        return navigationMode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getLandingState() {
        return landingState;
    }

    public int getArmed() {
        return armed;
    }

    public int getSequence() {
        return sequence;
    }
}
