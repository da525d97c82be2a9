package talvator.UASTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdetix.coremap.maps.coords.GeoPoint;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Scan lines laid over a small rectangle. */
public class SurveyGridBuilderTest {

    // about 111 m north-south by 92 m east-west at this latitude
    private static final double S = 34.0000, N = 34.0010, W = -117.0000, E = -116.9990;
    private static final List<GeoPoint> RECT = Arrays.asList(new GeoPoint(S, W),
            new GeoPoint(N, W), new GeoPoint(N, E), new GeoPoint(S, E));

    @Test
    public void northSouthLinesCoverRectangle() {
        SurveyGridBuilder.Result r = new SurveyGridBuilder()
                .setPolygon(RECT).setAngle(0).setLineSpacing(20).setPointSpacing(25)
                .build(true);
        List<GeoPoint> grid = r.getGridPoints();
        // 92 m wide at 20 m spacing: lines at 10, 30, 50, 70, 90 m from the west edge
        assertEquals(10, grid.size());
        for (GeoPoint p : grid) {
            assertTrue(p.getLatitude() >= S - 1e-9 && p.getLatitude() <= N + 1e-9);
            assertTrue(p.getLongitude() >= W - 1e-9 && p.getLongitude() <= E + 1e-9);
        }
        // first line flies south to north, the second comes back north to south
        assertEquals(S, grid.get(0).getLatitude(), 1e-7);
        assertEquals(N, grid.get(1).getLatitude(), 1e-7);
        assertEquals(N, grid.get(2).getLatitude(), 1e-7);
        assertEquals(S, grid.get(3).getLatitude(), 1e-7);
        // lines are 20 m apart
        assertEquals(20, grid.get(0).distanceTo(grid.get(3)), 0.5);
        // each ~111 m line gets a picture point every 25 m plus its end: 0,25,50,75,100,111
        assertEquals(5 * 6, r.getPathPoints().size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void tooFewCornersIsRejected() {
        new SurveyGridBuilder().setPolygon(RECT.subList(0, 2)).setLineSpacing(10).build(true);
    }
}
