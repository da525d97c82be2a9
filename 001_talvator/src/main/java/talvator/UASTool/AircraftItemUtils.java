package talvator.UASTool;

import com.galdetix.android.uastool.generic.IAircraftItem;

/**
 * Completes and checks an aircraft state before it is published.
 */
public class AircraftItemUtils {

    /**
     * The sensor position is the aircraft's where the payload did not give its own, and the
     * height above home follows from the home altitude.
     */
    public static void fillLocation(IAircraftItem item) {
        if (Double.isNaN(item.sensorLatitude))
            item.sensorLatitude = item.latitude;
        if (Double.isNaN(item.sensorLongitude))
            item.sensorLongitude = item.longitude;
        if (Double.isNaN(item.sensorAltitude))
            item.sensorAltitude = item.altitude;
        if (Double.isNaN(item.relativeAltitude) && !Double.isNaN(item.homeAltitude))
            item.relativeAltitude = item.altitude - item.homeAltitude;
    }

    /**
     * The sensor attitude is the aircraft's combined with the gimbal's where it is not given:
     * heading plus gimbal yaw, gimbal pitch, gimbal roll.
     */
    public static void fillSensor(IAircraftItem item) {
        if (Double.isNaN(item.sensorHeading) && !Double.isNaN(item.heading))
            item.sensorHeading = NumberParser.normalizeAngle(item.heading
                    + (Double.isNaN(item.gimbalYaw) ? 0 : item.gimbalYaw));
        if (Double.isNaN(item.sensorPitch))
            item.sensorPitch = item.gimbalPitch;
        if (Double.isNaN(item.sensorRoll))
            item.sensorRoll = item.gimbalRoll;
    }

    /** The title and label are the callsign where not given. */
    public static void fillDisplay(IAircraftItem item) {
        if (item.title == null)
            item.title = item.callsign;
        if (item.label == null)
            item.label = item.callsign;
    }

    /**
     * Marks impossible values unknown (NaN): latitudes outside ±90, longitudes outside ±180 and
     * infinite numbers; headings are brought into [0, 360).
     */
    public static void validate(IAircraftItem item) {
        if (!(Math.abs(item.latitude) <= 90) || !(Math.abs(item.longitude) <= 180)) {
            item.latitude = Double.NaN;
            item.longitude = Double.NaN;
        }
        if (Double.isInfinite(item.altitude))
            item.altitude = Double.NaN;
        if (Double.isInfinite(item.heading))
            item.heading = Double.NaN;
        else if (!Double.isNaN(item.heading))
            item.heading = NumberParser.normalizeAngle(item.heading);
        if (Double.isInfinite(item.ce))
            item.ce = Double.NaN;
        if (Double.isInfinite(item.le))
            item.le = Double.NaN;
    }
}
