package talvator.UASTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.junit.Assert.assertNotEquals;

import android.preference.PreferenceManager;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.indago.IndagoUASItem;
import com.galdetix.app.ATAKActivity;

import org.junit.After;
import org.junit.Before;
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
        TelemetryPacket2 t = new TelemetryPacket2();
        t.homeLatitude = (int) Math.round(lat * 1e7);
        t.homeLongitude = (int) Math.round(lon * 1e7);
        t.armed = true;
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
                return SettingsMessage2.parse12(f).values;
        }
        return null;
    }

    /**
     * The plug-in started with the Indago platform chosen and its Unicast connection on a port of
     * this machine: the vehicle's telemetry makes the Indago item, which is selected, gets the
     * position and shows its button bar, and it shows on the host's map.
     */
    @Test
    @Config(sdk = 35, qualifiers = "w960dp-h600dp-land-mdpi")
    public void theIndagoItemIsSelectedAndGetsThePosition() throws Exception {
        int port;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            port = probe.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.pref_platform_detect", IndagoUASItem.NAME)
                .putString("uastool.indago.pref_connection_type", "Unicast")
                .putString("uastool.indago.pref_indago_autopilot_port", String.valueOf(port))
                .putBoolean("uastool.pref_log_flight_data", false).commit();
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
        } finally {
            controller.pause().stop().destroy();
        }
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
    }
}
