package talvator.UASTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.galdetix.android.uastool.mavlink.MAVLinkMonitor;
import com.galdetix.coremap.maps.coords.GeoPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The plug-in connects, as its connection settings say, to the vehicle stand-in on this machine
 * over UDP: telemetry reaches the item, commands are acknowledged, parameters round-trip.
 */
@RunWith(RobolectricTestRunner.class)
public class MavlinkVehicleLinkTest {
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

    @Test
    public void positionAndModeReachTheItem() throws Exception {
        waitFor(() -> item.getLocation() != null, "no position");
        GeoPoint p = item.getLocation();
        assertEquals(MavlinkVehicleStandIn.HOME_LAT, p.getLatitude(), 1e-6);
        assertEquals(MavlinkVehicleStandIn.HOME_LON, p.getLongitude(), 1e-6);
        waitFor(() -> "STABILIZE".equals(item.getFlightMode()), "mode not shown: " + item.getFlightMode());

        item.setFlightMode("GUIDED");
        waitFor(() -> "GUIDED".equals(item.getFlightMode()), "mode change not shown");
        assertEquals(MavlinkVehicleStandIn.MODE_GUIDED, standIn.getCustomMode());
    }

    @Test
    public void armCommandIsAcknowledged() throws Exception {
        final CountDownLatch acked = new CountDownLatch(1);
        item.getVehicle().armWithListener(true, false, new ControllerContext.ArmListener() {
            @Override
            public void onArmSuccess() {
                acked.countDown();
            }

            @Override
            public void onArmResult(int mavResult) {
            }
        });
        assertTrue("no ack", acked.await(10, TimeUnit.SECONDS));
        assertTrue(standIn.isArmed());
        waitFor(item::isArmed, "armed state not shown");
    }

    @Test
    public void takeoffSwitchesToGuidedArmsAndClimbs() throws Exception {
        final CountDownLatch accepted = new CountDownLatch(1);
        waitFor(() -> item.getVehicle().getFlightStack() != null, "no flight stack");
        item.getVehicle().startTakeoff(20.0, new ControllerContext.TakeoffListener() {
            @Override
            public void onTakeoffSuccess() {
                accepted.countDown();
            }

            @Override
            public void onTakeoffProgress(int altitude) {
            }
        });
        assertTrue("takeoff not accepted", accepted.await(10, TimeUnit.SECONDS));
        assertEquals(MavlinkVehicleStandIn.MODE_GUIDED, standIn.getCustomMode());
        waitFor(() -> standIn.getRelativeAltitude() > 19.9, "did not climb");
        waitFor(() -> item.getHeightAboveLaunch() > 15 || item.getLocation().getAltitude() > MavlinkVehicleStandIn.HOME_ALT + 15,
                "altitude not shown");
        // a takeoff to a fractional altitude climbs to it, not to the whole metres below it
        item.getVehicle().startTakeoff(25.5, null);
        waitFor(() -> standIn.getRelativeAltitude() > 25.4, "fractional takeoff altitude cut");
    }

    @Test
    public void parameterWrittenAndReadBack() throws Exception {
        MavlinkVehicle vehicle = item.getVehicle();
        waitFor(() -> vehicle.hasParameter("RTL_ALT"), "parameters not loaded");
        assertEquals(1500.0, vehicle.getParamValue("RTL_ALT"), 1e-6);

        vehicle.setParamValue("RTL_ALT", 2500);
        waitFor(() -> vehicle.getParamValue("RTL_ALT") == 2500.0, "parameter not read back");
        assertNotNull(standIn.getParam("RTL_ALT"));
        assertEquals(2500f, standIn.getParam("RTL_ALT"), 1e-6f);
    }
}
