// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.common.Attitude: an attitude in degrees.
package dji.sdk.keyvalue.value.common;

public class Attitude {
    Double pitch;
    Double roll;
    Double yaw;

    public Double getPitch() {
        return pitch;
    }

    public void setPitch(Double pitch) {
        this.pitch = pitch;
    }

    public Double getRoll() {
        return roll;
    }

    public void setRoll(Double roll) {
        this.roll = roll;
    }

    public Double getYaw() {
        return yaw;
    }

    public void setYaw(Double yaw) {
        this.yaw = yaw;
    }
}
