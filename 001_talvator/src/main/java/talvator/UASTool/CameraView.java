package talvator.UASTool;

import com.galdetix.coremap.maps.coords.GeoCalculations;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a camera looking along a heading and tilted down by a pitch sees the ground: the four
 * corners of its view on flat ground below the camera.
 */
public class CameraView {

    private final List<GeoPoint> groundCorners;

    private CameraView(List<GeoPoint> groundCorners) {
        this.groundCorners = groundCorners;
    }

    /**
     * The view of a camera at position (altitude HAE), pitch in degrees (negative = down), heading
     * in degrees, and vertical/horizontal fields of view in degrees. Null when the top of the view
     * reaches the horizon or the camera is not above the ground.
     */
    public static CameraView compute(GeoPoint position, double pitch, double heading, double vfov,
                                     double hfov) {
        double ground = ElevationManager.a(position.getLatitude(), position.getLongitude(),
                NumberParser.DEFAULT_ELEVATION_QUERY);
        if (Double.isNaN(ground))
            ground = 0;
        double height = position.getAltitude() - ground;
        double nearDepression = Math.toRadians(-pitch + vfov / 2);
        double farDepression = Math.toRadians(-pitch - vfov / 2);
        if (!(height > 0) || farDepression <= 0 || nearDepression >= Math.PI)
            return null;
        double halfH = Math.tan(Math.toRadians(hfov / 2));
        double farDist = height / Math.tan(farDepression);
        double nearDist = height / Math.tan(nearDepression);
        double farHalf = height / Math.sin(farDepression) * halfH;
        double nearHalf = height / Math.sin(nearDepression) * halfH;

        List<GeoPoint> corners = new ArrayList<>();
        corners.add(offset(position, heading, farDist, -farHalf));
        corners.add(offset(position, heading, farDist, farHalf));
        corners.add(offset(position, heading, nearDist, nearHalf));
        corners.add(offset(position, heading, nearDist, -nearHalf));
        return new CameraView(corners);
    }

    private static GeoPoint offset(GeoPoint origin, double heading, double forward, double right) {
        double dist = Math.hypot(forward, right);
        double bearing = heading + Math.toDegrees(Math.atan2(right, forward));
        GeoPoint p = GeoCalculations.pointAtDistance(origin, bearing, dist);
        return new GeoPoint(p.getLatitude(), p.getLongitude(), 0);
    }

    /** Front-left, front-right, back-right, back-left. */
    public List<GeoPoint> getGroundCorners() {
        return groundCorners;
    }
}
