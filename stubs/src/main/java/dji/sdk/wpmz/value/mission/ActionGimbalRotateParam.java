// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.ActionGimbalRotateParam: the gimbal-rotate action.
package dji.sdk.wpmz.value.mission;

public class ActionGimbalRotateParam {
    final int payloadPositionIndex;
    final WaylineGimbalActuatorRotateMode rotateMode;
    final boolean pitchRotateEnable;
    final double pitchRotateAngle;
    final boolean rollRotateEnable;
    final double rollRotateAngle;
    final boolean yawRotateEnable;
    final double yawRotateAngle;
    final boolean rotateTimeEnable;
    final double rotateTime;
    final GimbalHeadingYawBase headingYawBase;

    public ActionGimbalRotateParam(int payloadPositionIndex, WaylineGimbalActuatorRotateMode rotateMode, boolean pitchRotateEnable, double pitchRotateAngle, boolean rollRotateEnable, double rollRotateAngle, boolean yawRotateEnable, double yawRotateAngle, boolean rotateTimeEnable, double rotateTime, GimbalHeadingYawBase headingYawBase) {
        this.payloadPositionIndex = payloadPositionIndex;
        this.rotateMode = rotateMode;
        this.pitchRotateEnable = pitchRotateEnable;
        this.pitchRotateAngle = pitchRotateAngle;
        this.rollRotateEnable = rollRotateEnable;
        this.rollRotateAngle = rollRotateAngle;
        this.yawRotateEnable = yawRotateEnable;
        this.yawRotateAngle = yawRotateAngle;
        this.rotateTimeEnable = rotateTimeEnable;
        this.rotateTime = rotateTime;
        this.headingYawBase = headingYawBase;
    }

    public int getPayloadPositionIndex() {
        return payloadPositionIndex;
    }

    public WaylineGimbalActuatorRotateMode getRotateMode() {
        return rotateMode;
    }

    public boolean isPitchRotateEnable() {
        return pitchRotateEnable;
    }

    public double getPitchRotateAngle() {
        return pitchRotateAngle;
    }

    public boolean isRollRotateEnable() {
        return rollRotateEnable;
    }

    public double getRollRotateAngle() {
        return rollRotateAngle;
    }

    public boolean isYawRotateEnable() {
        return yawRotateEnable;
    }

    public double getYawRotateAngle() {
        return yawRotateAngle;
    }

    public boolean isRotateTimeEnable() {
        return rotateTimeEnable;
    }

    public double getRotateTime() {
        return rotateTime;
    }

    public GimbalHeadingYawBase getHeadingYawBase() {
        return headingYawBase;
    }
}
