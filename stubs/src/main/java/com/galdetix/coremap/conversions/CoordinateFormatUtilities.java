/*
 * Stand-in for the host map app's class com.galdetix.coremap.conversions.CoordinateFormatUtilities:
 * writes a position in a CoordinateFormat (decimal degrees, degrees-minutes, degrees-minutes-seconds,
 * UTM and MGRS on WGS84).
 */
package com.galdetix.coremap.conversions;

import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.Locale;

public final class CoordinateFormatUtilities {

    private static final double A = 6378137d;
    private static final double F = 1 / 298.257223563d;
    private static final double K0 = 0.9996d;
    private static final String LAT_BANDS = "CDEFGHJKLMNPQRSTUVWXX";
    private static final String COL_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final String ROW_LETTERS = "ABCDEFGHJKLMNPQRSTUV";

    private CoordinateFormatUtilities() {
    }

    public static String formatToString(GeoPoint p, CoordinateFormat format) {
        return formatToShortString(p, format);
    }

    public static String formatToShortString(GeoPoint p, CoordinateFormat format) {
        if (p == null || !p.isValid())
            return "";
        if (format == null)
            format = CoordinateFormat.MGRS;
        double lat = p.getLatitude();
        double lon = p.getLongitude();
        switch (format) {
            case DD:
                return String.format(Locale.US, "%.5f %.5f", lat, lon);
            case DM:
                return dm(lat, 'N', 'S') + " " + dm(lon, 'E', 'W');
            case DMS:
                return dms(lat, 'N', 'S') + " " + dms(lon, 'E', 'W');
            case UTM: {
                double[] u = utm(lat, lon);
                return String.format(Locale.US, "%d%c %06d %07d", (int) u[0], band(lat),
                        Math.round(u[1]), Math.round(u[2]));
            }
            case MGRS:
            default:
                return mgrs(lat, lon);
        }
    }

    private static String dm(double v, char pos, char neg) {
        double a = Math.abs(v);
        int d = (int) a;
        double m = (a - d) * 60d;
        return String.format(Locale.US, "%c %d\u00B0 %06.3f'", v >= 0 ? pos : neg, d, m);
    }

    private static String dms(double v, char pos, char neg) {
        double a = Math.abs(v);
        int d = (int) a;
        double mm = (a - d) * 60d;
        int m = (int) mm;
        double s = (mm - m) * 60d;
        return String.format(Locale.US, "%c %d\u00B0 %02d' %05.2f\"", v >= 0 ? pos : neg, d, m, s);
    }

    private static char band(double lat) {
        int i = (int) Math.floor((lat + 80d) / 8d);
        i = Math.max(0, Math.min(LAT_BANDS.length() - 1, i));
        return LAT_BANDS.charAt(i);
    }

    /** Returns zone, easting, northing (northing with the southern false northing). */
    static double[] utm(double lat, double lon) {
        int zone = (int) Math.floor((lon + 180d) / 6d) + 1;
        if (zone > 60)
            zone = 60;
        if (lat >= 56d && lat < 64d && lon >= 3d && lon < 12d)
            zone = 32;
        if (lat >= 72d && lat < 84d) {
            if (lon >= 0d && lon < 9d) zone = 31;
            else if (lon >= 9d && lon < 21d) zone = 33;
            else if (lon >= 21d && lon < 33d) zone = 35;
            else if (lon >= 33d && lon < 42d) zone = 37;
        }
        double lon0 = Math.toRadians((zone - 1) * 6 - 180 + 3);
        double e2 = F * (2 - F);
        double ep2 = e2 / (1 - e2);
        double phi = Math.toRadians(lat);
        double n = A / Math.sqrt(1 - e2 * Math.sin(phi) * Math.sin(phi));
        double t = Math.tan(phi) * Math.tan(phi);
        double c = ep2 * Math.cos(phi) * Math.cos(phi);
        double a = Math.cos(phi) * (Math.toRadians(lon) - lon0);
        double m = A * ((1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256) * phi
                - (3 * e2 / 8 + 3 * e2 * e2 / 32 + 45 * e2 * e2 * e2 / 1024) * Math.sin(2 * phi)
                + (15 * e2 * e2 / 256 + 45 * e2 * e2 * e2 / 1024) * Math.sin(4 * phi)
                - (35 * e2 * e2 * e2 / 3072) * Math.sin(6 * phi));
        double easting = K0 * n * (a + (1 - t + c) * a * a * a / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(a, 5) / 120) + 500000d;
        double northing = K0 * (m + n * Math.tan(phi) * (a * a / 2
                + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(a, 6) / 720));
        if (lat < 0)
            northing += 10000000d;
        return new double[] {zone, easting, northing};
    }

    private static String mgrs(double lat, double lon) {
        double[] u = utm(lat, lon);
        int zone = (int) u[0];
        int e100k = (int) Math.floor(u[1] / 100000d);
        int n100k = (int) Math.floor(u[2] / 100000d) % 20;
        int set = (zone - 1) % 3;
        char col = COL_LETTERS.charAt((set * 8 + e100k - 1) % 24);
        int rowOffset = (zone % 2 == 0) ? 5 : 0;
        char row = ROW_LETTERS.charAt((n100k + rowOffset) % 20);
        long e = Math.round(u[1]) % 100000;
        long n = Math.round(u[2]) % 100000;
        return String.format(Locale.US, "%d%c %c%c %05d %05d", zone, band(lat), col, row, e, n);
    }
}
