package com.galdetix.android.uastool.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.assertFillsPage;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.assertOnScreen;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.backToVideo;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.tapOnScreen;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.preference.PreferenceManager;

import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_int;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_FRAME;
import com.galdetix.android.importfiles.ui.ImportManagerFileBrowser;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapEvent;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ai;
import com.galdetix.android.maps.ar;
import com.galdetix.android.routes.Route;
import com.galdetix.android.toolbar.ToolManagerBroadcastReceiver;
import com.galdetix.android.uastool.mavlink.MAVLinkMissionManagerScreen;
import com.galdetix.android.uastool.moremenu.MoreMenuManager;
import com.galdetix.android.uastool.pagers.MissionManagerScreen;
import com.galdetix.android.uastool.pagers.status.StatusList;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VehicleSwitcher;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.observer.ObBottomBar;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.operator.OpBottomBar;
import com.google.android.material.tabs.TabLayout;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.plugin.PluginFliesVehicleTest;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.quickbar.QuickAltitude;
import com.galdetix.android.uastool.quickbar.Quickbar;
import com.galdetix.android.uastool.tasks.mission.GeofenceEdit;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.uastool.tasks.mission.MissionTaskEdit;
import com.galdetix.android.uastool.tasks.mission.RallyEdit;
import com.galdetix.android.uastool.tasks.route.OrbitPoint;
import com.galdetix.android.uastool.tasks.route.OrbitPointEdit;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.UASPointEdit;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.android.uastool.tasks.route.WayPoint;
import com.galdetix.android.uastool.tasks.survey.SurveyScreen;
import com.galdetix.app.ATAKActivity;
import com.galdetix.comms.CommsMapComponent;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.cot.event.CotPoint;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import talvator.UASTool.AircraftEventFactory;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.ObserverControl;
import talvator.UASTool.MavlinkPreferenceFragment2;
import talvator.UASTool.MavlinkVehicleStandIn;
import talvator.UASTool.CircleFence;
import talvator.UASTool.ControllerType;
import talvator.UASTool.GimbalCancelTask;
import talvator.UASTool.GimbalCommandTask;
import talvator.UASTool.LtclcRemoteTask;
import talvator.UASTool.MissionItem;
import talvator.UASTool.RallyPointItem;
import talvator.UASTool.SurveyTask;
import talvator.UASTool.TaskValidator;
import talvator.UASTool.VideoBroadcastTask;

