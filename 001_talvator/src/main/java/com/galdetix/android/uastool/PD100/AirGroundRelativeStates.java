/*
 * Decodes one incoming relative-state message body into immutable values. These cover position
 * offsets, velocities and accelerations along north, east and down, plus roll, pitch, yaw and
 * their rates. The constructor reads every value at once from a big-endian ByteBuffer in fixed
 * wire order, and the getters only return what was stored. The sender ID is supplied by the caller
 * rather than read from the body.
 */
package com.galdetix.android.uastool.PD100;

import java.nio.ByteBuffer;

/**
 * Message 102 0x00000066
 */
class AirGroundRelativeStates {

    public final static int MESSAGE_ID = 0x00000066;
    /**
     * Comes from the caller, not from the payload, and has no getter here.
     */
    private final int senderId;
    private final int vehicleId;
    private final int sequence;
    private final float relNorth;
    private final float relEast;
    private final float relDown;
    private final float velNorth;
    private final float velEast;
    private final float velDown;
    private final float accNorth;
    private final float accEast;
    private final float accDown;
    private final float roll;
    private final float pitch;
    private final float yaw;
    private final float rollRate;
    private final float pitchRate;
    private final float yawRate;
    private static final String TAG = "AirGroundRelativeStates";

    /**
     * The body must hold at least 76 bytes: an 8-byte time, two 4-byte ints and fifteen 4-byte
     * floats. A shorter array makes ByteBuffer throw BufferUnderflowException partway through, and
     * extra trailing bytes are ignored.
     */
    public AirGroundRelativeStates(final int senderId, final byte[] payload) {
        this.senderId = senderId;
        final ByteBuffer buffer = ByteBuffer.wrap(payload);
        buffer.getDouble(); // skip time
        // Values are read strictly in wire order, so moving any of these lines shifts every later
        // value.
        vehicleId = buffer.getInt();
        sequence = buffer.getInt();
        relNorth = buffer.getFloat();
        relEast = buffer.getFloat();
        relDown = buffer.getFloat();
        velNorth = buffer.getFloat();
        velEast = buffer.getFloat();
        velDown = buffer.getFloat();
        accNorth = buffer.getFloat();
        accEast = buffer.getFloat();
        accDown = buffer.getFloat();
        roll = buffer.getFloat();
        pitch = buffer.getFloat();
        yaw = buffer.getFloat();
        rollRate = buffer.getFloat();
        pitchRate = buffer.getFloat();
        yawRate = buffer.getFloat();
    }

    public float getYaw() {
        return yaw;
    }

    public float getAccEast() {
        return accEast;
    }

    public float getRelNorth() {
        return relNorth;
    }

    public float getRelEast() {
        return relEast;
    }

    public float getAccDown() {
        return accDown;
    }

    public float getRoll() {
        return roll;
    }

    public int getSequence() {
        return sequence;
    }

    public float getVelNorth() {
        return velNorth;
    }

    public float getVelEast() {
        return velEast;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRelDown() {
        return relDown;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public float getRollRate() {
        return rollRate;
    }

    public float getPitchRate() {
        return pitchRate;
    }

    public float getVelDown() {
        return velDown;
    }

    public float getYawRate() {
        return yawRate;
    }

    public float getAccNorth() {
        return accNorth;
    }
}
