package talvator.UASTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.coremap.maps.coords.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A route whose point flies below the altitude floor fails validation. */
@RunWith(RobolectricTestRunner.class)
public class TaskValidatorTest {

    private static RouteTask route(float alt1, float alt2) {
        UASPoint a = RouteTask.createWayPoint(null, 1, new GeoPoint(34.0, -117.0, 300), "uas",
                UASPoint.AltitudeReference.HAL, alt1);
        UASPoint b = RouteTask.createWayPoint(null, 2, new GeoPoint(34.001, -117.0, 300), "uas",
                UASPoint.AltitudeReference.HAL, alt2);
        return new RouteTask(RouteTask.newRoute("r", null, Arrays.asList(a, b)), "uid", "me",
                "r", "MAVLink", Task.TaskOption.NORMAL, Task.TaskState.STORED, "-1", false);
    }

    @Test
    public void pointBelowFloorIsReported() {
        List<TaskValidationError> errors = TaskValidator.validate(route(40f, 2f), null);
        assertEquals(1, errors.size());
        assertEquals(1, errors.get(0).getIndex());
        assertTrue(errors.get(0).getMessage().contains("below the minimum"));
        assertTrue(errors.get(0).isRecoverable());
    }

    @Test
    public void pointsAboveFloorPass() {
        assertTrue(TaskValidator.validate(route(40f, 5f), null).isEmpty());
    }

    /** A leg flown 10 m above the ground, under the 23 m low clearance, is 13 m (43 ft) outside it. */
    @Test
    public void clearanceSummaryGivesTheAmountOutsideTheThreshold() {
        new com.galdetix.android.maps.MapView(org.robolectric.RuntimeEnvironment.getApplication());
        GroundClearanceCheck check = new GroundClearanceCheck();
        check.checkClearance(Arrays.asList(new GeoPoint(34.0, -117.0, 10), new GeoPoint(34.001, -117.0, 10)), 30, 23, 0);
        assertTrue(check.getSummary(), check.getSummary().endsWith("Segment 1 is outside the clearance threshold by 43 ft"));
    }
}
