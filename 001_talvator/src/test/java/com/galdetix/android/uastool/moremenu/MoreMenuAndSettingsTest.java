package com.galdetix.android.uastool.moremenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.assertApart;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.assertFillsPage;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.assertOnScreen;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.backToVideo;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.tapOnScreen;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.CameraComponentSwitcher;
import com.galdetix.android.uastool.prefs.PrefDefaults;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.mavlink.prefs.MAVLinkUASConfigView;
import com.galdetix.android.uastool.indago.IndagoSettingsScreen;
import com.galdetix.android.uastool.indago.IndagoUASItem;
import com.galdetix.android.uastool.generic.GenericSettingsScreen;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.UASConfigSelector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.quickbar.MapPointPicker;
import com.galdetix.android.uastool.mavlink.MAVLinkMonitor;
import com.galdetix.android.uastool.radio.silvus.SilvusConfigScreen;
import com.galdetix.android.uastool.radio.trellisware.TrelliswareConfigScreen;
import com.galdetix.android.uastool.radio.waverelay.WaveRelayConfigScreen;

import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.android.uastool.plugin.PluginFliesVehicleTest;
import com.galdetix.android.uastool.tasks.RouteTaskToVehicleTest;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.app.ATAKActivity;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.android.uastool.crsf.CrsfPrefsFragment;
import com.galdetix.android.uastool.crsf.CrsfUASTool;
import talvator.UASTool.CrsfProtocolTest;
import talvator.UASTool.NextVisionPreferenceFragment;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNsdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetix.android.uastool.flightlog.FlightLogScreen;
import com.galdetix.android.uastool.pagers.video_ui.GeoFenceManagerScreen;
import com.galdetix.android.uastool.pagers.video_ui.gesture_control.GestureControlSettingsScreen;
import com.galdetix.android.uastool.toastlog.ToastLogScreen;

import talvator.UASTool.ConfigRequestMessage;
import talvator.UASTool.ConnectionPreset;
import talvator.UASTool.FailsafeConfigMessage;
import talvator.UASTool.FlightLog;
import talvator.UASTool.FlightLogManager;
import talvator.UASTool.FlightLogPoint;
import talvator.UASTool.GenericUasTool;
import talvator.UASTool.GimbalCameraDevice;
import talvator.UASTool.KestrelVehicleLinkTest;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkPreferenceFragment2;
import talvator.UASTool.MavlinkVehicleStandIn;
import talvator.UASTool.MessageFrame;
import talvator.UASTool.SettingsFragment;
import talvator.UASTool.TimestampedLabel;
import talvator.UASTool.UasItem;
import talvator.UASTool.UASInterfaceManager;
import talvator.UASTool.ToggleMenuItem;

