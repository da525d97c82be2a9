package com.galdetix.android.uastool.PD100;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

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

import android.app.AlertDialog;
import android.content.Intent;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.WayPoint;
import com.galdetix.android.uastool.tasks.route.RouteTask;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

                // A route task runs: the route goes up (800, one 802 a point) before the mission mode (42).
                List<WayPoint> points = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    points.add(RouteTask.createWayPoint(item, i + 1, new GeoPoint(51.5 + i * 1e-3, -0.25, 30),
                            item.getUid(), UASPoint.AltitudeReference.HAL, 30f));
                }
                item.runTask(new RouteTask(RouteTask.newRoute("Patrol", "", points), "route-task", "OPS", "Patrol",
                        BH3Controller.modelId, Task.TaskOption.NORMAL, Task.TaskState.STORED, "-1", true));
                assertEquals(Arrays.asList(800, 802, 802, 802, 42), heard(vehicle, 42));

                // The video UI's kill button, confirmed, terminates the flight (46).
                AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
                ShadowLooper.idleMainLooper();
                dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_op_bh3_kill).performClick();
                ShadowLooper.idleMainLooper();
                ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                assertEquals(Arrays.asList(46), heard(vehicle, 46));
            } finally {
                controller.pause().stop().destroy();
            }
        }
    }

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
                    }
                }
            } catch (SocketTimeoutException e) {
                ShadowLooper.idleMainLooper();
            }
        }
        return ids;
    }
}
