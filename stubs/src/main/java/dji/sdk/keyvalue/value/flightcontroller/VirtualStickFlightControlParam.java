// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.flightcontroller.VirtualStickFlightControlParam: one virtual stick command.
package dji.sdk.keyvalue.value.flightcontroller;

public class VirtualStickFlightControlParam {
    Double pitch;
    Double roll;
    Double yaw;
    Double verticalThrottle;
    RollPitchControlMode rollPitchControlMode;
    YawControlMode yawControlMode;
    VerticalControlMode verticalControlMode;
    FlightCoordinateSystem rollPitchCoordinateSystem;

    public VirtualStickFlightControlParam() {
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

    public void setVerticalThrottle(Double verticalThrottle) {
        this.verticalThrottle = verticalThrottle;
    }

    public void setRollPitchControlMode(RollPitchControlMode rollPitchControlMode) {
        this.rollPitchControlMode = rollPitchControlMode;
    }

    public void setYawControlMode(YawControlMode yawControlMode) {
        this.yawControlMode = yawControlMode;
    }

    public void setVerticalControlMode(VerticalControlMode verticalControlMode) {
        this.verticalControlMode = verticalControlMode;
    }

    public void setRollPitchCoordinateSystem(FlightCoordinateSystem rollPitchCoordinateSystem) {
        this.rollPitchCoordinateSystem = rollPitchCoordinateSystem;
    }
}
