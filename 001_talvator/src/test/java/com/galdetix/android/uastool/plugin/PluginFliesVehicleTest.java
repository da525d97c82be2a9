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
import android.widget.TextView;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.Polyline;
import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIBase;
import com.galdetix.app.ATAKActivity;
import com.galdetix.comms.CommsMapComponent;
import com.galdetix.coremap.cot.event.CotEvent;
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

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkPreferenceFragment2;
import talvator.UASTool.MavlinkVehicleStandIn;

/**
 * The plug-in started in the host stand-in connects, as its connection settings say, to the
 * vehicle stand-in on this machine; the drop-down's video UI shows the vehicle's telemetry, and
 * the host's map and outbox get the vehicle, its SPI and its camera footprint.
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

            MapGroup map = MapView.getMapView().getRootGroup();
            waitFor(() -> map.deepFindUID(item.getUid()) instanceof ar, "no vehicle marker on the map");
            ar marker = (ar) map.deepFindUID(item.getUid());
            assertEquals("a-f-A-M-H-Q", marker.getType()); // the stand-in is a quadrotor
            assertEquals(47.3977419, marker.getPoint().getLatitude(), 1e-6);
            assertEquals(8.5455938, marker.getPoint().getLongitude(), 1e-6);
            assertNotNull("vehicle not sent", sent(item.getUid()));

            // airborne, the camera looks 45 degrees down, north: the SPI and footprint follow
            item.quickTakeoff(30);
            vehicle.pointCamera(-45, 60, 40);
            String spi = item.getUid() + ".SPI1";
            waitFor(() -> map.deepFindUID(spi) instanceof ar && map.deepFindUID(spi + ".shape") != null,
                    "no SPI and footprint on the map");
            GeoPoint target = ((ar) map.deepFindUID(spi)).getPoint();
            assertTrue("SPI not ahead of the vehicle: " + target, target.getLatitude() > 47.3977419);
            GeoPoint[] corners = ((Polyline) map.deepFindUID(spi + ".shape")).getPoints();
            assertEquals(4, corners.length);
            System.out.println("on the host's map: " + marker.getType() + " " + marker.getPoint()
                    + ", SPI " + target + ", footprint " + java.util.Arrays.toString(corners));
            // top-left, top-right, bottom-right, bottom-left around the SPI
            assertTrue(corners[0].getLatitude() > target.getLatitude() && corners[3].getLatitude() < target.getLatitude());
            assertTrue(corners[0].getLongitude() < target.getLongitude() && corners[1].getLongitude() > target.getLongitude());
            CotEvent out = sent(spi);
            assertNotNull("SPI not sent", out);
            assertEquals(4, out.getDetail().getFirstChildByName(0, "shape")
                    .getFirstChildByName(0, "polyline").getChildrenByName("vertex").size());
        } finally {
            vehicle.stop();
            controller.pause().stop().destroy();
        }
    }

    /** The last event of that uid in the host's outbox, or null. */
    private static CotEvent sent(String uid) {
        CotEvent found = null;
        for (Object[] o : CommsMapComponent.c().getOutbox()) {
            if (uid.equals(((CotEvent) o[0]).getUID())) {
                found = (CotEvent) o[0];
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    private static void waitFor(BooleanSupplier condition, String failure) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(failure);
            }
            ShadowLooper.idleMainLooper();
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
