package com.galdetix.android.uastool.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdetix.android.uastool.tasks.route.OrbitPoint;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.android.uastool.tasks.route.WayPoint;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.maps.coords.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Tasks written to their "_uastask" CoT detail read back the same. */
@RunWith(RobolectricTestRunner.class)
public class TaskCotDetailTest {

    @Test
    public void routeTaskRoundTrip() {
        WayPoint wp1 = RouteTask.createWayPoint(null, 1, new GeoPoint(34.10, -117.20, 400),
                "uas-1", UASPoint.AltitudeReference.HAL, 60f);
        wp1.setPointName("WP 1");
        wp1.setSpeed(7f);
        OrbitPoint op = RouteTask.createOrbitPoint(null, 2, new GeoPoint(34.11, -117.21, 410),
                "uas-1", UASPoint.AltitudeReference.HAL, 80f);
        op.setPointName("OP 2");
        UASRoute route = RouteTask.newRoute("Patrol", "two points", Arrays.asList(wp1, op));
        RouteTask task = new RouteTask(route, "task-uid", "OPS", "Patrol", "MAVLink",
                Task.TaskOption.NORMAL, Task.TaskState.PAUSED, "-1", true);

        CotDetail detail = task.toCotDetail();
        assertEquals(Task.TASK_TAG, detail.getElementName());

        Task read = Task.fromDetail(detail);
        assertTrue(read instanceof RouteTask);
        RouteTask back = (RouteTask) read;
        assertEquals("task-uid", back.getUid());
        assertEquals("Patrol", back.getName());
        assertEquals(Task.TaskType.ROUTE, back.getType());
        assertEquals(Task.TaskState.PAUSED, back.getState());
        assertEquals("MAVLink", back.getPlatform());
        assertTrue(back.isUpload());
        assertEquals(2, back.getPoints().size());
        UASPoint first = back.getPoints().get(0);
        assertTrue(first instanceof WayPoint);
        assertEquals("WP 1", first.getName());
        assertEquals(34.10, first.getLatitude(), 1e-9);
        assertEquals(60f, first.getAltitude(), 1e-6);
        assertEquals(7f, first.getSpeed(), 1e-6);
        UASPoint second = back.getPoints().get(1);
        assertTrue(second instanceof OrbitPoint);
        assertEquals(UASPoint.PointType.ORBITPOINT, second.getPointType());
        assertEquals(-117.21, second.getLongitude(), 1e-9);
    }

    @Test
    public void quickTaskRoundTrip() {
        QuickTask task = new QuickTask("q-1", "obs-uid", "OBS_QuickOrbit", "uas-1",
                Task.TaskOption.NORMAL, Task.TaskState.STORED);
        task.setAction(QuickTask.Action.ORBIT);
        task.setPoint(new GeoPoint(35.0, -118.0, 300));
        task.setAltitude(120);
        task.setRadius(75);
        task.setCounterClockwise(true);

        Task read = Task.fromDetail(task.toCotDetail());
        assertTrue(read instanceof QuickFlyTask);
        QuickFlyTask back = (QuickFlyTask) read;
        assertEquals("q-1", back.getUid());
        assertEquals(QuickTask.Action.ORBIT, back.getAction());
        assertEquals(35.0, back.getLocation().getLatitude(), 1e-9);
        assertEquals(120, back.getAltitude(), 1e-9);
        assertEquals(75, back.getRadius(), 1e-9);
        assertTrue(back.isCounterClockwise());
    }

    @Test
    public void unknownTypeGivesNull() {
        CotDetail detail = new CotDetail(Task.TASK_TAG);
        detail.setAttribute("type", "NOT_A_TYPE");
        assertNull(Task.fromDetail(detail));
    }
}
