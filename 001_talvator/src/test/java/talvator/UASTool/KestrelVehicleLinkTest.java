package talvator.UASTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.assertApart;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.assertReadable;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.find;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.tapOnScreen;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.indago.IndagoUASItem;
import com.galdetix.android.uastool.indago.kestrel.IndagoSidebarLightsControl;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.app.ATAKActivity;
import com.galdetix.coremap.maps.conversion.EGM96;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * A Kestrel vehicle stand-in on this machine sends telemetry over UDP to the plug-in's unicast
 * link: the position reaches the telemetry the Indago item reads, and the ground station answers
 * the vehicle over the same link.
 */
@RunWith(RobolectricTestRunner.class)
public class KestrelVehicleLinkTest {
    private DatagramSocket vehicle;
    private KestrelTransport transport;
    private KestrelTelemetryThread thread;

    @Before
    public void connect() throws Exception {
        vehicle = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        vehicle.setSoTimeout(200);
        transport = new KestrelTransport(0);
        thread = new KestrelTelemetryThread(transport, false);
        thread.start();
    }

    @After
    public void disconnect() {
        thread.shutdown();
        vehicle.close();
    }

    public static byte[] telemetry(double lat, double lon) {
        return telemetry(lat, lon, FlightState.FlightStatePreflight, true);
    }

    /** The vehicle's telemetry at that position, in that flight state (hdop's upper nibble), armed or not. */
    public static byte[] telemetry(double lat, double lon, FlightState state, boolean armed) {
        return telemetry(lat, lon, state, armed, -1000);
    }

    /** As above, at that barometric altitude MSL (metres; the field getAltitudeBaro reads, 0 giving -1000). */
    public static byte[] telemetry(double lat, double lon, FlightState state, boolean armed, double altitude) {
        TelemetryPacket2 t = new TelemetryPacket2();
        t.altitudeAgl = (int) Math.round((altitude + 1000) * 10);
        t.homeLatitude = (int) Math.round(lat * 1e7);
        t.homeLongitude = (int) Math.round(lon * 1e7);
        t.hdop = (short) (state.code << 4);
        t.armed = armed;
        t.mode = GuidanceMode.Loiter;
        MessageFrame frame = t.toPacket();
        frame.setSourceId(MessageFrame.Direction.KESTREL_TO_GROUND.getCode());
        return frame.encode(true);
    }

    /** The home the ground station sent the vehicle in a datagram: latitude, longitude, altitude MSL; or null. */
    public static double[] home(DatagramPacket p) {
        KestrelParser parser = new KestrelParser();
        for (int i = 0; i < p.getLength(); i++) {
            MessageFrame f = parser.parse(p.getData()[p.getOffset() + i]);
            if (f != null && f.getType() == HomePositionMessage.TYPE)
                return new double[] {f.payload.getInt() / 1e7, f.payload.getInt() / 1e7, f.payload.getShort()};
        }
        return null;
    }

    /** The settings the ground station set on the vehicle in a datagram, by key (4-byte values as int bits); or null. */
    public static java.util.Map<Short, Object> settings(DatagramPacket p) {
        KestrelParser parser = new KestrelParser();
        for (int i = 0; i < p.getLength(); i++) {
            MessageFrame f = parser.parse(p.getData()[p.getOffset() + i]);
            if (f != null && f.getType() == SettingsMessage2.MESSAGE_TYPE)
                return SettingsMessage2.fromPacket(f).values;
        }
        return null;
    }

    /** Chooses the Indago platform, its Unicast connection on a free port of this machine, which it gives. */
    private static int chooseIndagoOnAFreePort() throws java.io.IOException {
        int port;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            port = probe.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.pref_platform_detect", IndagoUASItem.NAME)
                .putString("uastool.indago.pref_connection_type", "Unicast")
                .putString("uastool.indago.pref_indago_autopilot_port", String.valueOf(port))
                .putBoolean("uastool.pref_log_flight_data", false).commit();
        return port;
    }

