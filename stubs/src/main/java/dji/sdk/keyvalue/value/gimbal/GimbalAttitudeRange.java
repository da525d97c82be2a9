// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.gimbal.GimbalAttitudeRange: the angles a gimbal can reach.
package dji.sdk.keyvalue.value.gimbal;

import dji.sdk.keyvalue.value.common.DoubleMinMax;

public class GimbalAttitudeRange {
    DoubleMinMax pitch;
    DoubleMinMax roll;
    DoubleMinMax yaw;

    public DoubleMinMax getPitch() {
        return pitch;
    }

    public void setPitch(DoubleMinMax pitch) {
        this.pitch = pitch;
    }

    public DoubleMinMax getRoll() {
        return roll;
    }

    public void setRoll(DoubleMinMax roll) {
        this.roll = roll;
    }

    public DoubleMinMax getYaw() {
        return yaw;
    }

    public void setYaw(DoubleMinMax yaw) {
        this.yaw = yaw;
    }
}
