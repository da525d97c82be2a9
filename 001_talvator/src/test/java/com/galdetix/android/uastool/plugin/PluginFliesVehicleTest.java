package com.galdetix.android.uastool.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.mavlink.MAVLinkMonitor;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIBase;
import com.galdetix.app.ATAKActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkMirrorPreferences;
import talvator.UASTool.MavlinkPreferenceFragment2;
import talvator.UASTool.MavlinkVehicleStandIn;
import talvator.UASTool.ToggleMenuItem;

/**
 * The plug-in started in the host stand-in connects, as its connection settings say, to the
 * vehicle stand-in on this machine; the drop-down's video UI shows the vehicle's telemetry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginFliesVehicleTest {

    @Test
    public void thePluginConnectsToTheVehicleAndItsVideoUiShowsTheTelemetry() throws Exception {
        int gcsPort;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            gcsPort = probe.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.pref_platform_detect", MavlinkPreferenceFragment2.MAVLINK_NAME)
                .putString(MavlinkPreferenceFragment2.PREF_NETWORK_TYPE, "UDP")
                .putString(MavlinkPreferenceFragment2.PREF_PLATFORM_PORT, String.valueOf(gcsPort))
                .commit();
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        MavlinkVehicleStandIn vehicle = new MavlinkVehicleStandIn(0, "127.0.0.1", gcsPort);
        vehicle.start();
        try {
            UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
            waitFor(() -> dropDown.getSelectedItem() instanceof MAVLinkUASItem, "no MAVLink item selected");
            UASItem item = dropDown.getSelectedItem();
            waitFor(() -> item.getLocation() != null, "no position");

            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            VideoUIBase videoUI = dropDown.getVideoUI();
            assertNotNull(videoUI);
            waitFor(() -> texts(videoUI).contains("87%"), "battery not shown: " + texts(videoUI));
            System.out.println("vehicle " + item.getUid() + " at " + item.getLocation()
                    + "; video UI shows " + texts(videoUI));
            // The video is not started, so neither the connecting nor the failed panel covers it.
            assertFalse(videoUI.findViewById(PluginResources.ViewIds.video_try_connect).isShown()
                    || videoUI.findViewById(PluginResources.ViewIds.video_cancel_connect).isShown());

            View decor = controller.get().getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(b));
            File png = new File(System.getProperty("screenshot.dir", "target"), "plugin-vehicle.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            assertTrue(png.length() > 0);
        } finally {
            vehicle.stop();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theButtonBarArmsTheVehicleAndItsModeDrawerSetsAnArduCopterMode() throws Exception {
        startPluginWithVehicle();
        View arm = videoUI.findViewById(PluginResources.ViewIds.mavlink_arm_button);
        assertNotNull("no MAVLink button bar", arm);
        arm.performClick();
        waitFor(vehicle::isArmed, "arm button did not arm");

        videoUI.findViewById(PluginResources.ViewIds.bottom_op_mavlink_status_container).performClick();
        ViewGroup grid = waitForView(PluginResources.ViewIds.mavlink_mode_grid);
        waitFor(() -> grid.getChildCount() > 0, "no modes");
        List<String> modes = texts(grid);
        assertTrue(modes.toString(), modes.contains("LOITER") && !modes.contains("POSCTL"));
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("LOITER".equals(((TextView) grid.getChildAt(i)).getText().toString())) {
                grid.getChildAt(i).performClick();
            }
        }
        waitFor(() -> vehicle.getCustomMode() == MavlinkVehicleStandIn.MODE_LOITER, "mode not set");
    }

    @Test
    public void theMoreMenuOpensTheArduCopterSettingsWhoseCalibrationsReachTheVehicle() throws Exception {
        startPluginWithVehicle();
        waitFor(() -> ((MAVLinkUASItem) item).getVehicle().hasParameter("RTL_ALT"), "parameters not loaded");
        ListView list = openSettings();
        // RTL_ALT 1500 cm is 15 m, shown in feet
        waitFor(() -> laidOut() && texts(list).contains("49.2 ft"), "go-home altitude not shown: " + texts(list));

        clickText(list, "Calibrate Level");
        waitFor(() -> vehicle.getCalibrations().size() == 1, "no level calibration");
        assertEquals(2f, vehicle.getCalibrations().get(0)[4], 0f);

        clickText(list, "Calibrate Gyroscope");
        View gyro = waitForView(R.id.mavlink_help_text);
        gyro.getRootView().findViewById(R.id.calib_start).performClick();
        waitFor(() -> laidOut() && texts(gyro).contains("Calibration Complete"), "gyro calibration not followed: " + texts(gyro));
        assertEquals(1f, vehicle.getCalibrations().get(1)[0], 0f);

        clickText(openSettings(), "Calibrate accel");
        TextView help = waitForView(R.id.mavlink_help_text);
        help.getRootView().findViewById(R.id.calib_start).performClick();
        waitFor(() -> laidOut() && help.getText().toString().startsWith("Hold the vehicle still"), "accelerometer side not shown");
        assertEquals(1f, vehicle.getCalibrations().get(2)[4], 0f);
        help.getRootView().findViewById(R.id.calib_cancel).performClick();
        waitFor(() -> laidOut() && "Calibration Cancelled".equals(help.getText().toString()), "cancel not followed");
    }

    @Test
    public void withThePx4FlightStackSetTheSettingsScreenIsPx4s() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_DIALECT, "PX4").commit();
        startPluginWithVehicle();
        ListView list = openSettings(R.id.mavlink_px4_settings_list_view);
        waitFor(() -> laidOut() && texts(list).contains("RTL_RETURN_ALT"), "no PX4 settings: " + texts(list));
    }

    private ListView openSettings() throws InterruptedException {
        return openSettings(R.id.mavlink_apm_settings_list_view);
    }

    /** Opens the vehicle's settings screen from the more menu; returns its list. */
    private ListView openSettings(int listId) throws InterruptedException {
        View decor = controller.get().getWindow().getDecorView();
        assertTrue(decor.findViewById(R.id.quick_more_button).performClick());
        ShadowLooper.idleMainLooper();
        ListView menu = UASToolDropDownReceiver.getInstance().getMoreMenuContainer().findViewById(R.id.plugin_menu_list_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            ToggleMenuItem entry = (ToggleMenuItem) menu.getAdapter().getItem(i);
            if ("MAVLink platform settings".equals(entry.text)) {
                entry.onClick.run();
            }
        }
        return waitForView(listId);
    }

    /** Lays the window out as a frame would (a list shows its rows only once laid out). */
    private boolean laidOut() {
        View decor = controller.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        return true;
    }

    @Test
    public void theHealthButtonOpensTheHealthScreenWhichShowsTheGps() throws Exception {
        // ranges in nautical miles (2): the screen's heights show in meters
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("rab_rng_units_pref", "2").commit();
        startPluginWithVehicle();
        View health = videoUI.findViewById(R.id.bottom_health_button);
        waitFor(health::isShown, "no health button");
        health.performClick();
        TextView altitude = waitForView(R.id.mavlinkhealth_GPSMSL_value);
        TextView satellites = waitForView(R.id.mavlinkhealth_num_value);
        waitFor(() -> altitude.getText().toString().endsWith(" m"), "GPS altitude not shown");
        assertTrue(satellites.getText().length() > 0);
    }

    @Test
    public void theControllersBatteryShowsBesideTheAircrafts() throws Exception {
        startPluginWithVehicle();
        vehicle.setControllerBattery(64);
        waitFor(() -> texts(videoUI).contains("64%"), "controller battery not shown: " + texts(videoUI));
        assertEquals(0.87, item.getBatteryLevel(), 1e-9);
        assertTrue(texts(videoUI).contains("87%"));
    }

    @Test
    public void withMavlinkRadioChosenTheVehiclesRadioStatusIsItsSignal() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("uastool.pref_radio_discovery_service", new HashSet<>(Arrays.asList("Mavlink Radio")))
                .commit();
        startPluginWithVehicle();
        vehicle.setRadioRssi(70);
        waitFor(() -> item.getSignalStrength() == -70, "radio RSSI not taken: " + item.getSignalStrength());
    }

    @Test
    public void theLinkIsRecordedAsATlogWhichReplaysTheVehicle() throws Exception {
        startPluginWithVehicle();
        File dir = new File(MAVLinkMonitor.TLOG_DIRECTORY);
        waitFor(() -> dir.list() != null && dir.list().length > 0 && dir.listFiles()[0].length() > 2000, "no TLOG recorded");
        stopPluginAndVehicle();
        vehicle = null;

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_NETWORK_TYPE, "TLOG")
                .putString(MavlinkPreferenceFragment2.PREF_TLOG_REPLAY_FILE_PATH, dir.list()[0])
                .commit();
        controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
        waitFor(() -> dropDown.getSelectedItem() instanceof MAVLinkUASItem
                && dropDown.getSelectedItem().getLocation() != null, "the replay shows no vehicle");
        assertEquals(MavlinkVehicleStandIn.HOME_LAT, dropDown.getSelectedItem().getLocation().getLatitude(), 1e-6);
    }

    @Test
    public void theMirrorForwardsTheVehiclesPacketsToASecondGroundStation() throws Exception {
        try (DatagramSocket secondGcs = new DatagramSocket(0, java.net.InetAddress.getLoopbackAddress())) {
            secondGcs.setSoTimeout(10000);
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean(MavlinkMirrorPreferences.PREF_ENABLED, true)
                    .putString(MavlinkMirrorPreferences.PREF_NETWORK_TYPE, MavlinkMirrorPreferences.UDP_CLIENT_TYPE)
                    .putString(MavlinkMirrorPreferences.PREF_UDP_REMOTE_IP, "127.0.0.1")
                    .putString(MavlinkMirrorPreferences.PREF_UDP_REMOTE_PORT, String.valueOf(secondGcs.getLocalPort()))
                    .putBoolean(MavlinkMirrorPreferences.PREF_WRITEABLE, true)
                    .commit();
            startPluginWithVehicle();
            java.net.DatagramPacket datagram = new java.net.DatagramPacket(new byte[512], 512);
            secondGcs.receive(datagram);
            // a MAVLink 2 frame of the vehicle (system 1)
            assertEquals((byte) 0xfd, datagram.getData()[0]);
            assertEquals(MavlinkVehicleStandIn.SYSID, datagram.getData()[5]);

            // writeable: the second station's arm command reaches the vehicle
            msg_heartbeat hb = new msg_heartbeat();
            msg_command_long arm = new msg_command_long();
            arm.command = MAV_CMD.MAV_CMD_COMPONENT_ARM_DISARM;
            arm.param1 = 1;
            arm.target_system = MavlinkVehicleStandIn.SYSID;
            arm.target_component = 1;
            for (MAVLinkMessage m : new MAVLinkMessage[] {hb, arm}) {
                m.sysid = 254;
                m.compid = 190;
                m.isMavlink2 = true;
                byte[] frame = m.pack().encodePacket();
                secondGcs.send(new java.net.DatagramPacket(frame, frame.length, datagram.getSocketAddress()));
            }
            waitFor(vehicle::isArmed, "the second station's command did not arm the vehicle");
        }
    }

    @Test
    public void aRangefinderReadingReachesTheVehiclesMarkerAndGivesItTheLrf() throws Exception {
        startPluginWithVehicle();
        vehicle.setRangefinder(42.5f);
        waitFor(() -> item.getMapItem() != null && item.getMapItem().getMetaDouble("sensor:lrf", 0) == 42.5,
                "range not on the marker");
        assertTrue(item.isLrfAvailable());
        assertTrue(MapView.getMapView().a(item.getUid()) == item.getMapItem());
    }

    /** Scrolls the list to the row showing this text and clicks it. */
    private void clickText(ListView list, String text) {
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; found.isEmpty() && i < list.getCount(); i++) {
            list.setSelection(i);
            laidOut();
            list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        assertFalse(text + " not shown", found.isEmpty());
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ActivityController<ATAKActivity> controller;
    private MavlinkVehicleStandIn vehicle;
    private UASItem item;
    private VideoUIBase videoUI;

    /** Starts the plug-in against the vehicle stand-in, waits for its position and shows the drop-down. */
    private void startPluginWithVehicle() throws Exception {
        int gcsPort;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            gcsPort = probe.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.pref_platform_detect", MavlinkPreferenceFragment2.MAVLINK_NAME)
                .putString(MavlinkPreferenceFragment2.PREF_NETWORK_TYPE, "UDP")
                .putString(MavlinkPreferenceFragment2.PREF_PLATFORM_PORT, String.valueOf(gcsPort))
                .commit();
        controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        vehicle = new MavlinkVehicleStandIn(0, "127.0.0.1", gcsPort);
        vehicle.start();
        UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
        waitFor(() -> dropDown.getSelectedItem() instanceof MAVLinkUASItem, "no MAVLink item selected");
        item = dropDown.getSelectedItem();
        waitFor(() -> item.getLocation() != null, "no position");
        AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
        ShadowLooper.idleMainLooper();
        videoUI = dropDown.getVideoUI();
    }

    @After
    public void stopPluginAndVehicle() {
        if (vehicle != null) {
            vehicle.stop();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Waits for the view of that id to show anywhere in the host's window. */
    private <V extends View> V waitForView(int id) throws InterruptedException {
        View decor = controller.get().getWindow().getDecorView();
        waitFor(() -> decor.findViewById(id) != null && decor.findViewById(id).isShown(), "view not shown: " + id);
        return decor.findViewById(id);
    }

    /** Runs the main looper, a frame at a time, until the condition holds, for at most 15 s. */
    private static void waitFor(BooleanSupplier condition, String failure) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(failure);
            }
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** The texts of the shown text views under v. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
