package com.galdetix.android.uastool.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_int;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.mavlink.MAVLinkMonitor;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.android.uastool.tasks.route.WayPoint;
import com.galdetix.coremap.maps.coords.GeoPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkPreferenceFragment2;
import talvator.UASTool.MavlinkVehicleStandIn;
import talvator.UASTool.TaskValidator;

/**
 * A route task of several points, validated and sent through the MAVLink item, reaches the
 * vehicle stand-in as its mission: the items arrive in order, with the points' positions and
 * altitudes.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTaskToVehicleTest {
    private static final double[][] POINTS = {
            {47.3980, 8.5460, 30}, {47.3990, 8.5470, 40}, {47.4000, 8.5460, 50}};

    private MavlinkVehicleStandIn standIn;
    private MAVLinkMonitor monitor;
    private MAVLinkUASItem item;

    @Before
    public void connect() throws Exception {
        int gcsPort;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            gcsPort = probe.getLocalPort();
        }
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(MavlinkPreferenceFragment2.PREF_NETWORK_TYPE, "UDP")
                .putString(MavlinkPreferenceFragment2.PREF_PLATFORM_PORT, String.valueOf(gcsPort))
                .commit();
        monitor = new MAVLinkMonitor(app);
        monitor.startMonitoring(false);
        standIn = new MavlinkVehicleStandIn(0, "127.0.0.1", gcsPort);
        standIn.start();
        waitFor(() -> !monitor.getItems().isEmpty(), "no vehicle item");
        item = monitor.getItems().iterator().next();
        // connected as the operator sees it: the start-up sequence (mission fetch included) is over
        waitFor(() -> item.getVehicle().missionController != null
                && item.getVehicle().isLinkThreadStopped(), "link not started");
    }

    @After
    public void disconnect() {
        if (standIn != null) {
            standIn.stop();
        }
        if (monitor != null) {
            monitor.stopMonitoring();
        }
    }

    private static void waitFor(BooleanSupplier condition, String failure) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(failure);
            }
            Thread.sleep(50);
        }
    }

    /** A route of the three points as the editors build one: 8 m/s, home and land at the end. */
    private RouteTask buildRouteTask() {
        List<WayPoint> points = new ArrayList<>();
        for (int i = 0; i < POINTS.length; i++) {
            WayPoint wp = RouteTask.createWayPoint(item, i + 1,
                    new GeoPoint(POINTS[i][0], POINTS[i][1], 488), item.getUid(),
                    UASPoint.AltitudeReference.HAL, (float) POINTS[i][2]);
            wp.setPointName("WP " + (i + 1));
            wp.setSpeed(8f);
            points.add(wp);
        }
        points.get(points.size() - 1).setFinishAction(UASPoint.FinishAction.GO_HOME_LAND);
        UASRoute route = RouteTask.newRoute("Patrol", "three points", points);
        return new RouteTask(route, "route-task", "OPS", "Patrol", MAVLinkUASItem.PLATFORM_NAME,
                Task.TaskOption.NORMAL, Task.TaskState.STORED, "-1", true);
    }

    /** Speed change, takeoff at the first point, the other points, return to launch. */
    private void assertMissionOfRoute(List<msg_mission_item_int> mission) {
        assertEquals(POINTS.length + 2, mission.size());
        for (int i = 0; i < mission.size(); i++) {
            assertEquals(i, mission.get(i).seq);
        }
        assertEquals(MAV_CMD.MAV_CMD_DO_CHANGE_SPEED, mission.get(0).command);
        assertEquals(8f, mission.get(0).param2, 1e-6f);
        for (int i = 0; i < POINTS.length; i++) {
            msg_mission_item_int mi = mission.get(i + 1);
            assertEquals(i == 0 ? MAV_CMD.MAV_CMD_NAV_TAKEOFF : MAV_CMD.MAV_CMD_NAV_WAYPOINT, mi.command);
            assertEquals(6, mi.frame); // global, relative altitude, integer position
            assertEquals(POINTS[i][0], mi.x / 1e7, 1e-6);
            assertEquals(POINTS[i][1], mi.y / 1e7, 1e-6);
            assertEquals(POINTS[i][2], mi.z, 1e-4);
        }
        assertEquals(MAV_CMD.MAV_CMD_NAV_RETURN_TO_LAUNCH, mission.get(mission.size() - 1).command);
    }

    @Test
    public void validatedRouteArrivesAsMissionInOrder() throws Exception {
        RouteTask task = buildRouteTask();
        assertTrue(TaskValidator.validate(task, item).isEmpty());

        final CountDownLatch accepted = new CountDownLatch(1);
        item.uploadRoute(task, accepted::countDown);
        assertTrue("upload not accepted", accepted.await(15, TimeUnit.SECONDS));
        assertMissionOfRoute(standIn.getMission());
    }

    @Test
    public void runRouteTaskUploadsAndStartsAuto() throws Exception {
        RouteTask task = buildRouteTask();
        item.runTask(task);
        assertEquals(Task.TaskState.RUNNING, task.getState());
        assertEquals(task, item.getCurrentTask());
        waitFor(() -> standIn.getMission().size() == POINTS.length + 2, "mission not uploaded");
        assertMissionOfRoute(standIn.getMission());
        waitFor(() -> standIn.getCustomMode() == MavlinkVehicleStandIn.MODE_AUTO, "not switched to AUTO");

        // the vehicle flies the mission once armed; the item hears each item reached, in order,
        // and sees the vehicle at the last waypoint when that one is reached. The ArduPilot
        // vehicle does not fly item 0 (home) and the item counts from its item 1 as 0: takeoff 0,
        // waypoints 1 and 2, return to launch 3.
        final List<Integer> reached = Collections.synchronizedList(new ArrayList<>());
        final GeoPoint[] atLast = new GeoPoint[1];
        final int lastWaypoint = POINTS.length - 1;
        item.getVehicle().missionController.addItemReachedListener(seq -> {
            if (seq == lastWaypoint) {
                atLast[0] = item.getLocation();
            }
            reached.add(seq);
        });
        item.setArmed(true, false);
        waitFor(() -> reached.size() == POINTS.length + 1, "mission not flown, reached " + reached);
        assertEquals(Arrays.asList(0, 1, 2, 3), reached);
        assertEquals(POINTS[POINTS.length - 1][0], atLast[0].getLatitude(), 1e-5);
        assertEquals(POINTS[POINTS.length - 1][1], atLast[0].getLongitude(), 1e-5);
        waitFor(() -> !standIn.isArmed() && standIn.getRelativeAltitude() == 0, "not landed at home");
    }
}
