package talvator.UASTool;

/** The gimbal position command as the camera settings name its fields (positions and speed). */
public class GimbalSettingsMessage extends GimbalPositionMessage {

    public void setPanPosition(int pan) {
        setPan(pan);
    }

    public void setTiltPosition(int tilt) {
        setTilt(tilt);
    }

    public void setSpeed(short speed) {
        setRate(speed);
    }
}
