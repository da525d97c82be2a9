package talvator.UASTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdetix.coremap.maps.coords.GeoPoint;

import org.junit.Test;

import java.util.List;

/** The ground footprint of a camera pose. */
public class FieldOfViewTest {

    private static final double M_PER_DEG_LAT = Math.toRadians(1) * 6378137.0;
    private static final GeoPoint SENSOR = new GeoPoint(0, 0, 100);

    @Test
    public void nadirCameraSeesSquareAroundItself() {
        FieldOfView fov = new FieldOfView();
        assertTrue(fov.compute(SENSOR, 0, -90, 0, 90, 90, 0, 10000));
        assertTrue(fov.isValid());
        assertFalse(fov.isDegenerate());
        List<GeoPoint> c = fov.getCorners();
        // 90 degree fields of view from 100 m: 100 m to each side; top of the image is north
        assertEquals(100, c.get(0).getLatitude() * M_PER_DEG_LAT, 0.5);
        assertEquals(-100, c.get(0).getLongitude() * M_PER_DEG_LAT, 0.5);
        assertEquals(-100, c.get(2).getLatitude() * M_PER_DEG_LAT, 0.5);
        assertEquals(100, c.get(2).getLongitude() * M_PER_DEG_LAT, 0.5);
        assertEquals(100, fov.slantRange, 0.01);
    }

    @Test
    public void obliqueCameraLooksAheadAlongItsAzimuth() {
        FieldOfView fov = new FieldOfView();
        assertTrue(fov.compute(SENSOR, 90, -45, 0, 20, 20, 0, 10000));
        GeoPoint center = fov.center.get();
        // 45 degrees down from 100 m, looking east: 100 m east
        assertEquals(100, center.getLongitude() * M_PER_DEG_LAT, 0.5);
        assertEquals(0, center.getLatitude() * M_PER_DEG_LAT, 0.5);
        List<GeoPoint> c = fov.getCorners();
        // the top of the image lies farther away than the bottom
        assertTrue(c.get(0).getLongitude() > c.get(3).getLongitude());
        assertFalse(fov.isDegenerate());
    }

    @Test
    public void raysAboveTheHorizonAreCut() {
        FieldOfView fov = new FieldOfView();
        assertTrue(fov.compute(SENSOR, 0, -10, 0, 40, 40, 0, 2000));
        assertTrue(fov.isDegenerate());
        double topNorth = fov.getCorners().get(0).getLatitude() * M_PER_DEG_LAT;
        assertTrue(topNorth <= 2000.5);
    }

    @Test
    public void horizontalBoresightOrNoHeightIsInvalid() {
        FieldOfView fov = new FieldOfView();
        assertFalse(fov.compute(SENSOR, 0, 0, 0, 40, 40, 0, 2000));
        assertFalse(fov.isValid());
        assertFalse(fov.compute(new GeoPoint(0, 0, 10), 0, -90, 0, 40, 40, 20, 2000));
        assertFalse(fov.isValid());
    }

    @Test
    public void aReassignedCornerNameWins() {
        FieldOfView fov = new FieldOfView();
        fov.compute(SENSOR, 0, -90, 0, 90, 90, 0, 10000);
        fov.upperLeft = new com.galdetix.math.PointD(1.5, 2.5);
        assertEquals(1.5, fov.getCorners().get(0).getLatitude(), 0);
        assertEquals(1.5, fov.topLeft.x, 0);
        assertEquals(2.5, fov.a.y, 0);
    }
}
