package com.galdetix.android.uastool.PD100;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.find;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.tapOnScreen;

import android.preference.PreferenceManager;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.status.StatusList;
import com.galdetix.app.ATAKActivity;
import com.galdetix.coremap.maps.coords.GeoPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;


import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.plugin.PluginFliesVehicleTest;
import com.galdetix.android.uastool.tasks.RouteTaskToVehicleTest;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.WayPoint;
import com.galdetix.android.uastool.tasks.route.RouteTask;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import android.widget.ListView;
import android.widget.Spinner;
import android.view.ViewGroup;
import android.preference.Preference;

import com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibView;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerConfigEditor;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingRow;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerSetupConfig;

import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.radio.RadioDiscovery;
import com.galdetix.android.uastool.radio.silvus.SilvusConfigScreen;
import com.galdetix.android.uastool.radio.silvus.SilvusMonitor;
import com.galdetix.android.uastool.radio.waverelay.WaveRelayConfigScreen;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

import com.galdetix.android.uastool.pagers.joystick_ui.JoystickUIBase;
import com.galdetix.android.uastool.r80d.R80dMonitor;
import com.galdetix.android.uastool.r80d.R80dUASItem;

import talvator.UASTool.BH3Controller;
import talvator.UASTool.ControllerType;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.ToggleMenuItem;
import talvator.UASTool.WaveRelayMonitor;

