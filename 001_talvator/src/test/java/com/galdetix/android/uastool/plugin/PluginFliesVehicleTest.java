package com.galdetix.android.uastool.plugin;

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
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIBase;
import com.galdetix.app.ATAKActivity;

import org.junit.After;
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
 * vehicle stand-in on this machine; the drop-down's video UI shows the vehicle's telemetry.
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
        } finally {
            vehicle.stop();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theButtonBarArmsTheVehicleAndItsModeDrawerSetsAnArduCopterMode() throws Exception {
        startPluginWithVehicle();
        View arm = videoUI.findViewById(PluginResources.ViewIds.mavlink_arm_button);
        assertNotNull("no MAVLink button bar", arm);
        arm.performClick();
        waitFor(vehicle::isArmed, "arm button did not arm");

        videoUI.findViewById(PluginResources.ViewIds.bottom_op_mavlink_status_container).performClick();
        ViewGroup grid = waitForView(PluginResources.ViewIds.mavlink_mode_grid);
        waitFor(() -> grid.getChildCount() > 0, "no modes");
        List<String> modes = texts(grid);
        assertTrue(modes.toString(), modes.contains("LOITER") && !modes.contains("POSCTL"));
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("LOITER".equals(((TextView) grid.getChildAt(i)).getText().toString())) {
                grid.getChildAt(i).performClick();
            }
        }
        waitFor(() -> vehicle.getCustomMode() == MavlinkVehicleStandIn.MODE_LOITER, "mode not set");
    }

    private ActivityController<ATAKActivity> controller;
    private MavlinkVehicleStandIn vehicle;
    private UASItem item;
    private VideoUIBase videoUI;

    /** Starts the plug-in against the vehicle stand-in, waits for its position and shows the drop-down. */
    private void startPluginWithVehicle() throws Exception {
        int gcsPort;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            gcsPort = probe.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.pref_platform_detect", MavlinkPreferenceFragment2.MAVLINK_NAME)
                .putString(MavlinkPreferenceFragment2.PREF_NETWORK_TYPE, "UDP")
                .putString(MavlinkPreferenceFragment2.PREF_PLATFORM_PORT, String.valueOf(gcsPort))
                .commit();
        controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        vehicle = new MavlinkVehicleStandIn(0, "127.0.0.1", gcsPort);
        vehicle.start();
        UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
        waitFor(() -> dropDown.getSelectedItem() instanceof MAVLinkUASItem, "no MAVLink item selected");
        item = dropDown.getSelectedItem();
        waitFor(() -> item.getLocation() != null, "no position");
        AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
        ShadowLooper.idleMainLooper();
        videoUI = dropDown.getVideoUI();
    }

    @After
    public void stopPluginAndVehicle() {
        if (vehicle != null) {
            vehicle.stop();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Waits for the view of that id to show anywhere in the host's window. */
    private <V extends View> V waitForView(int id) throws InterruptedException {
        View decor = controller.get().getWindow().getDecorView();
        waitFor(() -> decor.findViewById(id) != null && decor.findViewById(id).isShown(), "view not shown: " + id);
        return decor.findViewById(id);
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
