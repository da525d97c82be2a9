package talvator.UASTool;

import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.List;

/**
 * Integer parsing and ground heights of point lists.
 */
public class IntParser {

    /** The trimmed text as an int, or df. */
    public static int parseInt(String s, int df) {
        return NumberParser.parseInt(s, df);
    }

    /**
     * Replaces each point of the list by the point at the same place on the ground (altitude =
     * map elevation, NaN where the map has none).
     */
    public static void updateElevations(List<GeoPoint> points) {
        for (int i = 0; i < points.size(); i++) {
            GeoPoint p = points.get(i);
            if (p != null)
                points.set(i, NumberParser.getGroundPoint(p));
        }
    }
}
