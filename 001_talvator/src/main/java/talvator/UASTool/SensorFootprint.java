package talvator.UASTool;

import com.galdetix.math.PointD;

/**
 * Footprint of the sensor point of interest as a platform reports it: a FieldOfView whose corners
 * are also named corner1 to corner4 (top-left first, clockwise).
 */
public class SensorFootprint extends FieldOfView {

    public PointD corner1, corner2, corner3, corner4;

    public SensorFootprint() {
        syncCorners();
    }

    /** Points corner1..corner4 at the current corners. */
    public void syncCorners() {
        corner1 = corner(0);
        corner2 = corner(1);
        corner3 = corner(2);
        corner4 = corner(3);
    }

    @Override
    public void setCorner(int i, double latitude, double longitude) {
        super.setCorner(i, latitude, longitude);
        syncCorners();
    }

    @Override
    public boolean isValid() {
        boolean valid = super.isValid();
        syncCorners();
        return valid;
    }

    @Override
    public void reset() {
        super.reset();
        syncCorners();
    }
}
