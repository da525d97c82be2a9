package talvator.UASTool;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.coremap.conversions.Span;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers to parse and format numbers, names, addresses, units and ground elevations.
 * Parsers never throw: they give the default they are handed.
 */
public class NumberParser {

    /** The elevation query used for ground heights (host defaults). */
    public static final ElevationManager.b DEFAULT_ELEVATION_QUERY = new ElevationManager.b();
    public static final ElevationManager.b defaultElevationQuery = DEFAULT_ELEVATION_QUERY;
    public static final ElevationManager.b elevationQuery = DEFAULT_ELEVATION_QUERY;
    public static final ElevationManager.b elevationSource = DEFAULT_ELEVATION_QUERY;
    public static final ElevationManager.b DEFAULT_ELEVATION = DEFAULT_ELEVATION_QUERY;

    private static final Pattern HOST_NAME = Pattern.compile(
            "^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$");
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    // ------------------------------------------------------------------ parsing

    /** The trimmed text as an int, or df. "12" gives 12, "abc" or null gives df. */
    public static int parseInt(String s, int df) {
        if (s == null)
            return df;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return df;
        }
    }

    public static int parseIntOrDefault(String s, int df) {
        return parseInt(s, df);
    }

    public static Integer parseOrDefault(String s, Integer df) {
        if (s == null)
            return df;
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return df;
        }
    }

    public static double parseDouble(String s, double df) {
        if (s == null)
            return df;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return df;
        }
    }

    public static float parseFloat(String s, float df) {
        if (s == null)
            return df;
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return df;
        }
    }

    /** NaN for text that is not a number. */
    public static float parseFloatValue(String s) {
        return parseFloat(s, Float.NaN);
    }

    /** "true", "yes", "on" and "1" (any case) are true; everything else false. */
    public static boolean parseBoolean(String s) {
        if (s == null)
            return false;
        String v = s.trim().toLowerCase(Locale.US);
        return v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1");
    }

    /** NaN as 0. */
    public static double toDouble(double v) {
        return Double.isNaN(v) ? 0 : v;
    }

    /** The map app's default shared preferences, where the plug-in's settings are kept. */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MapView.getMapView().getContext());
    }

    /** The stored string preference, or df. */
    public static String getValue(String key, String df) {
        return prefs().getString(key, df);
    }

    /** The stored preference as an int ("12" or 12), or df. */
    static int getIntValue(String key, int df) {
        try {
            return parseInt(prefs().getString(key, String.valueOf(df)), df);
        } catch (ClassCastException e) {
            return prefs().getInt(key, df);
        }
    }

    // ------------------------------------------------------------------ comparing

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean stringsEqual(String a, String b) {
        return isEqual(a, b);
    }

    /** Same latitude, longitude and altitude (NaN altitudes match); two nulls match. */
    public static boolean isSamePoint(GeoPoint a, GeoPoint b) {
        if (a == null || b == null)
            return a == b;
        return a.getLatitude() == b.getLatitude() && a.getLongitude() == b.getLongitude()
                && (a.getAltitude() == b.getAltitude()
                || (Double.isNaN(a.getAltitude()) && Double.isNaN(b.getAltitude())));
    }

    /** Either value not known (NaN). */
    public static boolean isUnset(double a, double b) {
        return Double.isNaN(a) || Double.isNaN(b);
    }

    // ------------------------------------------------------------------ names

    /**
     * The name of the public static numeric constant of the class that has the value and starts
     * with the prefix, without the prefix; the value as text when none has it.
     * getEnumName(MAV_COMPONENT.class, "MAV_COMP_ID_", 1) gives "AUTOPILOT1".
     */
    public static String getEnumName(Class<?> c, String prefix, long value) {
        for (Field f : c.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || !f.getName().startsWith(prefix))
                continue;
            try {
                Object v = f.get(null);
                if (v instanceof Number && ((Number) v).longValue() == value)
                    return f.getName().substring(prefix.length());
            } catch (IllegalAccessException ignored) {
            }
        }
        return String.valueOf(value);
    }

    public static String enumNameOf(Class<?> c, String prefix, long value) {
        return getEnumName(c, prefix, value);
    }

    public static String lookupEnumName(Class<?> c, String prefix, long value) {
        return getEnumName(c, prefix, value);
    }

    public static String getConstantName(Class<?> c, String prefix, long value) {
        return getEnumName(c, prefix, value);
    }

    public static String findConstantName(Class<?> c, String prefix, long value) {
        return getEnumName(c, prefix, value);
    }

    /** "AUTOPILOT_1" gives "Autopilot 1": underscores become spaces, words title case. */
    public static String toDisplayName(String name) {
        if (name == null)
            return "";
        StringBuilder b = new StringBuilder();
        for (String w : name.replace('_', ' ').trim().split("\\s+")) {
            if (w.isEmpty())
                continue;
            if (b.length() > 0)
                b.append(' ');
            b.append(Character.toUpperCase(w.charAt(0)))
                    .append(w.substring(1).toLowerCase(Locale.US));
        }
        return b.toString();
    }

    public static String formatName(String name) {
        return toDisplayName(name);
    }

    public static String formatTitle(String name) {
        return toDisplayName(name);
    }

    public static String formatLabel(String name) {
        return toDisplayName(name);
    }

    public static String toTitleCase(String name) {
        return toDisplayName(name);
    }

    /** The item's title, else its uid. */
    public static String getMarkerLabel(MapItem item) {
        if (item == null)
            return "";
        String t = item.getTitle();
        return TextUtils.isEmpty(t) ? item.getUID() : t;
    }

    public static String getTitle(MapItem item) {
        return getMarkerLabel(item);
    }

    /**
     * Fills the spinner with the labels of the constants and selects the one whose name (or
     * label) is selected; the first when none is.
     */
    public static void populateSpinner(Spinner spinner, Enum<?>[] values, String selected) {
        if (spinner == null || values == null)
            return;
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(spinner.getContext(),
                android.R.layout.simple_spinner_item, toEntries(values));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        int index = 0;
        for (int i = 0; i < values.length; i++)
            if (values[i].name().equals(selected) || values[i].toString().equals(selected))
                index = i;
        if (values.length > 0)
            spinner.setSelection(index);
    }

    /** The labels (toString) of the constants. */
    public static CharSequence[] toEntries(Enum<?>[] values) {
        CharSequence[] out = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++)
            out[i] = values[i].toString();
        return out;
    }

    /** The names of the constants, as stored. */
    public static CharSequence[] toEntryValues(Enum<?>[] values) {
        CharSequence[] out = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++)
            out[i] = values[i].name();
        return out;
    }

    public static CharSequence[] entryLabels(Enum<?>[] values) {
        return toEntries(values);
    }

    public static CharSequence[] entryValues(Enum<?>[] values) {
        return toEntryValues(values);
    }

    public static CharSequence[] enumNames(Enum<?>[] values) {
        return toEntryValues(values);
    }

    // ------------------------------------------------------------------ numbers and angles

    /** The route points as map points, in order. */
    public static List<GeoPoint> convert(List<UASPoint> points) {
        List<GeoPoint> out = new ArrayList<>();
        if (points != null)
            for (UASPoint p : points)
                out.add(p.getPoint());
        return out;
    }

    /** One decimal at most: 12.0 gives "12", 12.34 gives "12.3". */
    public static String formatNumber(double v) {
        if (Double.isNaN(v))
            return "---";
        if (v == Math.rint(v))
            return String.valueOf((long) v);
        return String.format(Locale.US, "%.1f", v);
    }

    /** A heading as three digits and the reference: 5.2 and "T" give "005°T". */
    public static String formatHeading(String reference, double heading) {
        if (Double.isNaN(heading))
            return "---";
        return String.format(Locale.US, "%03d°%s", Math.round(normalizeAngle(heading)) % 360,
                reference == null ? "" : reference);
    }

    /** The angle in [0, 360). */
    public static double normalizeAngle(double degrees) {
        double d = degrees % 360;
        return d < 0 ? d + 360 : d;
    }

    /** a moved toward b by the weight (0 keeps a, 1 gives b); NaN a gives b. */
    public static double blend(double a, double b, double weight) {
        if (Double.isNaN(a))
            return b;
        return a + (b - a) * weight;
    }

    /**
     * Heading smoothing: moves from the old heading toward the new one by alpha along the
     * shorter way round, in [0, 360).
     */
    public static double smooth(double previous, double next, double alpha) {
        if (Double.isNaN(previous))
            return next;
        double diff = ((next - previous + 540) % 360) - 180;
        return normalizeAngle(previous + diff * alpha);
    }

    /**
     * From floor (value at min or below) up to 1 (value at max or above), linearly:
     * interpolate(0.8f, 0.5f, 0, 1) gives 0.9.
     */
    public static float interpolate(float floor, float value, int min, int max) {
        if (max == min)
            return 1f;
        float t = Math.max(0f, Math.min(1f, (value - min) / (float) (max - min)));
        return floor + (1f - floor) * t;
    }

    /** The value mapped from [inMin, inMax] to [outMin, outMax]. */
    public static float mapRange(float v, float inMin, float inMax, float outMin, float outMax) {
        if (inMax == inMin)
            return outMin;
        return outMin + (v - inMin) * (outMax - outMin) / (inMax - inMin);
    }

    public static double mapRange(double v, double inMin, double inMax, double outMin,
            double outMax) {
        if (inMax == inMin)
            return outMin;
        return outMin + (v - inMin) * (outMax - outMin) / (inMax - inMin);
    }

    // ------------------------------------------------------------------ units

    /**
     * The altitude unit the map's "alt_unit_pref" names: "1" meters, anything else feet.
     */
    public static Span altitudeUnit() {
        return getIntValue("alt_unit_pref", 0) == 1 ? Span.METER : Span.FOOT;
    }

    /**
     * Meters in the map's altitude unit, rounded, with the unit's abbreviation: 100 gives
     * "328 ft" in feet and "100 m" in meters; NaN gives "---".
     */
    public static String formatAltitude(double meters) {
        if (Double.isNaN(meters))
            return "---";
        Span unit = altitudeUnit();
        double v = unit == Span.METER ? meters : meters * 3.280839895;
        return String.format(Locale.US, "%d %s", Math.round(v), unit.getAbbrev());
    }

    /** The range unit index of "rab_rng_units_pref": 0 feet, 1 meters, 2 nautical miles. */
    public static int distanceUnit() {
        return getIntValue("rab_rng_units_pref", 0);
    }

    /**
     * Meters in the map's range unit, e.g. 100 gives "328 ft", "100 m" or "0.05 NM".
     */
    public static String formatDistance(double meters) {
        if (Double.isNaN(meters))
            return "---";
        switch (distanceUnit()) {
            case 1:
                return Math.round(meters) + " m";
            case 2:
                return String.format(Locale.US, "%.2f NM", meters / 1852.0);
            default:
                return Math.round(meters * 3.280839895) + " ft";
        }
    }

    /** The speed unit index of "speed_unit_pref": 0 mph, 1 km/h, 2 knots, 3 m/s. */
    public static int speedUnit() {
        return getIntValue("speed_unit_pref", 0);
    }

    /**
     * Meters per second in the unit index of "speed_unit_pref": 0 mph, 1 km/h, 2 knots, 3 m/s.
     */
    public static double convertSpeed(double mps, int unit) {
        switch (unit) {
            case 1:
                return mps * 3.6;
            case 2:
                return mps * 1.94384;
            case 3:
                return mps;
            default:
                return mps * 2.2369362920544025;
        }
    }

    /** Meters per second in the map's speed unit, e.g. 10 gives "22 mph". */
    public static String formatSpeed(double mps) {
        if (Double.isNaN(mps) || Double.isInfinite(mps))
            return "---";
        int unit = speedUnit();
        String[] labels = {"mph", "kmph", "kts", "mps"};
        return Math.round(convertSpeed(mps, unit)) + " " + labels[unit >= 0 && unit < 4 ? unit : 0];
    }

    // ------------------------------------------------------------------ geo

    /** The bearing from a to b in degrees, NaN when either is missing. */
    public static double angleBetween(GeoPoint a, GeoPoint b) {
        if (a == null || b == null)
            return Double.NaN;
        double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
        double dl = Math.toRadians(b.getLongitude() - a.getLongitude());
        double y = Math.sin(dl) * Math.cos(la2);
        double x = Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dl);
        return normalizeAngle(Math.toDegrees(Math.atan2(y, x)));
    }

    /**
     * The straight-line distance in meters between the points, counting the altitude difference
     * when both altitudes are known (haversine on a 6371 km sphere).
     */
    public static double distanceBetween(GeoPoint a, GeoPoint b) {
        if (a == null || b == null)
            return Double.NaN;
        double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
        double dla = la2 - la1, dlo = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dla / 2) * Math.sin(dla / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        double ground = 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
        double dz = b.getAltitude() - a.getAltitude();
        return Double.isNaN(dz) ? ground : Math.sqrt(ground * ground + dz * dz);
    }

    /** The ground elevation (HAE meters) at the place, NaN when the map has none. */
    public static double elevationAt(double latitude, double longitude) {
        return ElevationManager.a(latitude, longitude, DEFAULT_ELEVATION_QUERY);
    }

    public static double[] getElevations(List<GeoPoint> points) {
        double[] out = new double[points == null ? 0 : points.size()];
        for (int i = 0; i < out.length; i++) {
            GeoPoint p = points.get(i);
            out[i] = p == null ? Double.NaN : elevationAt(p.getLatitude(), p.getLongitude());
        }
        return out;
    }

    /** The point on the ground under the given one (altitude = elevation, may be NaN). */
    public static GeoPoint getGroundPoint(GeoPoint p) {
        if (p == null)
            return null;
        return new GeoPoint(p.getLatitude(), p.getLongitude(),
                elevationAt(p.getLatitude(), p.getLongitude()));
    }

    public static boolean hasGroundElevation(GeoPoint p) {
        return p != null && !Double.isNaN(p.getAltitude());
    }

    /** The point's height above the ground in meters, NaN when either is unknown. */
    public static double getHeightAboveGround(GeoPoint p) {
        if (p == null)
            return Double.NaN;
        return p.getAltitude() - elevationAt(p.getLatitude(), p.getLongitude());
    }

    public static double getAglHeight(GeoPoint p) {
        return getHeightAboveGround(p);
    }

    /** The point itself when its altitude is known, else the ground point under it. */
    public static GeoPoint toHae(GeoPoint p) {
        if (p == null || !Double.isNaN(p.getAltitude()))
            return p;
        return getGroundPoint(p);
    }

    // ------------------------------------------------------------------ addresses

    /** The address of a host name or dotted IP text, or null when it cannot be resolved. */
    public static InetAddress toInetAddress(String host) {
        if (TextUtils.isEmpty(host))
            return null;
        try {
            return InetAddress.getByName(host.trim());
        } catch (UnknownHostException | SecurityException e) {
            return null;
        }
    }

    public static InetAddress parseAddress(String host) {
        return toInetAddress(host);
    }

    public static InetAddress parseInetAddress(String host) {
        return toInetAddress(host);
    }

    /** Dotted IPv4 text in 224.0.0.0 - 239.255.255.255. */
    public static boolean isMulticastAddress(String host) {
        if (host == null || !IPV4.matcher(host.trim()).matches())
            return false;
        int first = Integer.parseInt(host.trim().split("\\.")[0]);
        return first >= 224 && first <= 239;
    }

    /** A dotted IPv4 address or a host name (letters, digits, hyphens, dots). */
    public static boolean isValidHost(String host) {
        if (TextUtils.isEmpty(host))
            return false;
        String h = host.trim();
        if (h.matches("[0-9.]+"))
            return IPV4.matcher(h).matches();
        return HOST_NAME.matcher(h).matches();
    }

    /** As isValidHost, toasting when the host is not valid. */
    public static boolean validateHost(String host) {
        boolean ok = isValidHost(host);
        if (!ok)
            Toast.makeText(MapView.getMapView().getContext(), "Invalid host: " + host,
                    Toast.LENGTH_SHORT).show();
        return ok;
    }

    public static boolean isValidPort(int port) {
        return port > 0 && port <= 65535;
    }
}