/**
 * In the plug-in started in the host stand-in, the top bar's more button opens the more menu with
 * its entries; its Settings entry asks the host for the advanced settings of the plug-in's tool
 * key, and the host then shows the preference screen the plug-in registered under that key, with
 * its items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreMenuAndSettingsTest {

    @Test
    public void theMoreButtonOpensTheMenuAndItsSettingsEntryTheSettingsScreen() throws Exception {
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        ATAKActivity activity = controller.get();
        try {
            UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            assertTrue(dropDown.isDropDownOpen());

            View decor = activity.getWindow().getDecorView();
            View moreButton = decor.findViewById(R.id.quick_more_button);
            assertNotNull("no more button in the drop-down", moreButton);
            // with no vehicle (and so no bottom bar to switch to the full-size UI) the half-size top bar shows it
            assertTrue(moreButton.isShown() && moreButton.performClick());
            ShadowLooper.idleMainLooper();

            MoreMenuContainer menu = dropDown.getMoreMenuContainer();
            assertTrue(menu.isShown());
            ListView list = menu.findViewById(R.id.plugin_menu_list_view);
            List<String> entries = texts(list);
            System.out.println("more menu: " + entries);
            for (String entry : new String[] {"Tools", "Widgets", "Labels", "Settings"}) {
                assertTrue(entry + " not shown in " + entries, entries.contains(entry));
            }

            // each submenu entry opens its menu; back returns to the root menu
            TextView title = menu.findViewById(R.id.plugin_menu_screen_title);
            for (String entry : new String[] {"Tools", "Widgets", "Labels"}) {
                clickEntry(menu, entry);
                ShadowLooper.idleMainLooper();
                List<String> sub = texts(list);
                System.out.println(entry + ": " + sub);
                assertEquals(entry, title.getText().toString());
                assertTrue(entry + " is empty", !sub.isEmpty() && !sub.contains("Settings"));
                if (entry.equals("Widgets")) {
                    // with no vehicle the vehicle's toggles are not built; their settings may still change
                    SharedPreferences sp = UASToolDropDownReceiver.getSharedPrefs();
                    sp.edit().putBoolean("uastool.pref_ui_gpswidget_on", !sp.getBoolean("uastool.pref_ui_gpswidget_on", false)).commit();
                    ShadowLooper.idleMainLooper();
                    assertEquals(sub, texts(list));
                }
                assertTrue(menu.findViewById(R.id.plugin_menu_back_button).performClick());
                ShadowLooper.idleMainLooper();
                assertEquals(entries, texts(list));
            }

            // Settings asks the host for the advanced settings of the plug-in's tool key; the host
            // shows the preference screen the plug-in registered under it
            List<Intent> asked = new ArrayList<>();
            AtakBroadcast.getInstance().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    asked.add(intent);
                }
            }, new AtakBroadcast.DocumentedIntentFilter("com.galdetix.app.ADVANCED_SETTINGS"));
            assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) == null);
            clickEntry(menu, "Settings");
            ShadowLooper.idleMainLooper();
            assertEquals(1, asked.size());
            assertEquals("UAS Tool Preference", asked.get(0).getStringExtra("toolkey"));

            Fragment top = activity.getFragmentManager().findFragmentById(android.R.id.content);
            assertTrue(String.valueOf(top), top instanceof MavlinkPreferenceFragment2);
            View settings = top.getView();
            assertNotNull(settings);
            ShadowLooper.idleMainLooper();
            List<String> items = texts(settings);
            System.out.println("settings screen: " + items);
            assertTrue(items.toString(), items.contains("Mavlink connection"));

            assertEquals("Tool Preferences > MAVLink", ((MavlinkPreferenceFragment2) top).getSubTitle());

            // its connection entry opens the connection settings in its place
            clickPreference(settings, "Mavlink connection");
            Fragment shown = activity.getFragmentManager().findFragmentById(android.R.id.content);
            assertTrue(shown instanceof SettingsFragment);
            List<String> connection = texts(shown.getView());
            System.out.println("connection settings: " + connection);
            assertTrue(connection.toString(), connection.contains("Network type"));

            Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(b));
            File png = new File(System.getProperty("screenshot.dir", "target"), "plugin-more-menu.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            assertTrue(png.length() > 0);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** More > Adjust UI > UI scale: its slider, beside its value, tapped at its centre sets the scale that the value shows. */
    @Test
    public void theUiScaleSliderTappedAtItsCentreSetsTheScaleItsValueShows() throws Exception {
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try {
            MoreMenuContainer menu = openMoreMenu(controller.get());
            clickEntry(menu, "Adjust UI");
            clickEntry(menu, "UI scale");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            SeekBar seek = dialog.findViewById(R.id.scale_seek);
            TextView value = dialog.findViewById(R.id.scale_value_text);
            assertEquals("100", value.getText().toString());
            PluginFliesVehicleTest.assertApart(seek, value);
            tapOnScreen(seek);
            assertEquals(75, seek.getProgress() + 50, 2);
            assertEquals(String.valueOf(seek.getProgress() + 50), value.getText().toString());
            assertEquals(value.getText().toString(), PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .getString(PrefDefaults.PREF_UI_SCALE, null));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The message log's labels, the newest first. */
    private static List<String> labels(ListView messages) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < messages.getAdapter().getCount(); i++)
            labels.add(((TimestampedLabel) messages.getAdapter().getItem(i)).getLabel());
        return labels;
    }

    @Test
    public void theLogsMenuOpensTheMessageLogAndTheFlightLog() throws Exception {
        int gcsPort = pointMavlinkAtAFreePort();
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        MavlinkVehicleStandIn vehicle = new MavlinkVehicleStandIn(0, "127.0.0.1", gcsPort);
        vehicle.start();
        try {
            // two flights of the vehicle, each logged from its take-off to its landing: up to 20 m
            // and on to 100 m north, then up to 10 m; then the vehicle is switched off
            MAVLinkUASItem item = (MAVLinkUASItem) waitForVehicle();
            waitFor(() -> item.getVehicle().isLinkThreadStopped() && item.getHomePoint() != null, "link not started");
            for (double alt : new double[] {20, 10}) {
                item.setFlightMode("GUIDED");
                item.setArmed(true, false);
                waitFor(vehicle::isArmed, "not armed");
                item.quickTakeoff(alt);
                waitFor(() -> vehicle.getRelativeAltitude() >= alt, "no takeoff");
                if (alt == 20) {
                    item.flyTo(new GeoPoint(MavlinkVehicleStandIn.HOME_LAT + 0.0009, 8.5455938, 508), null, 20, 0, 0);
                    waitFor(() -> Math.abs(item.getLocation().getLatitude() - MavlinkVehicleStandIn.HOME_LAT - 0.0009) < 1e-6, "not flown north");
                }
                assertTrue(FlightLogManager.getInstance().isRecording(item));
                item.land();
                waitFor(() -> !FlightLogManager.getInstance().isRecording(item), "landing did not end the log");
                waitFor(() -> !vehicle.isArmed() && !item.isArmed(), "not landed");
            }
            vehicle.stop();
            String[] logs = FlightLogManager.getLogDirectory().list();
            assertEquals(Arrays.toString(logs), 2, logs.length);
            UASToolDropDownReceiver.toast("first message");
            MoreMenuContainer menu = openMoreMenu(controller.get());
            UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();

            clickEntry(menu, "Logs");
            clickEntry(menu, "Message log");
            ShadowLooper.idleMainLooper();
            View screen = dropDown.getCurrentPage().getCurrentScreen();
            assertTrue(String.valueOf(screen), screen instanceof ToastLogScreen);
            assertFillsPage(screen);
            ListView messages = screen.findViewById(R.id.toastlog_listview);
            // the flights' own messages (the vehicle's modes) may still come in: the newest first
            assertTrue(labels(messages).toString(), labels(messages).contains("first message"));
            UASToolDropDownReceiver.toast("second message");
            ShadowLooper.idleMainLooper();
            assertTrue(labels(messages).toString(), labels(messages).indexOf("second message") < labels(messages).indexOf("first message"));
            // its delete button clears the log; Back closes it
            tapOnScreen(screen.findViewById(R.id.toastlog_delete_button));
            assertEquals(0, messages.getAdapter().getCount());
            backToVideo(controller.get());

            openMoreMenu(controller.get());
            clickEntry(menu, "Logs");
            clickEntry(menu, "Flight log");
            ShadowLooper.idleMainLooper();
            screen = dropDown.getCurrentPage().getCurrentScreen();
            assertTrue(String.valueOf(screen), screen instanceof FlightLogScreen);
            assertFillsPage(screen);
            RecyclerView list = (RecyclerView) ((ViewGroup) screen).getChildAt(0);
            assertEquals(2, list.getAdapter().getItemCount());
            layOut(controller.get());
            View row = list.getChildAt(0);
            // the newest first, named after the vehicle; the points are the vehicle's positions:
            // the first flight's from home up to 20 m (488 m above the sea) and north, the second's
            // up to 10 m where the first landed
            String name = ((TextView) row.findViewById(R.id.flightlog_item_name)).getText().toString();
            assertTrue(name, name.startsWith(item.getCallsign().replaceAll("\\W", "_") + "_"));
            FlightLog second = FlightLogManager.getInstance().getFlightLog(name + ".json");
            FlightLog first = FlightLogManager.getInstance().getFlightLog(((TextView) list.getChildAt(1)
                    .findViewById(R.id.flightlog_item_name)).getText() + ".json");
            assertEquals(MavlinkVehicleStandIn.HOME_LAT, Double.parseDouble(first.getPoint(0).getLatitude()), 1e-6);
            assertEquals(508, maxAltitude(first), 0.5);
            assertEquals(MavlinkVehicleStandIn.HOME_LAT + 0.0009,
                    Double.parseDouble(first.getPoint(first.getPointCount() - 1).getLatitude()), 1e-6);
            assertEquals(MavlinkVehicleStandIn.HOME_LAT + 0.0009, Double.parseDouble(second.getPoint(0).getLatitude()), 1e-6);
            assertEquals(498, maxAltitude(second), 0.5);
            tapOnScreen(row);
            tapOnScreen(row.findViewById(R.id.flightlog_view_button));
            assertOnScreen(row.findViewById(R.id.flightlog_seekbar));
            tapOnScreen(row.findViewById(R.id.flightlog_view_next));
            assertEquals(1, ((FlightLogScreen) screen).getPointIndex());

            // export offers the route or the data package; the route, the vehicle's or the SPI's
            tapOnScreen(row.findViewById(R.id.export_flightlog_as_route));
            ListView options = findList(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView());
            assertEquals(Arrays.asList("Route", "Data package"), entries(options));
            options.performItemClick(null, 0, 0);
            ShadowLooper.idleMainLooper();
            assertEquals(Arrays.asList("UAS route", "SPI route"),
                    entries(findList(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView())));

            // the data package, on this new device, lands in the host's export folder
            assertTrue(row.findViewById(R.id.export_flightlog_as_route).performClick());
            findList(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
            File export = FileSystemUtils.getItem("export");
            long end = System.currentTimeMillis() + 5000;
            while (!(export.list() != null && export.list().length > 0) && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            String[] exported = export.list();
            assertTrue(Arrays.toString(exported), exported != null && exported.length == 1
                    && exported[0].startsWith(item.getCallsign() + "_" + name) && exported[0].endsWith(".zip"));
            backToVideo(controller.get());
        } finally {
            vehicle.stop();
            UASInterfaceManager.getInstance().setUASItem(null);
            controller.pause().stop().destroy();
        }
    }

    private static double maxAltitude(FlightLog log) {
        double max = Double.NaN;
        for (FlightLogPoint p : log.getPoints())
            max = Double.isNaN(max) ? Double.parseDouble(p.getAltitude()) : Math.max(max, Double.parseDouble(p.getAltitude()));
        return max;
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    private static void waitFor(java.util.function.BooleanSupplier condition, String failure) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError(failure);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    @Test
    public void theGeofenceManagerAndGestureControlsOpenAttachedWithTheirSettings() throws Exception {
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try {
            UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
            clickEntry(openMoreMenu(controller.get()), "Geofence manager");
            View screen = dropDown.getCurrentPage().getCurrentScreen();
            assertTrue(String.valueOf(screen), screen instanceof GeoFenceManagerScreen);
            assertFillsPage(screen);
            List<String> rows = texts(screen);
            assertTrue(rows.toString(), rows.contains("Geofence Mode"));
            // its mode's row offers the modes
            tapTheValueOfTheRow(screen, "Geofence Mode");
            backToVideo(controller.get());

            clickEntry(openMoreMenu(controller.get()), "Gesture controls");
            screen = dropDown.getCurrentPage().getCurrentScreen();
            assertTrue(String.valueOf(screen), screen instanceof GestureControlSettingsScreen);
            assertFillsPage(screen);
            ListView list = screen.findViewById(R.id.drawer_mode_settings_list_view);
            assertTrue(list.getAdapter().getCount() > 0);
            tapTheValueOfTheRow(screen, "Short Press");
            // its box switches the map's SPI long press off
            View spiRow = (View) RouteTaskToVehicleTest.withText(screen, "Spi long press item").getParent().getParent();
            tapOnScreen(PluginFliesVehicleTest.find(spiRow, CheckBox.class));
            assertFalse(UASToolDropDownReceiver.getPrefs().getBoolean("uastool.pref_spi_long_press_enabled", true));
            // the move method row is greyed with the box off; Reset to default, the last row,
            // ticks the box again and the row is no longer greyed
            talvator.UASTool.SettingsAdapter adapter = (talvator.UASTool.SettingsAdapter) list.getAdapter();
            assertFalse(adapter.findItemByKey("uastool.pref_spi_move_method").enabled);
            list.setSelection(adapter.getCount() - 1);
            ShadowLooper.idleMainLooper();
            tapOnScreen(RouteTaskToVehicleTest.withText(screen, "Reset to default"));
            assertTrue(UASToolDropDownReceiver.getPrefs().getBoolean("uastool.pref_spi_long_press_enabled", true));
            assertTrue(adapter.findItemByKey("uastool.pref_spi_move_method").enabled);
            backToVideo(controller.get());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void radioSetupShowsTheMonitorSelector() throws Exception {
        int gcsPort = pointMavlinkAtAFreePort();
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        MavlinkVehicleStandIn vehicle = new MavlinkVehicleStandIn(0, "127.0.0.1", gcsPort);
        vehicle.start();
        try {
            waitForVehicle();
            // no radio heard yet: Radio Setup shows the selector, and a tile opens its radio's screen
            clickEntry(openMoreMenu(controller.get()), "Radio Setup");
            ViewGroup selector = controller.get().getWindow().getDecorView().findViewById(R.id.grid_radio_monitor_selector);
            assertNotNull("no monitor selector shown", selector);
            assertTrue(selector.isShown());
            assertEquals(Arrays.asList("Silvus", "WaveRelay", "TrellisWare", "Mavlink Radio", "WiFi Signal"), texts(selector));
            // its tiles on an opaque panel over the video, apart from the top bar (its more button)
            // and the bottom bar
            View panel = (View) selector.getParent().getParent();
            assertEquals(PixelFormat.OPAQUE, panel.getBackground().getOpacity());
            View decor = controller.get().getWindow().getDecorView();
            PluginFliesVehicleTest.assertApart(panel, decor.findViewById(R.id.video_ui_topbar),
                    decor.findViewById(R.id.video_ui_bottombarholder));
            tapOnScreen(selector.getChildAt(0));
            UASToolScreen screen = UASToolDropDownReceiver.getInstance().getPager().getCurrentFragment().getCurrentScreen();
            assertTrue(String.valueOf(screen), screen instanceof SilvusConfigScreen);
            assertFillsPage(screen);
            // its rows take taps across the full-size page: the local radio's address (none yet) is asked
            View ipRow = (View) RouteTaskToVehicleTest.withText(screen, "Local Radio IP").getParent().getParent();
            assertEquals(((View) ipRow.getParent()).getWidth(), ipRow.getWidth());
            tapOnScreen(ipRow);
            assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
            ShadowAlertDialog.getLatestDialog().dismiss();
            backToVideo(controller.get());
            // Back, as the host hands it on, closes the selector over the video, and the drop-down
            // opened again shows none
            controller.get().onBackPressed();
            assertTrue(UASToolDropDownReceiver.getInstance().isDropDownOpen());
            assertFalse(selector.isShown());
            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            assertFalse(selector.isShown());
        } finally {
            vehicle.stop();
            UASInterfaceManager.getInstance().setUASItem(null);
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void radioSetupWithNoVehicleOpensEachRadiosScreen() throws Exception {
        // no vehicle: Radio Setup is offered, and each radio's tile opens its screen (on a new start
        // of the host, as Radio Setup opens the radio picked before straight away)
        Class<?>[] screens = {SilvusConfigScreen.class, WaveRelayConfigScreen.class, TrelliswareConfigScreen.class};
        // the row whose value each shows at the start (Silvus and TrellisWare know no address yet)
        String[] rows = {null, "SA Address", null};
        for (int i = 0; i < screens.length; i++) {
            ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
            try {
                clickEntry(openMoreMenu(controller.get()), "Radio Setup");
                ViewGroup selector = controller.get().getWindow().getDecorView().findViewById(R.id.grid_radio_monitor_selector);
                assertTrue("no monitor selector shown", selector != null && selector.isShown());
                tapOnScreen(selector.getChildAt(i));
                UASToolScreen screen = UASToolDropDownReceiver.getInstance().getPager().getCurrentFragment().getCurrentScreen();
                assertTrue(String.valueOf(screen), screens[i].isInstance(screen));
                assertFillsPage(screen);
                if (rows[i] != null)
                    tapTheValueOfTheRow(screen, rows[i]);
                backToVideo(controller.get());
            } finally {
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void thePlatformEntryChoosesMavlinkWithItsPresetsAndStartsItsMonitor() throws Exception {
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try {
            clickEntry(openMoreMenu(controller.get()), "Settings");
            View settings = controller.get().getFragmentManager().findFragmentById(android.R.id.content).getView();
            clickPreference(settings, "Platform");
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            UASConfigSelector selector = PluginFliesVehicleTest.find(dialog.getWindow().getDecorView(), UASConfigSelector.class);

            // the platform button offers the platforms; MAVLink shows its connection view and presets
            assertTrue(selector.findViewById(R.id.config_platform_spinner).performClick());
            ShadowLooper.idleMainLooper();
            AlertDialog platforms = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ListView choices = platforms.getListView();
            List<String> names = entries(choices);
            System.out.println("platforms: " + names);
            int mavlink = names.indexOf("MAVLink");
            choices.performItemClick(null, mavlink, mavlink);
            ShadowLooper.idleMainLooper();
            ViewGroup holder = selector.findViewById(R.id.config_holder);
            assertTrue(String.valueOf(holder.getChildAt(0)), holder.getChildAt(0) instanceof MAVLinkUASConfigView);
            ListView presets = selector.findViewById(R.id.connection_presets_items_list);
            assertTrue(presets.getAdapter().getCount() > 0);
            assertTrue(selector.findViewById(R.id.avahi_items_list).isShown());
            // the connection's rows lie right below the camera selector's, and the presets list
            // shows all its rows (it was one row tall and scrolled inside the selector)
            assertRowsBelowTheCameraSelector(selector, R.id.mavlink_config_list_view);
            assertShowsAllItsRows(presets);
            // the camera selector's group header names the sensor, not its preference key
            View header = ((ListView) selector.findViewById(R.id.camera_component_settings_list)).getChildAt(0);
            assertEquals("MAVLink", texts(header).get(0));
            scrollOnScreen(header);
            PluginFliesVehicleTest.assertReadable(PluginFliesVehicleTest.find(header, TextView.class));

            // the current connection is saved as a named preset, which the list then shows too
            scrollOnScreen(selector.findViewById(R.id.preset_save));
            tapOnScreen(selector.findViewById(R.id.preset_save));
            AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            findEditText(name.getWindow().getDecorView()).setText("Field kit");
            name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(UASToolDropDownReceiver.getSharedPrefs().getString("uastool.connection_preset.Field kit", "")
                    .contains("14550"));
            assertTrue(entries(presets).toString(), entries(presets).toString().contains("Field kit"));
            assertShowsAllItsRows(presets);

            // a preset's row, tapped at its centre, fills the connection and stores it with the
            // platform, as OK does
            int udp = 0;
            while (!"Mavlink UDP Default".equals(((ConnectionPreset) presets.getAdapter().getItem(udp)).getName()))
                udp++;
            assertTrue(udp > 0);
            View udpRow = presets.getChildAt(udp - presets.getFirstVisiblePosition());
            assertEquals("Mavlink UDP Default", texts(udpRow).get(0));
            scrollOnScreen(udpRow);
            tapOnScreen(udpRow);
            assertFalse(dialog.isShowing());
            SharedPreferences sp = UASToolDropDownReceiver.getSharedPrefs();
            assertEquals("UDP", sp.getString(MavlinkPreferenceFragment2.PREF_NETWORK_TYPE, null));
            assertEquals("18570", sp.getString(MavlinkPreferenceFragment2.PREF_PLATFORM_PORT_REMOTE, null));
            assertEquals("MAVLink", sp.getString("uastool.pref_platform_detect", null));
            PlatformMonitor monitor = UASToolDropDownReceiver.getInstance().getPlatformMonitor();
            assertTrue(String.valueOf(monitor), monitor instanceof MAVLinkMonitor && monitor.isMonitoring());

            // opened again with MAVLink stored, its lists are fitted to their rows at their width
            clickPreference(settings, "Platform");
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            selector = PluginFliesVehicleTest.find(dialog.getWindow().getDecorView(), UASConfigSelector.class);
            assertAtItsTop(selector);
            assertRowsBelowTheCameraSelector(selector, R.id.mavlink_config_list_view);
            assertShowsAllItsRows(selector.findViewById(R.id.connection_presets_items_list));
            // a long press on the stored preset's row deletes it
            ListView stored = selector.findViewById(R.id.connection_presets_items_list);
            int kit = entries(stored).indexOf("Field kit");
            View kitRow = stored.getChildAt(kit - stored.getFirstVisiblePosition());
            scrollOnScreen(kitRow);
            PluginFliesVehicleTest.longPressOnScreen(kitRow);
            assertFalse(UASToolDropDownReceiver.getSharedPrefs().contains("uastool.connection_preset.Field kit"));
            assertFalse(entries(stored).toString(), entries(stored).contains("Field kit"));
            tapOnScreen(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        } finally {
            UASToolDropDownReceiver.getSharedPrefs().edit().remove("uastool.pref_platform_detect").commit();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theGenericPlatformListsTheRtspStreamsFoundAndPlaysThePickedOne() throws Exception {
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        byte[] ts = new byte[188];
        ts[0] = 0x47;
        try (PluginFliesVehicleTest.RtspServer rtsp = new PluginFliesVehicleTest.RtspServer(ts)) {
            clickEntry(openMoreMenu(controller.get()), "Settings");
            View settings = controller.get().getFragmentManager().findFragmentById(android.R.id.content).getView();
            clickPreference(settings, "Platform");
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            UASConfigSelector selector = PluginFliesVehicleTest.find(dialog.getWindow().getDecorView(), UASConfigSelector.class);
            assertTrue(selector.findViewById(R.id.config_platform_spinner).performClick());
            ShadowLooper.idleMainLooper();
            ListView choices = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
            int generic = entries(choices).indexOf("Generic");
            choices.performItemClick(null, generic, generic);
            ShadowLooper.idleMainLooper();

            // its Location, greyed while the location comes from the video, takes no tap; with
            // Manual picked it is picked on the map, and the selector comes back with Generic
            tapOnScreen(rowOf(selector, "Location"));
            assertTrue(dialog.isShowing() && !MapPointPicker.isPicking());
            tapOnScreen(rowOf(selector, "Location Source"));
            ListView sources = ShadowAlertDialog.getLatestAlertDialog().getListView();
            assertOnScreen(sources);
            tapOnScreen(sources.getChildAt(2));
            pickLocation(controller.get(), dialog, selector, 150);

            // the device's service discovery finds an RTSP stream on this machine
            ShadowNsdManager nsd = Shadows.shadowOf((NsdManager) ((View) MapView.getMapView()).getContext()
                    .getSystemService(Context.NSD_SERVICE));
            NsdServiceInfo found = new NsdServiceInfo();
            found.setServiceName("Payload camera");
            found.setServiceType("_rtsp._tcp");
            nsd.getDiscoveryListeners("_rtsp._tcp").get(0).onServiceFound(found);
            found.setHost(InetAddress.getLoopbackAddress());
            found.setPort(rtsp.getLocalPort());
            found.setAttribute("path", "/live");
            nsd.getResolveListeners(found).get(0).onServiceResolved(found);
            ShadowLooper.idleMainLooper();
            ListView streams = selector.findViewById(R.id.avahi_items_list);
            assertEquals(1, streams.getAdapter().getCount());
            View row = streams.getAdapter().getView(0, null, streams);
            assertEquals("Payload camera", ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());

            // picking it makes it the Generic item's video, which plays from the stream
            assertTrue(row.performClick());
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
            assertEquals("rtsp://127.0.0.1:" + rtsp.getLocalPort() + "/live",
                    UASToolDropDownReceiver.getSharedPrefs().getString("uastool.generic.pref_src_uri", ""));
            UASItem item = UASToolDropDownReceiver.getInstance().getSelectedItem();
            assertTrue(String.valueOf(item), item instanceof GenericUasTool);
            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            assertTrue(UASToolDropDownReceiver.getInstance().getVideoUI()
                    .findViewById(R.id.bottom_video_function).performClick());
            for (long end = System.currentTimeMillis() + 10000; item.getReflector().getStreamState()
                    != Reflector.StreamState.VIDEO && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals(Reflector.StreamState.VIDEO, item.getReflector().getStreamState());

            // Settings > Platform, Generic stored, opens at its top; its Location is picked again,
            // now from the full size, on the map shown beside the half-size drop-down
            controller.get().onBackPressed(); // Back closes the more menu
            assertFalse(UASToolDropDownReceiver.getInstance().getMoreMenuContainer().isShown());
            tapOnScreen(controller.get().getWindow().getDecorView().findViewById(R.id.bottom_resize_button));
            assertTrue(UASToolDropDownReceiver.getInstance().isMapHidden());
            clickEntry(openMoreMenu(controller.get()), "Settings");
            clickPreference(controller.get().getFragmentManager().findFragmentById(android.R.id.content).getView(), "Platform");
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            selector = PluginFliesVehicleTest.find(dialog.getWindow().getDecorView(), UASConfigSelector.class);
            assertAtItsTop(selector);
            pickLocation(controller.get(), dialog, selector, 350);
            tapOnScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        } finally {
            UASToolDropDownReceiver.getSharedPrefs().edit().remove("uastool.pref_platform_detect").commit();
            controller.pause().stop().destroy();
        }
    }

    /**
     * The platform selector's BH3 (PD100), R80D and Indago views take what is typed into their
     * fields, each saying what it holds; the Indago autopilot port typed there and saved is where
     * the plug-in then hears the Indago (Unicast, the first connection type), as is a second port
     * saved after it.
     */
    @Test
    public void thePlatformViewsTakeTypedValuesAndTheIndagoHearsOnItsTypedPort() throws Exception {
        int port = freePort();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("uastool.pref_log_flight_data", false).commit();
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try (DatagramSocket vehicle = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            clickEntry(openMoreMenu(controller.get()), "Settings");
            View settings = controller.get().getFragmentManager().findFragmentById(android.R.id.content).getView();
            clickPreference(settings, "Platform");
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            UASConfigSelector selector = PluginFliesVehicleTest.find(dialog.getWindow().getDecorView(), UASConfigSelector.class);
            choosePlatform(selector, "BH3");
            type(selector, R.id.pd100_cot_tcp_port, "8087");
            type(selector, R.id.pd100_cot_udp_port, "4242");
            type(selector, R.id.pd100_video_ip, "127.0.0.1");
            type(selector, R.id.pd100_video_port, "5600");
            choosePlatform(selector, "R80D");
            type(selector, R.id.r80d_platform_serial, "4711");
            choosePlatform(selector, IndagoUASItem.NAME);
            assertTrue(texts(selector).toString(), texts(selector).contains("Autopilot port"));
            type(selector, R.id.indago_video_ip, "127.0.0.1");
            type(selector, R.id.indago_autopilot_port, String.valueOf(port));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(String.valueOf(port), UASToolDropDownReceiver.getSharedPrefs()
                    .getString("uastool.indago.pref_indago_autopilot_port", null));

            UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
            hearIndago(vehicle, port);
            assertEquals(47.3977418, dropDown.getSelectedItem().getLocation().getLatitude(), 1e-7);

            // a second port typed and saved after the selector was opened and cancelled a few
            // times: the Indago heard there is selected with its position
            port = freePort();
            for (int i = 0; i < 3; i++) {
                clickPreference(settings, "Platform");
                ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                ShadowLooper.idleMainLooper();
            }
            clickPreference(settings, "Platform");
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            type(dialog.findViewById(R.id.config_holder), R.id.indago_autopilot_port, String.valueOf(port));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            hearIndago(vehicle, port, 47.5, 8.6);
        } finally {
            UASInterfaceManager.getInstance().setUASItem(null);
            UASToolDropDownReceiver.getSharedPrefs().edit().remove("uastool.pref_platform_detect").commit();
            controller.pause().stop().destroy();
        }
    }

    /**
     * Settings > Platform > CRSF: the CRSF view's Monitor Mode, Serial Device, Baud and Altitude
     * Mode rows lie on screen below the camera selector, the selector scrolled to them. The
     * altitude mode picked there is stored, and the CRSF aircraft then heard on its port takes a
     * GPS frame's altitude as height above the ellipsoid (MSL, the default, adds the geoid's 48 m).
     * Saved again and again, the settings leave one monitor listening each time. USB Camera added
     * before FPV Camera, the video built again, FPV Camera picked plays. FPV Camera, whose
     * video plays and whose bar the video shows, taken off for USB Camera leaves the host running
     * and the USB camera's bar shown; a camera added then is carried once the video is built again.
     * The sources of the cameras taken off are let go: neither a USB device plugged in nor the FPV
     * video source adapter picked starts them again, nor Android Camera's video resolution picked
     * (once taken off and put back) opens the device camera for the one taken off; nor does the FPV
     * adapter start an FPV source of Android Camera's.
     */
    @Test
    public void theCrsfRowsShowInThePlatformSelectorAndTheirAltitudeModeIsUsed() throws Exception {
        int port = freePort();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        sp.edit().putString(CrsfPrefsFragment.PREF_UDP_PORT, String.valueOf(port)).commit();
        EGM96.setGeoidHeight(48);
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        byte[] ts = new byte[188];
        ts[0] = 0x47;
        try (DatagramSocket link = new DatagramSocket(0, InetAddress.getLoopbackAddress());
                PluginFliesVehicleTest.RtspServer rtsp = new PluginFliesVehicleTest.RtspServer(ts)) {
            // the FPV camera's two video sources: its bar shows its switch between them
            sp.edit().putString("uastool.pref_fpv_camera_pref_src_uri", "rtsp://127.0.0.1:" + rtsp.getLocalPort() + "/live")
                    .putString("uastool.pref_fpv_camera_pref_src_uri2", "rtsp://127.0.0.1:" + rtsp.getLocalPort() + "/other").commit();
            clickEntry(openMoreMenu(controller.get()), "Settings");
            View settings = controller.get().getFragmentManager().findFragmentById(android.R.id.content).getView();
            clickPreference(settings, "Platform");
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            UASConfigSelector selector = PluginFliesVehicleTest.find(dialog.getWindow().getDecorView(), UASConfigSelector.class);
            choosePlatform(selector, CrsfUASTool.DISPLAY_NAME);
            // the camera selector offers CRSF's sensors, USB Camera checked, and stores a pick under CRSF's key
            tapOnScreen(selector.findViewById(R.id.camera_component_button));
            ListView sensors = ShadowAlertDialog.getLatestAlertDialog().getListView();
            assertEquals(java.util.Arrays.asList(GenericUasTool.getSensorNames()), entries(sensors));
            assertTrue(sensors.isItemChecked(entries(sensors).indexOf("USB Camera")));
            tapOnScreen(RouteTaskToVehicleTest.withText(sensors, "USB Camera"));
            tapOnScreen(RouteTaskToVehicleTest.withText(sensors, "FPV Camera"));
            tapOnScreen(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
            assertEquals("FPV Camera", sp.getString("uastool.crsf.pref_sensor", null));
            assertRowsBelowTheCameraSelector(selector, R.id.crsf_config_list_view);
            ListView list = selector.findViewById(R.id.crsf_config_list_view);
            View altitudeMode = null;
            for (String label : new String[] {"Monitor Mode", "Serial Device", "Serial baud", "Altitude Mode"}) {
                TextView title = RouteTaskToVehicleTest.withText(list, label);
                assertNotNull(label + " not in " + texts(list), title);
                View row = (View) title.getParent().getParent();
                row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
                assertOnScreen(row);
                altitudeMode = row;
            }
            tapOnScreen(((ViewGroup) altitudeMode).getChildAt(((ViewGroup) altitudeMode).getChildCount() - 1));
            AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Altitude Mode", Shadows.shadowOf(modes).getTitle().toString());
            assertOnScreen(modes.getListView());
            tapOnScreen(RouteTaskToVehicleTest.withText(modes.getListView(), "Hae"));
            assertEquals("HAE", sp.getString(CrsfPrefsFragment.PREF_ALTITUDE_MODE, null));
            tapOnScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            assertEquals(CrsfUASTool.DISPLAY_NAME, sp.getString("uastool.pref_platform_detect", null));

            // the aircraft heard on the port (GPS altitude 250 m) is at 250 m HAE
            java.nio.ByteBuffer p = java.nio.ByteBuffer.allocate(15);
            p.putInt(473977418).putInt(85455940).putShort((short) 360).putShort((short) 4500)
                    .putShort((short) 1250).put((byte) 9);
            byte[] gps = CrsfProtocolTest.frame(0x02, p.array());
            UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
            for (long end = System.currentTimeMillis() + 15000; !(dropDown.getSelectedItem() instanceof CrsfUASTool
                    && dropDown.getSelectedItem().getLocation() != null); Thread.sleep(50)) {
                assertTrue("no CRSF aircraft heard on port " + port, System.currentTimeMillis() < end);
                link.send(new DatagramPacket(gps, gps.length, InetAddress.getLoopbackAddress(), port));
                ShadowLooper.idleMainLooper();
            }
            assertEquals(250, dropDown.getSelectedItem().getLocation().getAltitude(), 1e-6);
            // the plug-in shown, the CRSF aircraft carries the sensors picked
            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            assertEquals("FPV Camera", dropDown.getSelectedItem().getValue("value.sensors"));

            // saved again three times in a row, Serial with no device picked, UDP, then UDP with
            // MSL: each save leaves one monitor listening, and after the UDP ones the aircraft heard
            // on the port takes the altitude mode saved
            for (String[] save : new String[][] {{"Serial", "Hae"}, {"UDP", "Hae"}, {"UDP", "Msl"}}) {
                clickPreference(settings, "Platform");
                dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                list = dialog.findViewById(R.id.crsf_config_list_view);
                for (String[] pick : new String[][] {{"Monitor Mode", save[0]}, {"Altitude Mode", save[1]}}) {
                    ViewGroup row = (ViewGroup) RouteTaskToVehicleTest.withText(list, pick[0]).getParent().getParent();
                    scrollOnScreen(row);
                    tapOnScreen(row.getChildAt(row.getChildCount() - 1));
                    tapOnScreen(RouteTaskToVehicleTest.withText(ShadowAlertDialog.getLatestAlertDialog().getListView(), pick[1]));
                }
                tapOnScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
                assertEquals(save[0], sp.getString(CrsfPrefsFragment.PREF_MONITOR_MODE, null));
                assertTrue(dropDown.getPlatformMonitor().isMonitoring());
                double altitude = save[1].equals("Hae") ? 250 : 298;
                for (long end = System.currentTimeMillis() + 15000; save[0].equals("UDP") && !(dropDown.getSelectedItem()
                        instanceof CrsfUASTool && dropDown.getSelectedItem().getLocation() != null
                        && dropDown.getSelectedItem().getLocation().getAltitude() == altitude); Thread.sleep(50)) {
                    assertTrue("no CRSF aircraft at " + altitude + " m on port " + port, System.currentTimeMillis() < end);
                    link.send(new DatagramPacket(gps, gps.length, InetAddress.getLoopbackAddress(), port));
                    ShadowLooper.idleMainLooper();
                }
            }
            // neither the listener nor the right telemetry's scheduler (running before an aircraft is selected) logs an error
            for (String tag : new String[] {"CrsfUdpListener", "TextRightWidget"})
                assertEquals(tag, "[]", org.robolectric.shadows.ShadowLog.getLogsForTag(tag).toString());

            // FPV Camera's video played, its bar (its switch) shown; in the platform selector FPV
            // Camera taken off, USB Camera left on: the host runs on past the video UI's refreshes,
            // and the camera bar, in both sizes, is the USB camera's (one source: no switch)
            UASItem item = dropDown.getSelectedItem();
            backToVideo(controller.get());
            controller.get().onBackPressed(); // Back closes the more menu too
            View decor = controller.get().getWindow().getDecorView();
            waitFor(() -> decor.findViewById(R.id.bottom_video_function).isShown(), "no play button");
            // the aircraft heard again after the Serial save is one vehicle: no "Next UAS" to switch to
            assertFalse("Next UAS shown", decor.findViewById(R.id.bottom_vehicle_switch_button).isShown());
            // USB Camera added (it lists before FPV Camera; no camera picked by hand), the video
            // built again (a resize back and forth): FPV's video stays with it, FPV picked plays
            clickEntry(openMoreMenu(controller.get()), "Settings");
            dialog = toggleCameras(controller.get(), "USB Camera");
            tapOnScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            backToVideo(controller.get());
            controller.get().onBackPressed();
            tapOnScreen(decor.findViewById(R.id.bottom_resize_button));
            tapOnScreen(decor.findViewById(R.id.bottom_resize_button));
            tapOnScreen(decor.findViewById(R.id.bottom_camera_component_button));
            CameraComponentSwitcher switcher = PluginFliesVehicleTest.find(decor, CameraComponentSwitcher.class);
            tapOnScreen(RouteTaskToVehicleTest.withText(switcher, "FPV Camera"));
            tapOnScreen(switcher.findViewById(R.id.close_button));
            tapOnScreen(decor.findViewById(R.id.bottom_video_function));
            waitFor(() -> item.getReflector().getStreamState() == Reflector.StreamState.VIDEO, "the FPV video not playing");
            assertEquals("FPV Camera", cameraBarsCamera(decor).getModelName());
            Reflector fpvSource = item.getReflector();
            waitFor(() -> decor.findViewById(R.id.fpv_camera_buttonbar_switch_camera).isShown(), "no FPV switch");
            assertOnScreen(decor.findViewById(R.id.fpv_camera_buttonbar_switch_camera));
            clickEntry(openMoreMenu(controller.get()), "Settings");
            dialog = toggleCameras(controller.get(), "FPV Camera");
            tapOnScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            waitFor(() -> item.cameraDevices.size() == 1 && item.getCameraDevice().getModelName().equals("USB Camera"),
                    "FPV Camera still carried");
            backToVideo(controller.get());
            controller.get().onBackPressed();
            for (int size = 0; size < 2; size++) {
                ShadowLooper.idleMainLooper(3 * VideoWidget.UPDATE_INTERVAL_MS, TimeUnit.MILLISECONDS);
                assertSame(item.getCameraDevice(), cameraBarsCamera(decor));
                assertFalse(decor.findViewById(R.id.fpv_camera_buttonbar_switch_camera).isShown());
                tapOnScreen(decor.findViewById(R.id.bottom_resize_button));
            }

            // Android Camera added to its cameras while it flies: once its video is built again the
            // aircraft carries the two, the USB camera (and its video) kept
            GimbalCameraDevice usb = item.cameraDevices.get(0);
            clickEntry(openMoreMenu(controller.get()), "Settings");
            dialog = toggleCameras(controller.get(), "Android Camera");
            tapOnScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            List<String> carried = new ArrayList<>();
            for (GimbalCameraDevice c : item.cameraDevices)
                carried.add(c.getModelName());
            assertEquals("[USB Camera, Android Camera]", carried.toString());
            assertSame(usb, item.cameraDevices.get(0));
            GimbalCameraDevice androidCamera = item.cameraDevices.get(1);

            // USB Camera taken off for FPV Camera again, whose video source adapter is picked: the
            // sources of the cameras taken off are let go, so the adapter picked does not start
            // the first FPV camera's video again, nor a USB device plugged in the USB camera's
            Reflector usbSource = usb.getReflector();
            backToVideo(controller.get());
            controller.get().onBackPressed();
            clickEntry(openMoreMenu(controller.get()), "Settings");
            dialog = toggleCameras(controller.get(), "USB Camera", "FPV Camera");
            pickLastFpvAdapter(dialog);
            tapOnScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            assertFalse(item.cameraDevices.contains(usb));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED));
            ShadowLooper.idleMainLooper();
            assertNull("the USB camera taken off watches for its device", ((com.galdetix.android.uastool.utils.video.USBCameraMonitor)
                    org.robolectric.util.ReflectionHelpers.getField(usbSource, "usbCameraMonitor")).usbMonitor);
            assertFalse("the FPV camera taken off plays again", fpvSource.isStreaming());
            // Android Camera, carried while FPV's adapter was picked, starts no FPV source; taken off,
            // then put back on with its video resolution picked (the device has a back camera), the
            // camera taken off opens nothing
            Reflector androidFpv = org.robolectric.util.ReflectionHelpers.getField(androidCamera, "reflector");
            waitFor(() -> androidFpv.isDisposed() || androidFpv.isStreaming(), "Android Camera's FPV source neither let go nor playing");
            assertFalse("Android Camera's unused FPV source plays", androidFpv.isStreaming());
            CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
            Shadow.<ShadowCameraCharacteristics>extract(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
            Shadows.shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
            Reflector androidSource = androidCamera.getReflector();
            for (int pass = 0; pass < 2; pass++) {
                dialog = toggleCameras(controller.get(), "Android Camera");
                if (pass == 1) {
                    View resolution = (View) RouteTaskToVehicleTest.withText(dialog.findViewById(R.id.camera_component_settings_list), "Video Resolution").getParent().getParent();
                    scrollOnScreen(resolution);
                    tapOnScreen(resolution);
                    tapOnScreen(RouteTaskToVehicleTest.withText(ShadowAlertDialog.getLatestAlertDialog().getListView(), "640x480"));
                }
                tapOnScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
                AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
                ShadowLooper.idleMainLooper();
                assertFalse(item.cameraDevices.contains(androidCamera));
            }
            waitFor(() -> androidSource.isDisposed() || androidSource.isStreaming(), "the Android Camera taken off neither let go nor playing");
            assertFalse("the Android Camera taken off opens the device camera", androidSource.isStreaming());
        } finally {
            EGM96.setGeoidHeight(0);
            UASInterfaceManager.getInstance().setUASItem(null);
            sp.edit().remove("uastool.pref_platform_detect").remove(CrsfPrefsFragment.PREF_ALTITUDE_MODE)
                    .remove(CrsfPrefsFragment.PREF_UDP_PORT).remove(CrsfPrefsFragment.PREF_MONITOR_MODE).remove("uastool.crsf.pref_sensor")
                    .remove("uastool.pref_fpv_camera_pref_src_uri").remove("uastool.pref_fpv_camera_pref_src_uri2")
                    .remove("uastool.pref_fpv_camera_pref_src_adapter").remove("uastool.pref_camera2_video_resolution").commit();
            controller.pause().stop().destroy();
        }
    }

    /**
     * Generic with the NextVision camera: its Telemetry Source picked in Settings > Platform (UDP)
     * is taken up at once, the camera then listening on its local port.
     */
    @Test
    public void theNextVisionTelemetrySourcePickedIsTakenUpAtOnce() throws Exception {
        int port = freePort();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        sp.edit().putString("uastool.pref_platform_detect", "Generic").putString("uastool.generic.pref_sensor", "NextVision Camera")
                .putString("uastool.nextvision.pref_nextvision_local_port", String.valueOf(port)).commit();
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try {
            clickEntry(openMoreMenu(controller.get()), "Settings");
            clickPreference(controller.get().getFragmentManager().findFragmentById(android.R.id.content).getView(), "Platform");
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            tapOnScreen(rowOf(dialog.findViewById(R.id.camera_component_settings_list), "Telemetry Source"));
            tapOnScreen(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(1)); // UDP
            for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(50)) {
                ShadowLooper.idleMainLooper();
                try (DatagramSocket free = new DatagramSocket(port)) {
                    assertTrue("the NextVision camera does not listen on its port " + port, System.currentTimeMillis() < end);
                } catch (java.net.BindException listening) {
                    break;
                }
            }
        } finally {
            sp.edit().remove("uastool.pref_platform_detect").remove("uastool.generic.pref_sensor")
                    .remove("uastool.nextvision.pref_nextvision_local_port").remove(NextVisionPreferenceFragment.TELEMETRY_SOURCE_KEY).commit();
            controller.pause().stop().destroy();
        }
    }

    /**
     * Settings > Platform, CRSF's only camera (USB Camera) unticked and OK, then another platform
     * and CRSF picked again: CRSF's camera button reads "None Selected", not a blank.
     */
    @Test
    public void theCameraButtonReadsNoneSelectedOnceEveryCameraIsUnticked() throws Exception {
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try {
            clickEntry(openMoreMenu(controller.get()), "Settings");
            clickPreference(controller.get().getFragmentManager().findFragmentById(android.R.id.content).getView(), "Platform");
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            UASConfigSelector selector = PluginFliesVehicleTest.find(dialog.getWindow().getDecorView(), UASConfigSelector.class);
            choosePlatform(selector, CrsfUASTool.DISPLAY_NAME);
            tapOnScreen(selector.findViewById(R.id.camera_component_button));
            tapOnScreen(RouteTaskToVehicleTest.withText(ShadowAlertDialog.getLatestAlertDialog().getListView(), "USB Camera"));
            tapOnScreen(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
            choosePlatform(selector, "MAVLink");
            choosePlatform(selector, CrsfUASTool.DISPLAY_NAME);
            assertEquals("None Selected", ((TextView) selector.findViewById(R.id.camera_component_button)).getText().toString());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Settings > Platform tapped on the settings screen shown, the camera selector opened, the rows
     * of the cameras named tapped (each ticked or unticked) and OK: the platform dialog, still open.
     */
    private static AlertDialog toggleCameras(ATAKActivity activity, String... cameras) {
        clickPreference(activity.getFragmentManager().findFragmentById(android.R.id.content).getView(), "Platform");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tapOnScreen(dialog.findViewById(R.id.camera_component_button));
        ListView sensors = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (String camera : cameras)
            tapOnScreen(RouteTaskToVehicleTest.withText(sensors, camera));
        tapOnScreen(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        return dialog;
    }

    /**
     * In the platform selector's camera rows, FPV Camera's "Video source adapter" row tapped and
     * the network adapter listed last picked (System Default, the value shown, comes first).
     */
    private static void pickLastFpvAdapter(AlertDialog dialog) {
        ListView rows = dialog.findViewById(R.id.camera_component_settings_list);
        View adapterRow = rows.getChildAt(rows.indexOfChild((View) RouteTaskToVehicleTest.withText(rows, "FPV Camera").getParent().getParent()) + 1);
        assertNotNull(RouteTaskToVehicleTest.withText(adapterRow, "Video source adapter"));
        scrollOnScreen(adapterRow);
        tapOnScreen(adapterRow);
        ListView adapters = ShadowAlertDialog.getLatestAlertDialog().getListView();
        tapOnScreen(adapters.getChildAt(adapters.getChildCount() - 1));
    }

    /** The camera of the camera bar the video's platform bar shows (the generic camera bar's). */
    private static GimbalCameraDevice cameraBarsCamera(View decor) {
        ViewGroup bars = decor.findViewById(R.id.camera_component_op_layout);
        assertEquals(1, bars.getChildCount());
        return org.robolectric.util.ReflectionHelpers.getField(bars.getChildAt(0), "platform");
    }

    /** A UDP port free on this machine. */
    public static int freePort() throws java.net.SocketException {
        try (DatagramSocket probe = new DatagramSocket(0)) {
            return probe.getLocalPort();
        }
    }

    /** Starts the host with the Indago chosen on that Unicast port. */
    private static ActivityController<ATAKActivity> startIndagoOn(SharedPreferences sp, int port) {
        sp.edit().putString("uastool.pref_platform_detect", IndagoUASItem.NAME)
                .putString("uastool.indago.pref_connection_type", "Unicast")
                .putString("uastool.indago.pref_indago_autopilot_port", String.valueOf(port))
                .putBoolean("uastool.pref_log_flight_data", false).commit();
        return Robolectric.buildActivity(ATAKActivity.class).setup();
    }

    /** Sends the Indago's telemetry to its port until the drop-down selects the Indago item with its position. */
    private static UASItem hearIndago(DatagramSocket vehicle, int port) throws Exception {
        return hearIndago(vehicle, port, 47.3977418, 8.5455940);
    }

    /** Sends the Indago's telemetry at that position to its port until the drop-down selects the Indago item there. */
    private static UASItem hearIndago(DatagramSocket vehicle, int port, double latitude, double longitude) throws Exception {
        byte[] frame = KestrelVehicleLinkTest.telemetry(latitude, longitude);
        UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
        long end = System.currentTimeMillis() + 15000;
        while (!(dropDown.getSelectedItem() instanceof IndagoUASItem && dropDown.getSelectedItem().getLocation() != null
                && Math.abs(dropDown.getSelectedItem().getLocation().getLatitude() - latitude) < 1e-7)) {
            assertTrue("no Indago item at " + latitude + " heard on port " + port, System.currentTimeMillis() < end);
            vehicle.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), port));
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return dropDown.getSelectedItem();
    }

    /** Scrolls the view's scroll views until it lies on screen. */
    private static void scrollOnScreen(View v) {
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        assertOnScreen(v);
    }

    /**
     * The camera selector's rows, all shown, then the platform list's first row on screen below
     * them with no blank of more than a row between them.
     */
    private static void assertRowsBelowTheCameraSelector(UASConfigSelector selector, int listId) {
        ListView camera = selector.findViewById(R.id.camera_component_settings_list);
        assertShowsAllItsRows(camera);
        View last = camera.getChildAt(camera.getChildCount() - 1);
        View first = ((ListView) selector.findViewById(listId)).getChildAt(0);
        scrollOnScreen(first);
        int[] above = new int[2], below = new int[2];
        last.getLocationInWindow(above);
        first.getLocationInWindow(below);
        int blank = below[1] - above[1] - last.getHeight();
        assertTrue("a blank of " + blank + " px above the platform's rows", blank >= 0 && blank <= first.getHeight());
    }

    /** The list lays out a row for each of its items, and is as tall as they are. */
    private static void assertShowsAllItsRows(ListView list) {
        assertOnScreen(list.getRootView());
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
        assertEquals(list.getHeight(), list.getChildAt(list.getChildCount() - 1).getBottom() + list.getPaddingBottom());
    }

    /**
     * Taps the selector's Location: the selector and the host's settings screen go, the map shown
     * is tapped at x, and the selector comes back showing the point, which is stored.
     */
    private static void pickLocation(ATAKActivity host, AlertDialog dialog, UASConfigSelector selector, int x) {
        tapOnScreen(rowOf(selector, "Location"));
        assertFalse(dialog.isShowing());
        assertNull(host.getFragmentManager().findFragmentById(android.R.id.content));
        GeoPoint picked = PluginFliesVehicleTest.tapMapOnScreen(x, 200);
        assertTrue(dialog.isShowing());
        String stored = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.generic.pref_location", "");
        assertEquals(picked.getLatitude(), GeoPoint.parseGeoPoint(stored).getLatitude(), 1e-6);
        assertEquals(picked.getLongitude(), GeoPoint.parseGeoPoint(stored).getLongitude(), 1e-6);
        assertTrue(texts(selector).toString(), texts(selector).contains(stored));
    }

    /** The settings row of this label, scrolled on screen. */
    private static View rowOf(View list, String label) {
        View row = (View) RouteTaskToVehicleTest.withText(list, label).getParent().getParent();
        scrollOnScreen(row);
        return row;
    }

    /** Picks the platform with the selector's platform button. */
    private static void choosePlatform(UASConfigSelector selector, String platform) {
        assertTrue(selector.findViewById(R.id.config_platform_spinner).performClick());
        ShadowLooper.idleMainLooper();
        ListView choices = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        int at = entries(choices).indexOf(platform);
        choices.performItemClick(null, at, at);
        ShadowLooper.idleMainLooper();
        assertAtItsTop(selector);
    }

    /** The selector shows its top, its platform button on screen (it opened scrolled past it). */
    private static void assertAtItsTop(UASConfigSelector selector) {
        assertOnScreen(selector.findViewById(R.id.config_platform_spinner));
        assertEquals(0, selector.getChildAt(0).getScrollY());
    }

    /** Types text over the shown field's value, key by key, as the user would; the field says what it holds. */
    private static void type(View selector, int id, String text) {
        View field = selector.findViewById(id);
        assertTrue(field + " is no field to type into", field instanceof EditText && field.isShown());
        assertTrue("the field does not say what it holds", ((EditText) field).getHint().length() > 0);
        ((EditText) field).selectAll();
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()))
            field.dispatchKeyEvent(key);
        assertEquals(text, ((EditText) field).getText().toString());
    }

    @Test
    public void settingsOfEveryTypeAreExportedAndImportedBack() throws Exception {
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        SharedPreferences sp = UASToolDropDownReceiver.getSharedPrefs();
        try {
            sp.edit().putBoolean("uastool.pref_ui_osd_on", false).putInt("uastool.test_count", 7)
                    .putString("uastool.pref_callsign", "HAWK").commit();
            clickEntry(openMoreMenu(controller.get()), "Settings");
            View settings = controller.get().getFragmentManager().findFragmentById(android.R.id.content).getView();
            clickPreference(settings, "Export UAS settings");
            sp.edit().putBoolean("uastool.pref_ui_osd_on", true).putInt("uastool.test_count", 1)
                    .putString("uastool.pref_callsign", "OWL").commit();

            // the file is picked from the settings folder, every entry is listed and imported
            clickPreference(settings, "Import UAS settings");
            for (String step : new String[] {"tools/", "uastool/", "prefs/", "uastool_settings.pref"}) {
                ListView files = findList(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView());
                int at = texts(files).indexOf(step);
                assertTrue(step + " not in " + texts(files), at >= 0);
                files.performItemClick(files.getChildAt(at), at, at);
                ShadowLooper.idleMainLooper();
                layOut(controller.get());
            }
            AlertDialog importing = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            List<String> rows = texts(importing.getWindow().getDecorView());
            assertTrue(rows.toString(), rows.contains("pref_callsign") && rows.contains("OWL") && rows.contains("HAWK"));
            importing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(false, sp.getBoolean("uastool.pref_ui_osd_on", true));
            assertEquals(7, sp.getInt("uastool.test_count", 0));
            assertEquals("HAWK", sp.getString("uastool.pref_callsign", null));
        } finally {
            sp.edit().remove("uastool.test_count").remove("uastool.pref_callsign").remove("uastool.pref_ui_osd_on").commit();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void eachSettingsEntryOpensItsScreenWithTheSettingsItsCodeReads() throws Exception {
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try {
            clickEntry(openMoreMenu(controller.get()), "Settings");
            android.app.FragmentManager fragments = controller.get().getFragmentManager();
            String[][] screens = {
                    {"Mavlink camera", "Zoom mode", "Gimbal lock button"},
                    {"Mavlink advanced", "GCS system id", "Neros compatibility"},
                    {"Mavlink ui", "Callsign suffix", "Arm button"},
                    {"Mavlink mirroring", "Network type", "Remote port"},
                    {"PD100 / BH3 settings", "Src adapter", "CoT TCP port"},
                    {"Indago settings", "Src adapter", "Connection type"},
                    {"NextVision settings", "Telemetry link", "Video URI"},
                    {"Octopus settings", "Gimbal IP", "Video port"},
                    {"Hood Tech settings", "Uplink IP", "Active imager"},
                    {"AV settings", "Src adapter"},
                    {"Generic settings", "Video URI", "Location source"}};
            for (String[] screen : screens) {
                clickPreference(fragments.findFragmentById(android.R.id.content).getView(), screen[0]);
                fragments.executePendingTransactions();
                List<String> shown = texts(fragments.findFragmentById(android.R.id.content).getView());
                for (int i = 1; i < screen.length; i++)
                    assertTrue(screen[0] + ": " + shown, shown.contains(screen[i]));
                controller.get().onBackPressed();
                ShadowLooper.idleMainLooper();
            }
            // Back leaves the settings screen, and the drop-down stays open
            controller.get().onBackPressed();
            assertNull(fragments.findFragmentById(android.R.id.content));
            assertTrue(UASToolDropDownReceiver.getInstance().isDropDownOpen());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Clicks the preference with this title in the preference screen's list. */
    private static void clickPreference(View settings, String title) {
        ListView prefs = settings.findViewById(android.R.id.list);
        for (int at = 0; at < prefs.getAdapter().getCount(); at++) {
            if (title.equals(String.valueOf(((Preference) prefs.getAdapter().getItem(at)).getTitle()))) {
                prefs.performItemClick(prefs.getChildAt(at), at, prefs.getItemIdAtPosition(at));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no preference " + title);
    }

    /** The list's items as text. */
    private static List<String> entries(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    /** The first list view under v, or null. */
    private static ListView findList(View v) {
        if (v instanceof ListView)
            return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void aMapTapPlacesTheVehiclesHomeWithoutTheTappedAltitude() throws Exception {
        int gcsPort = pointMavlinkAtAFreePort();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        MavlinkVehicleStandIn vehicle = new MavlinkVehicleStandIn(0, "127.0.0.1", gcsPort);
        vehicle.start();
        try {
            UASItem item = waitForVehicle();
            openLocationDrawer(controller.get());
            // a second tap moves it again, from the home the vehicle reported
            for (int x : new int[] {100, 300}) {
                GeoPoint tapped = tapHome(controller.get(), x);

                // the vehicle gets the tapped place as its home (DO_SET_HOME) at its home's
                // altitude and reports it back; the launch point keeps that altitude, so HAL stays
                // a number
                long end = System.currentTimeMillis() + 5000;
                while (Math.abs(item.getHomeLocation().getLongitude() - tapped.getLongitude()) > 1e-5) {
                    assertTrue("the vehicle's home did not move", System.currentTimeMillis() < end);
                    ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                    Thread.sleep(20);
                }
                double[] vehicleHome = vehicle.getHome();
                assertEquals(tapped.getLatitude(), vehicleHome[0], 1e-5);
                assertEquals(488.0, vehicleHome[2], 0.01);
                assertEquals(488.0, item.getHomeLocation().getAltitude(), 0.01);
                GeoPoint home = item.getLaunchLocation();
                assertEquals(tapped.getLongitude(), home.getLongitude(), 1e-9);
                assertEquals(488.0, home.getAltitude(), 0.01);
                assertFalse(Double.isNaN(item.getHeightAboveLaunch()));
            }
            // the home is not a place to look at: the camera is not turned to it
            Thread.sleep(300);
            assertFalse("the home turned the camera", vehicle.commands.contains(
                    com.galdetix.android.uastool.MAVLink.enums.MAV_CMD.MAV_CMD_DO_SET_ROI_LOCATION));
        } finally {
            vehicle.stop();
            UASInterfaceManager.getInstance().setUASItem(null);
            sp.edit().remove("uastool.pref_platform_detect").remove(MavlinkPreferenceFragment2.PREF_NETWORK_TYPE)
                    .remove(MavlinkPreferenceFragment2.PREF_PLATFORM_PORT).commit();
            controller.pause().stop().destroy();
        }
    }

    /**
     * The Indago heard on its port gets the location drawer's map-tap home as a HomePositionMessage,
     * at the tapped ground's altitude (the vehicle reports no home altitude), which the item keeps; its
     * gimbal bar steers, as the Indago's defaults say.
     */
    @Test
    public void aMapTapSendsTheIndagoItsHome() throws Exception {
        int port = freePort();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // the ground rises eastwards, 2 m a thousandth of a degree; the geoid lies 48 m above the ellipsoid
        ElevationManager.setSource((lat, lon) -> 400 + 2000 * lon);
        EGM96.setGeoidHeight(48);
        ActivityController<ATAKActivity> controller = startIndagoOn(sp, port);
        try (DatagramSocket vehicle = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            vehicle.setSoTimeout(20);
            byte[] frame = KestrelVehicleLinkTest.telemetry(47.3977418, 8.5455940);
            DatagramPacket telemetry = new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), port);
            UASItem item = hearIndago(vehicle, port);
            openLocationDrawer(controller.get());
            // each tap, on ground of its own height, sends that ground's altitude MSL
            double firstAltitude = Double.NaN;
            for (int x : new int[] {100, 300}) {
                GeoPoint tapped = tapHome(controller.get(), x);
                double[] home = null;
                long end = System.currentTimeMillis() + 5000;
                while (home == null || Math.abs(home[1] - tapped.getLongitude()) > 1e-6) {
                    assertTrue("the Indago got no home", System.currentTimeMillis() < end);
                    vehicle.send(telemetry);
                    DatagramPacket p = new DatagramPacket(new byte[512], 512);
                    try {
                        vehicle.receive(p);
                        home = KestrelVehicleLinkTest.home(p);
                    } catch (SocketTimeoutException e) {
                        // keep listening
                    }
                }
                assertEquals(tapped.getLatitude(), home[0], 1e-6);
                assertEquals((short) (400 + 2000 * tapped.getLongitude() - 48), home[2], 0);
                assertNotEquals(firstAltitude, home[2], 1);
                firstAltitude = home[2];
                assertEquals(tapped.getLongitude(), item.getHomeLocation().getLongitude(), 1e-9);
                assertEquals(400 + 2000 * tapped.getLongitude(), item.getHomeLocation().getAltitude(), 1e-6);
            }
            // its gimbal bar steers: the pitch slider runs -100..100, not over the gimbal's angles
            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            tapOnScreen(controller.get().getWindow().getDecorView().findViewById(R.id.bottom_gimbal_button));
            SeekBar pitch = controller.get().getWindow().getDecorView().findViewById(R.id.gimbal_pitch_seekbar);
            assertTrue(pitch.isShown());
            assertEquals(200, pitch.getMax());
        } finally {
            ElevationManager.setSource(null);
            EGM96.setGeoidHeight(0);
            UASInterfaceManager.getInstance().setUASItem(null);
            sp.edit().remove("uastool.pref_platform_detect").commit();
            controller.pause().stop().destroy();
        }
    }

    /**
     * The more menu's Indago entry, with the Indago flying, shows its settings screen bound to the
     * item: the maximum altitude and the home the vehicle reports over the item's link show there,
     * and a maximum altitude typed there and set goes to the vehicle in metres.
     */
    @Test
    public void theMoreMenuOpensTheIndagoSettingsScreen() throws Exception {
        int port = freePort();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ActivityController<ATAKActivity> controller = startIndagoOn(sp, port);
        try (DatagramSocket vehicle = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
            hearIndago(vehicle, port);
            clickEntry(openMoreMenu(controller.get()), "Indago platform settings");
            UASToolScreen screen = dropDown.getCurrentPage().getCurrentScreen();
            assertTrue(String.valueOf(screen), screen instanceof IndagoSettingsScreen);
            assertEquals(dropDown.getSelectedItem(), screen.getSelectedUASItem());
            // the more menu closed, the screen fills the page
            assertFalse("the more menu is left open", dropDown.getMoreMenuContainer().isShown());
            assertFillsPage(screen);
            // the vehicle answers with its maximum altitude, 122 m
            MessageFrame answer = new MessageFrame(ConfigRequestMessage.TYPE);
            answer.setLength(8);
            answer.payload.putUInt8(2);
            answer.payload.putUInt8(1);
            answer.payload.putUInt16(45);
            answer.payload.putFloat(122f);
            answer.setSourceId(MessageFrame.Direction.KESTREL_TO_GROUND.getCode());
            byte[] config = answer.encode(true);
            TextView maxAlt = screen.findViewById(R.id.indagosettings_maxalt_value);
            for (long end = System.currentTimeMillis() + 5000; !"400 feet".equals(maxAlt.getText().toString()); ) {
                assertTrue("the maximum altitude shows " + maxAlt.getText(), System.currentTimeMillis() < end);
                vehicle.send(new DatagramPacket(config, config.length, InetAddress.getLoopbackAddress(), port));
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // with its position report (the home shown) and its failsafe settings (the set buttons send
            // them back) shown, 500 feet typed and set reaches the vehicle as 152.4 m
            EditText flightTime = screen.findViewById(R.id.indagosettings_stage1_flighttime_edit);
            MessageFrame report = new MessageFrame(UasItem.MSG_TYPE);
            report.setLength(UasItem.PAYLOAD_SIZE);
            report.payload.putInt(0); // serial, altitude
            report.payload.putInt(0); // heading, mode, temperature
            report.payload.putInt(0); // longitude
            report.payload.putUInt16(0); // sequence
            report.payload.putInt(0); // latitude
            report.payload.putInt(85455940); // home longitude
            report.payload.putInt(473977418); // home latitude
            for (long end = System.currentTimeMillis() + 5000; flightTime.getText().length() == 0; ) {
                assertTrue("no failsafe settings shown", System.currentTimeMillis() < end);
                for (MessageFrame f : new MessageFrame[] {report, new FailsafeConfigMessage().newEmptyMessage()}) {
                    f.setSourceId(MessageFrame.Direction.KESTREL_TO_GROUND.getCode());
                    byte[] b = f.encode(true);
                    vehicle.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), port));
                }
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // its home, 47.3977418 N 8.5455940 E, shows in MGRS
            assertEquals("32T MT 65711 49465",
                    ((TextView) screen.findViewById(R.id.indagosettings_set_home_value)).getText().toString());
            // each row's label says what it holds, above its set button (the cell voltage, shown only, above its value)
            int[][] rows = {
                    {R.id.indagosettings_maxalt_text, R.id.indagosettings_maxalt_button},
                    {R.id.indagosettings_gohomealt_text, R.id.indagosettings_gohomealt_button},
                    {R.id.indagosettings_stage1_cellgap_text, R.id.indagosettings_stage1_cellgap_button},
                    {R.id.indagosettings_max_stage1_timeout_text, R.id.indagosettings_max_stage1_timeout_button},
                    {R.id.indagosettings_stage2_timeout_text, R.id.indagosettings_stage2_timeout_button},
                    {R.id.indagosettings_cellvoltage_text, R.id.indagosettings_cellvoltage_value}};
            String[] labels = {"Max altitude", "Go home altitude", "Stage 1 cell gap voltage", "Stage 1 timeout",
                    "Stage 2 timeout", "Stage 2 cell voltage"};
            for (int i = 0; i < rows.length; i++) {
                View[] row = new View[rows[i].length];
                for (int j = 0; j < row.length; j++)
                    row[j] = screen.findViewById(rows[i][j]);
                ((View) row[0].getParent().getParent()).scrollTo(0, row[0].getTop()); // the user scrolls to it
                assertEquals(labels[i], ((TextView) row[0]).getText().toString());
                assertApart(row);
                for (int j = 1; j < row.length; j++)
                    assertTrue(labels[i] + " is not above its row", row[0].getBottom() <= row[j].getTop());
            }
            EditText maxAltEdit = screen.findViewById(R.id.indagosettings_maxalt_edit);
            assertTrue(maxAltEdit.isShown());
            maxAltEdit.setText("500");
            View set = screen.findViewById(R.id.indagosettings_maxalt_button);
            ((View) set.getParent().getParent()).scrollTo(0, set.getTop()); // the user scrolls to it
            tapOnScreen(set);
            vehicle.setSoTimeout(100);
            Object maxAgl = null;
            for (long end = System.currentTimeMillis() + 15000; maxAgl == null
                    || Math.abs(Float.intBitsToFloat((Integer) maxAgl) - 152.4f) > 0.01; ) {
                assertTrue("the vehicle got no maximum altitude of 152.4 m", System.currentTimeMillis() < end);
                DatagramPacket p = new DatagramPacket(new byte[512], 512);
                try {
                    vehicle.receive(p);
                    Map<Short, Object> sent = KestrelVehicleLinkTest.settings(p);
                    maxAgl = sent == null ? null : sent.get((short) 45);
                } catch (SocketTimeoutException e) {
                    // keep listening
                }
            }
            backToVideo(controller.get());
        } finally {
            UASInterfaceManager.getInstance().setUASItem(null);
            sp.edit().remove("uastool.pref_platform_detect").commit();
            controller.pause().stop().destroy();
        }
    }

    /**
     * A Generic item of two cameras: the bottom bar's camera button opens the camera switcher,
     * whose row of the other camera, tapped at its name, selects it and its bar, and whose close
     * closes it, in the half size and the full. The camera picked taken off for USB Camera in the
     * platform selector, the video built again shows the USB camera's bar in both sizes. The FPV
     * camera, picked away from and the video built again since, picked back plays its video at
     * once; its video source adapter picked then starts no source but the cameras' own. Taken off
     * in the platform selector while it plays, the item selected (the restart's fresh one) carries
     * the USB camera alone and the camera bar is its in both sizes.
     */
    @Test
    public void theCameraSwitcherPicksTheGenericItemsOtherCamera() throws Exception {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        byte[] ts = new byte[188];
        ts[0] = 0x47;
        PluginFliesVehicleTest.RtspServer rtsp = new PluginFliesVehicleTest.RtspServer(ts);
        sp.edit().putString("uastool.pref_platform_detect", GenericUasTool.TYPE_NAME)
                .putString("uastool.generic.pref_sensor", "KLV Metadata Camera;FPV Camera")
                .putString("uastool.pref_fpv_camera_pref_src_uri", "rtsp://127.0.0.1:" + rtsp.getLocalPort() + "/live").commit();
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try (rtsp) {
            UASItem item = UASToolDropDownReceiver.getInstance().getSelectedItem();
            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            assertEquals(2, item.cameraDevices.size());
            // the sources the drop-down holds beside the cameras' own (none should play)
            List<Reflector> others = new ArrayList<>((List<Reflector>) org.robolectric.util.ReflectionHelpers.getField(UASToolDropDownReceiver.getInstance(), "reflectors"));
            for (GimbalCameraDevice c : item.cameraDevices)
                others.remove(c.getReflector());
            View decor = controller.get().getWindow().getDecorView();
            for (int size = 0; size < 2; size++) {
                tapOnScreen(decor.findViewById(R.id.bottom_camera_component_button));
                CameraComponentSwitcher switcher = PluginFliesVehicleTest.find(decor, CameraComponentSwitcher.class);
                GimbalCameraDevice other = item.cameraDevices.get(item.getSelectedCamera() == item.cameraDevices.get(0) ? 1 : 0);
                tapOnScreen(RouteTaskToVehicleTest.withText(switcher, other.getModelName()));
                assertSame(other, item.getSelectedCamera());
                waitFor(() -> cameraBarsCamera(decor) == other, "the camera bar is not the picked camera's");
                tapOnScreen(switcher.findViewById(R.id.close_button));
                assertFalse(switcher.isShown());
                tapOnScreen(decor.findViewById(R.id.bottom_resize_button));
            }
            clickEntry(openMoreMenu(controller.get()), "Settings");
            AlertDialog dialog = toggleCameras(controller.get(), item.getSelectedCamera().getModelName(), "USB Camera");
            tapOnScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            backToVideo(controller.get());
            controller.get().onBackPressed(); // Back closes the more menu too
            // the save restarted the Generic monitor: from here on the item is the one selected
            java.util.function.Supplier<UASItem> selected = () -> UASToolDropDownReceiver.getInstance().getSelectedItem();
            for (int size = 0; size < 2; size++) {
                tapOnScreen(decor.findViewById(R.id.bottom_resize_button));
                waitFor(() -> "USB Camera".equals(cameraBarsCamera(decor).getModelName()), "no USB camera bar");
                ShadowLooper.idleMainLooper(3 * VideoWidget.UPDATE_INTERVAL_MS, TimeUnit.MILLISECONDS);
                assertSame(selected.get().getCameraDevice(), cameraBarsCamera(decor));
            }
            // the camera change restarted the Generic monitor: its one item is listed, no "Next UAS"
            assertFalse("Next UAS shown", decor.findViewById(R.id.bottom_vehicle_switch_button).isShown());
            // FPV Camera, picked away from above and rebuilt since, picked back: Play plays its video at once
            tapOnScreen(decor.findViewById(R.id.bottom_camera_component_button));
            CameraComponentSwitcher switcher = PluginFliesVehicleTest.find(decor, CameraComponentSwitcher.class);
            tapOnScreen(RouteTaskToVehicleTest.withText(switcher, "FPV Camera"));
            tapOnScreen(switcher.findViewById(R.id.close_button));
            tapOnScreen(decor.findViewById(R.id.bottom_video_function));
            waitFor(() -> selected.get().getReflector().getStreamState() == Reflector.StreamState.VIDEO, "the FPV camera's video does not play");
            assertEquals("FPV Camera", selected.get().getSelectedCamera().getModelName());
            assertSame(selected.get().getSelectedCamera().getReflector(), selected.get().getReflector());
            // FPV Camera's video source adapter picked in the platform selector: no source but
            // the cameras' own restarts
            clickEntry(openMoreMenu(controller.get()), "Settings");
            clickPreference(controller.get().getFragmentManager().findFragmentById(android.R.id.content).getView(), "Platform");
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            pickLastFpvAdapter(dialog);
            tapOnScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            for (Reflector r : others) {
                waitFor(() -> r.isDisposed() || r.isStreaming(), "a source no camera shows neither let go nor playing");
                assertFalse("a source no camera shows plays", r.isStreaming());
            }
            // FPV Camera, its video playing, taken off in the platform selector: the host runs on,
            // the item selected carries USB Camera alone, and the camera bar is its in both sizes
            assertTrue("the FPV camera's video does not play", selected.get().getReflector().isStreaming()); // on its new adapter
            Reflector fpv = selected.get().getReflector();
            dialog = toggleCameras(controller.get(), "FPV Camera");
            tapOnScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            waitFor(() -> selected.get().cameraDevices.size() == 1 && selected.get().getCameraDevice().getModelName().equals("USB Camera"),
                    "FPV Camera still carried");
            backToVideo(controller.get());
            controller.get().onBackPressed();
            for (int size = 0; size < 2; size++) {
                ShadowLooper.idleMainLooper(3 * VideoWidget.UPDATE_INTERVAL_MS, TimeUnit.MILLISECONDS);
                assertSame(selected.get().getCameraDevice(), cameraBarsCamera(decor));
                tapOnScreen(decor.findViewById(R.id.bottom_resize_button));
            }
            assertFalse("the FPV camera taken off plays on", fpv.isStreaming());
        } finally {
            sp.edit().remove("uastool.pref_platform_detect").remove("uastool.generic.pref_sensor")
                    .remove("uastool.pref_fpv_camera_pref_src_uri").remove("uastool.pref_fpv_camera_pref_src_adapter").commit();
            controller.pause().stop().destroy();
        }
    }

    /** The more menu's Generic entry shows the Generic settings screen bound to the Generic item. */
    @Test
    public void theMoreMenuOpensTheGenericSettingsScreen() throws Exception {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        sp.edit().putString("uastool.pref_platform_detect", GenericUasTool.TYPE_NAME).commit();
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try {
            UASItem item = UASToolDropDownReceiver.getInstance().getSelectedItem();
            assertTrue(String.valueOf(item), item instanceof GenericUasTool);
            clickEntry(openMoreMenu(controller.get()), "Generic platform settings");
            UASToolScreen screen = UASToolDropDownReceiver.getInstance().getCurrentPage().getCurrentScreen();
            assertTrue(String.valueOf(screen), screen instanceof GenericSettingsScreen);
            assertEquals(item, screen.getSelectedUASItem());
            assertFalse("the more menu is left open", UASToolDropDownReceiver.getInstance().getMoreMenuContainer().isShown());
            assertFillsPage(screen);
            backToVideo(controller.get());
        } finally {
            sp.edit().remove("uastool.pref_platform_detect").commit();
            controller.pause().stop().destroy();
        }
    }

    /**
     * The Widgets menu's "Show location" shows the bottom bar's location button, which opens the
     * location drawer beside the half-size video.
     */
    private static void openLocationDrawer(ATAKActivity activity) {
        MoreMenuContainer menu = openMoreMenu(activity);
        clickEntry(menu, "Widgets");
        tickEntry(menu, "Show location");
        // the more button closes the menu; back to the half-size video beside the map
        View decor = activity.getWindow().getDecorView();
        tapOnScreen(decor.findViewById(R.id.quick_more_button));
        assertFalse(menu.isShown());
        tapOnScreen(decor.findViewById(R.id.bottom_resize_button));
        long end = System.currentTimeMillis() + 5000;
        while (!decor.findViewById(R.id.bottom_resection_button).isShown()) {
            assertTrue("no location button", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        tapOnScreen(decor.findViewById(R.id.bottom_resection_button));
    }

    /** Clicks the location drawer's home button and taps the map at x; returns the tapped place. */
    private static GeoPoint tapHome(ATAKActivity activity, int x) throws Exception {
        // a home pick closes the drop-down: the user opens it again for the next
        if (!UASToolDropDownReceiver.getInstance().isDropDownOpen())
            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
        View decor = activity.getWindow().getDecorView();
        ShadowLooper.idleMainLooper();
        // the drawer's buttons take their actions once the widget has bound the vehicle
        View button = decor.findViewById(R.id.location_widget_place_home_button);
        long end = System.currentTimeMillis() + 15000;
        while (!(button.isShown() && button.hasOnClickListeners())) {
            assertTrue("the home button has no action", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        tapOnScreen(button);
        // then the map, through the window, at x and 80 px into it
        MapView map = MapView.getMapView();
        int[] at = new int[2];
        map.getLocationInWindow(at);
        GeoPoint tapped = map.inverse(x, 80);
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + 80, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + 80, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return tapped;
    }

    /** Chooses the MAVLink platform on UDP and returns the free port its connection listens on. */
    private static int pointMavlinkAtAFreePort() throws Exception {
        int gcsPort = freePort();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.pref_platform_detect", "MAVLink")
                .putString(MavlinkPreferenceFragment2.PREF_NETWORK_TYPE, "UDP")
                .putString(MavlinkPreferenceFragment2.PREF_PLATFORM_PORT, String.valueOf(gcsPort)).commit();
        return gcsPort;
    }

    /** Waits for the MAVLink vehicle's item to be selected, then opens the drop-down on it. */
    private static UASItem waitForVehicle() throws Exception {
        UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
        long end = System.currentTimeMillis() + 15000;
        while (!(dropDown.getSelectedItem() instanceof MAVLinkUASItem) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        UASItem item = dropDown.getSelectedItem();
        assertNotNull("no vehicle", item);
        AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
        ShadowLooper.idleMainLooper();
        return item;
    }

    /** Opens the drop-down and its more menu. */
    private static MoreMenuContainer openMoreMenu(ATAKActivity activity) {
        UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
        AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
        ShadowLooper.idleMainLooper();
        View more = activity.getWindow().getDecorView().findViewById(R.id.quick_more_button);
        // with a vehicle the full-size video's top bar shows it
        if (!more.isShown())
            assertTrue(activity.getWindow().getDecorView().findViewById(R.id.bottom_resize_button).performClick());
        ShadowLooper.idleMainLooper();
        assertTrue(more.isShown() && more.performClick());
        ShadowLooper.idleMainLooper();
        assertTrue(dropDown.getMoreMenuContainer().isShown());
        return dropDown.getMoreMenuContainer();
    }

    /** Measures and lays out the activity's window, as a frame would. */
    private static void layOut(ATAKActivity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 960, 600);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The settings row of this label spans its list, with its value at the row's end, right of
     * the label; a tap at the value's on-screen centre opens the row's editor.
     */
    private static void tapTheValueOfTheRow(View screen, String label) {
        TextView title = RouteTaskToVehicleTest.withText(screen, label);
        assertNotNull(label + " not in " + texts(screen), title);
        ViewGroup row = (ViewGroup) title.getParent().getParent();
        ListView list = (ListView) row.getParent();
        View value = row.getChildAt(row.getChildCount() - 1);
        PluginFliesVehicleTest.assertApart(title, value);
        assertEquals(list.getWidth() - list.getPaddingLeft() - list.getPaddingRight(), row.getWidth());
        int left = PluginFliesVehicleTest.leftOnScreen(value);
        assertTrue(label + ": its value at " + left, left >= PluginFliesVehicleTest.leftOnScreen(title) + title.getWidth()
                && left + value.getWidth() / 2 > PluginFliesVehicleTest.leftOnScreen(row) + row.getWidth() / 2);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tapOnScreen(value);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(editor != before && editor.isShowing());
        assertEquals(label, Shadows.shadowOf(editor).getTitle().toString());
        editor.dismiss();
    }

    /** Runs the click of the menu's entry with this text. */
    private static void clickEntry(MoreMenuContainer menu, String text) {
        ListView list = menu.findViewById(R.id.plugin_menu_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ToggleMenuItem item = (ToggleMenuItem) list.getAdapter().getItem(i);
            if (text.equals(item.text)) {
                item.onClick.run();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Taps the check box of the menu's entry with this text. */
    private static void tickEntry(MoreMenuContainer menu, String text) {
        ListView list = menu.findViewById(R.id.plugin_menu_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((ToggleMenuItem) list.getAdapter().getItem(i)).text)) {
                View row = list.getAdapter().getView(i, null, list);
                row.findViewById(R.id.plugin_menu_item_checkbox).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** The first edit text under v, or null. */
    private static EditText findEditText(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) v).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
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
