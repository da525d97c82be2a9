// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.gimbal.GimbalAngleRotation: a gimbal rotation to an angle.
package dji.sdk.keyvalue.value.gimbal;

public class GimbalAngleRotation {
    GimbalAngleRotationMode mode;
    Double pitch;
    Double roll;
    Double yaw;
    Boolean pitchIgnored;
    Boolean rollIgnored;
    Boolean yawIgnored;
    Double duration;

    public GimbalAngleRotation() {
    }

    public GimbalAngleRotationMode getMode() {
        return mode;
    }

    public void setMode(GimbalAngleRotationMode mode) {
        this.mode = mode;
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

    public void setPitchIgnored(Boolean pitchIgnored) {
        this.pitchIgnored = pitchIgnored;
    }

    public void setRollIgnored(Boolean rollIgnored) {
        this.rollIgnored = rollIgnored;
    }

    public void setYawIgnored(Boolean yawIgnored) {
        this.yawIgnored = yawIgnored;
    }

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }
}
