package talvator.UASTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.coremap.maps.coords.GeoPoint;

import org.junit.Test;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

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

    /** A distance survey over the rectangle, lines north-south, the trigger stopped at each line end. */
    private static SurveyItem survey() {
        SurveyItem s = new SurveyItem();
        s.setCameraSpec(new CameraSpec("Manual (no camera specs)", 6.12, 4.22, 5, true));
        s.setPolygon(RECT);
        s.setTransectAngle(0);
        s.setFootprintSide(20);
        s.setFootprintFrontal(25);
        s.setAltitude(50);
        s.setAltitudeReference(UASPoint.AltitudeReference.HAL);
        s.setCaptureInTurnaround(false);
        s.setSurveyMode(SurveyMission.SurveyMode.PHOTO_DISTANCE);
        return (SurveyItem) s.recalculate();
    }

    @Test
    public void eachScanLineStartsTheDistanceTrigger() {
        // a plan's angle just west of north: the lines flown north, at a bearing of 359.5, start
        // the trigger as those flown south do
        SurveyItem s = survey();
        s.setAngle(-0.5);
        List<Double> distances = new ArrayList<>();
        for (CommandItem item : s.recalculate().getItems())
            if (item instanceof DistanceCaptureItem)
                distances.add(((DistanceCaptureItem) item).getTriggerDistance());
        assertEquals(Arrays.asList(25.0, 0.0, 25.0, 0.0, 25.0, 0.0, 25.0, 0.0, 25.0, 0.0), distances);
    }

    @Test
    public void surveyIsReadFromIndentedXml() throws Exception {
        SurveyItem s = survey();
        String xml = s.toCot().toString().replace("><", ">\n  <");
        Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        SurveyMission read = (SurveyMission) MissionItem.fromXml(e);
        assertEquals(s.getCameraSpec(), read.getCameraSpec());
        assertEquals(RECT, read.getPolygon());
        assertEquals(s.getGridPoints(), read.getGridPoints());
    }
}
