package talvator.UASTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import com.galdetix.android.ipc.AtakBroadcast;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.crsf.CrsfPrefsFragment;
import com.galdetix.android.uastool.crsf.CrsfUASTool;
import com.galdetix.android.uastool.plugin.PluginFliesVehicleTest;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.app.ATAKActivity;
import com.galdetix.comms.CommsMapComponent;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** CRSF frames built here go through the project's parser and decode to the right messages. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h600dp-land-mdpi")
public class CrsfProtocolTest {

    /**
     * The plug-in started with the CRSF platform chosen hears a CRSF link on this machine (the UDP
     * port of its settings): a corrupt frame makes no aircraft; then GPS and battery frames make the item,
     * select it and give it its position and battery.
     */
    @Test
    public void framesFromTheLinkMakeTheSelectedItemWithPositionAndBattery() throws Exception {
        try (DatagramSocket probe = new DatagramSocket(0)) {
            port = probe.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.pref_platform_detect", CrsfUASTool.DISPLAY_NAME)
                .putString(CrsfPrefsFragment.PREF_UDP_PORT, String.valueOf(port)).commit();
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try (DatagramSocket link = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
            java.nio.ByteBuffer p = java.nio.ByteBuffer.allocate(15);
            p.putInt(473977418).putInt(85455940).putShort((short) 360).putShort((short) 4500)
                    .putShort((short) 1250).put((byte) 9);
            byte[] gps = frame(0x02, p.array());
            byte[] corrupt = gps.clone();
            corrupt[corrupt.length - 1] ^= 0x55;
            byte[] battery = frame(0x08, new byte[] {0, 126, 0, 15, 0, 3, (byte) 0xE8, 75});
            for (int i = 0; i < 20; i++) {
                send(link, corrupt);
            }
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            assertNull("a corrupt frame made an item", dropDown.getSelectedItem());

            long end = System.currentTimeMillis() + 15000;
            while (!(dropDown.getSelectedItem() instanceof CrsfUASTool
                    && dropDown.getSelectedItem().getLocation() != null
                    && dropDown.getSelectedItem().getBatteryLevel() == 75)) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("no CRSF item with position and battery: " + dropDown.getSelectedItem());
                }
                send(link, gps);
                send(link, battery);
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            UASItem item = dropDown.getSelectedItem();
            assertEquals(47.3977418, item.getLocation().getLatitude(), 1e-7);
            assertEquals(8.5455940, item.getLocation().getLongitude(), 1e-7);
            assertEquals(12.6, item.getBatteryVoltage(), 1e-4);

            // the aircraft goes out on the host's network with the frames' course and speed (36 km/h),
            // then with the course of a later frame
            waitForTrack(link, gps, item.getUid(), 45, 10);
            p.putShort(10, (short) 27000);
            waitForTrack(link, frame(0x02, p.array()), item.getUid(), 270, 10);

            // the video UI's CRSF bar shows the flight mode above the armed state, each apart from
            // the other and the resize button, in both sizes and back
            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            for (int size = 0; size < 3; size++) {
                android.view.View ui = dropDown.getVideoUI(), resize = ui.findViewById(PluginResources.ViewIds.bottom_resize_button);
                if (size > 0)
                    PluginFliesVehicleTest.tapOnScreen(resize);
                ui = dropDown.getVideoUI();
                android.widget.TextView mode = ui.findViewById(PluginResources.ViewIds.bottom_op_crsf_mode_status);
                android.widget.TextView armed = ui.findViewById(PluginResources.ViewIds.bottom_op_crsf_status);
                end = System.currentTimeMillis() + 15000;
                while (!("LOIT".contentEquals(mode.getText()) && armed.getText().length() > 0)) {
                    if (System.currentTimeMillis() > end)
                        throw new AssertionError("no mode and armed state: " + mode.getText() + " " + armed.getText());
                    send(link, frame(0x21, "LOIT\0".getBytes()));
                    Thread.sleep(50);
                    ShadowLooper.idleMainLooper();
                }
                PluginFliesVehicleTest.assertApart(mode, armed, ui.findViewById(PluginResources.ViewIds.bottom_resize_button));
            }
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The CRSF settings are the plug-in's own tool preferences in the host: the host's advanced
     * settings asked for the CRSF key show the CRSF link settings, and a port set there is stored
     * under the key the monitor reads.
     */
    @Test
    public void theHostShowsTheCrsfSettings() {
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try {
            AtakBroadcast.getInstance().sendBroadcast(new Intent(ATAKActivity.ADVANCED_SETTINGS)
                    .putExtra(ATAKActivity.EXTRA_TOOL_KEY, CrsfPrefsFragment.PREFERENCE_KEY));
            ShadowLooper.idleMainLooper();
            CrsfPrefsFragment screen = (CrsfPrefsFragment) controller.get().getFragmentManager()
                    .findFragmentById(android.R.id.content);
            assertEquals("Tool Preferences > CRSF", screen.getSubTitle());
            assertNull(screen.findPreference("uastool.mavlink.pref_src_uri"));
            ((EditTextPreference) screen.findPreference(CrsfPrefsFragment.PREF_UDP_PORT)).setText("14601");
            assertEquals(14601, PreferenceUtils.getIntPref(CrsfPrefsFragment.PREF_UDP_PORT, CrsfPrefsFragment.DEFAULT_UDP_PORT));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    private static int port;

    /** Sends the frame until the host's outbox holds an aircraft event of the uid with that course and speed (m/s). */
    private static void waitForTrack(DatagramSocket link, byte[] gps, String uid, double course, double speed)
            throws Exception {
        CotDetail track = null;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            send(link, gps);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            for (Object[] o : CommsMapComponent.c().getOutbox()) {
                if (uid.equals(((CotEvent) o[0]).getUID()))
                    track = ((CotEvent) o[0]).getDetail().getFirstChildByName(0, "track");
            }
            if (track != null && Math.abs(Double.parseDouble(track.getAttribute("course")) - course) < 1e-6
                    && Math.abs(Double.parseDouble(track.getAttribute("speed")) - speed) < 1e-6)
                return;
        }
        throw new AssertionError("the aircraft went out with course and speed " + track);
    }

    private static void send(DatagramSocket link, byte[] frame) throws Exception {
        link.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), port));
    }

