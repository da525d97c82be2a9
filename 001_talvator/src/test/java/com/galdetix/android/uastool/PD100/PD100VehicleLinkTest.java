package com.galdetix.android.uastool.PD100;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.app.ATAKActivity;
import com.galdetix.coremap.maps.coords.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

import talvator.UASTool.BH3Controller;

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

    @Test
    public void thePluginConnectsToTheVehicleAndItsItemGetsThePosition() throws Exception {
        try (DatagramSocket vehicle = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            vehicle.setSoTimeout(50);
            PD100Monitor.configure("PD100 stand-in", null, 0, "127.0.0.1", vehicle.getLocalPort(), null,
                    PD100Monitor.Protocol.STANAG4586);
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("uastool.pref_platform_detect", BH3Controller.modelId).commit();
            ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
            try {
                UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
                byte[] states = PD100ProtocolTest.inertialStates(51.5, -0.25, 42f, 270f);
                SocketAddress[] station = new SocketAddress[1];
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
                UASItem item = dropDown.getSelectedItem();
                assertEquals(true, dropDown.getPlatformMonitor() instanceof PD100Monitor);
                GeoPoint at = item.getLocation();
                assertEquals(51.5, at.getLatitude(), 1e-4);
                assertEquals(-0.25, at.getLongitude(), 1e-4);
                System.out.println("PD100 vehicle " + item.getUid() + " at " + at);
                // and shows on the host's map at that position
                while (!(MapView.getMapView().getRootGroup().deepFindUID(item.getUid()) instanceof ar)) {
                    if (System.currentTimeMillis() > end + 5000) {
                        throw new AssertionError("the vehicle is not on the host's map");
                    }
                    Thread.sleep(50);
                }
                assertEquals(51.5, ((ar) MapView.getMapView().getRootGroup().deepFindUID(item.getUid()))
                        .getPoint().getLatitude(), 1e-4);
            } finally {
                controller.pause().stop().destroy();
            }
        }
    }
}