    /**
     * The plug-in started with the Indago platform chosen and its Unicast connection on a port of
     * this machine: the vehicle's telemetry makes the Indago item, which is selected, gets the
     * position, ground speed and heading and shows its button bar, and it shows on the host's
     * map; the video UI's location block reads the altitude MSL the vehicle reports.
     */
    @Test
    @Config(sdk = 35, qualifiers = "w960dp-h600dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIndagoItemIsSelectedAndGetsThePosition() throws Exception {
        int port = chooseIndagoOnAFreePort();
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try {
            UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
            byte[] frame = telemetry(47.3977418, 8.5455940);
            long end = System.currentTimeMillis() + 15000;
            while (!(dropDown.getSelectedItem() instanceof IndagoUASItem
                    && dropDown.getSelectedItem().getLocation() != null)) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("no Indago item with a position: " + dropDown.getSelectedItem());
                }
                vehicle.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), port));
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            IndagoUASItem item = (IndagoUASItem) dropDown.getSelectedItem();
            assertEquals(47.3977418, item.getLocation().getLatitude(), 1e-7);
            assertEquals(8.5455940, item.getLocation().getLongitude(), 1e-7);
            assertNotEquals(0, item.getButtonBarLayout());
            // the item keeps the ground speed (10 m/s), heading (1 rad) and altitude MSL (250 m) it
            // reports, also once its state has gone to the map (each second)
            TelemetryPacket2 moving = new TelemetryPacket2();
            moving.homeLatitude = (int) Math.round(47.3977418 * 1e7);
            moving.homeLongitude = (int) Math.round(8.5455940 * 1e7);
            moving.hdop = (short) (FlightState.FlightStatePreflight.code << 4);
            moving.armed = true;
            moving.mode = GuidanceMode.Loiter;
            moving.groundSpeed = 30;
            moving.heading = 1000;
            moving.altitude = 12500;
            MessageFrame movingFrame = moving.toPacket();
            movingFrame.setSourceId(MessageFrame.Direction.KESTREL_TO_GROUND.getCode());
            vehicle.send(toGround(movingFrame.encode(true), port));
            for (end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(50))
                ShadowLooper.idleMainLooper();
            assertEquals(10, item.getSpeed(), 1e-6);
            assertEquals(Math.toDegrees(1), item.getHeading(), 1e-6);
            assertEquals(250, item.getAltitude(), 1e-6);
            // and shows on the host's map at that position
            end = System.currentTimeMillis() + 5000;
            while (!(MapView.getMapView().getRootGroup().deepFindUID(item.getUid()) instanceof ar)) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the Indago is not on the host's map");
                }
                vehicle.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), port));
                Thread.sleep(50);
            }
            assertEquals(47.3977418, ((ar) MapView.getMapView().getRootGroup().deepFindUID(item.getUid()))
                    .getPoint().getLatitude(), 1e-7);
            // the full-size video UI's location block reads each altitude MSL it reports (the geoid 48 m above the ellipsoid)
            EGM96.setGeoidHeight(48);
            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            tapOnScreen(controller.get().getWindow().getDecorView().findViewById(R.id.bottom_resize_button));
            TextView msl = controller.get().getWindow().getDecorView().findViewById(R.id.top_telemetry_left).findViewById(R.id.textleft_uas_altitude);
            for (String[] altitude : new String[][] {{"500", "1640 ft MSL"}, {"250", "820 ft MSL"}}) {
                DatagramPacket report = toGround(telemetry(47.3977418, 8.5455940, FlightState.FlightStatePreflight, true,
                        Double.parseDouble(altitude[0])), port);
                for (end = System.currentTimeMillis() + 5000; !altitude[1].equals(msl.getText().toString()); Thread.sleep(50)) {
                    assertTrue("the location block reads " + msl.getText(), System.currentTimeMillis() < end);
                    vehicle.send(report);
                    Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                }
                assertReadable(msl);
            }
        } finally {
            EGM96.setGeoidHeight(0);
            controller.pause().stop().destroy();
        }
    }

    /**
     * The Indago's button bar, its side bar button apart from its flight state and mode, opens the
     * side bar, whose lights, thermal, laser, mission sim, arm and comm loss buttons lie apart in
     * both sizes and after a resize, each doing its own job on a tap at its centre. Arm goes
     * through the item's arm check: refused while the vehicle is in preflight, then sent as its
     * motors setting (22) once it is disarmed and ready; disarm goes the same way once the
     * vehicle reports itself armed.
     */
    @Test
    @Config(sdk = 35, qualifiers = "w960dp-h600dp-land-mdpi")
    public void theSidebarsButtonsEachDoTheirJobAndArmReachesTheVehicle() throws Exception {
        int port = chooseIndagoOnAFreePort();
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try {
            DatagramPacket preflight = toGround(telemetry(47.3977418, 8.5455940, FlightState.FlightStatePreflight, false), port);
            IndagoUASItem item = waitForIndagoItem(preflight);
            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            View decor = controller.get().getWindow().getDecorView();
            tapOnScreen(decor.findViewById(R.id.bottom_op_indago_sidebar_button));
            int[] ids = {R.id.indago_lights_button, R.id.indago_thermal_button, R.id.indago_laser_button,
                    R.id.indago_mission_sim_button, R.id.indago_arm_button, R.id.indago_commloss_button};
            View[] buttons = new View[ids.length];
            for (int n = 0; n < 3; n++) {
                if (n > 0) {
                    // the side bar reopens with what it showed
                    tapOnScreen(decor.findViewById(R.id.bottom_resize_button));
                    Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                }
                assertApart(decor.findViewById(R.id.bottom_op_indago_sidebar_button),
                        decor.findViewById(R.id.bottom_op_flight_state_status), decor.findViewById(R.id.bottom_op_indago_mode_status));
                for (int i = 0; i < ids.length; i++)
                    buttons[i] = decor.findViewById(ids[i]);
                assertApart(buttons);
            }
            vehicle.setSoTimeout(50);
            // thermal sets the sensor mode (setting 35)
            tapOnScreen(buttons[1]);
            assertEquals(2, sentSetting(preflight, (short) 35));
            // laser: no laser payload reported; mission sim and comm loss ask first
            String[] titles = {null, null, "No compatible payload detected", "Enable simulator mode?\nVehicle will crash if airborne",
                    null, "Confirm loss of communication"};
            for (int i = 2; i < ids.length; i++) {
                if (i == 4)
                    continue;
                tapOnScreen(buttons[i]);
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(titles[i], dialog.isShowing());
                assertEquals(titles[i], String.valueOf(Shadows.shadowOf(dialog).getTitle()));
                dialog.dismiss();
            }
            // lights shows its control, each of its controls apart; Cancel closes it
            tapOnScreen(buttons[0]);
            IndagoSidebarLightsControl lights = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(),
                    IndagoSidebarLightsControl.class);
            int[] controls = {R.id.light_visibility_button, R.id.light_intensity_percent, R.id.lights_minus, R.id.lights_seek,
                    R.id.lights_plus, R.id.light_intensity_cancel, R.id.light_intensity_ok};
            View[] lightsControls = new View[controls.length];
            for (int i = 0; i < controls.length; i++)
                lightsControls[i] = lights.findViewById(controls[i]);
            assertApart(lightsControls);
            tapOnScreen(lightsControls[5]);
            assertTrue("the lights control stays open", !ShadowAlertDialog.getLatestAlertDialog().isShowing());

            // in preflight the item's arm check refuses arm and offers the sensor check
            confirm(buttons[4], "Confirm Arming");
            AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Sensor check not complete", String.valueOf(Shadows.shadowOf(refused).getTitle()));
            refused.dismiss();
            // disarmed and ready, arm is confirmed and reaches the vehicle
            DatagramPacket disarmed = toGround(telemetry(47.3977418, 8.5455940, FlightState.FlightStateDisarmed, false), port);
            for (long end = System.currentTimeMillis() + 5000; item.kestrelThread.getFlightState() != FlightState.FlightStateDisarmed; Thread.sleep(50)) {
                assertTrue("the vehicle is not disarmed", System.currentTimeMillis() < end);
                vehicle.send(disarmed);
            }
            ShadowLooper.idleMainLooper();
            confirm(buttons[4], "Confirm Arming");
            assertEquals(1, sentSetting(disarmed, (short) 22));
            // armed, disarm is confirmed and reaches the vehicle
            DatagramPacket armed = toGround(telemetry(47.3977418, 8.5455940, FlightState.FlightStateManualReady, true), port);
            for (long end = System.currentTimeMillis() + 5000; !item.isArmed(); Thread.sleep(50)) {
                assertTrue("the vehicle is not armed", System.currentTimeMillis() < end);
                vehicle.send(armed);
            }
            ShadowLooper.idleMainLooper();
            confirm(buttons[4], "Confirm Disarming");
            assertEquals(0, sentSetting(armed, (short) 22));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The Indago's mode text, tapped at its centre, opens the mode dialog on the vehicle's mode
     * (Loiter), and Confirm commands the vehicle into the mode picked (Home).
     */
    @Test
    @Config(sdk = 35, qualifiers = "w960dp-h600dp-land-mdpi")
    public void theModeDialogOpensOnTheVehiclesModeAndConfirmCommandsIt() throws Exception {
        int port = chooseIndagoOnAFreePort();
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try {
            DatagramPacket preflight = toGround(telemetry(47.3977418, 8.5455940), port);
            waitForIndagoItem(preflight);
            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            TextView mode = controller.get().getWindow().getDecorView().findViewById(R.id.bottom_op_indago_mode_status);
            for (long end = System.currentTimeMillis() + 5000; !"Loiter".equals(mode.getText().toString()); Thread.sleep(50)) {
                assertTrue("the mode text reads " + mode.getText(), System.currentTimeMillis() < end);
                vehicle.send(preflight);
                ShadowLooper.idleMainLooper();
            }
            tapOnScreen(mode);
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Change Mode:", String.valueOf(Shadows.shadowOf(dialog).getTitle()));
            android.widget.Spinner spinner = dialog.findViewById(R.id.indago_mode_spinner);
            assertEquals("Loiter", spinner.getSelectedItem());
            spinner.setSelection(3);
            ShadowLooper.idleMainLooper();
            vehicle.setSoTimeout(50);
            tapOnScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            for (long end = System.currentTimeMillis() + 5000; ; ) {
                assertTrue("the vehicle got no mode command", System.currentTimeMillis() < end);
                vehicle.send(preflight);
                DatagramPacket p = new DatagramPacket(new byte[512], 512);
                try {
                    vehicle.receive(p);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                MessageFrame f = frameOf(p, ModeCommandMessage.TYPE);
                if (f != null) {
                    assertEquals(GuidanceMode.Home.getNumber(), f.payload.getShort());
                    break;
                }
            }
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Sends the report until the plug-in has selected an Indago item with a position, and gives it. */
    private IndagoUASItem waitForIndagoItem(DatagramPacket report) throws Exception {
        UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
        for (long end = System.currentTimeMillis() + 15000; !(dropDown.getSelectedItem() instanceof IndagoUASItem
                && dropDown.getSelectedItem().getLocation() != null); Thread.sleep(50)) {
            assertTrue("no Indago item with a position", System.currentTimeMillis() < end);
            vehicle.send(report);
            ShadowLooper.idleMainLooper();
        }
        return (IndagoUASItem) dropDown.getSelectedItem();
    }

    /** The first frame of that type the ground station sent the vehicle in a datagram; or null. */
    private static MessageFrame frameOf(DatagramPacket p, int type) {
        KestrelParser parser = new KestrelParser();
        for (int i = 0; i < p.getLength(); i++) {
            MessageFrame f = parser.parse(p.getData()[p.getOffset() + i]);
            if (f != null && f.getType() == type)
                return f;
        }
        return null;
    }

    private DatagramPacket toGround(byte[] frame, int port) {
        return new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), port);
    }

    /** Taps the button, checks the dialog it shows asks this and taps its confirming button. */
    private static void confirm(View button, String title) {
        tapOnScreen(button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, String.valueOf(Shadows.shadowOf(dialog).getTitle()));
        tapOnScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Sends the telemetry until the ground station sets that setting on the vehicle; its value. */
    private int sentSetting(DatagramPacket telemetry, short key) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            vehicle.send(telemetry);
            DatagramPacket p = new DatagramPacket(new byte[512], 512);
            try {
                vehicle.receive(p);
            } catch (SocketTimeoutException e) {
                continue;
            }
            java.util.Map<Short, Object> sent = settings(p);
            if (sent != null && sent.containsKey(key))
                return (Integer) sent.get(key);
        }
        throw new AssertionError("the vehicle got no setting " + key);
    }

    @Test
    public void positionReachesTelemetryAndGroundAnswers() throws Exception {
        byte[] frame = telemetry(47.3977418, 8.5455940);
        DatagramPacket toGround = new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(),
                transport.getLocalPort());

        TelemetryPacket2 received = null;
        DatagramPacket fromGround = null;
        long end = System.currentTimeMillis() + 10000;
        while ((received == null || fromGround == null) && System.currentTimeMillis() < end) {
            vehicle.send(toGround);
            received = thread.getTelemetry(TelemetryPacket2.class);
            try {
                DatagramPacket p = new DatagramPacket(new byte[512], 512);
                vehicle.receive(p);
                fromGround = p;
            } catch (SocketTimeoutException e) {
                // keep sending
            }
        }

        assertNotNull("telemetry not received", received);
        assertEquals(47.3977418, received.getHomeLatitude(), 1e-7);
        assertEquals(8.5455940, received.getHomeLongitude(), 1e-7);
        assertNotNull("ground station did not answer", fromGround);
        assertEquals((byte) 0xFF, fromGround.getData()[0]);
        assertEquals((byte) 0xFE, fromGround.getData()[fromGround.getLength() - 1]);

        // the laser's state record (a type-246 frame of subtype 0xa1) arms the laser with roll 1
        MessageFrame laser = new MessageFrame(Checksum2.FRAME_TYPE);
        laser.payload = new PayloadWriter(22);
        for (int b : new int[] {0, 0, 12, TelemetryPacket.MSG_ID})
            laser.payload.putUnsignedByte(b);
        for (int i = 0; i < 9; i++)
            laser.payload.putShort(i == 8 ? 1 : 0); // 16 bytes up to the pitch, then the roll
        laser.setSourceId(MessageFrame.Direction.KESTREL_TO_GROUND.getCode());
        byte[] armed = laser.encode(true);
        end = System.currentTimeMillis() + 10000;
        while (!thread.isLaserArmed() && System.currentTimeMillis() < end) {
            vehicle.send(new DatagramPacket(armed, armed.length, InetAddress.getLoopbackAddress(), transport.getLocalPort()));
            Thread.sleep(50);
        }
        assertTrue("laser not armed by its state record", thread.isLaserArmed());
    }
}
