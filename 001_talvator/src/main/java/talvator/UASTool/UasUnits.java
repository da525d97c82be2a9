/*
 * Converts stored altitudes, distances and speeds into display values in the units chosen in the
 * tool's preferences, and formats coordinates, altitudes and UTC timestamps as strings. Unit
 * choices are read from UASToolDropDownReceiver on every call, so results follow preference
 * changes without caching. The getPrefInt* helpers read numeric preferences for a UASItem with -1
 * as the fallback.
 */
package talvator.UASTool;

import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.coremap.conversions.CoordinateFormatUtilities;
import com.galdetix.coremap.conversions.Span;
import com.galdetix.coremap.locale.LocaleUtil;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.time.CoordinatedTime;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class UasUnits {

    /**
     * pt must be an ar instance or the cast throws. Unless the target frame is HAL or relative
     * altitude is on, alt is added to the point's MSL height (via EGM96) or its stored altitude.
     * With alt 10 and MSL 100 in feet: 110 × 3.2808 ≈ 360.9, truncated to 360.
     */
    public static int getDisplayAltitude(UASPoint pt, float alt, UASPoint.AltitudeFrame towhat) {
        double dispalt = alt;
        boolean msl = "MSL".equals(UASToolDropDownReceiver.getAltitudeReference());
        if (towhat != UASPoint.AltitudeFrame.HAL && !UASToolDropDownReceiver.isRelativeAltitude()) {
            if (msl) {
                dispalt = EGM96.getMSL(((ar) pt).getPoint());
            } else {
                dispalt = ((ar) pt).getPoint().getAltitude();
            }
            dispalt += alt;
        }

        // A base height that cannot be resolved yields NaN, reported as -1.
        if (Double.isNaN(dispalt)) {
            return -1;
        }

        if (UASToolDropDownReceiver.getAltitudeUnit() == Span.METER) {
            return (int) (dispalt);
        } else { //feet
            return (int) (dispalt * 3.280839895);
        }
    }


    /**
     * Double preference truncated toward zero; defkey is passed ahead of key, and a missing value
     * gives -1.
     */
    public static int getPrefIntFallback(String key, UASItem item, String defkey) {
        return (int) UASItem.getDoublePref(item, defkey, key, -1.0);
    }

    public static int getPrefIntTertiary(String key, UASItem item, String defkey) {
        return (int) UASItem.getDoublePref(item, defkey, key, -1.0);
    }

    public static int getPrefIntSecondary(String key, UASItem item, String defkey) {
        return (int) UASItem.getDoublePref(item, defkey, key, -1.0);
    }

    public static int getPrefInt(String key, UASItem item, String defkey) {
        return (int) UASItem.getDoublePref(item, defkey, key, -1.0);
    }

    /**
     * Reads an integer preference directly instead of truncating a double.
     */
    public static int getPrefIntDirect(String key, UASItem item, String defkey) {
        return UASItem.getIntPref(item, defkey, key, -1);
    }


    public static String formatShortCoordinate(GeoPoint pt) {
        return CoordinateFormatUtilities.formatToShortString(pt,
                UASToolDropDownReceiver.getInstance().getCoordinateFormat());
    }

    /**
     * Preference 1 gives meters and 2 gives nautical miles; any other value, including 0, gives
     * feet.
     */
    public static String getDistanceUnitAbbrev() {

        //feet or meters
        switch (UASToolDropDownReceiver.getDistanceUnitPref()) {
            case 1:
                return Span.METER.getAbbrev();
            case 2:
                return Span.NAUTICALMILE.getAbbrev();
            case 0:
            default:
                return Span.FOOT.getAbbrev();
        }
    }

    /**
     * Input is in meters, since case 1 leaves it unscaled. The result is rounded half up: 100 m in
     * feet gives 328.08, shown as 328.
     */
    public static int toDisplayDistance(double code) {
        double dist = code;
        switch (UASToolDropDownReceiver.getDistanceUnitPref()) {
            case 1: //meters
                break;
            case 2: //nautical miles
                dist *= 0.000539957;
                break;
            case 0: //feet
            default:
                dist *= 3.280839895;
        }
        // BigDecimal rounding gives HALF_UP behavior, where a plain cast would truncate.
        return new BigDecimal(dist).setScale(0, RoundingMode.HALF_UP).intValue();
    }

    /**
     * Input is meters per second and the result is truncated. For example, 10 m/s in mph gives
     * 22.37, shown as 22.
     */
    public static int toDisplaySpeed(int speed) {

        int u;
        // Any failure while reading or parsing the preference falls back to 0, meaning mph.
        try {
            u = Integer.parseInt(UASToolDropDownReceiver.getInstance().getPrefs().getString("speed_unit_pref", "0"));
        } catch (Exception e) {
            u = 0;
        }

        switch (u) {
            case 3:
                //mps native
                break;
            case 1: //kmh
                speed = (int) (speed * 3.6);
                break;
            case 2: //knot
                speed = (int) (speed * 1.94384);
                break;
            case 0: //mph
            default:
                speed = (int) (speed * 2.2369362920544025);
                break;
        }
        return speed;
    }

    /**
     * Parses the same preference as toDisplaySpeed, so the label matches the converted number;
     * unknown values map to mph.
     */
    public static String getSpeedUnitLabel() {

        int u;
        try {
            u = Integer.parseInt(UASToolDropDownReceiver.getInstance().getPrefs().getString("speed_unit_pref", "0"));
        } catch (Exception e) {
            u = 0;
        }

        switch (u) {
            default:
            case 0:
                return "mph";
            case 1:
                return "kmph";
            case 2:
                return "kts";
            case 3:
                return "mps";
        }
    }

    /**
     * current universal time formatted as MMddHHmmss
     */
    public static String formatUtcTimestamp() {
        // Fixing the zone to UTC keeps the stamp independent of the device's local zone; the
        // pattern has no year.
        DateFormat format = new SimpleDateFormat("MMddHHmmss", LocaleUtil.getCurrent());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(CoordinatedTime.currentDate());
    }

    /**
     * Input is in meters; %.0f rounds to a whole number, so 100 m in feet gives "328 ft".
     */
    public static String formatAltitude(double altm) {
        if (UASToolDropDownReceiver.getAltitudeUnit() == Span.METER) {
            return String.format("%.0f m", altm);
        } else {
            return String.format("%.0f ft", altm * 3.280839895);
        }
    }

}