/**
 * Tasks reach the vehicle stand-in from the plug-in started in the host: a route task of several
 * points arrives as the vehicle's mission, in order, with the points' positions and altitudes;
 * the quick bar's commands fly the vehicle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h600dp-land-mdpi")
public class RouteTaskToVehicleTest {
    private static final double[][] POINTS = {
            {47.3980, 8.5460, 30}, {47.3990, 8.5470, 40}, {47.4000, 8.5460, 50}};

    private MavlinkVehicleStandIn standIn;
    private ActivityController<ATAKActivity> controller;
    private UASToolDropDownReceiver dropDown;
    private MAVLinkUASItem item;

    /** The plug-in's MAVLink port, one for the class: the platform's monitor outlives a test. */
    private static int gcsPort;

    @Before
    public void connect() throws Exception {
        connect(3);
    }

    /** The plug-in started against the vehicle stand-in of that autopilot (3 ArduPilot, 12 PX4). */
    private void connect(int autopilot) throws Exception {
        if (gcsPort == 0) {
            try (DatagramSocket probe = new DatagramSocket(0)) {
                gcsPort = probe.getLocalPort();
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("uastool.pref_platform_detect", MavlinkPreferenceFragment2.MAVLINK_NAME)
                .putString(MavlinkPreferenceFragment2.PREF_NETWORK_TYPE, "UDP")
                .putString(MavlinkPreferenceFragment2.PREF_PLATFORM_PORT, String.valueOf(gcsPort))
                .commit();
        // the plug-in started in the host, as the operator starts it; its selected vehicle
        controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        standIn = new MavlinkVehicleStandIn(0, "127.0.0.1", gcsPort);
        standIn.setAutopilot(autopilot);
        standIn.start();
        dropDown = UASToolDropDownReceiver.getInstance();
        waitFor(() -> dropDown.getSelectedItem() instanceof MAVLinkUASItem, "no vehicle item");
        item = (MAVLinkUASItem) dropDown.getSelectedItem();
        // connected as the operator sees it: the start-up sequence (mission fetch included) is over
        waitFor(() -> item.getVehicle().missionController != null
                && item.getVehicle().isLinkThreadStopped() && item.getLocation() != null
                && item.getHomePoint() != null, "link not started");
    }

    @After
    public void disconnect() {
        if (standIn != null) {
            standIn.stop();
        }
        if (dropDown != null && dropDown.getPlatformMonitor() != null) {
            dropDown.getPlatformMonitor().stopMonitoring();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    private static void waitFor(BooleanSupplier condition, String failure) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(failure);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** The shown view under root whose text is text. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(View view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The quick bar's button of the label. */
    private TextView quickBarButton(String label) {
        Quickbar bar = dropDown.getQuickbar();
        TextView button = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (label.contentEquals(((TextView) bar.getChildAt(i)).getText())) {
                button = (TextView) bar.getChildAt(i);
            }
        }
        return button;
    }

    /** The quick bar's button of the label, clicked; the dialog it opened. */
    private AlertDialog quickBar(String label) {
        TextView button = quickBarButton(label);
        assertTrue(label + " disabled", button.isEnabled());
        click(button, 1);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the host's map at x, y (pixels from the map's top left); the point tapped. */
    private GeoPoint tapMap(float x, float y) {
        MapView map = MapView.getMapView();
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // past the double-tap wait
        return map.inverse(x, y);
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
            assertEquals(MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT_INT, mi.frame);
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
        waitFor(() -> accepted.getCount() == 0, "upload not accepted");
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

    @Test
    public void quickBarCommandsFlyTheVehicle() throws Exception {
        waitFor(() -> dropDown.getQuickbar().getChildAt(1).isEnabled(), "the quick bar sees no vehicle");
        // a MAVLink vehicle has no task of its own: its Task button is not offered
        assertTrue(!quickBarButton("Task").isEnabled());
        item.setFlightMode("GUIDED");
        item.setArmed(true, false);
        waitFor(() -> standIn.isArmed() && standIn.getCustomMode() == MavlinkVehicleStandIn.MODE_GUIDED, "not armed");

        // on the ground the altitude dialog takes off, from the 5 m minimum to 20 m
        AlertDialog dialog = quickBar("Altitude");
        assertEquals("Takeoff", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(dialog.findViewById(PluginResources.ViewIds.quickalt_plus), 15);
        // shown in the host's unit, feet: 20 m is 66 ft
        assertEquals("ft", ((TextView) dialog.findViewById(PluginResources.ViewIds.quickalt_units_button)).getText().toString());
        assertEquals("66", ((TextView) dialog.findViewById(PluginResources.ViewIds.quickalt_hal_value)).getText().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE), 1);
        waitFor(() -> Math.abs(item.getRelativeAltitude() - 20) < 0.05 && item.isFlying(), "no takeoff to 20 m");

        // flying, it climbs to 30 m and flies 8 m/s (hovering: from the 2 m/s minimum); the
        // orbit's controls stay hidden outside an orbit
        dialog = quickBar("Altitude");
        assertEquals("Set Altitude", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertTrue(!dialog.findViewById(PluginResources.ViewIds.quickorbit_plus).isShown());
        click(dialog.findViewById(PluginResources.ViewIds.quickalt_plus), 10);
        click(dialog.findViewById(PluginResources.ViewIds.speed_checkbox), 1);
        click(dialog.findViewById(PluginResources.ViewIds.quickspeed_plus), 6);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE), 1);
        waitFor(() -> Math.abs(standIn.getRelativeAltitude() - 30) < 0.1, "no climb to 30 m");
        waitFor(() -> standIn.getLastCommand(MAV_CMD.MAV_CMD_DO_CHANGE_SPEED) != null, "no speed change");
        assertEquals(8, standIn.getLastCommand(MAV_CMD.MAV_CMD_DO_CHANGE_SPEED)[1], 1e-6);

        // go to a point tapped on the map, holding the height above home
        quickBar("Go To");
        GeoPoint tapped = tapMap(500, 300);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // the quick task's coordinate, reselect, range and its check box each have a place; a tap
        // on the box ticks it
        CheckBox rnb = dialog.findViewById(PluginResources.ViewIds.quickfly_rnb_check);
        PluginFliesVehicleTest.assertApart(dialog.findViewById(PluginResources.ViewIds.grid_coordinate_button),
                dialog.findViewById(PluginResources.ViewIds.grid_coordinate_reselect_button),
                dialog.findViewById(PluginResources.ViewIds.grid_coordinate_range_text), rnb);
        tapOnScreen(rnb);
        assertTrue(rnb.isChecked());
        tapOnScreen(rnb);
        click(dialog.getButton(AlertDialog.BUTTON_NEUTRAL), 1); // Go Now
        waitFor(() -> Math.abs(standIn.getTarget()[0] - tapped.getLatitude()) < 1e-6, "no go-to");
        assertEquals(30, standIn.getTarget()[2], 0.5);
        // its target marker is on the host's map; dragged, it sends the vehicle to the new place
        ar target = item.getTargetMarker();
        assertTrue(target == MapView.getMapView().a(target.getUID()) && target.getVisible());
        assertEquals(tapped.getLongitude(), target.getPoint().getLongitude(), 1e-9);
        GeoPoint dragged = MapView.getMapView().inverse(560, 260);
        target.setPoint(dragged); // as the host does on a drag
        waitFor(() -> Math.abs(standIn.getTarget()[0] - dragged.getLatitude()) < 1e-6, "the drag did not retask");
        assertEquals(dragged.getLongitude(), standIn.getTarget()[1], 1e-6);
        assertEquals(30, standIn.getTarget()[2], 0.5);

        // orbit a tapped point at the vehicle's height; the alert's Cancel, beside Do Orbit, sends none
        quickBar("Go To");
        tapMap(520, 320);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1); // Orbit
        tapOnScreen(controller.get().getWindow().getDecorView().findViewById(PluginResources.ViewIds.alert_negative_button));
        assertTrue(find(controller.get().getWindow().getDecorView(), QuickAltitude.class) == null);
        assertTrue(standIn.getLastCommand(MAV_CMD.MAV_CMD_DO_ORBIT) == null);
        quickBar("Go To");
        GeoPoint center = tapMap(520, 320);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1); // Orbit
        // its radius widened, with the alert's buttons in place of the view's own (Land among them)
        View orbitView = find(controller.get().getWindow().getDecorView(), QuickAltitude.class);
        assertEquals("Orbit the point at this altitude and radius:",
                ((TextView) orbitView.findViewById(PluginResources.ViewIds.quickalt_text)).getText().toString());
        click(orbitView.findViewById(PluginResources.ViewIds.quickorbit_plus), 1);
        assertTrue(!orbitView.findViewById(PluginResources.ViewIds.quickalt_neutral).isShown());
        tapOnScreen(withText(controller.get().getWindow().getDecorView(), "Do Orbit"));
        waitFor(() -> standIn.getLastCommand(MAV_CMD.MAV_CMD_DO_ORBIT) != null, "no orbit");
        double[] orbit = standIn.getLastCommand(MAV_CMD.MAV_CMD_DO_ORBIT);
        assertEquals(center.getLatitude(), orbit[3], 1e-6);
        assertEquals(30, orbit[2], 0.5);
        assertTrue(Math.abs(orbit[0]) >= 5);

        // pause holds where it is; return flies home
        click(quickBar("Pause").getButton(AlertDialog.BUTTON_POSITIVE), 1);
        waitFor(() -> standIn.getCustomMode() == MavlinkVehicleStandIn.MODE_LOITER, "not paused");
        click(quickBar("RTL").getButton(AlertDialog.BUTTON_POSITIVE), 1);
        waitFor(() -> standIn.getCustomMode() == MavlinkVehicleStandIn.MODE_RTL, "not returning");
    }

    @Test
    public void mapRoutePickedWithGoToIsFlown() throws Exception {
        // a route of the host's map, of the three points
        MapView map = MapView.getMapView();
        Route route = new Route(map, "map-route", 0xff00ff00, "b-m-r", "Alpha");
        for (int i = 0; i < POINTS.length; i++) {
            ar point = new ar(new GeoPoint(POINTS[i][0], POINTS[i][1]), "alpha-" + i);
            point.setType("b-m-p-w");
            route.addMarker(point);
        }
        map.getRootGroup().addItem(route);

        // flying at 20 m: Go To, then the route tapped opens the route dialog; Start Route flies
        // the route at the vehicle's height, from its first point
        item.setFlightMode("GUIDED");
        item.setArmed(true, false);
        waitFor(() -> standIn.isArmed(), "not armed");
        item.quickTakeoff(20);
        waitFor(() -> Math.abs(item.getRelativeAltitude() - 20) < 0.05, "no takeoff");
        quickBar("Go To");
        map.getMapEventDispatcher().dispatch(new ai(MapEvent.ITEM_CLICK, route));
        ShadowLooper.idleMainLooper();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1);
        waitFor(() -> standIn.getCustomMode() == MavlinkVehicleStandIn.MODE_AUTO, "not flown in AUTO");
        List<msg_mission_item_int> mission = standIn.getMission();
        assertEquals(POINTS.length, mission.size());
        for (int i = 0; i < POINTS.length; i++) {
            assertEquals(POINTS[i][0], mission.get(i).x / 1e7, 1e-6);
            assertEquals(POINTS[i][1], mission.get(i).y / 1e7, 1e-6);
            assertEquals(20, mission.get(i).z, 1.01);
        }
    }

    @Test
    public void markerPickedInTheFollowDialogIsFollowed() throws Exception {
        MapView map = MapView.getMapView();
        ar friend = new ar(new GeoPoint(47.3985, 8.5465, 488), "friend");
        friend.setType("a-f-G");
        map.getRootGroup().addItem(friend);
        item.setFlightMode("GUIDED");
        item.setArmed(true, false);
        waitFor(() -> standIn.isArmed(), "not armed");
        item.quickTakeoff(20);
        waitFor(() -> Math.abs(item.getRelativeAltitude() - 20) < 0.05, "no takeoff");

        // Follow: the compass's marker button, the friend tapped on the map, Start
        AlertDialog dialog = quickBar("Follow");
        click(dialog.findViewById(PluginResources.ViewIds.follow_top_view_compass_image), 1);
        map.getMapEventDispatcher().dispatch(new ai(MapEvent.ITEM_CLICK, friend));
        ShadowLooper.idleMainLooper();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE), 1);

        // the vehicle flies to the friend at its own height above home, and after it as it moves
        waitFor(() -> Math.abs(standIn.getTarget()[0] - 47.3985) < 1e-6, "friend not followed");
        assertEquals(20, standIn.getTarget()[2], 0.5);
        friend.setPoint(new GeoPoint(47.3990, 8.5470, 488));
        waitFor(() -> Math.abs(standIn.getTarget()[0] - 47.3990) < 1e-6, "moved friend not followed");
        assertEquals(20, standIn.getTarget()[2], 0.5);

        // the dialog's Follow Mode row reads the mode followed with; Recon picked in it shows the
        // Recon rows, and as the friend walks north, the vehicle is sent 25 m (the default
        // distance) ahead of it, at the default angle 0 and the Height Above Launch typed before
        // the marker is picked (60 ft, the map's altitude unit), again as it goes on; and it stops
        dialog = quickBar("Follow");
        assertEquals("Follow", rowValue(dialog, "Follow Mode"));
        click((View) withText(dialog.getWindow().getDecorView(), "Follow Mode").getParent().getParent(), 1);
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        ShadowLooper.idleMainLooper();
        assertEquals("Recon", rowValue(dialog, "Follow Mode"));
        assertNotNull(withText(dialog.getWindow().getDecorView(), "Height Above Launch"));
        // the dialog's body scrolls below the compass: the last Recon row, scrolled to, is on screen
        View look = (View) withText(dialog.getWindow().getDecorView(), "Look Direction").getParent().getParent();
        look.requestRectangleOnScreen(new Rect(0, 0, look.getWidth(), look.getHeight()), true);
        assertTrue(look.getGlobalVisibleRect(new Rect()));
        typeInRow(dialog, "Height Above Launch", "60");
        typeInRow(dialog, "Look Direction", "90");
        click(dialog.findViewById(PluginResources.ViewIds.follow_top_view_compass_image), 1);
        map.getMapEventDispatcher().dispatch(new ai(MapEvent.ITEM_CLICK, friend));
        ShadowLooper.idleMainLooper();
        assertEquals("60 ft", rowValue(dialog, "Height Above Launch"));
        assertEquals("90", rowValue(dialog, "Look Direction"));
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE), 1);
        double[] first = walkNorthUntilTargetBeyond(friend, 47.3990 + 10 / 111320.0);
        double[] second = walkNorthUntilTargetBeyond(friend, first[0] + 5 / 111320.0);
        for (double[] target : new double[][]{first, second}) {
            assertEquals(8.5470, target[1], 1e-6);
            assertEquals(60 * 0.3048, target[2], 0.5);
        }
        double ahead = (second[0] - friend.getPoint().getLatitude()) * 111320.0;
        assertTrue("the target is " + ahead + " m ahead", ahead > 10 && ahead <= 25.5);
        dropDown.setFollowController(null);
    }

    /** The editor asks "Quit Without Saving?"; the answer's button is tapped. */
    private static void answerQuitWithoutSaving(int button) {
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Quit Without Saving?", Shadows.shadowOf(question).getTitle().toString());
        tapOnScreen(question.getButton(button));
    }

    /** Clicks the dialog's shown row of the label and types the value into its editor. */
    private static void typeInRow(AlertDialog dialog, String label, String value) {
        click((View) withText(dialog.getWindow().getDecorView(), label).getParent().getParent(), 1);
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        find(editor.getWindow().getDecorView(), EditText.class).setText(value);
        click(editor.getButton(AlertDialog.BUTTON_POSITIVE), 1);
    }

    /** The value the dialog's shown row of the label reads. */
    private static String rowValue(AlertDialog dialog, String label) {
        ViewGroup row = (ViewGroup) withText(dialog.getWindow().getDecorView(), label).getParent().getParent();
        return ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString();
    }

    /**
     * Walks the friend north, 5 m each half second (10 m/s), until the vehicle's target is north
     * of that latitude; the target.
     */
    private double[] walkNorthUntilTargetBeyond(ar friend, double latitude) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!(standIn.getTarget()[0] > latitude)) {
            assertTrue("no Recon target north of " + latitude, System.currentTimeMillis() < end);
            GeoPoint at = friend.getPoint();
            friend.setPoint(new GeoPoint(at.getLatitude() + 5 / 111320.0, at.getLongitude(), at.getAltitude()));
            ShadowLooper.idleMainLooper();
            Thread.sleep(500);
        }
        return standIn.getTarget();
    }

    @Test
    public void routeTaskReceivedOverCotIsRunOnTheVehicle() throws Exception {
        // one received with Receive Task: kept among the stored tasks, not flown
        CotDetail detail = new CotDetail("detail");
        detail.addChild(buildRouteTask().toCotDetail());
        CotEvent event = new CotEvent();
        event.setUID("route-kept");
        event.setType("a-f-G");
        event.setPoint(new CotPoint(POINTS[0][0], POINTS[0][1], 488, 10, 10));
        event.setDetail(detail);
        CommsMapComponent.c().receive(event, null);
        ShadowLooper.idleMainLooper();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL), 1);
        assertEquals(null, item.getCurrentTask());
        assertEquals(Task.TaskState.RECEIVED, TaskManager.getInstance().getTaskByUid("route-kept").getState());
        // Copy from its row's menu, under the name typed: listed under that name, a task of its own
        ListView stored = openMissionManager().getCurrentTasksFragment().findViewById(PluginResources.ViewIds.tasks_list);
        menuAction(stored.getAdapter().getView(row(stored, "Patrol"), null, stored), "Copy");
        AlertDialog copy = (AlertDialog) ShadowDialog.getLatestDialog();
        find(copy.getWindow().getDecorView(), EditText.class).setText("Patrol copy");
        click(copy.getButton(AlertDialog.BUTTON_POSITIVE), 1);
        waitFor(() -> row(stored, "Patrol copy") >= 0, "copy not listed under its name");
        assertTrue(!"route-kept".equals(((Task) stored.getAdapter().getItem(row(stored, "Patrol copy"))).getUid()));

        // one run from the dialog it opens
        receiveRouteAndRunIt(buildRouteTask());
        assertMissionOfRoute(standIn.getMission());
        assertEquals("route-from-ops", item.getCurrentTask().getUid());
    }

    @Test
    public void editedPointOfTheFlownRouteIsSentAgain() throws Exception {
        // its last point an orbit at 45 m, 50 m wide, one turn clockwise
        RouteTask task = buildRouteTask();
        OrbitPoint orbit = RouteTask.createOrbitPoint(item, POINTS.length,
                new GeoPoint(POINTS[2][0], POINTS[2][1], 488), item.getUid(), UASPoint.AltitudeReference.HAL, 45);
        orbit.setSpeed(8f);
        orbit.setFinishAction(UASPoint.FinishAction.GO_HOME_LAND);
        task.getRoute().getPoints().set(POINTS.length - 1, orbit);
        receiveRouteAndRunIt(task);
        // flown with a climb to the orbit's height over the second point before the orbit
        assertEquals(MAV_CMD.MAV_CMD_NAV_WAYPOINT, standIn.getMission().get(3).command);
        assertEquals(MAV_CMD.MAV_CMD_NAV_LOITER_TURNS, standIn.getMission().get(4).command);
        // the flown route is the mission tab's onboard task: Edit, its second point, 5 m higher
        // and 1 m/s faster
        MissionManagerScreen manager = openMissionManager();
        ListView onboard = manager.getCurrentTasksFragment().findViewById(PluginResources.ViewIds.onboard_tasks_list);
        menuAction(onboard.getAdapter().getView(0, null, onboard), "Edit");
        View decor = controller.get().getWindow().getDecorView();
        tapOnScreen(withText(decor, "WP 2 / 40 m HAL"));
        UASPointEdit editor = find(decor, UASPointEdit.class);
        // each row's label, value, units, minus, seek bar and plus apart, with no selector box
        // shown (one point is edited); a tap on plus steps the value
        assertRowApart(editor, PluginResources.ViewIds.pointedit_text_alt, PluginResources.ViewIds.pointedit_value_alt,
                PluginResources.ViewIds.pointedit_units_alt, PluginResources.ViewIds.pointedit_minus_alt,
                PluginResources.ViewIds.pointedit_seek_alt, PluginResources.ViewIds.pointedit_plus_alt);
        assertRowApart(editor, PluginResources.ViewIds.pointedit_text_speed, PluginResources.ViewIds.pointedit_value_speed,
                PluginResources.ViewIds.pointedit_units_speed, PluginResources.ViewIds.pointedit_minus_speed,
                PluginResources.ViewIds.pointedit_seek_speed, PluginResources.ViewIds.pointedit_plus_speed);
        assertRowApart(editor, PluginResources.ViewIds.wayedit_action_title, PluginResources.ViewIds.wayedit_action_value);
        assertFalse(editor.findViewById(PluginResources.ViewIds.pointedit_select_alt_check).isShown());
        TextView altitude = editor.findViewById(PluginResources.ViewIds.pointedit_value_alt);
        String before = altitude.getText().toString();
        for (int i = 0; i < 5; i++)
            tapOnScreen(editor.findViewById(PluginResources.ViewIds.pointedit_plus_alt));
        assertFalse(before.equals(altitude.getText().toString()));
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.pointedit_plus_speed));
        tapOnScreen(withText(editor, "Save"));
        // the vehicle's mission again: speed 8, takeoff, speed 9, the point at 45 m, speed 8, ...
        waitFor(() -> standIn.getMission().size() == POINTS.length + 4, "edited route not sent again");
        List<msg_mission_item_int> mission = standIn.getMission();
        assertEquals(MAV_CMD.MAV_CMD_DO_CHANGE_SPEED, mission.get(2).command);
        assertEquals(9f, mission.get(2).param2, 1e-6f);
        assertEquals(POINTS[1][0], mission.get(3).x / 1e7, 1e-6);
        assertEquals(45, mission.get(3).z, 1e-4);

        // the orbit, edited again from the onboard task: 5 m wider, two turns, counter-clockwise,
        // 1 m/s slower, the gimbal 45 degrees down
        menuAction(onboard.getAdapter().getView(0, null, onboard), "Edit");
        tapOnScreen(withText(decor, "OP / 45 m HAL"));
        OrbitPointEdit orbitEditor = find(decor, OrbitPointEdit.class);
        assertRowApart(orbitEditor, PluginResources.ViewIds.orbitedit_text_radius, PluginResources.ViewIds.orbitedit_value_radius,
                PluginResources.ViewIds.orbitedit_units_radius, PluginResources.ViewIds.orbitedit_minus_radius,
                PluginResources.ViewIds.orbitedit_seek_radius, PluginResources.ViewIds.orbitedit_plus_radius);
        assertRowApart(orbitEditor, PluginResources.ViewIds.orbitedit_text_count, PluginResources.ViewIds.orbitedit_value_count,
                PluginResources.ViewIds.orbitedit_minus_count, PluginResources.ViewIds.orbitedit_seek_count,
                PluginResources.ViewIds.orbitedit_plus_count);
        assertRowApart(orbitEditor, PluginResources.ViewIds.orbitedit_text_clockwise, PluginResources.ViewIds.orbitedit_value_clockwise);
        for (int i = 0; i < 5; i++)
            tapOnScreen(orbitEditor.findViewById(PluginResources.ViewIds.orbitedit_plus_radius));
        tapOnScreen(orbitEditor.findViewById(PluginResources.ViewIds.orbitedit_plus_count));
        assertEquals("2", ((TextView) orbitEditor.findViewById(PluginResources.ViewIds.orbitedit_value_count)).getText().toString());
        tapOnScreen(orbitEditor.findViewById(PluginResources.ViewIds.orbitedit_value_clockwise));
        tapOnScreen(orbitEditor.findViewById(PluginResources.ViewIds.pointedit_minus_speed));
        assertRowApart(orbitEditor, PluginResources.ViewIds.gimbal_pitch_label, PluginResources.ViewIds.gimbal_pitch_enable);
        tapOnScreen(orbitEditor.findViewById(PluginResources.ViewIds.gimbal_pitch_enable));
        assertRowApart(orbitEditor, PluginResources.ViewIds.gimbal_pitch_label, PluginResources.ViewIds.gimbal_pitch_enable,
                PluginResources.ViewIds.gimbal_pitch, PluginResources.ViewIds.gimbal_degree_symbol,
                PluginResources.ViewIds.gimbal_pitch_seekbar);
        ((EditText) orbitEditor.findViewById(PluginResources.ViewIds.gimbal_pitch)).setText("-45");
        // the pitch typed shows on its seek bar too
        assertEquals(-45, ((SeekBar) orbitEditor.findViewById(PluginResources.ViewIds.gimbal_pitch_seekbar)).getProgress());
        tapOnScreen(withText(orbitEditor, "Save"));
        waitFor(() -> standIn.getMission().size() > 6 && standIn.getMission().get(6).param1 == 2,
                "edited orbit not sent again");
        mission = standIn.getMission();
        assertEquals(MAV_CMD.MAV_CMD_DO_MOUNT_CONTROL, mission.get(4).command);
        assertEquals(-45f, mission.get(4).param1, 1e-6f);
        assertEquals(MAV_CMD.MAV_CMD_DO_CHANGE_SPEED, mission.get(5).command);
        assertEquals(7f, mission.get(5).param2, 1e-6f);
        assertEquals(MAV_CMD.MAV_CMD_NAV_LOITER_TURNS, mission.get(6).command);
        assertEquals(-55f, mission.get(6).param3, 1e-6f);
        assertEquals(POINTS[2][0], mission.get(6).x / 1e7, 1e-6);

        // Set Waypoint from its menu: the vehicle flies the picked third item (its 3: 0 is home) next
        standIn.commands.clear();
        menuAction(onboard.getAdapter().getView(0, null, onboard), "Set Waypoint");
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 2);
        waitFor(() -> standIn.commands.contains(MAV_CMD.MAV_CMD_DO_SET_MISSION_CURRENT), "no waypoint set");
        assertEquals(3, standIn.getLastCommand(MAV_CMD.MAV_CMD_DO_SET_MISSION_CURRENT)[0], 0);

        // a PX4 vehicle (whose modes the stand-in does not fly) gets the route's orbit as
        // DO_ORBIT: the radius, the orbit speed, one turn's angle
        disconnect();
        connect(12);
        receiveRouteAndPressRun(task);
        waitFor(() -> standIn.getMission().size() == 6, "route not sent to the PX4 vehicle");
        msg_mission_item_int px4Orbit = standIn.getMission().get(4);
        assertEquals(MAV_CMD.MAV_CMD_DO_ORBIT, px4Orbit.command);
        assertEquals(50f, px4Orbit.param1, 1e-6f);
        assertEquals(8f, px4Orbit.param2, 1e-6f);
        assertEquals(2 * Math.PI, px4Orbit.param4, 1e-5);
    }

    /** Fails unless the editor's views of these ids lie on screen, apart. */
    private static void assertRowApart(View editor, int... ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++)
            views[i] = editor.findViewById(ids[i]);
        PluginFliesVehicleTest.assertApart(views);
    }

    /** A route task of another device, received over CoT and run from the dialog it opens. */
    private void receiveRouteAndRunIt(RouteTask task) throws Exception {
        receiveRouteAndPressRun(task);
        waitFor(() -> standIn.getCustomMode() == MavlinkVehicleStandIn.MODE_AUTO, "not flown in AUTO");
    }

    private void receiveRouteAndPressRun(RouteTask task) {
        // another device's route task arrives on the host's network side
        CotDetail detail = new CotDetail("detail");
        detail.addChild(task.toCotDetail());
        CotEvent event = new CotEvent();
        event.setUID("route-from-ops");
        event.setType("a-f-G");
        event.setPoint(new CotPoint(POINTS[0][0], POINTS[0][1], 488, 10, 10));
        event.setDetail(detail);
        CommsMapComponent.c().receive(event, null);
        ShadowLooper.idleMainLooper();

        // the operator runs it from the dialog it opens
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1);
    }

    /**
     * Another device's UAS, as its plug-in publishes it, becomes an observer item: picked in the
     * vehicle switcher, its gimbal button asks that device's operator for control over CoT; the
     * operator's answer enables remote control, and a gamepad's gimbal reset goes out as a task.
     */
    @Test
    public void observerRequestsControlOfAnotherDevicesUas() throws Exception {
        ObserverControl observer = observeOtherDevicesUas();
        View gimbal = dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_gimbal_button);
        waitFor(gimbal::isEnabled, "no gimbal button");
        click(gimbal, 1);
        CotDetail request = lastSent().getDetail();
        CotDetail task = request.getFirstChildByName(0, Task.TASK_TAG);
        assertEquals(Task.TaskType.LTCLC_REMOTE.name(), task.getAttribute("type"));
        assertEquals("ops-uas", task.getAttribute("uasUid"));
        assertEquals(MapView.getDeviceUid(), request.getFirstChildByName(0, "request").getAttribute("_notifyUid"));

        // the operator runs it: its answer, a task response event, comes back
        CommsMapComponent.c().receive(new TaskResponse(observer, Task.fromDetail(task), TaskResponse.Status.EXECUTING), null);
        assertTrue(observer.isRemoteControlEnabled());
        pressB();
        CotDetail command = lastSent().getDetail().getFirstChildByName(0, Task.TASK_TAG);
        assertEquals(Task.TaskType.LTCLC_FOVCENTER.name(), command.getAttribute("type"));
        assertEquals("reset", command.getFirstChildByName(0, "_gimbalcommand").getAttribute("command"));

        // with remote quick tasks (as DJI, Indago and BH3 platforms offer), a fly-to at 120 m asks for 120 m
        observer.getCapabilities().put("capability.remote.quick.task", true);
        observer.flyTo(new GeoPoint(POINTS[1][0], POINTS[1][1]), GeoPoint.UNKNOWN_POINT, 120);
        command = lastSent().getDetail().getFirstChildByName(0, Task.TASK_TAG);
        assertEquals("120.0", command.getFirstChildByName(0, QuickTask.QUICK_TASK_TAG).getAttribute("altitude"));
    }

    /**
     * A gimbal command without control asks for it, and the dialog's Request Control sends the
     * request, once; the operator's denial leaves control off and the next command asks again.
     */
    @Test
    public void observerWithoutControlIsAskedToRequestIt() throws Exception {
        ObserverControl observer = observeOtherDevicesUas();
        long sent = tasksSent();
        pressB();
        assertEquals(sent, tasksSent());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1);
        assertEquals(sent + 1, tasksSent());
        CotDetail task = lastSent().getDetail().getFirstChildByName(0, Task.TASK_TAG);
        assertEquals(Task.TaskType.LTCLC_REMOTE.name(), task.getAttribute("type"));

        CommsMapComponent.c().receive(new TaskResponse(observer, Task.fromDetail(task), TaskResponse.Status.DENIED), null);
        assertTrue(!observer.isRemoteControlEnabled());
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        pressB();
        assertTrue(asked != ShadowDialog.getLatestDialog());
        assertEquals(sent + 1, tasksSent());
        // its check box (only where the dialog offers it: not in the laser code editor's) ticked,
        // Request Control: the next command asks no more, and says control is not enabled
        asked = (AlertDialog) ShadowDialog.getLatestDialog();
        CheckBox dontAsk = asked.findViewById(PluginResources.ViewIds.alert_dont_warn);
        assertEquals("Don't show again", dontAsk.getText().toString());
        tapOnScreen(dontAsk);
        tapOnScreen(asked.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(sent + 2, tasksSent());
        pressB();
        assertTrue(asked == ShadowDialog.getLatestDialog() && !asked.isShowing());
        assertEquals(sent + 2, tasksSent());
        assertEquals("Remote Control not enabled.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * The observer picks another device's UAS whose operator does not broadcast: its play asks the
     * operator for the video; the operator accepts and broadcasts it (a UDP stream on this
     * machine), its aircraft events carrying the address, and the observer's video plays it; the
     * footprint in the broadcast's KLV takes over from the one the operator's SPI gave. The video
     * plays on when the video UI is resized, and stops when the host removes the UAS.
     */
    @Test
    public void observerPlaysTheOperatorsBroadcast() throws Exception {
        int port;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            port = probe.getLocalPort();
        }
        PluginFliesVehicleTest.VideoSender operator = new PluginFliesVehicleTest.VideoSender(port, 1_700_000_000_000_000L);
        try {
            ObserverControl observer = observeOtherDevicesUas();
            CotDetail request = lastSent().getDetail().getFirstChildByName(0, Task.TASK_TAG);
            assertEquals(Task.TaskType.LTCLC_VIDEO_BROADCAST.name(), request.getAttribute("type"));
            assertEquals("ops-uas", request.getAttribute("uasUid"));

            CommsMapComponent.c().receive(AircraftEventFactory.createSpoiEvent(spoi(0), item), null);
            assertTrue(observer.getFieldOfView().isValid());
            operator.start();
            CommsMapComponent.c().receive(new TaskResponse(observer, Task.fromDetail(request), TaskResponse.Status.ACCEPTED), null);
            CotEvent broadcasting = AircraftEventFactory.createAircraftEvent(opsUas(), item);
            broadcasting.getDetail().getFirstChildByName(0, "__video").setAttribute("url", "udp://127.0.0.1:" + port + "/");
            CommsMapComponent.c().receive(broadcasting, null);
            Reflector video = observer.getReflector();
            waitFor(() -> video.getStreamState() == Reflector.StreamState.VIDEO, "broadcast not played");
            waitFor(() -> video.getKlvTimestamp() == 1_700_000_000_000_000L, "broadcast not read");
            // the footprint the broadcast carries takes over from the SPI's
            waitFor(() -> video.getFieldOfView().isValid(), "no footprint in the broadcast");
            assertTrue(observer.getFieldOfView() == video.getFieldOfView());
            // resized, the video UI is rebuilt and the broadcast plays on, with no play button
            click(dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button), 1);
            assertTrue("the broadcast stopped by the resize", observer.getReflector() == video
                    && video.getStreamState() == Reflector.StreamState.VIDEO);
            assertFalse("play shown after the resize",
                    dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_video_function).isShown());
            // the host removes the UAS's marker: its observer item goes, and so does its broadcast
            ((ar) MapView.getMapView().getRootGroup().deepFindUID("ops-uas")).removeFromGroup();
            ShadowLooper.idleMainLooper();
            waitFor(() -> !video.isStreaming(), "the removed UAS's broadcast plays on");
        } finally {
            operator.interrupt();
        }
    }

    /**
     * The operator's SPI, named and shaped as its plug-in publishes it, gives the observer item
     * its camera's footprint, which the video overlay takes, and the footprint follows it.
     */
    @Test
    public void observersVideoOverlayFollowsTheOperatorsSpi() throws Exception {
        ObserverControl observer = observeOtherDevicesUas();
        ArOverlayView overlay = controller.get().findViewById(PluginResources.ViewIds.ar_overlay_view);
        for (double north : new double[] {0, 0.001}) {
            IAircraftItem ops = spoi(north);
            CommsMapComponent.c().receive(AircraftEventFactory.createSpoiEvent(ops, item), null);
            ShadowLooper.idleMainLooper();
            assertTrue("no footprint on the observer's video", overlay.hasFourCorners());
            assertEquals(ops.corners[0], overlay.getFieldOfView().upperLeft.x, 1e-9);
        }
        assertTrue(observer.getFieldOfView() == overlay.getFieldOfView());
    }

    /**
     * The host removes the observed UAS's marker (gone stale): the observer item goes. Before that,
     * this device's vehicle picked again in the switcher gets the operator's bottom bar back.
     */
    @Test
    public void anObservedUasRemovedFromTheMapLeavesTheSwitcher() throws Exception {
        ObserverControl observer = observeOtherDevicesUas();
        assertNotNull(find(dropDown.getVideoUI(), ObBottomBar.class));
        // in the full size, the switcher's close and then this device's vehicle, each at its own place
        tapOnScreen(dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button));
        tapOnScreen(dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_vehicle_switch_button));
        tapOnScreen(find(controller.get().getWindow().getDecorView(), VehicleSwitcher.class).findViewById(PluginResources.ViewIds.close_button));
        assertTrue(find(controller.get().getWindow().getDecorView(), VehicleSwitcher.class) == null);
        tapOnScreen(dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_vehicle_switch_button));
        VehicleSwitcher picker = find(controller.get().getWindow().getDecorView(), VehicleSwitcher.class);
        tapOnScreen(((View) withText(picker, item.getCallsign()).getParent()).findViewById(PluginResources.ViewIds.play_button));
        assertTrue(dropDown.getSelectedItem() == item);
        assertNotNull("the operator's bottom bar is not back", find(dropDown.getVideoUI(), OpBottomBar.class));
        ar marker = (ar) MapView.getMapView().getRootGroup().deepFindUID("ops-uas");
        marker.removeFromGroup();
        ShadowLooper.idleMainLooper();
        assertTrue(!StatusList.getInstance().contains(observer) && !UASItem.getAllItems().contains(observer));
        assertTrue(dropDown.getSelectedItem() != observer);
        VehicleSwitcher switcher = find(controller.get().getWindow().getDecorView(), VehicleSwitcher.class);
        assertEquals(1, ((ViewGroup) switcher.findViewById(PluginResources.ViewIds.list_view)).getChildCount());
    }

    /** The other device's UAS looking at a point ahead (north further north), with its footprint. */
    private static IAircraftItem spoi(double north) {
        IAircraftItem ops = opsUas();
        ops.spoiLatitude = POINTS[2][0] + 0.002 + north;
        ops.spoiLongitude = POINTS[2][1];
        ops.corners = new double[] {ops.spoiLatitude + 0.001, ops.spoiLongitude - 0.001, ops.spoiLatitude + 0.001,
                ops.spoiLongitude + 0.001, ops.spoiLatitude - 0.001, ops.spoiLongitude + 0.001,
                ops.spoiLatitude - 0.001, ops.spoiLongitude - 0.001};
        return ops;
    }

    private static IAircraftItem opsUas() {
        IAircraftItem ops = new IAircraftItem();
        ops.uid = "ops-uas";
        ops.callsign = "OPS UAS";
        ops.latitude = POINTS[2][0];
        ops.longitude = POINTS[2][1];
        return ops;
    }

    /**
     * Another device's UAS arrives as its plug-in publishes it; the user's controller is a Parrot
     * MPP3, whose B key resets the gimbal. The vehicle switcher lists it beside this device's
     * vehicle, and its play button selects it.
     */
    private ObserverControl observeOtherDevicesUas() {
        CommsMapComponent.c().receive(AircraftEventFactory.createAircraftEvent(opsUas(), item), null);
        ShadowLooper.idleMainLooper();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.controller.pref_controller_type", ControllerType.ANAFI_MPP3.getId()).commit();
        AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
        ShadowLooper.idleMainLooper();
        tapOnScreen(dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_vehicle_switch_button));
        VehicleSwitcher switcher = find(controller.get().getWindow().getDecorView(), VehicleSwitcher.class);
        assertEquals(2, ((ViewGroup) switcher.findViewById(PluginResources.ViewIds.list_view)).getChildCount());
        tapOnScreen(((View) withText(switcher, "OPS UAS").getParent()).findViewById(PluginResources.ViewIds.play_button));
        assertTrue(dropDown.getSelectedItem() instanceof ObserverControl);
        return (ObserverControl) dropDown.getSelectedItem();
    }

    private static void pressB() {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            MapView.getMapView().dispatchKeyEvent(new KeyEvent(0, 0, action, KeyEvent.KEYCODE_BUTTON_B, 0, 0,
                    KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_GAMEPAD));
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The operator's side: an observer's control request opens the received-task dialog; run, it
     * is answered EXECUTING and gives that observer remote control, whose gimbal command moves the
     * vehicle's mount; the observer's cancel ends it.
     */
    @Test
    public void operatorGrantsAnObserversControlRequest() throws Exception {
        receiveFromObserver(new LtclcRemoteTask("req-1", "obs-device", "OBS_GimbalControlMode",
                item.getUid(), Task.TaskOption.NORMAL, Task.TaskState.STORED));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1);
        assertEquals("req-1", lastSent().getUID());
        assertEquals(TaskResponse.Status.EXECUTING.getType(), lastSent().getType());
        assertTrue(item.isRemoteControlledBy("obs-device"));

        GimbalCommandTask panTilt = new GimbalCommandTask("cmd-1", "obs-device", "OBS_GimbalControlPanTilt",
                item.getUid(), Task.TaskOption.NORMAL, Task.TaskState.STORED);
        panTilt.setPanTilt(new PointD(-30, 20));
        standIn.commands.clear();
        receiveFromObserver(panTilt);
        waitFor(() -> standIn.commands.contains(MAV_CMD.MAV_CMD_DO_MOUNT_CONTROL), "no mount control: " + standIn.commands);

        receiveFromObserver(new GimbalCancelTask("cancel-1", "obs-device", "OBS_GimbalControlCancel",
                item.getUid(), Task.TaskOption.NORMAL, Task.TaskState.STORED));
        assertTrue(!item.isRemoteControlEnabled());
        assertEquals(TaskResponse.Status.CANCELLED.getType(), lastSent().getType());
    }

    /** The operator's side of an observer's video request: Start Broadcast accepts it. */
    @Test
    public void operatorStartsTheBroadcastAnObserverAsksFor() throws Exception {
        receiveFromObserver(new VideoBroadcastTask("video-1", "obs-device", "OBS_VideoBroadcast",
                item.getUid(), Task.TaskOption.NORMAL, Task.TaskState.STORED));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), "no video request dialog");
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1);
        assertEquals("video-1", lastSent().getUID());
        assertEquals(TaskResponse.Status.ACCEPTED.getType(), lastSent().getType());
    }

    /** The task as an observer's plug-in sends it: its detail and the request naming the observer. */
    private static void receiveFromObserver(Task task) {
        CotDetail detail = new CotDetail("detail");
        detail.addChild(task.toCotDetail());
        CotDetail request = new CotDetail("request");
        request.setAttribute("_notifyUid", "obs-device");
        detail.addChild(request);
        CotEvent event = new CotEvent();
        event.setUID(task.getUid());
        event.setType("t-x");
        event.setPoint(new CotPoint(0, 0, 0, 0, 0));
        event.setDetail(detail);
        CommsMapComponent.c().receive(event, null);
        ShadowLooper.idleMainLooper();
    }

    /** How many tasks and task answers the host's network side sent. */
    private static long tasksSent() {
        return CommsMapComponent.c().getOutbox().stream().filter(o -> ((CotEvent) o[0]).getType().startsWith("t-")).count();
    }

    /** The last task or task answer the host's network side sent (not the vehicle's state). */
    private static CotEvent lastSent() {
        List<Object[]> outbox = CommsMapComponent.c().getOutbox();
        for (int i = outbox.size() - 1; ; i--)
            if (((CotEvent) outbox.get(i)[0]).getType().startsWith("t-"))
                return (CotEvent) outbox.get(i)[0];
    }

    @Test
    public void geofenceDrawnInTheFenceTabIsUploaded() throws Exception {
        // the fence tab's button edits the vehicle's fence: a circle drawn on the map, uploaded
        MissionManagerScreen manager = openMissionManager();
        tapOnScreen(((TabLayout) manager.findViewById(PluginResources.ViewIds.tools_tab_layout)).getTabAt(1).view);
        // the vehicle's onboard fence in the window once the tab has scrolled in (the pager
        // scrolls as frames are drawn)
        View onboardFence = rowOf(manager.getCurrentTasksFragment().findViewById(PluginResources.ViewIds.onboard_tasks_list),
                item.getMissionTask(MissionTask.MissionType.FENCE).getName());
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(960, 600,
                android.graphics.Bitmap.Config.ARGB_8888));
        int[] at = new int[2];
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            onboardFence.getLocationInWindow(at);
            if (at[0] == 0)
                break;
            controller.get().getWindow().getDecorView().draw(frame);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertOnScreen(onboardFence);
        tapOnScreen(manager.findViewById(PluginResources.ViewIds.new_task_btn));
        View editor = find(controller.get().getWindow().getDecorView(), GeofenceEdit.class);
        assertFillsPage(editor);
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.circle_fence_button));
        GeoPoint center = tapMap(480, 300);
        GeoPoint edge = tapMap(530, 300);
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.missionfenceedit_upload));

        waitFor(() -> !standIn.getPlan(1).isEmpty(), "no fence uploaded");
        List<msg_mission_item_int> fence = standIn.getPlan(1);
        assertEquals(1, fence.size());
        assertEquals(MAV_CMD.MAV_CMD_NAV_FENCE_CIRCLE_INCLUSION, fence.get(0).command);
        assertEquals(center.getLatitude(), fence.get(0).x / 1e7, 1e-6);
        assertEquals(center.distanceTo(edge), fence.get(0).param1, 1);
    }

    @Test
    public void missionMadeAndEditedInTheMissionEditorIsUploaded() throws Exception {
        // the mission tab's add button: Create New Task, Add (a mission), the mission editor
        MissionManagerScreen manager = openMissionManager();
        click(manager.findViewById(PluginResources.ViewIds.new_task_btn), 1);
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        ShadowLooper.idleMainLooper();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1);
        MissionTaskEdit editor = find(controller.get().getWindow().getDecorView(), MissionTaskEdit.class);
        assertFillsPage(editor);
        // the toggle opens the item buttons in the name's place; each control has a place of its
        // own beside the item list
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.missiontaskedit_toggle_btns));
        assertEditorControlsApart(editor);
        // a waypoint tapped on the map; with the vehicle's camera known (60 by 40 degrees), a
        // survey drawn as a polygon closed at its first vertex; Upload, past the validator's
        // warnings
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.waypoint_button));
        GeoPoint waypoint = tapMap(480, 300);
        standIn.pointCamera(-90, 60, 40);
        waitFor(() -> item.getHorizontalFov() == 60, "no camera field of view");
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.survey_button));
        GeoPoint corner = tapMap(400, 200);
        GeoPoint opposite = tapMap(560, 400);
        tapMap(560, 200);
        tapMap(400, 400);
        tapMap(400, 200);
        // an orbit point, listed with its turns; the item menu lists the items, its filter closed
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.orbit_button));
        tapMap(520, 320);
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.missiontaskedit_plus));
        assertTrue(!ShadowDialog.getLatestDialog().findViewById(PluginResources.ViewIds.lyt_mission_item_selector_filter).isShown());
        ShadowDialog.getLatestDialog().dismiss();
        // the item list with its first row in the window, apart from the editor's buttons
        assertOnScreen(((ListView) editor.findViewById(PluginResources.ViewIds.missiontaskedit_item_list)).getChildAt(0));
        assertEditorControlsApart(editor);
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.missiontaskedit_save));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1);
        waitFor(() -> !standIn.getMission().isEmpty(), "no mission uploaded");
        List<msg_mission_item_int> mission = standIn.getMission();
        assertEquals(MAV_CMD.MAV_CMD_NAV_WAYPOINT, mission.get(0).command);
        assertEquals(waypoint.getLatitude(), mission.get(0).x / 1e7, 1e-6);
        // the survey: the camera triggered by distance, and transects inside the polygon
        int transects = 0;
        for (msg_mission_item_int mi : mission.subList(1, mission.size())) {
            if (mi.command == MAV_CMD.MAV_CMD_NAV_WAYPOINT) {
                assertTrue(mi.x / 1e7 <= corner.getLatitude() + 1e-6 && mi.x / 1e7 >= opposite.getLatitude() - 1e-6);
                transects++;
            }
        }
        assertTrue(mission.stream().anyMatch(mi -> mi.command == MAV_CMD.MAV_CMD_DO_SET_CAM_TRIGG_DIST));
        assertTrue("no survey transects", transects >= 4);
        // the survey flown at the mission's speed: the default, as none was set
        assertEquals(MissionTask.defaultSpeed, mission.stream().filter(mi -> mi.command == MAV_CMD.MAV_CMD_DO_CHANGE_SPEED)
                .findFirst().get().param2, 1e-6);

        // the survey's settings: Save Preset asks the new preset's name
        ListView items = editor.findViewById(PluginResources.ViewIds.missiontaskedit_item_list);
        tapOnScreen(items.getChildAt(1).findViewById(PluginResources.ViewIds.item_settings));
        // the settings scroll: Fixed Orientation and Save Preset, at the end, scrolled to, lie in
        // the window
        View decor = controller.get().getWindow().getDecorView();
        assertOnScreen(scrolledTo(decor, "Fixed Orientation"));
        tapOnScreen(scrolledTo(decor, "Save Preset"));
        assertEquals("New Preset", Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        ShadowDialog.getLatestDialog().dismiss();
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.btn_mission_survey_edit_close));

        // the waypoint's row expanded, its Hold set to 5 s, uploaded again
        tapOnScreen(items.getChildAt(0));
        tapOnScreen(withText(items, "Hold"));
        AlertDialog hold = (AlertDialog) ShadowDialog.getLatestDialog();
        find(hold.getWindow().getDecorView(), EditText.class).setText("5");
        tapOnScreen(hold.getButton(AlertDialog.BUTTON_POSITIVE));
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.missiontaskedit_save));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1);
        waitFor(() -> standIn.getMission().get(0).param1 == 5, "edited waypoint not uploaded");

        // its Speed (at the 8 m/s it shows) and Gimbal Pitch (40 degrees down) switched on in
        // their rows: sent after it; Speed switched off again: only the pitch follows it
        switchOn(items, "Speed", null);
        switchOn(items, "Gimbal Pitch", "-40");
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.missiontaskedit_save));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1);
        waitFor(() -> standIn.getMission().get(2).param1 == -40, "the waypoint's actions not uploaded");
        assertEquals(MAV_CMD.MAV_CMD_DO_CHANGE_SPEED, standIn.getMission().get(1).command);
        assertEquals(8, standIn.getMission().get(1).param2, 1e-4);
        assertEquals(MAV_CMD.MAV_CMD_DO_MOUNT_CONTROL, standIn.getMission().get(2).command);
        switchOn(items, "Speed", null);
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.missiontaskedit_save));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1);
        waitFor(() -> standIn.getMission().get(1).param1 == -40, "the waypoint's speed not switched off");

        // Back ends the orbit's placing, Back again closes the editor (uploaded: nothing to ask),
        // then the manager: the video shows again
        controller.get().onBackPressed();
        assertFalse(editor.findViewById(PluginResources.ViewIds.orbit_button).isSelected());
        controller.get().onBackPressed();
        assertFillsPage(item.getMissionManagerScreen());
        backToVideo(controller.get());

        // a New Route drawn with the host's route tool, two taps and Done, is a stored route task
        manager = openMissionManager();
        click(manager.findViewById(PluginResources.ViewIds.new_task_btn), 1);
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        ShadowLooper.idleMainLooper();
        AlertDialog newTask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) newTask.findViewById(PluginResources.ViewIds.new_task_type_value)).setSelection(2);
        click(newTask.getButton(AlertDialog.BUTTON_POSITIVE), 1);
        tapMap(480, 300);
        tapMap(520, 280);
        ToolManagerBroadcastReceiver.a().b();
        ShadowLooper.idleMainLooper();
        assertTrue(TaskManager.getInstance().getTasks().stream().anyMatch(t -> t instanceof RouteTask
                && ((RouteTask) t).getRoute().getPoints().size() == 2));

        // after a resize to the half size and back, a new mission's editor has its controls apart
        backToVideo(controller.get());
        tapOnScreen(dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button));
        tapOnScreen(dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button));
        manager = openMissionManager();
        tapOnScreen(manager.findViewById(PluginResources.ViewIds.new_task_btn));
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        ShadowLooper.idleMainLooper();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1);
        editor = find(controller.get().getWindow().getDecorView(), MissionTaskEdit.class);
        assertFillsPage(editor);
        assertEditorControlsApart(editor);
    }

    @Test
    public void rallyPointPlacedInTheRallyTabIsUploaded() throws Exception {
        // the rally tab's button edits the vehicle's rally points: one placed on the map, uploaded
        MissionManagerScreen manager = openMissionManager();
        tapOnScreen(((TabLayout) manager.findViewById(PluginResources.ViewIds.tools_tab_layout)).getTabAt(2).view);
        tapOnScreen(manager.findViewById(PluginResources.ViewIds.new_task_btn));
        View editor = find(controller.get().getWindow().getDecorView(), RallyEdit.class);
        assertFillsPage(editor);
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.rally_point_button));
        GeoPoint rally = tapMap(480, 300);
        // its row opened to edit its altitude: the list scrolls within the page and the point and
        // upload buttons stay in the window
        tapOnScreen(((ListView) editor.findViewById(PluginResources.ViewIds.rally_list)).getChildAt(0));
        PluginFliesVehicleTest.assertApart(editor.findViewById(PluginResources.ViewIds.rally_list),
                editor.findViewById(PluginResources.ViewIds.rally_point_button),
                editor.findViewById(PluginResources.ViewIds.rally_upload));
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.rally_upload));
        waitFor(() -> !standIn.getPlan(2).isEmpty(), "no rally points uploaded");
        List<msg_mission_item_int> plan = standIn.getPlan(2);
        assertEquals(1, plan.size());
        assertEquals(MAV_CMD.MAV_CMD_NAV_RALLY_POINT, plan.get(0).command);
        assertEquals(rally.getLatitude(), plan.get(0).x / 1e7, 1e-6);
        // Back returns to the mission manager, and from it to the video
        controller.get().onBackPressed();
        assertFillsPage(manager);
        backToVideo(controller.get());
    }

    /**
     * Fails unless the mission editor's name or open item buttons, its add, edit, delete,
     * settings, Cancel and Save buttons and its item list each lie on screen, apart.
     */
    private static void assertEditorControlsApart(View editor) {
        List<View> controls = new ArrayList<>();
        for (int id : new int[] {PluginResources.ViewIds.missiontaskedit_toggle_btns,
                PluginResources.ViewIds.takeoff_button, PluginResources.ViewIds.waypoint_button,
                PluginResources.ViewIds.orbit_button, PluginResources.ViewIds.roi_button,
                PluginResources.ViewIds.cancel_roi_button, PluginResources.ViewIds.survey_button,
                PluginResources.ViewIds.rtl_button, PluginResources.ViewIds.missiontaskedit_name,
                PluginResources.ViewIds.missiontaskedit_item_list, PluginResources.ViewIds.missiontaskedit_plus,
                PluginResources.ViewIds.missiontaskedit_edit, PluginResources.ViewIds.missiontaskedit_delete,
                PluginResources.ViewIds.missiontaskedit_settings, PluginResources.ViewIds.missiontaskedit_cancel,
                PluginResources.ViewIds.missiontaskedit_save}) {
            if (editor.findViewById(id).isShown())
                controls.add(editor.findViewById(id));
        }
        assertTrue("the item buttons are not shown", controls.contains(editor.findViewById(PluginResources.ViewIds.waypoint_button)));
        PluginFliesVehicleTest.assertApart(controls.toArray(new View[0]));
    }

    /** The shown view of the label under root, its list row scrolled into the window. */
    private static View scrolledTo(View root, String label) {
        View row = withText(root, label);
        while (!(row.getParent() instanceof ListView))
            row = (View) row.getParent();
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        ShadowLooper.idleMainLooper();
        return withText(root, label);
    }

    // ---- map picks while the full-size drop-down covers the map

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rallyPointsArePickedOnTheMapShownBesideTheEditor() throws Exception {
        // opened from the full-size top bar, whose drop-down covers the map: the point button
        // shows the map beside the editor; each tap there places a rally point, shown on the map
        MissionManagerScreen manager = openMissionManager();
        tapOnScreen(((TabLayout) manager.findViewById(PluginResources.ViewIds.tools_tab_layout)).getTabAt(2).view);
        tapOnScreen(manager.findViewById(PluginResources.ViewIds.new_task_btn));
        RallyEdit editor = find(controller.get().getWindow().getDecorView(), RallyEdit.class);
        assertTrue(dropDown.isMapHidden());
        List<GeoPoint> picked = new ArrayList<>();
        for (float[] at : new float[][] {{120, 300}, {300, 140}}) {
            tapOnScreen(editor.findViewById(PluginResources.ViewIds.rally_point_button));
            assertFillsPage(editor);
            picked.add(PluginFliesVehicleTest.tapMapOnScreen(at[0], at[1]));
        }
        assertShownOnMap(picked);
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.rally_upload));
        waitFor(() -> standIn.getPlan(2).size() == 2, "no rally points uploaded");
        for (int i = 0; i < 2; i++) {
            assertEquals(picked.get(i).getLatitude(), standIn.getPlan(2).get(i).x / 1e7, 1e-6);
            assertEquals(picked.get(i).getLongitude(), standIn.getPlan(2).get(i).y / 1e7, 1e-6);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void missionEditorPointsArePickedOnTheMapShownBesideTheEditor() throws Exception {
        // the mission editor opened from the full-size top bar, whose drop-down covers the map
        MissionManagerScreen manager = openMissionManager();
        click(manager.findViewById(PluginResources.ViewIds.new_task_btn), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1);
        MissionTaskEdit editor = find(controller.get().getWindow().getDecorView(), MissionTaskEdit.class);
        assertTrue(dropDown.isMapHidden());
        standIn.pointCamera(-90, 60, 40);
        waitFor(() -> item.getHorizontalFov() == 60, "no camera field of view");
        // each button shows the map beside the editor; taps there place two waypoints, a survey's
        // polygon, an orbit, a region of interest and, after a return, a takeoff
        List<GeoPoint> picked = new ArrayList<>();
        List<Integer> commands = new ArrayList<>();
        Object[][] picks = {{PluginResources.ViewIds.waypoint_button, new float[] {100, 150, 200, 250}, MAV_CMD.MAV_CMD_NAV_WAYPOINT},
                {PluginResources.ViewIds.survey_button, new float[] {60, 300, 260, 300, 260, 480, 60, 480, 60, 300}, null},
                {PluginResources.ViewIds.orbit_button, new float[] {300, 120}, MAV_CMD.MAV_CMD_NAV_LOITER_TURNS},
                {PluginResources.ViewIds.roi_button, new float[] {350, 400}, MAV_CMD.MAV_CMD_DO_SET_ROI_LOCATION},
                {PluginResources.ViewIds.rtl_button, new float[0], null},
                {PluginResources.ViewIds.takeoff_button, new float[] {420, 500}, MAV_CMD.MAV_CMD_NAV_TAKEOFF}};
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.missiontaskedit_toggle_btns));
        for (Object[] pick : picks) {
            tapOnScreen(editor.findViewById((Integer) pick[0]));
            assertFillsPage(editor);
            float[] at = (float[]) pick[1];
            for (int i = 0; i < at.length; i += 2) {
                GeoPoint p = PluginFliesVehicleTest.tapMapOnScreen(at[i], at[i + 1]);
                if (pick[2] != null) {
                    picked.add(p);
                    commands.add((Integer) pick[2]);
                }
            }
        }
        assertFalse(dropDown.isMapHidden());
        assertShownOnMap(picked);
        // the line of the leg between the two waypoints names the leg's length
        String leg = talvator.UASTool.NumberParser.formatDistance(picked.get(0).distanceTo(picked.get(1)));
        assertTrue("no leg of " + leg, MapView.getMapView().getRootGroup().findGroup("UAS Routes").getChildGroups().stream()
                .flatMap(g -> g.getItems().stream()).anyMatch(i -> i instanceof com.galdetix.android.toolbars.RangeAndBearingMapItem
                        && ((com.galdetix.android.toolbars.RangeAndBearingMapItem) i).getText().contains(leg)));
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.missiontaskedit_save));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1);
        waitFor(() -> !standIn.getMission().isEmpty(), "no mission uploaded");
        List<msg_mission_item_int> mission = standIn.getMission();
        for (int i = 0; i < picked.size(); i++) {
            GeoPoint p = picked.get(i);
            int command = commands.get(i);
            assertTrue("no " + command + " at " + p + " in " + mission, mission.stream().anyMatch(mi -> mi.command == command
                    && Math.abs(mi.x / 1e7 - p.getLatitude()) < 1e-6 && Math.abs(mi.y / 1e7 - p.getLongitude()) < 1e-6));
        }
        assertTrue(mission.stream().anyMatch(mi -> mi.command == MAV_CMD.MAV_CMD_DO_SET_CAM_TRIGG_DIST));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSavedMissionReopensWithItsItemsAndItsEditReachesTheVehicle() throws Exception {
        // a new mission, Ridge-9: takeoff, two waypoints, a survey (the vehicle's camera known),
        // an orbit and a return, uploaded (each map pick shows the map beside the editor, in the
        // half size)
        standIn.pointCamera(-90, 60, 40);
        waitFor(() -> item.getHorizontalFov() == 60, "no camera field of view");
        MissionManagerScreen manager = openMissionManager();
        // first a new mission, Draft-3: given a return, Back asks (the editor 960 px wide);
        // given a waypoint (the map beside it), Back ends the waypoint's placing, Back again asks,
        // and quit without saving: not listed
        for (String title : new String[] {"Draft-3", "Ridge-9"}) {
            tapOnScreen(manager.findViewById(PluginResources.ViewIds.new_task_btn));
            tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
            AlertDialog newTask = (AlertDialog) ShadowDialog.getLatestDialog();
            tapOnScreen((View) withText(newTask.getWindow().getDecorView(), "Name").getParent().getParent());
            AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
            find(name.getWindow().getDecorView(), EditText.class).setText(title);
            tapOnScreen(name.getButton(AlertDialog.BUTTON_POSITIVE));
            tapOnScreen(newTask.getButton(AlertDialog.BUTTON_POSITIVE));
            if (title.startsWith("Ridge"))
                break;
            MissionTaskEdit draft = find(controller.get().getWindow().getDecorView(), MissionTaskEdit.class);
            tapOnScreen(draft.findViewById(PluginResources.ViewIds.missiontaskedit_toggle_btns));
            tapOnScreen(draft.findViewById(PluginResources.ViewIds.rtl_button));
            assertEquals(960, draft.getWidth());
            controller.get().onBackPressed();
            answerQuitWithoutSaving(AlertDialog.BUTTON_NEGATIVE);
            tapOnScreen(draft.findViewById(PluginResources.ViewIds.waypoint_button));
            PluginFliesVehicleTest.tapMapOnScreen(380, 450);
            controller.get().onBackPressed();
            assertFalse(draft.findViewById(PluginResources.ViewIds.waypoint_button).isSelected());
            assertEquals(2, ((ListView) draft.findViewById(PluginResources.ViewIds.missiontaskedit_item_list)).getCount());
            controller.get().onBackPressed();
            answerQuitWithoutSaving(AlertDialog.BUTTON_POSITIVE);
            ShadowLooper.idleMainLooper();
            assertEquals(-1, row(manager.getCurrentTasksFragment().findViewById(PluginResources.ViewIds.tasks_list), title));
        }
        MissionTaskEdit editor = find(controller.get().getWindow().getDecorView(), MissionTaskEdit.class);
        List<Integer> saved = addAndUpload(editor, PluginResources.ViewIds.takeoff_button, PluginResources.ViewIds.waypoint_button,
                100, 150, 200, 250, PluginResources.ViewIds.survey_button, 60, 300, 260, 300, 260, 480, 60, 480, 60, 300,
                PluginResources.ViewIds.orbit_button, 300, 120, PluginResources.ViewIds.rtl_button);
        assertTrue("no survey sent", saved.contains(MAV_CMD.MAV_CMD_DO_SET_CAM_TRIGG_DIST));
        // Back: the manager lists it and the vehicle's onboard mission with the 6 items; reopened,
        // a waypoint added: Back ends the waypoint's placing, Back again asks (as the editor's
        // Cancel does), and quitting keeps the 6 items
        controller.get().onBackPressed();
        String onboard = item.getMissionTask(MissionTask.MissionType.MISSION).getName();
        assertEquals("6 items / MAVLink", description(manager, PluginResources.ViewIds.tasks_list, "Ridge-9"));
        assertTrue(description(manager, PluginResources.ViewIds.onboard_tasks_list, onboard).startsWith("6 items"));
        editor = reopen(manager, "Ridge-9");
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.waypoint_button));
        PluginFliesVehicleTest.tapMapOnScreen(380, 450);
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.missiontaskedit_cancel));
        answerQuitWithoutSaving(AlertDialog.BUTTON_NEGATIVE);
        controller.get().onBackPressed();
        assertFalse(editor.findViewById(PluginResources.ViewIds.waypoint_button).isSelected());
        assertEquals(7, ((ListView) editor.findViewById(PluginResources.ViewIds.missiontaskedit_item_list)).getCount());
        controller.get().onBackPressed();
        answerQuitWithoutSaving(AlertDialog.BUTTON_POSITIVE);
        assertEquals("6 items / MAVLink", description(manager, PluginResources.ViewIds.tasks_list, "Ridge-9"));
        // in the full size, reopened as saved, a waypoint added: the vehicle gets the whole mission
        backToVideo(controller.get());
        tapOnScreen(dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button));
        manager = openMissionManager();
        assertEquals(960, manager.getWidth());
        List<Integer> edited = addAndUpload(reopen(manager, "Ridge-9"), PluginResources.ViewIds.waypoint_button, 380, 450);
        assertEquals(saved, edited.subList(0, edited.size() - 1));
        // Back ends the waypoint's placing, Back again closes the uploaded mission unasked; the
        // vehicle's onboard mission, Edit from its row's menu: it holds the 7 items, and one more
        // reaches the vehicle with them
        controller.get().onBackPressed();
        controller.get().onBackPressed();
        assertTrue(description(manager, PluginResources.ViewIds.onboard_tasks_list, onboard).startsWith("7 items"));
        tapOnScreen(rowOf(manager.getCurrentTasksFragment().findViewById(PluginResources.ViewIds.onboard_tasks_list), onboard));
        View edit = withText(controller.get().getWindow().getDecorView(), "Edit");
        while (edit.getId() != PluginResources.ViewIds.plugin_menu_item_action_holder)
            edit = (View) edit.getParent();
        tapOnScreen(edit);
        editor = find(controller.get().getWindow().getDecorView(), MissionTaskEdit.class);
        assertEquals(7, ((ListView) editor.findViewById(PluginResources.ViewIds.missiontaskedit_item_list)).getCount());
        List<Integer> again = addAndUpload(editor, PluginResources.ViewIds.waypoint_button, 420, 500);
        assertEquals(edited, again.subList(0, again.size() - 1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEditAfterAnUploadIsAskedAboutAndQuittingKeepsTheUploadedMission() throws Exception {
        // a new mission of 6 items uploaded: a takeoff, four waypoints and a return
        MissionManagerScreen manager = openMissionManager();
        MissionTaskEdit editor = newMission(manager);
        String name = ((TextView) editor.findViewById(PluginResources.ViewIds.missiontaskedit_name)).getText().toString();
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.missiontaskedit_toggle_btns));
        List<Integer> uploaded = addAndUpload(editor, PluginResources.ViewIds.takeoff_button, PluginResources.ViewIds.waypoint_button,
                100, 150, 200, 250, 300, 150, 400, 250, PluginResources.ViewIds.rtl_button);
        // a waypoint added after it, Cancel: the editor asks; quitting keeps the uploaded 6, listed
        // as the vehicle holds them
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.waypoint_button));
        PluginFliesVehicleTest.tapMapOnScreen(380, 450);
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.missiontaskedit_cancel));
        answerQuitWithoutSaving(AlertDialog.BUTTON_POSITIVE);
        assertEquals("6 items / MAVLink", description(manager, PluginResources.ViewIds.tasks_list, name));
        String onboard = item.getMissionTask(MissionTask.MissionType.MISSION).getName();
        assertTrue(description(manager, PluginResources.ViewIds.onboard_tasks_list, onboard).startsWith("6 items"));
        assertEquals(uploaded, commands());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oneMapTapAddsOneWaypointAfterTheWaypointButtonIsTappedAgain() throws Exception {
        standIn.pointCamera(-90, 60, 40);
        waitFor(() -> item.getHorizontalFov() == 60, "no camera field of view");
        MissionTaskEdit editor = newMission(openMissionManager());
        ListView items = editor.findViewById(PluginResources.ViewIds.missiontaskedit_item_list);
        View waypoint = editor.findViewById(PluginResources.ViewIds.waypoint_button);
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.missiontaskedit_toggle_btns));
        // Waypoint, a map tap; Waypoint again (deselected); Waypoint again, a map tap: one each
        List<GeoPoint> picked = new ArrayList<>();
        tapOnScreen(waypoint);
        picked.add(PluginFliesVehicleTest.tapMapOnScreen(100, 150));
        tapOnScreen(waypoint);
        tapOnScreen(waypoint);
        picked.add(PluginFliesVehicleTest.tapMapOnScreen(200, 250));
        assertEquals(2, items.getCount());
        // a survey, then Waypoint and a map tap: one more
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.survey_button));
        for (float[] at : new float[][] {{60, 300}, {260, 300}, {260, 480}, {60, 480}, {60, 300}})
            PluginFliesVehicleTest.tapMapOnScreen(at[0], at[1]);
        tapOnScreen(waypoint);
        picked.add(PluginFliesVehicleTest.tapMapOnScreen(300, 120));
        assertEquals(4, items.getCount());
        // the vehicle gets one waypoint at each tapped point
        addAndUpload(editor);
        for (GeoPoint p : picked)
            assertEquals("waypoints at " + p, 1, standIn.getMission().stream().filter(mi -> mi.command == MAV_CMD.MAV_CMD_NAV_WAYPOINT
                    && Math.abs(mi.x / 1e7 - p.getLatitude()) < 1e-6 && Math.abs(mi.y / 1e7 - p.getLongitude()) < 1e-6).count());
    }

    /** A new mission from the manager's add button, its editor. */
    private MissionTaskEdit newMission(MissionManagerScreen manager) {
        tapOnScreen(manager.findViewById(PluginResources.ViewIds.new_task_btn));
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        tapOnScreen(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        MissionTaskEdit editor = find(controller.get().getWindow().getDecorView(), MissionTaskEdit.class);
        assertFillsPage(editor);
        return editor;
    }

    /** The description its row in the manager's list gives the task of the name. */
    private static String description(MissionManagerScreen manager, int list, String name) {
        ShadowLooper.idleMainLooper();
        View row = rowOf(manager.getCurrentTasksFragment().findViewById(list), name);
        return ((TextView) row.findViewById(PluginResources.ViewIds.task_desc)).getText().toString();
    }

    /** Opens the editor from the edit button of the stored mission's row: its name and 6 items. */
    private MissionTaskEdit reopen(MissionManagerScreen manager, String name) {
        tapOnScreen(rowOf(manager.getCurrentTasksFragment().findViewById(PluginResources.ViewIds.tasks_list), name)
                .findViewById(PluginResources.ViewIds.action_button));
        MissionTaskEdit editor = find(controller.get().getWindow().getDecorView(), MissionTaskEdit.class);
        assertFillsPage(editor);
        assertEquals(name, ((TextView) editor.findViewById(PluginResources.ViewIds.missiontaskedit_name)).getText().toString());
        assertEquals(6, ((ListView) editor.findViewById(PluginResources.ViewIds.missiontaskedit_item_list)).getCount());
        return editor;
    }

    /**
     * Adds the items, each its button's id and the map points (x, y) tapped after it, and uploads
     * the mission; the commands the vehicle received.
     */
    private List<Integer> addAndUpload(MissionTaskEdit editor, int... picks) throws InterruptedException {
        for (int i = 0; i < picks.length; ) {
            tapOnScreen(editor.findViewById(picks[i++]));
            for (; i + 1 < picks.length && picks[i] < 10000; i += 2)
                PluginFliesVehicleTest.tapMapOnScreen(picks[i], picks[i + 1]);
        }
        List<Integer> before = commands();
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.missiontaskedit_save));
        if (ShadowDialog.getLatestDialog().isShowing())
            tapOnScreen(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> !commands().equals(before), "no mission uploaded");
        return commands();
    }

    private List<Integer> commands() {
        return standIn.getMission().stream().map(mi -> mi.command).collect(Collectors.toList());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFencePolygonIsDrawnOnTheMapShownBesideTheEditor() throws Exception {
        // the fence tab's editor opened from the full-size top bar, whose drop-down covers the
        // map: the polygon button shows the map beside the editor, where the polygon is drawn
        MissionManagerScreen manager = openMissionManager();
        tapOnScreen(((TabLayout) manager.findViewById(PluginResources.ViewIds.tools_tab_layout)).getTabAt(1).view);
        tapOnScreen(manager.findViewById(PluginResources.ViewIds.new_task_btn));
        GeofenceEdit editor = find(controller.get().getWindow().getDecorView(), GeofenceEdit.class);
        assertTrue(dropDown.isMapHidden());
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.poly_fence_button));
        assertFillsPage(editor);
        List<GeoPoint> corners = new ArrayList<>();
        for (float[] at : new float[][] {{80, 100}, {380, 120}, {360, 450}, {100, 420}})
            corners.add(PluginFliesVehicleTest.tapMapOnScreen(at[0], at[1]));
        PluginFliesVehicleTest.tapMapOnScreen(80, 100);
        tapOnScreen(editor.findViewById(PluginResources.ViewIds.missionfenceedit_upload));
        waitFor(() -> standIn.getPlan(1).size() == 4, "no fence polygon uploaded: " + standIn.getPlan(1));
        for (int i = 0; i < 4; i++) {
            assertEquals(corners.get(i).getLatitude(), standIn.getPlan(1).get(i).x / 1e7, 1e-6);
            assertEquals(corners.get(i).getLongitude(), standIn.getPlan(1).get(i).y / 1e7, 1e-6);
        }
    }

    /** Fails unless the tasks' groups on the host's map hold a marker at each point. */
    private static void assertShownOnMap(List<GeoPoint> points) {
        ShadowLooper.idleMainLooper();
        List<com.galdetix.android.maps.MapItem> shown = new ArrayList<>();
        for (com.galdetix.android.maps.MapGroup task : MapView.getMapView().getRootGroup()
                .findGroup("UAS Routes").getChildGroups())
            shown.addAll(task.getItems());
        for (GeoPoint p : points) {
            assertTrue("no marker at " + p, shown.stream().anyMatch(i -> i instanceof com.galdetix.android.maps.PointMapItem
                    && ((com.galdetix.android.maps.PointMapItem) i).getPoint().distanceTo(p) < 1));
        }
    }

    /** Taps the on/off box in the row of the setting of the label, scrolled to; types the value if given. */
    private void switchOn(View list, String label, String value) {
        CheckBox box = find((View) scrolledTo(list, label).getParent().getParent(), CheckBox.class);
        assertTrue(label + " has no on/off box shown", box != null && box.isShown());
        tapOnScreen(box);
        if (value != null) {
            tapOnScreen(scrolledTo(list, label));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            find(dialog.getWindow().getDecorView(), EditText.class).setText(value);
            tapOnScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        }
    }

    /**
     * Opens the mission manager from the full-size UI's top bar (the bottom bar's resize button
     * switches to it): its mission button, which shows once a mission was open, else More >
     * Mission editor.
     */
    private MissionManagerScreen openMissionManager() throws InterruptedException {
        AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
        ShadowLooper.idleMainLooper();
        View more = dropDown.getVideoUI().findViewById(PluginResources.ViewIds.quick_more_button);
        if (!more.isShown())
            tapOnScreen(dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button));
        waitFor(more::isShown, "no full-size top bar");
        View mission = dropDown.getVideoUI().findViewById(PluginResources.ViewIds.top_mission_button);
        if (mission.isShown()) {
            tapOnScreen(mission);
        } else {
            click(more, 1);
            menuEntry("Mission editor");
        }
        assertFillsPage(item.getMissionManagerScreen());
        // the vehicle's onboard mission (or the route it flies) lies in the window, below the
        // empty observer list
        assertOnScreen(((ListView) item.getMissionManagerScreen().getCurrentTasksFragment()
                .findViewById(PluginResources.ViewIds.onboard_tasks_list)).getChildAt(0));
        return item.getMissionManagerScreen();
    }

    @Test
    public void importedPlanIsRunOnTheVehicle() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plans");
        assertTrue(dir.mkdirs());
        try (FileWriter w = new FileWriter(new File(dir, "patrol.plan"))) {
            w.write("{\"fileType\":\"Plan\",\"groundStation\":\"QGroundControl\",\"version\":1,"
                    + "\"geoFence\":{\"circles\":[{\"circle\":{\"center\":[47.398,8.546],\"radius\":300},\"inclusion\":true}],"
                    + "\"polygons\":[{\"inclusion\":false,\"polygon\":[[47.3985,8.5465],[47.3985,8.547],[47.399,8.547]]}],\"version\":2},"
                    + "\"rallyPoints\":{\"points\":[[47.3975,8.5450,25],[47.3990,8.5440,30]],\"version\":2},"
                    + "\"mission\":{\"firmwareType\":3,\"vehicleType\":2,\"globalPlanAltitudeMode\":1,"
                    + "\"plannedHomePosition\":[47.3977419,8.5455938,488],\"items\":["
                    + "{\"type\":\"SimpleItem\",\"command\":22,\"frame\":3,\"params\":[0,0,0,null,47.398,8.546,30]},"
                    + "{\"type\":\"SimpleItem\",\"command\":16,\"frame\":3,\"params\":[0,0,0,null,47.399,8.547,20]},"
                    + "{\"type\":\"SimpleItem\",\"command\":178,\"frame\":2,\"params\":[1,9,-1,0,0,0,0]},"
                    + "{\"type\":\"SimpleItem\",\"command\":16,\"frame\":3,\"params\":[0,0,0,null,47.400,8.548,25]},"
                    + "{\"type\":\"SimpleItem\",\"command\":205,\"frame\":2,\"params\":[-45,0,0,0,0,0,2]},"
                    + "{\"type\":\"SimpleItem\",\"command\":16,\"frame\":3,\"params\":[0,0,0,null,47.401,8.549,30]}]}}");
        }
        try (FileWriter w = new FileWriter(new File(dir, "waypoints.json"))) {
            w.write("[]");
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.pref_ui_mission_browse_location", dir.getPath()).commit();

        // the mission tab's add button: Import, the plan picked in the host's file browser
        MissionManagerScreen manager = openMissionManager();
        assertTrue(manager instanceof MAVLinkMissionManagerScreen && manager.isShown());
        // one tab each for the mission, the fence and the rally points, and its help
        assertEquals(3, ((TabLayout) manager.findViewById(PluginResources.ViewIds.tools_tab_layout)).getTabCount());
        click(manager.findViewById(PluginResources.ViewIds.info_button), 1);
        assertEquals("Mission Manager Help", Shadows.shadowOf(
                (AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // a JSON file that holds no plan (a list) is refused with a message
        click(manager.findViewById(PluginResources.ViewIds.new_task_btn), 1);
        tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1); // Import
        ShadowLooper.idleMainLooper();
        tapRow((ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                ImportManagerFileBrowser.class).getChildAt(0), 2); // waypoints.json
        ShadowLooper.idleMainLooper();
        assertEquals("Could not read plan file", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        click(manager.findViewById(PluginResources.ViewIds.new_task_btn), 1);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        tapRow(menu.getListView(), 1); // Import
        ShadowLooper.idleMainLooper();
        ListView files = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                ImportManagerFileBrowser.class).getChildAt(0);
        tapRow(files, 1); // the folder's parent, then patrol.plan
        ShadowLooper.idleMainLooper();
        // its row in the mission tab's stored tasks (beside the tasks kept); Run from the row's
        // menu, confirmed
        ListView stored = manager.getCurrentTasksFragment().findViewById(PluginResources.ViewIds.tasks_list);
        waitFor(() -> row(stored, "patrol") >= 0, "plan not listed");
        menuAction(stored.getAdapter().getView(row(stored, "patrol"), null, stored), "Run");
        assertEquals("Run Mission", Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE), 1);
        assertTrue("Run left the row's menu open", !MoreMenuManager.getInstance().isVisible());

        // uploaded as the vehicle's mission, typed by command (takeoff, waypoint), each waypoint
        // followed by its actions (the speed it flies on at, carried on, and the gimbal pitch),
        // and flown
        waitFor(() -> standIn.getCustomMode() == MavlinkVehicleStandIn.MODE_AUTO, "not flown in AUTO");
        List<msg_mission_item_int> mission = standIn.getMission();
        assertEquals(Arrays.asList(MAV_CMD.MAV_CMD_NAV_TAKEOFF, MAV_CMD.MAV_CMD_NAV_WAYPOINT, MAV_CMD.MAV_CMD_DO_CHANGE_SPEED,
                MAV_CMD.MAV_CMD_NAV_WAYPOINT, MAV_CMD.MAV_CMD_DO_CHANGE_SPEED, MAV_CMD.MAV_CMD_DO_MOUNT_CONTROL,
                MAV_CMD.MAV_CMD_NAV_WAYPOINT, MAV_CMD.MAV_CMD_DO_CHANGE_SPEED),
                mission.stream().map(mi -> mi.command).collect(Collectors.toList()));
        assertEquals(47.399, mission.get(1).x / 1e7, 1e-7);
        assertEquals(20, mission.get(1).z, 1e-4);
        assertEquals(9, mission.get(2).param2, 1e-4);
        assertEquals(9, mission.get(4).param2, 1e-4);
        assertEquals(-45, mission.get(5).param1, 1e-4);
        // its fences (the circle, the polygon's three vertices) as the vehicle's fence plan, and
        // its two rally points as its rally plan
        List<msg_mission_item_int> fence = standIn.getPlan(1);
        assertEquals(Arrays.asList(MAV_CMD.MAV_CMD_NAV_FENCE_CIRCLE_INCLUSION, MAV_CMD.MAV_CMD_NAV_FENCE_POLYGON_VERTEX_EXCLUSION,
                MAV_CMD.MAV_CMD_NAV_FENCE_POLYGON_VERTEX_EXCLUSION, MAV_CMD.MAV_CMD_NAV_FENCE_POLYGON_VERTEX_EXCLUSION),
                fence.stream().map(mi -> mi.command).collect(Collectors.toList()));
        assertEquals(300, fence.get(0).param1, 1e-4);
        assertEquals(47.399, fence.get(3).x / 1e7, 1e-7);
        List<msg_mission_item_int> rally = standIn.getPlan(2);
        assertEquals(2, rally.size());
        assertEquals(MAV_CMD.MAV_CMD_NAV_RALLY_POINT, rally.get(1).command);
        assertEquals(47.3990, rally.get(1).x / 1e7, 1e-7);
        // the plan's items are read as the commands they are, which the validator and editors use
        List<MissionItem> items = ((MissionTask) item.getCurrentTask()).getItems();
        assertEquals("Takeoff", items.get(0).getType());
        assertEquals("Waypoint", items.get(1).getType());
        assertTrue("the plan's fence is kept", items.get(4) instanceof CircleFence);
        // and its rally point, which the mission's upload leaves to the rally plan
        assertTrue("the plan's rally point is kept", items.get(6) instanceof RallyPointItem);
        assertEquals(47.3975, ((RallyPointItem) items.get(6)).getPoint().getLatitude(), 1e-9);

        // the mission manager reopened: a tap at the stored plan's row opens its menu, which gives
        // way to the menu of the row tapped next, the vehicle's mission among the onboard tasks
        manager = openMissionManager();
        String onboard = item.getMissionTask(MissionTask.MissionType.MISSION).getName();
        tapOnScreen(rowOf(manager.getCurrentTasksFragment().findViewById(PluginResources.ViewIds.tasks_list), "patrol"));
        TextView title = controller.get().findViewById(PluginResources.ViewIds.plugin_menu_screen_title);
        assertOnScreen(title);
        assertEquals("patrol", title.getText().toString());
        tapOnScreen(rowOf(manager.getCurrentTasksFragment().findViewById(PluginResources.ViewIds.onboard_tasks_list), onboard));
        assertOnScreen(title);
        assertEquals(onboard, title.getText().toString());
    }

    /** Taps the list's row at the position (in a dialog, once laid out) at its centre. */
    private static void tapRow(ListView list, int position) {
        assertOnScreen(list);
        tapOnScreen(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** The shown row of the list's task of the name; a tap on its summary opens its menu. */
    private static View rowOf(View list, String name) {
        return (View) withText(list, name).getParent();
    }

    /** The position of the list's task of the name, or -1. */
    private static int row(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Task) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** The action of the label in the menu of the task's row. */
    private void menuAction(View row, String label) {
        click(row.findViewById(PluginResources.ViewIds.task_summary), 1);
        menuEntry(label);
    }

    /** The entry of the label in the more menu shown. */
    private void menuEntry(String label) {
        View action = withText(controller.get().getWindow().getDecorView(), label);
        while (action.getId() != PluginResources.ViewIds.plugin_menu_item_action_holder) {
            action = (View) action.getParent();
        }
        long t = SystemClock.uptimeMillis();
        action.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        action.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The first view of the class under root. */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The mission manager's task rows: each shows its task's icon under its visibility eye; the
     * observer control row of a running task, bound next to a stored task queued after it, shows
     * that one in the stored colour, its eye kept.
     */
    @Test
    public void taskRowsShowTheirIconAndState() throws Exception {
        item.runTask(new LtclcRemoteTask("req-1", "obs-device", "Control-1",
                item.getUid(), Task.TaskOption.NORMAL, Task.TaskState.STORED));
        MissionManagerScreen manager = openMissionManager();
        ListView observer = manager.getCurrentTasksFragment().findViewById(PluginResources.ViewIds.observercontrol_tasks_list);
        View row = rowOf(observer, "Control-1");
        ImageView icon = row.findViewById(PluginResources.ViewIds.task_icon);
        Drawable eye = icon.getDrawable();
        assertNotNull("no task icon", icon.getBackground());
        assertEquals(item.getCurrentTask().getIconId(), Shadows.shadowOf(icon.getBackground()).getCreatedFromResId());
        item.startTask(new LtclcRemoteTask("req-2", "obs-device", "Control-2",
                item.getUid(), Task.TaskOption.NORMAL, Task.TaskState.STORED), false);
        manager.getCurrentTasksFragment().refresh();
        ShadowLooper.idleMainLooper();
        assertTrue(row == rowOf(observer, "Control-2"));
        assertEquals(PluginResources.Drawables.stored_task_background, Shadows.shadowOf(
                row.findViewById(PluginResources.ViewIds.card_view).getBackground()).getCreatedFromResId());
        assertTrue("eye not kept", icon.getDrawable() == eye);
    }

    /** A stored route (it has a ground clearance check) removed by the mission manager leaves its list. */
    @Test
    public void aStoredRouteRemovedByTheMissionManagerLeavesItsList() throws Exception {
        RouteTask task = buildRouteTask();
        task.setUid("route-removed");
        task.setName("Removed");
        TaskManager.getInstance().addTask(task);
        MissionManagerScreen manager = openMissionManager();
        ListView stored = manager.getCurrentTasksFragment().findViewById(PluginResources.ViewIds.tasks_list);
        waitFor(() -> row(stored, "Removed") >= 0, "route not listed");
        assertNotNull(task.getClearanceCheck());
        manager.removeTask(task);
        ShadowLooper.idleMainLooper();
        assertEquals(-1, row(stored, "Removed"));
        assertEquals(null, TaskManager.getInstance().getTaskByUid(task.getUid()));
    }

    /** A stored survey edited in the mission manager: Save keeps the one task, of its uid, at the altitude typed. */
    @Test
    public void anEditedSurveyIsSavedInPlace() throws Exception {
        SurveyTask task = new SurveyTask("Field", "survey-edited", "OPS", MAVLinkUASItem.PLATFORM_NAME,
                Task.TaskOption.NORMAL, Task.TaskState.STORED);
        task.getSurvey().setPolygon(Arrays.asList(new GeoPoint(POINTS[0][0], POINTS[0][1]),
                new GeoPoint(POINTS[1][0], POINTS[1][1]), new GeoPoint(POINTS[2][0], POINTS[2][1])));
        TaskManager.getInstance().addTask(task);
        // the MAVLink tabs list mission plans only: the Edit of a survey's row, as the generic list's row calls it
        openMissionManager().editTask(task);
        SurveyScreen screen = find(controller.get().getWindow().getDecorView(), SurveyScreen.class);
        find(screen, EditText.class).setText("80"); // its altitude
        tapOnScreen(withText(screen, "Save"));
        List<Task> surveys = TaskManager.getInstance().getTasks(new String[] {"Field"}, null, null, null);
        assertEquals(1, surveys.size());
        assertEquals("survey-edited", surveys.get(0).getUid());
        assertEquals(80, ((SurveyTask) surveys.get(0)).getSurvey().getAltitude(), 1e-9);
    }
}