/**
 * The plug-in started in the host stand-in with the PD100 platform selected connects, as its PD100
 * connection settings say, to a STANAG 4586 vehicle stand-in on this machine: the vehicle answers
 * the station's request with its inertial states, and the BH3 item the PD100 monitor makes is
 * selected and gets the position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PD100VehicleLinkTest {

    private ActivityController<ATAKActivity> controller;
    /** Where the station's request came from, which the vehicle answers. */
    private final SocketAddress[] station = new SocketAddress[1];

    @After
    public void stopPlugin() {
        // the dialogs left open are closed with the host, as Android closes an activity's windows
        for (android.app.Dialog d : new ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs()))
            d.dismiss();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts the plug-in with the PD100 platform chosen; the vehicle answers until its item is selected with a position. */
    private UASItem connect(DatagramSocket vehicle) throws Exception {
        vehicle.setSoTimeout(50);
        PD100Monitor.configure("PD100 stand-in", null, 0, "127.0.0.1", vehicle.getLocalPort(), null,
                PD100Monitor.Protocol.STANAG4586);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.pref_platform_detect", BH3Controller.modelId).commit();
        controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
        byte[] states = PD100ProtocolTest.inertialStates(51.5, -0.25, 42f, 270f);
        long end = System.currentTimeMillis() + 15000;
        while (!(dropDown.getSelectedItem() instanceof BH3Controller
                && dropDown.getSelectedItem().getLocation() != null)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no BH3 item with a position; station heard: " + station[0]);
            }
            try {
                DatagramPacket p = new DatagramPacket(new byte[512], 512);
                vehicle.receive(p);
                // The station announces itself; the vehicle answers to where the request came from.
                assertEquals(GenericInformationRequestMessage.messageId,
                        PD100Protocol.parse(p.getData(), p.getLength()).get(0).messageId);
                station[0] = p.getSocketAddress();
            } catch (SocketTimeoutException e) {
                // nothing new from the station
            }
            if (station[0] != null) {
                vehicle.send(new DatagramPacket(states, states.length, station[0]));
            }
            ShadowLooper.idleMainLooper();
        }
        assertEquals(true, dropDown.getPlatformMonitor() instanceof PD100Monitor);
        return dropDown.getSelectedItem();
    }

    @Test
    public void thePluginConnectsToTheVehicleAndItsItemGetsThePosition() throws Exception {
        try (DatagramSocket vehicle = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            UASItem item = connect(vehicle);
            GeoPoint at = item.getLocation();
            assertEquals(51.5, at.getLatitude(), 1e-4);
            assertEquals(-0.25, at.getLongitude(), 1e-4);
            System.out.println("PD100 vehicle " + item.getUid() + " at " + at);
            // and shows on the host's map at that position
            long end = System.currentTimeMillis() + 5000;
            while (!(MapView.getMapView().getRootGroup().deepFindUID(item.getUid()) instanceof ar)) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the vehicle is not on the host's map");
                }
                Thread.sleep(50);
            }
            assertEquals(51.5, ((ar) MapView.getMapView().getRootGroup().deepFindUID(item.getUid()))
                    .getPoint().getLatitude(), 1e-4);

            // A route task runs: the route goes up (800, one 802 a point) before the mission mode (42).
            List<WayPoint> points = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                points.add(RouteTask.createWayPoint(item, i + 1, new GeoPoint(51.5 + i * 1e-3, -0.25, 30),
                        item.getUid(), UASPoint.AltitudeReference.HAL, 30f));
            }
            item.runTask(new RouteTask(RouteTask.newRoute("Patrol", "", points), "route-task", "OPS", "Patrol",
                    BH3Controller.modelId, Task.TaskOption.NORMAL, Task.TaskState.STORED, "-1", true));
            assertEquals(Arrays.asList(800, 802, 802, 802, 42), heard(vehicle, 42));

            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            // The quick bar's Altitude dialog spans the BH3's route altitudes, 1 to 200 m.
            View altitude = UASToolDropDownReceiver.getInstance().getQuickbar().getChildAt(1);
            if (!altitude.isShown())
                tapOnScreen(UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button));
            ShadowLooper.idleMainLooper();
            assertTrue("no Altitude button shown", altitude.isShown() && altitude.isEnabled());
            tapOnScreen(altitude);
            ShadowLooper.idleMainLooper();
            assertEquals(199, ((android.widget.SeekBar) ShadowAlertDialog.getLatestDialog()
                    .findViewById(PluginResources.ViewIds.quickalt_seek)).getMax());
            ShadowAlertDialog.getLatestDialog().dismiss();
            // The BH3 bar's return-home and kill buttons lie apart beside the resize button, in both
            // sizes and back: return home, confirmed, sends the vehicle home (mode command 42),
            // and kill, confirmed, terminates the flight (46). Its camera button opens the camera
            // bar beside the video, whose mapshot saves the video's picture (the BH3 sends no
            // footprint to place it at on the map); a second tap closes the bar.
            java.io.File mapshots = new java.io.File(controller.get().getExternalFilesDir(null), "uastool/snapshots");
            for (int size = 0; size < 3; size++) {
                // the vehicle reports again (5 s after its last report the station hides return home and kill)
                byte[] states = PD100ProtocolTest.inertialStates(51.5, -0.25, 42f, 270f);
                vehicle.send(new DatagramPacket(states, states.length, station[0]));
                View resize = UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button);
                if (size > 0)
                    PluginFliesVehicleTest.tapOnScreen(resize);
                View videoUI = UASToolDropDownReceiver.getInstance().getVideoUI();
                View rthl = videoUI.findViewById(PluginResources.ViewIds.bottom_op_bh3_rthl);
                View kill = videoUI.findViewById(PluginResources.ViewIds.bottom_op_bh3_kill);
                PluginFliesVehicleTest.assertApart(videoUI.findViewById(PluginResources.ViewIds.bottom_op_bh3_camera), rthl, kill,
                        videoUI.findViewById(PluginResources.ViewIds.bottom_resize_button));
                // The wind widget's compass lies apart from them, the telemetry and the quick bar; its Lock
                // locks the compass to north, and a second tap (in the next size) to the UAS heading.
                View lock = videoUI.findViewById(PluginResources.ViewIds.compass_inner_ring);
                PluginFliesVehicleTest.assertApart(videoUI.findViewById(PluginResources.ViewIds.compass_outer_ring), rthl, kill,
                        videoUI.findViewById(PluginResources.ViewIds.textright_uas_speed), UASToolDropDownReceiver.getInstance().getQuickbar());
                PluginFliesVehicleTest.tapOnScreen(lock);
                assertEquals(size != 1, UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.pref_compass_locked", false));
                assertEquals(size != 1 ? "Wind heading compass locked to north" : "Wind heading compass locked to UAS heading",
                        org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                View camera = videoUI.findViewById(PluginResources.ViewIds.bottom_op_bh3_camera);
                PluginFliesVehicleTest.tapOnScreen(camera);
                View decor = controller.get().getWindow().getDecorView();
                View mapshot = decor.findViewById(PluginResources.ViewIds.camera_op_mapshot_button);
                assertNotNull("no camera bar", mapshot);
                for (java.io.File f : mapshots.listFiles() == null ? new java.io.File[0] : mapshots.listFiles())
                    assertTrue(f.delete());
                PluginFliesVehicleTest.tapOnScreen(mapshot);
                assertEquals("No footprint to place the mapshot at", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                assertEquals(1, mapshots.list().length);
                PluginFliesVehicleTest.tapOnScreen(camera);
                assertNull("the camera bar stays open", decor.findViewById(PluginResources.ViewIds.camera_op_mapshot_button));
                PluginFliesVehicleTest.tapOnScreen(rthl);
                ShadowLooper.idleMainLooper();
                tapOnScreen(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
                assertEquals(Arrays.asList(42), heard(vehicle, 42));
                assertEquals(BH3Commander.MODE_RETURN_HOME, lastMode);
                PluginFliesVehicleTest.tapOnScreen(kill);
                ShadowLooper.idleMainLooper();
                tapOnScreen(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
                assertEquals(Arrays.asList(46), heard(vehicle, 46));
            }
            // More > Widgets > Show wind, its check box tapped, hides the wind widget; tapped again, shows it.
            View compass = UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.compass_outer_ring);
            for (boolean shown : new boolean[] {false, true}) {
                openMoreEntry("Widgets");
                ListView list = UASToolDropDownReceiver.getInstance().getMoreMenuContainer().findViewById(PluginResources.ViewIds.plugin_menu_list_view);
                ArrayList<View> row = new ArrayList<>();
                for (int i = 0; row.isEmpty(); i++) {
                    list.setSelection(i);
                    PluginFliesVehicleTest.assertOnScreen(list);
                    list.getChildAt(i - list.getFirstVisiblePosition()).findViewsWithText(row, "Show wind", View.FIND_VIEWS_WITH_TEXT);
                }
                tapOnScreen(((View) row.get(0).getParent().getParent()).findViewById(PluginResources.ViewIds.plugin_menu_item_checkbox));
                while (UASToolDropDownReceiver.getInstance().getMoreMenuContainer().isShown())
                    controller.get().onBackPressed();
                assertEquals(shown, compass.isShown());
            }
            // Shown, the widget follows the flight in both sizes, its Lock tapped before each report
            // (unlocked, then locked to north): in the window as drawn (each wait draws it, as a
            // screen's frame does), its ring (green, also left and right of the Lock, which lies
            // inside it), windsock (pink) and label (white, not faint) show, the windsock turns to
            // each yaw the vehicle reports, and the label reads "---" (the BH3 reports no wind).
            View decor = controller.get().getWindow().getDecorView();
            android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888);
            for (int size = 0; size < 2; size++) {
                View videoUI = UASToolDropDownReceiver.getInstance().getVideoUI();
                if (size > 0)
                    tapOnScreen(videoUI.findViewById(PluginResources.ViewIds.bottom_resize_button));
                View windsock = videoUI.findViewById(PluginResources.ViewIds.compass_windsock);
                View ring = videoUI.findViewById(PluginResources.ViewIds.compass_outer_ring);
                View lock = videoUI.findViewById(PluginResources.ViewIds.compass_inner_ring);
                android.widget.TextView label = videoUI.findViewById(PluginResources.ViewIds.wind_text);
                for (float yaw : new float[] {10f, 95f}) {
                    tapOnScreen(lock);
                    byte[] states = PD100ProtocolTest.inertialStates(51.5, -0.25, 42f, yaw);
                    vehicle.send(new DatagramPacket(states, states.length, station[0]));
                    PluginFliesVehicleTest.waitFor(() -> {
                        decor.draw(new android.graphics.Canvas(screen));
                        int[] r = new int[2], l = new int[2];
                        ring.getLocationInWindow(r);
                        lock.getLocationInWindow(l);
                        return Math.abs(windsock.getRotation() - yaw) < 0.01 && "---".equals(label.getText().toString())
                                && drawn(screen, r[0], l[1], l[0], l[1] + lock.getHeight(), 0xFF56BF5A, 48)
                                && drawn(screen, l[0] + lock.getWidth(), l[1], r[0] + ring.getWidth(), l[1] + lock.getHeight(), 0xFF56BF5A, 48)
                                && drawn(screen, ring, 0xFFBF567A, 48) && drawn(screen, label, label.getCurrentTextColor(), 200);
                    }, "the wind widget is not drawn, its windsock at yaw " + yaw + " and its label \"---\", in size " + size
                            + (yaw < 90 ? ", unlocked" : ", locked"));
                    PluginFliesVehicleTest.assertReadable(label);
                }
            }
        }
    }

    /**
     * A gamepad's X key (bound to RTL) on the map sends the selected vehicle home (mode command 42);
     * so does its Start key once bound to RTL in the controller setup and saved.
     */
    @Test
    public void aGamepadKeyReachesTheSelectedVehicle() throws Exception {
        try (DatagramSocket vehicle = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            connect(vehicle);
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                MapView.getMapView().dispatchKeyEvent(new KeyEvent(0, 0, action, KeyEvent.KEYCODE_BUTTON_X, 0, 0,
                        KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_GAMEPAD));
            }
            assertEquals(Arrays.asList(42), heard(vehicle, 42));

            // Settings > Controller type opens the controller setup; with the Generic Gamepad
            // chosen, its Start key pressed there lights its row; Start bound to RTL (X to no
            // action) and saved, Start sends the vehicle home
            openSettingsRow("Controller type");
            AlertDialog setup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((Spinner) setup.findViewById(PluginResources.ViewIds.controller_type_spinner))
                    .setSelection(ControllerType.GENERIC_GAMEPAD.ordinal());
            ShadowLooper.idleMainLooper();
            // its calibration: the edit and reset buttons each at a place of their own open their dialogs
            tapOnScreen(setup.findViewById(PluginResources.ViewIds.controller_calibrate_button));
            AlertDialog calibration = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            View calibView = find(calibration.getWindow().getDecorView(), ControllerCalibView.class);
            tapOnScreen(calibView.findViewById(PluginResources.ViewIds.calib_edit_button));
            AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertNotNull("no calibration editor", find(edit.getWindow().getDecorView(), ControllerConfigEditor.class));
            edit.dismiss();
            tapOnScreen(calibView.findViewById(PluginResources.ViewIds.calib_reset_button));
            AlertDialog reset = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("Reset Controller Config", Shadows.shadowOf(reset).getMessage().toString());
            reset.dismiss();
            tapOnScreen(calibration.getButton(AlertDialog.BUTTON_NEGATIVE));
            ShadowLooper.idleMainLooper();
            setup.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START, 0, 0,
                    KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_GAMEPAD));
            ViewGroup rows = setup.findViewById(PluginResources.ViewIds.controller_keybinds_table);
            for (int i = 0; i < rows.getChildCount(); i++) {
                ControllerMappingRow row = (ControllerMappingRow) rows.getChildAt(i);
                if (row.getKeyId() == KeyEvent.KEYCODE_BUTTON_START) {
                    assertTrue("the pressed key's row is not lit", row.getBackgroundColor() != 0);
                    row.getChildSpinner().setSelection(ControllerSetupConfig.ACTION_NAMES.indexOf("RTL"));
                } else if (row.getKeyId() == KeyEvent.KEYCODE_BUTTON_X) {
                    row.getChildSpinner().setSelection(ControllerSetupConfig.ACTION_NAMES.indexOf("NO ACTION"));
                }
            }
            tapOnScreen(setup.getButton(AlertDialog.BUTTON_POSITIVE));
            ShadowLooper.idleMainLooper();
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                MapView.getMapView().dispatchKeyEvent(new KeyEvent(0, 0, action, KeyEvent.KEYCODE_BUTTON_START, 0, 0,
                        KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_GAMEPAD));
            }
            assertEquals(Arrays.asList(42), heard(vehicle, 42));
        }
    }

    /**
     * The more menu's virtual joystick buttons, switched on, put the item's d-pad over the video;
     * holding its forward button steers the vehicle (43).
     */
    @Test
    public void theVirtualJoystickButtonsSteerTheVehicle() throws Exception {
        try (DatagramSocket vehicle = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            UASItem item = connect(vehicle);
            openMoreEntry("Video Overlays");
            ToggleMenuItem buttons = menuEntry("Joystick virtual buttons");
            buttons.setBooleanValue(true);
            buttons.onLongClick.run();
            ShadowLooper.idleMainLooper();
            // Back closes the menu, a level at a time
            for (int i = 0; i < 2; i++) {
                controller.get().onBackPressed();
                ShadowLooper.idleMainLooper();
            }
            assertFalse(UASToolDropDownReceiver.getInstance().getMoreMenuContainer().isShown());
            JoystickUIBase dpad = UASToolDropDownReceiver.getInstance().getControlPager().getOperatorControlFragment()
                    .getJoystickUI();
            assertEquals(item, dpad.getUasItem());
            // each of the d-pad's buttons at its own place, in the full size and the half
            for (int size = 0; size < 2; size++) {
                dpad = UASToolDropDownReceiver.getInstance().getControlPager().getOperatorControlFragment().getJoystickUI();
                for (int id : new int[] {PluginResources.ViewIds.dpad_joystick_forward_button,
                        PluginResources.ViewIds.dpad_joystick_backward_button, PluginResources.ViewIds.dpad_joystick_up_button,
                        PluginResources.ViewIds.dpad_joystick_down_button, PluginResources.ViewIds.dpad_joystick_yaw_left_button,
                        PluginResources.ViewIds.dpad_joystick_yaw_right_button, PluginResources.ViewIds.dpad_joystick_pan_left_button,
                        PluginResources.ViewIds.dpad_joystick_pan_right_button}) {
                    tapOnScreen(dpad.findViewById(id));
                    assertEquals(Arrays.asList(43), heard(vehicle, 43));
                }
                // the thrust button shows and hides the thrust slider
                View thrust = dpad.findViewById(PluginResources.ViewIds.joystick_button_thrust_slider);
                boolean shown = thrust.isShown();
                tapOnScreen(dpad.findViewById(PluginResources.ViewIds.joystick_button_toggle_thrust_slider));
                assertEquals(!shown, thrust.isShown());
                tapOnScreen(controller.get().getWindow().getDecorView().findViewById(PluginResources.ViewIds.bottom_resize_button));
            }
        }
    }

    /** The more menu's BH3 entry shows the PD100 settings screen bound to the BH3 item. */
    @Test
    public void theMoreMenuOpensTheBh3SettingsScreen() throws Exception {
        try (DatagramSocket vehicle = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            UASItem item = connect(vehicle);
            openMoreEntry("Bh3 platform settings");
            UASToolScreen screen = UASToolDropDownReceiver.getInstance().getCurrentPage().getCurrentScreen();
            assertTrue(String.valueOf(screen), screen instanceof PD100SettingsScreen && screen.isShown());
            assertSame(item, screen.getSelectedUASItem());
        }
    }

    /** Opens the drop-down, More > Settings, and clicks the settings row of that title. */
    private void openSettingsRow(String title) {
        openMoreEntry("Settings");
        ListView settings = controller.get().getFragmentManager().findFragmentById(android.R.id.content).getView()
                .findViewById(android.R.id.list);
        for (int at = 0; at < settings.getAdapter().getCount(); at++) {
            if (title.equals(String.valueOf(((Preference) settings.getAdapter().getItem(at)).getTitle()))) {
                settings.performItemClick(null, at, at);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks the top bar's more button the user's way: it shows in the full-size UI, which the
     * bottom bar's resize button switches to.
     */
    private void clickMore() {
        View decor = controller.get().getWindow().getDecorView();
        View more = decor.findViewById(PluginResources.ViewIds.quick_more_button);
        if (!more.isShown())
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
        ShadowLooper.idleMainLooper();
        assertTrue("no more button in the full-size top bar", more.isShown());
        tapOnScreen(more);
    }

    /** Opens the drop-down, the more menu, and that entry of it. */
    private void openMoreEntry(String text) {
        AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
        ShadowLooper.idleMainLooper();
        clickMore();
        ShadowLooper.idleMainLooper();
        menuEntry(text).onClick.run();
        ShadowLooper.idleMainLooper();
    }

    /** The more menu's entry of that text; the other tests that open the more menu take it too. */
    public static ToggleMenuItem menuEntry(String text) {
        ListView menu = UASToolDropDownReceiver.getInstance().getMoreMenuContainer()
                .findViewById(PluginResources.ViewIds.plugin_menu_list_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            ToggleMenuItem entry = (ToggleMenuItem) menu.getAdapter().getItem(i);
            if (text.equals(entry.text)) {
                return entry;
            }
        }
        throw new AssertionError("no more-menu entry " + text);
    }

    /**
     * Radio discovery starts with the selected item and the default services: a Silvus radio
     * stand-in on this machine (its address set in the Silvus ground-IP setting) reports the
     * weakest link, and the item shows it; Radio Setup shows the radio's screen, where a password
     * the radio refuses is kept when its editor is left with OK.
     */
    @Test
    public void theRadioSignalReachesTheSelectedItem() throws Exception {
        HttpServer radio = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> passwords = Collections.synchronizedList(new ArrayList<>());
        radio.createContext("/streamscape_api", exchange -> {
            // node id, address, RSSI + 100, link: the answer to the network status and weakest link
            // requests; turning broadcast discovery on asks for a login (error 33000)
            boolean discovery = new String(exchange.getRequestBody().readAllBytes()).contains("bcast_discovery_config");
            byte[] body = (discovery ? "{\"error\":{\"errorCode\":\"33000\"}}"
                    : "{\"jsonrpc\":\"2.0\",\"result\":[\"1234\",\"127.0.0.1\",\"55\",\"1\"]}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // the login refuses every password it is sent
        radio.createContext("/login.sh", exchange -> {
            passwords.add(exchange.getRequestURI().getQuery().split("password=")[1].split("&")[0]);
            byte[] body = "incorrect".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        radio.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SilvusMonitor.GROUND_IP_PREF, "127.0.0.1:" + radio.getAddress().getPort())
                .putString(SilvusMonitor.VEHICLE_UID_PREF, "1234").commit();
        try (DatagramSocket vehicle = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            UASItem item = connect(vehicle);
            long end = System.currentTimeMillis() + 15000;
            while (item.getSignalStrength() != -45 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals(-45, item.getSignalStrength());
            assertTrue(item.hasSignalInfo());

            // the more menu's Radio Setup shows the Silvus screen with the radio's address
            List<String> values = new ArrayList<>();
            UASToolScreen screen = radioSetup(values);
            assertTrue(screen instanceof SilvusConfigScreen);
            assertTrue(values.toString(), values.contains("127.0.0.1:" + radio.getAddress().getPort()));
            // Broadcast Discovery, the password refused: its editor opens, and OK without typing
            // keeps the password, which the next try sends again
            PluginFliesVehicleTest.waitFor(() -> RouteTaskToVehicleTest.withText(screen,
                    "Successfully verified Local Radio IP") != null, "local radio not verified");
            for (int i = 1; i <= 2; i++) {
                tapOnScreen(RouteTaskToVehicleTest.withText(screen, "Enable"));
                PluginFliesVehicleTest.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                        && ShadowAlertDialog.getLatestDialog().isShowing(), "no broadcast discovery dialog");
                tapOnScreen(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
                int sent = i;
                PluginFliesVehicleTest.waitFor(() -> ShadowAlertDialog.getLatestDialog().isShowing()
                        && passwords.size() >= sent, "no password editor");
                tapOnScreen(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
            }
            assertEquals(Arrays.asList("HelloWorld", "HelloWorld"), passwords);
            // closed, the screen stops polling the radio (its polls would outlive the plug-in)
            UASToolDropDownReceiver.getInstance().getPager().getCurrentFragment().closeCurrentScreen();
            ShadowLooper.idleMainLooper();

            // choosing other radio services in the settings restarts discovery with them
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putStringSet("uastool.pref_radio_discovery_service", Collections.singleton("WiFi Signal")).commit();
            assertNull(RadioDiscovery.getInstance().findMonitor("Silvus"));
            assertNotNull(RadioDiscovery.getInstance().findMonitor("WiFi Signal"));
        } finally {
            radio.stop(0);
        }
    }

    /**
     * A WaveRelay radio whose SA messages are sent to this device (the SA address setting names
     * 127.0.0.1, so no group is joined): the ground radio announces its address, then reports its
     * link to the vehicle's radio (the remote node setting), and the item shows that signal; Radio
     * Setup shows the WaveRelay screen with the node among its choices.
     */
    @Test
    public void aWaveRelayRadioSignalReachesTheSelectedItem() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("uastool.pref_radio_discovery_service", Collections.singleton("WaveRelay"))
                .putString(WaveRelayMonitor.SA_IP_PREF, "127.0.0.1")
                .putString(WaveRelayMonitor.VEHICLE_UID_PREF, "2002").commit();
        // ground announcement: two bytes, then the ground radio's IPv4 address
        byte[] ground = {0, 0, 127, 0, 0, 1};
        // neighbour table of node 1001: one neighbour, 2002, with an SNR of 25 (25000)
        java.nio.ByteBuffer sa = java.nio.ByteBuffer.allocate(0x28 + 16);
        sa.putInt(0, 1001).putInt(0x1C, 1).putInt(0x2C, 2002).putInt(0x30, 25000);
        try (DatagramSocket vehicle = new DatagramSocket(0, InetAddress.getLoopbackAddress());
             DatagramSocket radio = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            UASItem item = connect(vehicle);
            long end = System.currentTimeMillis() + 15000;
            while (item.getSignalStrength() != -75 && System.currentTimeMillis() < end) {
                radio.send(new DatagramPacket(ground, ground.length, InetAddress.getLoopbackAddress(), 14534));
                radio.send(new DatagramPacket(sa.array(), sa.capacity(), InetAddress.getLoopbackAddress(), 6419));
                Thread.sleep(100);
            }
            assertEquals(-75, item.getSignalStrength());

            List<String> values = new ArrayList<>();
            UASToolScreen screen = radioSetup(values);
            assertTrue(String.valueOf(screen), screen instanceof WaveRelayConfigScreen);
            assertTrue(values.toString(), values.contains("127.0.0.1") && values.contains("2002"));
        }
    }

    /** Opens the more menu's Radio Setup; returns the screen shown and puts its options' values in values. */
    private UASToolScreen radioSetup(List<String> values) {
        openMoreEntry("Radio Setup");
        UASToolScreen screen = UASToolDropDownReceiver.getInstance().getPager().getCurrentFragment().getCurrentScreen();
        ListView options = screen.findViewById(PluginResources.ViewIds.radio_config_list_view);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            values.add(((SettingsItem) options.getAdapter().getItem(i)).value);
        }
        return screen;
    }

    /**
     * The plug-in started with the R80D platform chosen hears, through the R80D SDK stand-in's
     * discovery, an R80D aircraft announce itself on this machine: its item is selected, the video UI
     * shows its laser widget, a tap opens the laser drawer, whose controls lie apart and whose config
     * button (the laser safety settings) stays disabled, the payload not authorized, and whose Set
     * PRF sets the aircraft's laser code; once lost, the item is dropped.
     */
    @Test
    public void anR80dAircraftIsSelectedAndShowsItsLaserSafetySettings() throws Exception {
        try (DatagramSocket aircraft = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            int port;
            try (DatagramSocket probe = new DatagramSocket(0)) {
                port = probe.getLocalPort();
            }
            System.setProperty("zaldania.adk.discovery_port", String.valueOf(port));
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("uastool.pref_platform_detect", R80dUASItem.PLATFORM_NAME)
                    .putString("uastool.r80d.pref_video_uri", "rtsp://127.0.0.1/boson_18").commit();
            controller = Robolectric.buildActivity(ATAKActivity.class).setup();
            UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
            byte[] hello = "NEW 4711 1 R80D stand-in".getBytes();
            long end = System.currentTimeMillis() + 15000;
            while (!(dropDown.getSelectedItem() instanceof R80dUASItem)) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("no R80D item selected");
                }
                aircraft.send(new DatagramPacket(hello, hello.length, InetAddress.getLoopbackAddress(), port));
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            R80dUASItem item = (R80dUASItem) dropDown.getSelectedItem();
            assertEquals("4711", String.valueOf(R80dMonitor.getPresets().get(0).getPlatformSerial()));

            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            android.view.View laser = dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_op_r80d_laser);
            assertNotNull("no laser widget", laser);
            // its laser code beside its button, whose tap opens the laser drawer
            View laserButton = laser.findViewById(PluginResources.ViewIds.btn_laser_widget);
            PluginFliesVehicleTest.assertApart(laserButton, laser.findViewById(PluginResources.ViewIds.txt_laser_widget));
            PluginFliesVehicleTest.tapOnScreen(laserButton);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            android.view.View config = controller.get().getWindow().getDecorView()
                    .findViewById(PluginResources.ViewIds.r80d_laser_config_button);
            assertNotNull("no laser drawer", config);
            android.view.View drawer = (android.view.View) config.getParent();
            com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.assertApart(config,
                    drawer.findViewById(PluginResources.ViewIds.r80d_laser_arm_button),
                    drawer.findViewById(PluginResources.ViewIds.r80d_laser_firing_button),
                    drawer.findViewById(PluginResources.ViewIds.r80d_set_prf),
                    drawer.findViewById(PluginResources.ViewIds.platform_edit_cancel));
            // greyed and disabled until the aircraft reports its payload authorized, which it does
            // not here (the SDK stand-in passes no licence): a tap on it opens no safety settings
            assertFalse(config.isEnabled());
            tapOnScreen(config);
            assertNull(ShadowAlertDialog.getLatestDialog());
            assertNull("the safety settings reached the aircraft", item.getAircraft().getLaserSafetyConfig());
            // Set PRF opens the laser code editor at the aircraft's code; its digits set 1312, then,
            // in the full size (which closes the drawer, reopened from its button), 1332 (a tap up
            // on the first digit, whose only value is 1, leaves it); each code reaches the aircraft
            // and shows beside the button
            String[] codes = {"1111", "1312", "1332"};
            int[][] steps = {{0, 2, 0, 1}, {1, 0, 2, 0}};
            View decor = controller.get().getWindow().getDecorView();
            for (int c = 0; c < 2; c++) {
                String from = codes[c], to = codes[c + 1];
                if (c == 1) {
                    tapOnScreen(dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button));
                    PluginFliesVehicleTest.waitFor(() -> !config.isShown(), "the drawer stays open");
                    tapOnScreen(dropDown.getVideoUI().findViewById(PluginResources.ViewIds.btn_laser_widget));
                }
                PluginFliesVehicleTest.waitFor(() -> decor.findViewById(PluginResources.ViewIds.r80d_prf_code_text) != null
                        && from.equals(((android.widget.TextView) decor.findViewById(PluginResources.ViewIds.r80d_prf_code_text))
                        .getText().toString()), "PRF code " + from + " not shown");
                android.widget.TextView prf = decor.findViewById(PluginResources.ViewIds.r80d_prf_code_text);
                PluginFliesVehicleTest.setLaserCode(decor.findViewById(PluginResources.ViewIds.r80d_set_prf), from, steps[c]);
                PluginFliesVehicleTest.waitFor(() -> to.equals(String.valueOf(item.getAircraft().getLaserStatus().prf))
                        && to.equals(prf.getText().toString()), "code " + to + " not set: " + prf.getText());
            }

            byte[] bye = "LOST 4711 1 R80D stand-in".getBytes();
            aircraft.send(new DatagramPacket(bye, bye.length, InetAddress.getLoopbackAddress(), port));
            end = System.currentTimeMillis() + 5000;
            while (item.isConnected() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertFalse("a lost aircraft stays connected", item.isConnected());
            assertTrue(R80dMonitor.getPresets().isEmpty());
        } finally {
            System.clearProperty("zaldania.adk.discovery_port");
        }
    }

    /** Started: sends the lines given at each round, every 50 ms, to the R80D discovery port. */
    private static Thread announce(int port, java.util.function.Supplier<List<String>> lines) {
        Thread announcer = new Thread(() -> {
            try (DatagramSocket aircraft = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
                while (!Thread.currentThread().isInterrupted()) {
                    for (String line : lines.get()) {
                        aircraft.send(new DatagramPacket(line.getBytes(), line.length(),
                                InetAddress.getLoopbackAddress(), port));
                    }
                    Thread.sleep(50);
                }
            } catch (Exception e) {
                // stopped
            }
        });
        announcer.start();
        return announcer;
    }

    /**
     * A long press on an R80D aircraft listed in Settings > Platform (no stored preset) leaves the
     * host running and the aircraft listed, and a tap then picks it.
     */
    @Test
    public void aLongPressOnAnR80dAircraftDeletesNothing() throws Exception {
        int port;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            port = probe.getLocalPort();
        }
        System.setProperty("zaldania.adk.discovery_port", String.valueOf(port));
        java.util.concurrent.atomic.AtomicBoolean quiet = new java.util.concurrent.atomic.AtomicBoolean();
        List<String> both = Arrays.asList("NEW 4711 1 R80D one", "NEW 4712 0 R80D two");
        Thread announcer = announce(port, () -> quiet.get() ? Collections.emptyList() : both);
        try {
            controller = Robolectric.buildActivity(ATAKActivity.class).setup();
            pickR80d(true, "R80D one");
            awaitSelected("R80D one");
            // opened again with the aircraft kept, and quiet (their announcements lay the rows out again)
            quiet.set(true);
            openSettingsRow("Platform");
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ListView aircraft = dialog.findViewById(PluginResources.ViewIds.avahi_items_list);
            PluginFliesVehicleTest.waitFor(() -> aircraft.getChildCount() == 2, "not listed: " + aircraft.getChildCount());
            int two = "R80D two".equals(((talvator.UASTool.ConnectionPreset) aircraft.getAdapter().getItem(0)).getName()) ? 0 : 1;
            PluginFliesVehicleTest.longPressOnScreen(aircraft.getChildAt(two));
            assertTrue(dialog.isShowing());
            assertEquals(2, aircraft.getAdapter().getCount());
            assertEquals("R80D two", ((talvator.UASTool.ConnectionPreset) aircraft.getAdapter().getItem(two)).getName());
            tapOnScreen(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
            controller.get().onBackPressed();
            quiet.set(false);
            pickR80d(false, "R80D two");
            awaitSelected("R80D two");
        } finally {
            announcer.interrupt();
            announcer.join();
            System.clearProperty("zaldania.adk.discovery_port");
        }
    }

    /**
     * Two R80D aircraft announce themselves: Settings > Platform with R80D picked lists both the
     * first time, and again after each refresh of the list; the one picked there is selected, also
     * in place of one connected, and once the selected one is lost the one picked next is
     * selected; picked again, it keeps its item.
     */
    @Test
    public void theR80dAircraftPickedInThePlatformSelectorIsSelected() throws Exception {
        int port;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            port = probe.getLocalPort();
        }
        System.setProperty("zaldania.adk.discovery_port", String.valueOf(port));
        List<String> announced = new java.util.concurrent.CopyOnWriteArrayList<>(
                Arrays.asList("NEW 4711 1 R80D one", "NEW 4712 0 R80D two"));
        Thread announcer = announce(port, () -> announced);
        try {
            controller = Robolectric.buildActivity(ATAKActivity.class).setup();
            pickR80d(true, "R80D one");
            awaitSelected("R80D one");
            pickR80d(false, "R80D two");
            awaitSelected("R80D two");
            announced.set(1, "LOST 4712 0 R80D two");
            awaitSelected(null);
            announced.remove(1);
            pickR80d(false, "R80D one");
            awaitSelected("R80D one");
            // picked again, it keeps its item; one lost row is left of each aircraft switched from
            UASItem one = UASToolDropDownReceiver.getInstance().getSelectedItem();
            pickR80d(false, "R80D one");
            awaitSelected("R80D one");
            assertSame(one, UASToolDropDownReceiver.getInstance().getSelectedItem());
            assertEquals(3, StatusList.getInstance().size());
        } finally {
            announcer.interrupt();
            announcer.join();
            System.clearProperty("zaldania.adk.discovery_port");
        }
    }

    /**
     * Opens Settings > Platform, picks the R80D platform there when first is set, waits for the
     * aircraft listed, refreshes the list (several times when first is set), waits again each
     * time and picks the named one with a tap held 250 ms.
     */
    private void pickR80d(boolean first, String name) throws Exception {
        openSettingsRow("Platform");
        View selector = ShadowAlertDialog.getLatestDialog().findViewById(PluginResources.ViewIds.config_holder);
        selector = (View) selector.getParent();
        if (first) {
            tapOnScreen(selector.findViewById(PluginResources.ViewIds.config_platform_spinner));
            ShadowLooper.idleMainLooper();
            ListView platforms = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
            for (int at = 0; at < platforms.getAdapter().getCount(); at++) {
                if (R80dUASItem.PLATFORM_NAME.equals(platforms.getAdapter().getItem(at))) {
                    platforms.performItemClick(null, at, at);
                }
            }
            ShadowLooper.idleMainLooper();
        }
        ListView aircraft = selector.findViewById(PluginResources.ViewIds.avahi_items_list);
        List<String> listed = new ArrayList<>();
        // the first time the refresh is pressed again and again, at once after the list fills
        int refreshes = first ? 9 : 1;
        for (int pass = 0; pass <= refreshes; pass++) {
            long end = System.currentTimeMillis() + 5000;
            while (!listed.contains(name) || first && listed.size() < 2) {
                assertTrue("listed: " + listed, System.currentTimeMillis() < end);
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                listed.clear();
                for (int at = 0; at < aircraft.getAdapter().getCount(); at++) {
                    listed.add(((talvator.UASTool.ConnectionPreset) aircraft.getAdapter().getItem(at)).getName());
                }
            }
            if (pass < refreshes) {
                // the list's refresh lists them again
                View refresh = selector.findViewById(PluginResources.ViewIds.avahi_list_refresh);
                tapOnScreen(refresh);
                listed.clear();
            }
        }
        assertTrue(aircraft.isShown());
        // the row seen is tapped after the aircraft have announced themselves again
        int at = listed.indexOf(name);
        View row = aircraft.getChildAt(at - aircraft.getFirstVisiblePosition());
        Object seen = aircraft.getAdapter().getItem(at);
        PluginFliesVehicleTest.waitFor(() -> aircraft.getAdapter().getItem(at) != seen, name + " not announced again");
        // and held 250 ms, past the tap timeout, while they go on announcing themselves
        android.view.MotionEvent down = PluginFliesVehicleTest.touchDown(row);
        for (long end = android.os.SystemClock.uptimeMillis() + 250; android.os.SystemClock.uptimeMillis() < end; Thread.sleep(16))
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        row.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down.getDownTime(), android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, down.getX(), down.getY(), 0));
        ShadowLooper.idleMainLooper();
        controller.get().onBackPressed(); // the host's settings left
    }

    /**
     * Whether the screen drawn holds, within v's place in the window, a pixel of that color, its
     * red, green and blue apart from it by less than within in all.
     */
    private static boolean drawn(android.graphics.Bitmap screen, View v, int color, int within) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return drawn(screen, at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight(), color, within);
    }

    /** The same within the window's pixels left to right and top to bottom (ends excluded). */
    private static boolean drawn(android.graphics.Bitmap screen, int left, int top, int right, int bottom, int color, int within) {
        for (int x = Math.max(left, 0); x < Math.min(right, screen.getWidth()); x++)
            for (int y = Math.max(top, 0); y < Math.min(bottom, screen.getHeight()); y++) {
                int p = screen.getPixel(x, y);
                if (Math.abs((p >> 16 & 255) - (color >> 16 & 255)) + Math.abs((p >> 8 & 255) - (color >> 8 & 255))
                        + Math.abs((p & 255) - (color & 255)) < within)
                    return true;
            }
        return false;
    }

    /** Waits for the R80D item of that name (none when null) to be the selected item. */
    private static void awaitSelected(String name) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        UASItem selected = UASToolDropDownReceiver.getInstance().getSelectedItem();
        while (name == null ? selected != null : !(selected instanceof R80dUASItem && name.equals(selected.getName()))) {
            assertTrue("selected: " + (selected == null ? null : selected.getName()), System.currentTimeMillis() < end);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            selected = UASToolDropDownReceiver.getInstance().getSelectedItem();
        }
    }

    /** The mode the station's last mode command (42) asked for. */
    private static int lastMode;

    /** The ids of the station's messages, leaving out its requests, until the one with id last. */
    private static List<Integer> heard(DatagramSocket vehicle, int last) throws Exception {
        List<Integer> ids = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (!ids.contains(last) && System.currentTimeMillis() < end) {
            try {
                DatagramPacket p = new DatagramPacket(new byte[512], 512);
                vehicle.receive(p);
                for (PD100Protocol.Frame f : PD100Protocol.parse(p.getData(), p.getLength())) {
                    if (f.messageId != GenericInformationRequestMessage.messageId) {
                        ids.add(f.messageId);
                        if (f.messageId == VehicleOperatingModeCommand.MESSAGE_ID)
                            lastMode = f.body[16];
                    }
                }
            } catch (SocketTimeoutException e) {
                ShadowLooper.idleMainLooper();
            }
        }
        return ids;
    }
}
