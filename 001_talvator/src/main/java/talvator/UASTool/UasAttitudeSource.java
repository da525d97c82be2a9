/*
 * Adapts a MAVLink vehicle to the AttitudeController contract, where only getAttitude does real
 * work: it builds roll, pitch, yaw and heading from the vehicle's latest attitude and VFR HUD
 * messages. Every other method has an empty body or returns a fixed value (false, null, an empty
 * array, or the name unchanged).
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.common.msg_attitude;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_vfr_hud;

public class UasAttitudeSource extends AttitudeController {

    public UasAttitudeSource(MavlinkVehicle vehicle) {
        super(vehicle);
    }

    /**
     * The callbacks passed here, to switchToAuto and to takeoff are never called by this class.
     */
    @Override
    public void switchToRtl(ResultCallback2<Void> resultCallback) {
    }

    @Override
    public void switchToAuto(ResultCallback2<Void> resultCallback) {
    }

    @Override
    public void gotoLocation(double latitude, double longitude, float altitude) {
    }

    @Override
    public void setRcChannels(short channelA, short channelB) {
    }

    @Override
    public void setModeByName(String name) {
    }

    @Override
    public boolean isGuidedActive() {
        return false;
    }

    @Override
    public AttitudeController.Attitude2<Double> getAttitude() {
        msg_attitude msg = vehicle.getLatestMessage(msg_attitude.class);
        // When the vehicle has no latest attitude message, null is returned rather than a zeroed
        // attitude.
        if (msg == null) return null;
        AttitudeController.Attitude2<Double> att = new AttitudeController.Attitude2<>();
        att.roll = (double)msg.roll;
        att.pitch = (double)-msg.pitch; // Note - pitch sign is flipped
        att.yaw = (double)msg.yaw;
        // Yaw is read as radians and folded into 0-360 degrees: yaw -π/2 gives (-90 + 360) % 360 =
        // 270.
        att.heading = (Math.toDegrees((double)msg.yaw) + 360.0) % 360.0;

        // Fill heading data if VFR HUD messages are available
        msg_vfr_hud hud = vehicle.getLatestMessage(msg_vfr_hud.class);
        // A HUD heading, when present, replaces the yaw-derived value as given, with no folding
        // into 0-360.
        if (hud != null) {
            att.heading = (double)hud.heading;
        }

        return att;
    }

    @Override
    public String getFirmwareVersion() {
        return null;
    }

    @Override
    public void setGuided() {

    }

    @Override
    public void sendPreflightCommand() {

    }

    @Override
    public void changeAltitude(float altitude) {
    }

    @Override
    public String getModeName() {
        return null;
    }

    @Override
    public String[] getModeNames() {
        // Returns an empty array rather than null, so callers can loop over it without a null
        // check.
        return new String[0];
    }

    @Override
    public boolean isAutoMode() {
        return false;
    }

    @Override
    public void takeoff(Double alt, MavlinkVehicle.TakeoffListener takeoffListener) {

    }

    @Override
    public void handleTakeoffAck(msg_command_ack ack) {
    }

    @Override
    public String mapModeName(String name)
    {
        return name;
    }

    @Override
    public void land2()
    {
    }

    @Override
    public void sendGlobalPositionTarget(double latitude, double longitude, float altitude, float heading)
    {
    }

    @Override
    public void gotoLocationWithRadius(double latitude, double longitude, float altitude, float speed, float radius)
    {
    }

    @Override
    public boolean isArmingCheckEnabled()
    {
        return (false);
    }
}
