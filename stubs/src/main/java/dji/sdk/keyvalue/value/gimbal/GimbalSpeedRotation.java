// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.gimbal.GimbalSpeedRotation: a gimbal rotation at a speed.
package dji.sdk.keyvalue.value.gimbal;

public class GimbalSpeedRotation {
    Double pitch;
    Double roll;
    Double yaw;

    public GimbalSpeedRotation() {
    }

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
