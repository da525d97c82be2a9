package talvator.UASTool;

import android.location.Location;
import android.util.Rational;

import androidx.exifinterface.media.ExifInterface;

import com.galdetix.coremap.maps.coords.GeoPoint;

import org.json.JSONObject;

public class ExifUtils {
    private static final String TAG = "ExifUtils";

    /* Returns a rational number that matches the given double exactly when it fits in int range,
    * otherwise the nearest value at the largest power-of-ten denominator that fits */
    public static Rational toExactRational(double d) {
        // This multiplies by powers of ten until d*den is a multiple of 10. Example: 12.5 gives
        // 125 at den 10, which fails, then 1250 at den 100, so the result is 1250/100.
        int den = 1;
        while (true) {
            double dv = d * den;
            if (dv % 10 == 0 || den > Integer.MAX_VALUE / 10 || Math.abs(dv) * 10 > Integer.MAX_VALUE) {
                return new Rational((int) Math.round(dv), den);
            }

            den *= 10;
        }
    }

    /* Returns a rational number that matches the given double with up to dp decimal places */
    public static Rational toScaledRational(double d, int dp) {
        // The fraction is truncated toward zero. Example: 1.23456 with dp 3 gives 1234/1000.
        int scale = (int) Math.pow(10, dp);
        return new Rational(((int) (d * scale)), scale);
    }

    public static GeoPoint readGeoPoint(ExifInterface e) {
        if (null == e) return null;
        // The point is stored as JSON in the user comment under SpiLat, SpiLon, SpiAlt and
        // SpiAltRef. Missing keys or bad JSON return null.
        String userComment = e.getAttribute(ExifInterface.TAG_USER_COMMENT);
        if (null == userComment) return null;

        try {
            JSONObject userCommentObject = new JSONObject(userComment);
            double lat = userCommentObject.getDouble("SpiLat");
            double lon = userCommentObject.getDouble("SpiLon");
            double alt = userCommentObject.getDouble("SpiAlt");
            String altRef = userCommentObject.getString("SpiAltRef");
            GeoPoint.AltitudeReference reference = null;
            try {
                reference = GeoPoint.AltitudeReference.valueOf(altRef);
            } catch (IllegalArgumentException ignored) {
            }
            // An unrecognized altitude reference falls back to the three-argument constructor.
            if (null == reference)
                return new GeoPoint(lat, lon, alt);
            return new GeoPoint(lat, lon, alt, reference);
        } catch (Exception e2) {
            return null;
        }
    }

    /* Returns a string representation of a decimal latitude or longitude in degrees, minutes,
    * seconds, compatible with the format for DMS GPS coordinate exif metadata */
    public static String toGpsString(double coord) throws NumberFormatException {
        // The sign is dropped by abs, so the hemisphere must be written separately. A comma is
        // replaced because some locales use one as the decimal separator. The output is degrees,
        // minutes and seconds, each as num/den.
        String[] dms = Location.convert(Math.abs(coord), Location.FORMAT_SECONDS).replace(',', '.').split(":");
        Rational r1 = new Rational(Integer.parseInt(dms[0]), 1);
        Rational r2 = new Rational(Integer.parseInt(dms[1]), 1);
        Rational r3 = ExifUtils.toExactRational(Double.parseDouble(dms[2]));

        return r1 + "," + r2 + "," + r3;
    }

}
