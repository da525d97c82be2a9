/*
 * Decodes an inertial state report. After an 8-byte timestamp it reads boot time, sequence number,
 * latitude and longitude doubles, an altitude float and one flag byte. Thirteen floats follow for
 * velocities, accelerations, attitude angles, angular rates and climb rate, 89 bytes in all. The
 * yaw, roll and pitch getters convert through PD100Protocol.toDegrees and fold negative results up
 * by 360. The other floats are returned as read.
 */
package com.galdetix.android.uastool.PD100;

import java.nio.ByteBuffer;

class InertialStates {

    private static final String messageName = "InertialStates";

    public static final int messageId = 101;

    public InertialStates(int sourceId, byte[] userMessage)
    {
        this.sourceId = sourceId;
        ByteBuffer buffer = ByteBuffer.wrap(userMessage);
        // skip the timestamp
        buffer.getDouble();
        this.bootTime = buffer.getInt();
        this.sequenceNumber = buffer.getInt();
        this.latitude = buffer.getDouble();
        this.longitude = buffer.getDouble();
        this.altitude = buffer.getFloat();
        // A single signed byte, so flags with the top bit set, such as 0x81, come back from
        // getStateFlags as -127.
        this.stateFlags = buffer.get();
        this.northVelocity = buffer.getFloat();
        this.eastVelocity = buffer.getFloat();
        this.downVelocity = buffer.getFloat();
        this.accelNorth = buffer.getFloat();
        this.accelEast = buffer.getFloat();
        this.accelDown = buffer.getFloat();
        // The angles arrive as yaw, roll, pitch, while the rates that follow arrive as roll,
        // pitch, yaw. The reads must keep this wire order.
        this.yaw = buffer.getFloat();
        this.roll = buffer.getFloat();
        this.pitch = buffer.getFloat();
        // Unlike the three angles, the rates are not passed through toDegrees by their getters.
        this.rollRate = buffer.getFloat();
        this.pitchRate = buffer.getFloat();
        this.yawRate = buffer.getFloat();
        this.climbRate = buffer.getFloat();
    }

    public float getAltitude() {
        return altitude;
    }

    public int getStateFlags() {
        return stateFlags;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public double getLatitude() {
        // Narrowed to float, so a latitude near 47 keeps steps of only about 3.8e-6.
        return (float)PD100Protocol.toDegrees(latitude);
    }

    public double getLongitude() {
        return (float)PD100Protocol.toDegrees(longitude);
    }

    public float getClimbRate() {
        return climbRate;
    }

    public float getYaw() {
        // A negative result gains one 360, so -90 becomes 270. Only results from -360 upward end
        // non-negative, and positive results pass unchanged.
        float result = (float)PD100Protocol.toDegrees(yaw);
        if (result < 0.0f)
            result += 360.0f;
        return result;
    }

    public float getRollRate() {
        return rollRate;
    }

    public float getPitch() {
        // Same folding as getYaw: a pitch of -10 is returned as 350.
        float result = (float)PD100Protocol.toDegrees(pitch);
        if (result < 0.0f)
            result += 360.0f;
        return result;
    }

    public float getYawRate() {
        return yawRate;
    }

    public float getRoll() {
        float result = (float)PD100Protocol.toDegrees(roll);
        if (result < 0.0f)
            result += 360.0f;
        return result;
    }

    public float getPitchRate() {
        return pitchRate;
    }

    public int getBootTime() {
        return bootTime;
    }

    public float getAccelNorth() {
        return accelNorth;
    }

    public float getNorthVelocity() {
        return northVelocity;
    }

    public float getAccelEast() {
        return accelEast;
    }

    public float getEastVelocity() {
        return eastVelocity;
    }

    public float getAccelDown() {
        return accelDown;
    }

    public float getDownVelocity() {
        return downVelocity;
    }

    private final int sourceId;
    private final int sequenceNumber;
    private final double latitude;
    private final double longitude;
    private final float altitude;
    private final int stateFlags;
    private final float northVelocity;
    private final float eastVelocity;
    private final float downVelocity;
    private final float accelNorth;
    private final float accelEast;
    private final float accelDown;
    private final float yaw;
    private final float roll;
    private final float pitch;
    private final float rollRate;
    private final float pitchRate;
    private final float yawRate;
    private final float climbRate;
    private final int bootTime;
}
