package talvator.UASTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    private byte[] telemetry(double lat, double lon) {
        TelemetryPacket2 t = new TelemetryPacket2();
        t.homeLatitude = (int) Math.round(lat * 1e7);
        t.homeLongitude = (int) Math.round(lon * 1e7);
        t.armed = true;
        t.mode = GuidanceMode.Loiter;
        MessageFrame frame = t.toPacket();
        frame.setSourceId(MessageFrame.Direction.KESTREL_TO_GROUND.getCode());
        return frame.encode(true);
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
