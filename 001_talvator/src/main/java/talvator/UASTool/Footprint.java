package talvator.UASTool;

import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.List;

/**
 * The ground area one picture covers: its length along the flight line (frontal) and across it
 * (side), in metres.
 */
public class Footprint {

    private final double frontalLength;
    private final double sideLength;

    /**
     * From the camera's sensor and focal length (or its field of view when it has no sensor
     * data) at a height above ground, with the sensor's long side across the flight line in
     * landscape.
     */
    public Footprint(CameraSpec camera, double altitude) {
        double focal = camera.getFocalLength();
        double across = camera.getSensorWidthForOrientation();
        double along = camera.getSensorHeightForOrientation();
        if (focal > 0 && across > 0 && along > 0
                && !CameraSpec.AUTO_FOV_MODE.equals(camera.getName())) {
            sideLength = altitude * across / focal;
            frontalLength = altitude * along / focal;
        } else {
            sideLength = 2 * altitude * Math.tan(Math.toRadians(camera.getHfov() / 2));
            frontalLength = 2 * altitude * Math.tan(Math.toRadians(camera.getVfov() / 2));
        }
    }

    /**
     * From the four ground corners of the picture, in the order front-left, front-right,
     * back-right, back-left.
     *
     * @throws IllegalArgumentException unless there are 4 valid corners
     */
    public Footprint(List<GeoPoint> corners) {
        if (corners == null || corners.size() != 4)
            throw new IllegalArgumentException("A footprint needs 4 corners");
        for (GeoPoint p : corners)
            if (p == null || !p.isValid())
                throw new IllegalArgumentException("Invalid footprint corner " + p);
        sideLength = (corners.get(0).distanceTo(corners.get(1))
                + corners.get(2).distanceTo(corners.get(3))) / 2;
        frontalLength = (corners.get(1).distanceTo(corners.get(2))
                + corners.get(3).distanceTo(corners.get(0))) / 2;
    }

    public double getFrontalLength() {
        return frontalLength;
    }

    public double getSideLength() {
        return sideLength;
    }
}