    /** sync, length (type + payload + crc), type, payload, CRC-8 (poly 0xD5) of type and payload. */
    public static byte[] frame(int type, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xC8);
        out.write(payload.length + 2);
        out.write(type);
        out.write(payload, 0, payload.length);
        int crc = MavFrame.crcAccumulate(0, type, 0xD5);
        for (byte b : payload) {
            crc = MavFrame.crcAccumulate(crc, b, 0xD5);
        }
        out.write(crc);
        return out.toByteArray();
    }

    private static FrameProcessor parse(byte[] bytes) {
        CrsfParser parser = new CrsfParser();
        for (byte b : bytes) {
            MavFrame f = parser.parseByte(b);
            if (f != null) {
                return f.createMessage();
            }
        }
        return null;
    }

    @Test
    public void gpsFrameDecodes() {
        java.nio.ByteBuffer p = java.nio.ByteBuffer.allocate(15);
        p.putInt(473977418).putInt(85455940).putShort((short) 360).putShort((short) 4500)
                .putShort((short) 1250).put((byte) 9);
        GpsPosition2 gps = (GpsPosition2) parse(frame(0x02, p.array()));

        assertNotNull(gps);
        assertEquals(473977418, gps.latitude);
        assertEquals(85455940, gps.longitude);
        assertEquals(250, gps.altitude);
        assertEquals(9, gps.satellites);
    }

    @Test
    public void badCrcIsCountedAsError() {
        byte[] bytes = frame(0x1E, new byte[] {0, 10, 0, 20, 0, 30});
        bytes[bytes.length - 1] ^= 0x55;
        CrsfParser parser = new CrsfParser();
        for (byte b : bytes) {
            parser.parseByte(b);
        }
        assertEquals(1, parser.errorCount);
    }

    @Test
    public void flightModeAndBatteryFramesDecode() {
        FlightModeMessage mode = (FlightModeMessage) parse(frame(0x21, "LOIT\0".getBytes()));
        assertEquals("LOIT", mode.getMode());

        byte[] battery = {0, 126, 0, 15, 0, 3, (byte) 0xE8, 75};
        FrameMessage8 b = (FrameMessage8) parse(frame(0x08, battery));
        assertEquals(126, b.voltage);
        assertEquals(15, b.current);
        assertEquals(1000, b.capacity);
        assertEquals(75, b.remaining);
    }

    @Test
    public void passthroughValuesDecodeByAppId() {
        // battery 1 (0x5003): 12.6 V, 5.0 A (50 dA, 2 digits, no x10), 1234 mAh
        int battery = 126 | (BitField.encode(50, 2, 1) << 9) | (1234 << 17);
        // GPS status (0x5002): 12 satellites, 3D fix
        int gps = 12 | (3 << 4);
        java.nio.ByteBuffer p = java.nio.ByteBuffer.allocate(1 + 1 + 12);
        p.put((byte) CrsfPassthroughMessage.TYPE_MULTI_PARAM).put((byte) 3);
        p.putShort((short) 0x5003).put(le(battery));
        p.putShort((short) 0x5002).put(le(gps));

        CrsfPassthroughMessage msg = (CrsfPassthroughMessage) parse(frame(0x80, p.array()));

        assertEquals(2, msg.parameters.length);
        CellVoltageMessage cells = (CellVoltageMessage) msg.parameters[0];
        assertEquals(20483, cells.id);
        assertEquals(126, cells.voltage);
        assertEquals(50, cells.current);
        assertEquals(1234, cells.consumed);
        GpsStatusMessage status = (GpsStatusMessage) msg.parameters[1];
        assertEquals(12, status.sats);
        assertEquals(3, status.status);
    }

    @Test
    public void passthroughNumbersUsePowerOfTen() {
        assertEquals(1230, BitField.decode(BitField.encode(1230, 2, 1), 2, 1));
        assertEquals(-45, BitField.decode(BitField.encode(-45, 2, 1), 2, 1));
        assertEquals(95000, BitField.decode(BitField.encode(95000, 3, 2), 3, 2));
        assertNull(parse(new byte[] {0x00, 0x01}));
        assertTrue(BitField.decode(0xFF, 2, 1) == 1270);
    }

    private static byte[] le(int v) {
        return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }
}
