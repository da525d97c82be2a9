package com.galdetix.android.uastool.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.Polyline;
import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.ControllerConfig;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;
import com.galdetix.android.uastool.mavlink.MAVLinkMonitor;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIBase;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalBarWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalHeadingWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.KlvMonitor;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.PipVideoWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.UASLocationWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.WidgetHolder;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.android.uastool.prefs.BroadcastSettingsDialog;
import com.galdetix.android.uastool.quickbar.Quickbar;
import com.galdetix.android.toolbars.RangeAndBearingMapComponent;
import com.galdetix.android.toolbars.RangeAndBearingMapItem;
import com.galdetix.android.uastool.trillium.TrilliumCameraComponent;
import com.galdetix.app.ATAKActivity;
import com.galdetix.comms.CommsMapComponent;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.obdanix.android.orion.sdk.OrionSdk;

import org.junit.After;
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
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import talvator.UASTool.GimbalMode3;
import talvator.UASTool.GimbalPositionMessage;
import talvator.UASTool.KlvConsumer;
import talvator.UASTool.KlvEncoding;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkMirrorPreferences;
import talvator.UASTool.MavlinkPreferenceFragment2;
import talvator.UASTool.MavlinkVehicleStandIn;
import talvator.UASTool.ToggleMenuItem;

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
        int videoPort;
        try (DatagramSocket probe = new DatagramSocket(0); DatagramSocket probe2 = new DatagramSocket(0)) {
            gcsPort = probe.getLocalPort();
            videoPort = probe2.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.pref_platform_detect", MavlinkPreferenceFragment2.MAVLINK_NAME)
                .putString(MavlinkPreferenceFragment2.PREF_NETWORK_TYPE, "UDP")
                .putString(MavlinkPreferenceFragment2.PREF_PLATFORM_PORT, String.valueOf(gcsPort))
                .putString(MavlinkPreferenceFragment2.PREF_SENSOR, "FPV Camera")
                .putString("uastool.pref_fpv_camera_pref_src_uri", "udp://127.0.0.1:" + videoPort)
                .commit();
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        MavlinkVehicleStandIn vehicle = new MavlinkVehicleStandIn(0, "127.0.0.1", gcsPort);
        vehicle.start();
        long klvTime = 1_700_000_000_123_456L;
        VideoSender sender = new VideoSender(videoPort, klvTime);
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
            assertQuickBarAboveTheHalfSizeVideo();
            // the top bar's gimbal pitch scale, and one heading strip (the top bar's in the half size, its
            // holder's in the full size), lie apart from their neighbours and draw, in the half size, the full size and back
            for (int size = 0; size < 3; size++) {
                if (size > 0)
                    tapOnScreen(videoUI.findViewById(PluginResources.ViewIds.bottom_resize_button));
                View heading = videoUI.findViewById(PluginResources.ViewIds.top_gimbal_heading);
                View pitch = videoUI.findViewById(PluginResources.ViewIds.top_gimbal_pitch);
                assertEquals(size != 1, heading.isShown());
                List<View> strips = new ArrayList<>();
                for (View strip : new View[] {heading, find(videoUI.findViewById(PluginResources.ViewIds.video_ui_gimbalheadholder), GimbalHeadingWidget.class)})
                    if (strip.isShown() && strip.getWidth() > 0 && strip.getHeight() > 0)
                        strips.add(strip);
                assertEquals("heading strips shown", 1, strips.size());
                assertApart(strips.get(0), videoUI.findViewById(size != 1 ? PluginResources.ViewIds.video_ui_textleftholder : PluginResources.ViewIds.top_telemetry_left), pitch,
                        videoUI.findViewById(PluginResources.ViewIds.top_uas_signal_layout), videoUI.findViewById(PluginResources.ViewIds.video_ui_recordwidgetholder),
                        videoUI.findViewById(PluginResources.ViewIds.video_ui_textrightholder));
                assertDrawn(pitch);
                assertDrawn(strips.get(0));
            }
            // a tap on the GPS widget opens the vehicle's GPS status in the bottom drawer, a second closes it
            View gps = find(videoUI, com.galdetix.android.uastool.widgets.GPSWidget.class);
            tapOnScreen(gps);
            waitFor(() -> texts(videoUI).containsAll(List.of("GPS Count", "3D fix")), "no GPS status: " + texts(videoUI));
            tap(gps);
            waitFor(() -> !texts(videoUI).contains("GPS Count"), "GPS status not closed");
            // the UAS location block shows once in each size (its holder in the half size, the top
            // bar's in the full size), and the speed block in the full-size UI; the display menu's
            // "Speed & Timer" hides one
            BooleanSupplier locationOnce = () -> texts(videoUI).stream().filter(t -> t.contains("MSL")).count() == 1;
            waitFor(locationOnce, "the location not shown once in the half size");
            View more = videoUI.findViewById(PluginResources.ViewIds.quick_more_button);
            assertFalse("the half-size top bar has no more button", more.isShown());
            assertTrue(videoUI.findViewById(PluginResources.ViewIds.bottom_resize_button).performClick());
            waitFor(more::isShown, "no more button in the full-size top bar");
            View speed = videoUI.findViewById(PluginResources.ViewIds.video_ui_textrightholder);
            waitFor(() -> speed.isShown() && locationOnce.getAsBoolean(), "telemetry blocks hidden or the location twice");
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("uastool.pref_ui_show_telemetry_right", false).commit();
            waitFor(() -> !speed.isShown(), "Speed & Timer not hidden");
            assertTrue(videoUI.findViewById(PluginResources.ViewIds.bottom_resize_button).performClick());
            waitFor(locationOnce, "the location not shown once back in the half size");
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
            // the published state gives the marker its type (the rangefinder may have made the marker first)
            waitFor(() -> map.deepFindUID(item.getUid()) instanceof ar
                    && !((ar) map.deepFindUID(item.getUid())).getType().isEmpty(), "no vehicle marker on the map");
            ar marker = (ar) map.deepFindUID(item.getUid());
            assertEquals("a-f-A-M-H-Q", marker.getType()); // the stand-in is a quadrotor
            assertEquals(47.3977419, marker.getPoint().getLatitude(), 1e-6);
            assertEquals(8.5455938, marker.getPoint().getLongitude(), 1e-6);
            assertNotNull("vehicle not sent", sent(item.getUid()));

            // airborne, the camera looks 45 degrees down, north: the SPI and footprint follow
            item.quickTakeoff(30);
            vehicle.pointCamera(-45, 60, 40);
            String spi = item.getCallsign() + "." + item.getSensorId() + ".SPI1";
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
            // the footprint reaches the video's overlay (which the video map drapes), before any KLV
            View overlay = decor.findViewById(PluginResources.ViewIds.ar_overlay_view);
            assertTrue("footprint not on the video overlay", ((ArOverlayView) overlay).hasFourCorners());
            // The FPV camera is the item's sensor: its video's play button opens the UDP source
            // on this machine, the stream engine reads it and its KLV; "Stop Video" stops it.
            Reflector reflector = item.getReflector();
            assertNotNull("the MAVLink item has no video", reflector);
            View play = videoUI.findViewById(PluginResources.ViewIds.bottom_video_function);
            waitFor(play::isShown, "no play button");
            // the record button beside the video starts the camera's video capture (2500), and stops it (2501)
            View record = videoUI.findViewById(PluginResources.ViewIds.record_animate);
            tapOnScreen(record);
            waitFor(() -> vehicle.commands.contains(MAV_CMD.MAV_CMD_VIDEO_START_CAPTURE), "capture not started: " + vehicle.commands);
            tapOnScreen(record);
            waitFor(() -> vehicle.commands.contains(MAV_CMD.MAV_CMD_VIDEO_STOP_CAPTURE), "capture not stopped: " + vehicle.commands);
            assertFalse(vehicle.commands.contains(MAV_CMD.MAV_CMD_REQUEST_CAMERA_CAPTURE_STATUS));
            // Tools > Video Broadcast opens the broadcast settings; a UDP destination on this
            // machine chosen there turns the broadcast on, and the played stream goes to it
            // (Stop Video ends it, and the play button shows again for the RTSP source below)
            clickMore(decor);
            ShadowLooper.idleMainLooper();
            clickEntry(dropDown.getMoreMenuContainer(), "Tools");
            clickEntry(dropDown.getMoreMenuContainer(), "Video Broadcast");
            assertNotNull("no broadcast settings", find(decor, BroadcastSettingsDialog.class));
            assertApart((View) find(decor, BroadcastSettingsDialog.class).getParent(),
                    videoUI.findViewById(PluginResources.ViewIds.video_ui_bottombarholder));
            try (DatagramSocket broadcast = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                        .putBoolean("uastool.pref_video_dest_lastOctet", false)
                        .putString("uastool.pref_video_dest_ip_multicast", "127.0.0.1")
                        .putString("uastool.pref_video_dest_port_multicast", String.valueOf(broadcast.getLocalPort()))
                        .putString("uastool.pref_video_broadcast_destination", "UDP (Multicast / Unicast)")
                        .putBoolean("uastool.pref_raw_video_rebroadcast", true)
                        .commit();
                sender.start();
                tapOnScreen(play);
                waitFor(() -> reflector.getStreamState() == Reflector.StreamState.VIDEO, "video not started");
                waitFor(() -> reflector.getKlvTimestamp() == klvTime, "no KLV read from the stream");
                broadcast.setSoTimeout(50);
                DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
                waitFor(() -> {
                    try {
                        broadcast.receive(p);
                        return p.getData()[0] == 0x47;
                    } catch (IOException none) {
                        return false;
                    }
                }, "no broadcast packet");
                assertTrue(item.isBroadcasting());
                // its aircraft events tell observers where to receive it
                waitFor(() -> ("udp://127.0.0.1:" + broadcast.getLocalPort() + "/").equals(sent(item.getUid())
                        .getDetail().getFirstChildByName(0, "__video").getAttribute("url")), "no broadcast URL sent");
            }
            // Back closes the broadcast settings; Tools > KLV Monitor shows the stream's KLV beside
            // the video, on a background of its own
            controller.get().onBackPressed();
            assertNull(find(decor, BroadcastSettingsDialog.class));
            openTool(decor, "KLV Monitor");
            waitFor(() -> find(decor, KlvMonitor.class) != null
                    && texts(find(decor, KlvMonitor.class)).toString().contains("MSL"),
                    "no KLV in the KLV monitor");
            System.out.println("KLV monitor: " + texts(find(decor, KlvMonitor.class)));
            assertEquals(PixelFormat.OPAQUE, find(decor, KlvMonitor.class).getBackground().getOpacity());
            ListView klvRows = decor.findViewById(PluginResources.ViewIds.list_view);
            // the footprint's corners as the KLV sends them: top-left, top-right, bottom-right, bottom-left,
            // its list scrolled on to them
            List<String> klvCorners = List.of("Corner1", "32T MT 65637 49683", "Corner2", "32T MT 65788 49683",
                    "Corner3", "32T MT 65787 49460", "Corner4", "32T MT 65636 49461");
            waitFor(() -> {
                assertOnScreen(klvRows);
                if (java.util.Collections.indexOfSubList(texts(klvRows), klvCorners) >= 0)
                    return true;
                klvRows.scrollListBy(klvRows.getHeight() / 2);
                return false;
            }, "corners not shown");
            // its close button closes it
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.klvmonitor_close_button));
            assertNull(find(decor, KlvMonitor.class));
            // Tools > Camera boresight shows the camera's offsets over the video, each control at
            // its own place; a heading offset entered there turns the item's SPI (east of the
            // camera's north), its + steps it on, as the pitch's and altitude's + and - step theirs;
            // its exit closes them, and opened again it shows the offset
            double spiLon = ((ar) map.deepFindUID(spi)).getPoint().getLongitude();
            openTool(decor, "Camera boresight");
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.camera_boresight_heading_offset));
            AlertDialog headingDialog = (AlertDialog) ShadowDialog.getLatestDialog();
            find(headingDialog.getWindow().getDecorView(), EditText.class).setText("10");
            assertTrue(headingDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
            waitFor(() -> ((ar) map.deepFindUID(spi)).getPoint().getLongitude() > spiLon + 1e-5, "SPI not turned by the boresight");
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.camera_boresight_heading_plus));
            assertEquals(10.1, item.getYawOffset(), 1e-6);
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.camera_boresight_pitch_plus));
            assertEquals(0.1, item.getPitchOffset(), 1e-6);
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.camera_boresight_pitch_minus));
            assertEquals(0, item.getPitchOffset(), 1e-6);
            TextView altitudeOffset = decor.findViewById(PluginResources.ViewIds.camera_boresight_altitude_offset);
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.camera_boresight_altitude_plus));
            assertEquals("1", altitudeOffset.getText().toString());
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.camera_boresight_altitude_minus));
            assertEquals("0", altitudeOffset.getText().toString());
            View boresightExit = decor.findViewById(PluginResources.ViewIds.camera_boresight_exit);
            tapOnScreen(boresightExit);
            waitFor(() -> !boresightExit.isShown(), "boresight not closed");
            openTool(decor, "Camera boresight");
            waitFor(() -> "10.1".equals(((TextView) decor.findViewById(PluginResources.ViewIds.camera_boresight_heading_offset))
                    .getText().toString()), "boresight offset not kept");
            // resized to the half size with it open, it stays, each control in the window, its + stepping
            // the offset on; back in the full size, its exit closes it
            tapOnScreen(videoUI.findViewById(PluginResources.ViewIds.bottom_resize_button));
            for (int id : new int[] {PluginResources.ViewIds.camera_boresight_heading_minus, PluginResources.ViewIds.camera_boresight_heading_offset,
                    PluginResources.ViewIds.camera_boresight_pitch_minus, PluginResources.ViewIds.camera_boresight_pitch_offset,
                    PluginResources.ViewIds.camera_boresight_pitch_plus, PluginResources.ViewIds.camera_boresight_altitude_minus,
                    PluginResources.ViewIds.camera_boresight_altitude_offset, PluginResources.ViewIds.camera_boresight_altitude_plus,
                    PluginResources.ViewIds.camera_boresight_exit}) {
                assertOnScreen(decor.findViewById(id));
            }
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.camera_boresight_heading_plus));
            assertEquals(10.2, item.getYawOffset(), 1e-6);
            tapOnScreen(videoUI.findViewById(PluginResources.ViewIds.bottom_resize_button));
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.camera_boresight_exit));
            // the default drag on the video ("MEASURE LINE") draws a range and bearing line on the host's map
            waitFor(() -> ((ArOverlayView) overlay).hasFourCorners(), "no footprint from the KLV");
            drag(overlay);
            assertEquals("no range and bearing line on the host's map", 1, map.c(RangeAndBearingMapComponent.GROUP_NAME)
                    .getItems().stream().filter(i -> i instanceof RangeAndBearingMapItem).count());
            // with the footprint from the KLV, a drag on the video drops a POI on the host's map
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("uastool.pref_video_touch_drag", "DROP POI").commit();
            drag(overlay);
            Set<String> pois = UASToolDropDownReceiver.getSharedPrefs().getStringSet("uastool.pref_poi_id_list", new HashSet<>());
            assertTrue("no POI dropped", pois.size() == 1 && MapView.getMapView().a(pois.iterator().next()) != null);
            // a drag the system cancels drops its POI, and the next drag still starts one of its own
            long t = SystemClock.uptimeMillis();
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 60, 0));
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_CANCEL, 60, 60, 0));
            drag(overlay);
            assertEquals("no POI from the drag after a cancelled one", 3, UASToolDropDownReceiver.getSharedPrefs()
                    .getStringSet("uastool.pref_poi_id_list", new HashSet<>()).size());

            // the camera bar's mapshot puts a picture of the video on the map, at the footprint
            tapOnScreen(videoUI.findViewById(PluginResources.ViewIds.bottom_camera_button));
            waitFor(() -> decor.findViewById(PluginResources.ViewIds.camera_op_mapshot_button) != null
                    && decor.findViewById(PluginResources.ViewIds.camera_op_mapshot_button).isShown(), "no mapshot button");
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.camera_op_mapshot_button));
            MapGroup uasGroup = map.findGroup("UAS") != null ? map.findGroup("UAS") : map;
            assertEquals("no mapshot on the map", 1, uasGroup.getItems().stream().filter(i -> "b-i-x-i".equals(i.getType())
                    && new File(i.getMetaString("imageFile", "")).isFile()).count());

            clickMore(decor);
            ShadowLooper.idleMainLooper();
            clickEntry(dropDown.getMoreMenuContainer(), "Stop Video");
            waitFor(() -> !reflector.isStreaming() && !reflector.isSourceActive(), "video not stopped");
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.quick_more_button)); // the menu, left open, closed

            // the same video from an RTSP server on this machine, played over the RTSP connection
            try (RtspServer rtsp = new RtspServer(new VideoSender(0, klvTime + 1).stream)) {
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                        .putString("uastool.pref_fpv_camera_pref_src_uri", "rtsp://127.0.0.1:" + rtsp.getLocalPort() + "/live")
                        .commit();
                waitFor(() -> dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_video_function).isShown(), "no play button");
                tapOnScreen(dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_video_function));
                waitFor(() -> reflector.getKlvTimestamp() == klvTime + 1, "no KLV read from the RTSP stream");
                reflector.setVideoEnabled(false);
            }

            // the gimbal button opens the gimbal bar; its pitch slider reaches the vehicle's mount
            View gimbal = dropDown.getVideoUI().findViewById(PluginResources.ViewIds.bottom_gimbal_button);
            waitFor(gimbal::isShown, "no gimbal button");
            tapOnScreen(gimbal);
            ShadowLooper.idleMainLooper();
            SeekBar pitch = decor.findViewById(PluginResources.ViewIds.gimbal_pitch_seekbar);
            assertNotNull("no gimbal bar", pitch);
            ShadowLooper.idleMainLooper();
            vehicle.commands.clear();
            Shadows.shadowOf(pitch).getOnSeekBarChangeListener().onProgressChanged(pitch, 45, true);
            waitFor(() -> vehicle.commands.contains(MAV_CMD.MAV_CMD_DO_MOUNT_CONTROL), "no mount control: " + vehicle.commands);
            // its focus controls (macro, land, auto focus) show only from its focus button, which a camera without focus lacks
            assertFalse(decor.findViewById(PluginResources.ViewIds.gimbal_land_button).isShown());

            // started again with the gimbal bar open, the new item's SPI is north of it until the camera
            // boresight opens with the offset it saved above, which turns it east at once
            controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(ATAKActivity.class).setup();
            UASToolDropDownReceiver started = UASToolDropDownReceiver.getInstance();
            waitFor(() -> started.getSelectedItem() instanceof MAVLinkUASItem && started.getSelectedItem() != item,
                    "no new MAVLink item");
            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            MapGroup newMap = MapView.getMapView().getRootGroup();
            waitFor(() -> newMap.deepFindUID(spi) instanceof ar, "no SPI after the start");
            assertEquals(8.5455938, ((ar) newMap.deepFindUID(spi)).getPoint().getLongitude(), 1e-5);
            openTool(controller.get().getWindow().getDecorView(), "Camera boresight");
            waitFor(() -> ((ar) newMap.deepFindUID(spi)).getPoint().getLongitude() > 8.5455938 + 1e-5,
                    "SPI not turned by the saved boresight");
            // the gimbal bar closed with the old host; opened again, it shows the new item's pitch
            View newGimbal = started.getVideoUI().findViewById(PluginResources.ViewIds.bottom_gimbal_button);
            waitFor(newGimbal::isShown, "no gimbal button after the start");
            tapOnScreen(newGimbal);
            View newDecor = controller.get().getWindow().getDecorView();
            UASItem newItem = started.getSelectedItem();
            waitFor(() -> find(newDecor, GimbalBarWidget.class) != null && find(newDecor, GimbalBarWidget.class).uasItem == newItem
                    && ((SeekBar) newDecor.findViewById(PluginResources.ViewIds.gimbal_pitch_seekbar)).getProgress()
                    == Math.round(newItem.getGimbalPitch() - newItem.getPitchMin()), "gimbal bar not on the new item");
        } finally {
            sender.interrupt();
            vehicle.stop();
            controller.pause().stop().destroy();
        }
    }

    /**
     * Video Information switched on in More > Adjust UI > Edit OSD, the vehicle lost (the stand-in
     * stopped), the plug-in having been stopped and started again: the vehicle's marker is marked
     * stale, the disconnected banner shows below the top bar and the video info below it,
     * apart, in the full size, the half size and the full size again; More > Widgets > Show gimbal
     * heading switched off hides the gimbal heading, switched on again shows it between the banner
     * and the video info in the full size (the half-size top bar shows its own), apart in both sizes.
     */
    @Test
    public void theDisconnectedBannerAndTheVideoInfoLieApartOnceTheVehicleIsLost() throws Exception {
        Robolectric.buildActivity(ATAKActivity.class).setup().pause().stop().destroy(); // the host stopped the plug-in once before
        startPluginWithVehicle();
        View decor = controller.get().getWindow().getDecorView();
        clickMore(decor);
        ShadowLooper.idleMainLooper();
        MoreMenuContainer menu = UASToolDropDownReceiver.getInstance().getMoreMenuContainer();
        clickEntry(menu, "Adjust UI");
        clickEntry(menu, "Edit OSD");
        tickMenuEntry(menu, "Video Information");
        View banner = videoUI.findViewById(R.id.top_uas_disconnected_banner);
        assertFalse(banner.isShown());
        vehicle.stop();
        waitFor(banner::isShown, "no disconnected banner once the vehicle is lost");
        waitFor(() -> item.getMapItem().getMetaBoolean("uastoolstale", false), "the lost vehicle's marker not marked stale");
        for (int size = 0; size < 7; size++) {
            if (size == 3 || size == 5) {
                // Widgets > Show gimbal heading switched off (full size) hides the gimbal heading and moves the
                // video info below the banner; switched on again (half size) the video info lies below the heading
                clickMore(decor);
                ShadowLooper.idleMainLooper();
                clickEntry(menu, "Widgets");
                tickMenuEntry(menu, "Show gimbal heading");
            } else if (size > 0)
                tapOnScreen(videoUI.findViewById(R.id.bottom_resize_button));
            View heading = videoUI.findViewById(R.id.video_ui_gimbalheadholder);
            assertEquals(size == 0 || size == 2 || size == 5, heading.isShown()); // full sizes, switched on
            View info = videoUI.findViewById(R.id.video_ui_videoinfoholder);
            if (heading.isShown())
                assertApart(videoUI.findViewById(R.id.video_ui_topbar), banner, heading, info);
            else
                assertApart(videoUI.findViewById(R.id.video_ui_topbar), banner, info);
            assertReadable((TextView) banner);
        }
    }

    /** Scrolls the more menu to the entry, taps its check box at its centre and closes the menu. */
    private void tickMenuEntry(MoreMenuContainer menu, String entry) {
        ListView list = menu.findViewById(R.id.plugin_menu_list_view);
        ArrayList<View> row = new ArrayList<>();
        for (int i = 0; row.isEmpty() && i < list.getCount(); i++) {
            list.setSelection(i);
            assertOnScreen(list);
            // the row of entry i, scrolled as far up as the list goes
            list.getChildAt(i - list.getFirstVisiblePosition()).findViewsWithText(row, entry, View.FIND_VIEWS_WITH_TEXT);
        }
        tapOnScreen(((View) row.get(0).getParent().getParent()).findViewById(R.id.plugin_menu_item_checkbox));
        while (menu.isShown())
            controller.get().onBackPressed();
    }

    /** Drags from the middle of the view 80 px down and right. */
    private static void drag(View overlay) {
        long t = SystemClock.uptimeMillis();
        float x = overlay.getWidth() / 2f, y = overlay.getHeight() / 2f;
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 40, y + 40, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + 80, y + 80, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + 80, y + 80, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Drags the control as a finger does, once the user can see it: from its on-screen centre by
     * dx, dy, in touches to the decor view, the first of which the control must take.
     */
    private static void dragOnScreen(View control, float dx, float dy) {
        MotionEvent down = touchDown(control);
        float x = down.getX(), y = down.getY();
        long t = down.getDownTime();
        View decor = control.getRootView(), hit = touched(decor);
        assertTrue("the drag of " + control + " went to " + hit, within(hit, control));
        // a move a frame, as the window hands them on
        for (int i = 1; i <= 2; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x + dx * i / 2, y + dy * i / 2, 0));
            ShadowLooper.idleMainLooper();
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ShadowLooper.idleMainLooper();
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

    /** Sends an MPEG transport stream with a KLV UAS local set (time stamp only) to 127.0.0.1. */
    public static class VideoSender extends Thread {
        final int port;
        final byte[] stream;

        public VideoSender(int port, long klvTime) {
            this.port = port;
            // time stamp, sensor position, frame center and the footprint's four corners
            ByteBuffer items = ByteBuffer.allocate(120);
            items.put(new byte[]{2, 8}).putLong(klvTime);
            items.put(new byte[]{13, 4}).putInt(KlvEncoding.encodeLatitude(47.3977));
            items.put(new byte[]{14, 4}).putInt(KlvEncoding.encodeLongitude(8.5456));
            items.put(new byte[]{15, 2}).putShort((short) KlvEncoding.encodeAltitude(588));
            items.put(new byte[]{23, 4}).putInt(KlvEncoding.encodeLatitude(47.3987));
            items.put(new byte[]{24, 4}).putInt(KlvEncoding.encodeLongitude(8.5456));
            double[] corners = {47.3997, 8.5446, 47.3997, 8.5466, 47.3977, 8.5466, 47.3977, 8.5446};
            for (int i = 0; i < 8; i++) {
                items.put(new byte[]{(byte) (82 + i), 4}).putInt(i % 2 == 0
                        ? KlvEncoding.encodeLatitude(corners[i]) : KlvEncoding.encodeLongitude(corners[i]));
            }
            items.put(new byte[]{1, 2});
            ByteArrayOutputStream set = new ByteArrayOutputStream();
            set.write(KlvConsumer.UAS_LOCAL_SET_KEY, 0, 16);
            set.write(items.position() + 2);
            set.write(items.array(), 0, items.position());
            int sum = KlvEncoding.checksum(set.toByteArray(), set.size());
            set.write(sum >> 8);
            set.write(sum);
            byte[] klv = set.toByteArray();
            ByteArrayOutputStream pes = new ByteArrayOutputStream();
            pes.write(new byte[]{0, 0, 1, (byte) 0xFC, 0, (byte) (klv.length + 3), (byte) 0x80, 0, 0}, 0, 9);
            pes.write(klv, 0, klv.length);
            ByteArrayOutputStream ts = new ByteArrayOutputStream();
            // PAT: program 1 on PMT pid 0x1000; PMT: H.264 on 0x100, KLV metadata (0x15) on 0x101
            tsPacket(ts, 0, new byte[]{0, 0, (byte) 0xB0, 13, 0, 1, (byte) 0xC1, 0, 0, 0, 1, (byte) 0xF0, 0, 0, 0, 0, 0});
            tsPacket(ts, 0x1000, new byte[]{0, 2, (byte) 0xB0, 23, 0, 1, (byte) 0xC1, 0, 0, (byte) 0xE1, 0, (byte) 0xF0, 0,
                    0x1B, (byte) 0xE1, 0, (byte) 0xF0, 0, 0x15, (byte) 0xE1, 1, (byte) 0xF0, 0, 0, 0, 0, 0});
            tsPacket(ts, 0x101, pes.toByteArray());
            stream = ts.toByteArray();
        }

        private static void tsPacket(ByteArrayOutputStream out, int pid, byte[] payload) {
            byte[] p = new byte[188];
            Arrays.fill(p, (byte) 0xFF);
            p[0] = 0x47;
            p[1] = (byte) (0x40 | pid >> 8);
            p[2] = (byte) pid;
            p[3] = 0x10;
            System.arraycopy(payload, 0, p, 4, payload.length);
            out.write(p, 0, 188);
        }

        @Override
        public void run() {
            try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
                while (!isInterrupted()) {
                    s.send(new DatagramPacket(stream, stream.length, InetAddress.getLoopbackAddress(), port));
                    Thread.sleep(50);
                }
            } catch (Exception done) {
                // interrupted: the test is over
            }
        }
    }

    /**
     * An RTSP server on 127.0.0.1 that answers DESCRIBE, SETUP and PLAY, then sends the stream in
     * RTP packets interleaved on the connection (channel 0).
     */
    public static class RtspServer extends ServerSocket {
        public RtspServer(byte[] stream) throws IOException {
            super(0, 1, InetAddress.getLoopbackAddress());
            Thread t = new Thread(() -> {
                try (Socket c = accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
                    OutputStream out = c.getOutputStream();
                    String sdp = "v=0\r\nm=video 0 RTP/AVP 33\r\na=control:track1\r\n";
                    for (String method = ""; !method.equals("PLAY"); ) {
                        String line = in.readLine();
                        method = line.split(" ")[0];
                        String cseq = "";
                        for (String h = in.readLine(); !h.isEmpty(); h = in.readLine()) {
                            cseq = h.startsWith("CSeq") ? h : cseq;
                        }
                        String body = method.equals("DESCRIBE") ? sdp : "";
                        out.write(("RTSP/1.0 200 OK\r\n" + cseq + "\r\nSession: 7\r\nContent-Length: "
                                + body.length() + "\r\n\r\n" + body).getBytes());
                    }
                    byte[] rtp = new byte[16 + stream.length];
                    rtp[0] = '$';
                    rtp[2] = (byte) ((12 + stream.length) >> 8);
                    rtp[3] = (byte) (12 + stream.length);
                    rtp[4] = (byte) 0x80;
                    rtp[5] = 33;
                    System.arraycopy(stream, 0, rtp, 16, stream.length);
                    while (!isClosed()) {
                        out.write(rtp);
                        Thread.sleep(50);
                    }
                } catch (Exception done) {
                    // closed: the test is over
                }
            });
            t.setDaemon(true);
            t.start();
        }
    }

    /** Taps the more menu's entry: runs its action as the entry's touch handler does. */
    private static void clickEntry(MoreMenuContainer menu, String entry) {
        ListView list = menu.findViewById(R.id.plugin_menu_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ToggleMenuItem item = (ToggleMenuItem) list.getAdapter().getItem(i);
            if (entry.equals(item.text)) {
                item.onClick.run();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    @Test
    public void withTheGremsyCameraTheGimbalBarsZoomButtonZoomsTheCameraWhileHeld() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_SENSOR, "Gremsy Camera").commit();
        startPluginWithVehicle();
        View gimbal = videoUI.findViewById(PluginResources.ViewIds.bottom_gimbal_button);
        waitFor(gimbal::isShown, "no gimbal button");
        assertTrue(gimbal.performClick());
        View zoomIn = waitForView(PluginResources.ViewIds.gimbal_op_zoomin_button);
        // the bar binds the item once laid out
        waitFor(() -> laidOut() && find(zoomIn.getRootView(), GimbalBarWidget.class).uasItem == item, "gimbal bar not bound");
        ShadowLooper.idleMainLooper();
        vehicle.commands.clear();
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // held, the camera zooms in a step at a time (SET_CAMERA_ZOOM, ZOOM_TYPE_STEP, +1)
        waitFor(() -> vehicle.commands.stream().filter(c -> c == MAV_CMD.MAV_CMD_SET_CAMERA_ZOOM).count() >= 2,
                "no camera zoom: " + vehicle.commands);
        assertEquals(0, vehicle.getLastCommand(MAV_CMD.MAV_CMD_SET_CAMERA_ZOOM)[0], 0);
        assertEquals(1, vehicle.getLastCommand(MAV_CMD.MAV_CMD_SET_CAMERA_ZOOM)[1], 0);
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 1, 1, 0));
        Thread.sleep(500);
        long zooms = vehicle.commands.stream().filter(c -> c == MAV_CMD.MAV_CMD_SET_CAMERA_ZOOM).count();
        Thread.sleep(1000);
        assertEquals("the zoom goes on after release", zooms,
                vehicle.commands.stream().filter(c -> c == MAV_CMD.MAV_CMD_SET_CAMERA_ZOOM).count());
        assertFalse("the aircraft's speed changed", vehicle.commands.contains(MAV_CMD.MAV_CMD_DO_CHANGE_SPEED));
        // the pitch slider turns the Gremsy gimbal (GIMBAL_MANAGER_PITCHYAW, pitch only), not the autopilot's mount
        SeekBar pitch = zoomIn.getRootView().findViewById(PluginResources.ViewIds.gimbal_pitch_seekbar);
        Shadows.shadowOf(pitch).getOnSeekBarChangeListener().onProgressChanged(pitch, 45, true);
        waitFor(() -> vehicle.commandLongs.stream().anyMatch(c -> c.command == MAV_CMD.MAV_CMD_DO_GIMBAL_MANAGER_PITCHYAW
                && c.param1 == item.getGimbalPitch() && Float.isNaN(c.param2)), "no gimbal pitch: " + vehicle.commands);
        assertFalse("the mount turned", vehicle.commands.contains(MAV_CMD.MAV_CMD_DO_MOUNT_CONTROL));
    }

    /**
     * The Octopus gimbal's camera bar: its settings button opens the Octopus settings, whose video
     * settings show the Save buttons; the display Save sends the chosen frame rate to the gimbal (a
     * UDP peer on 127.0.0.1) as a display settings message (id 13).
     */
    @Test
    public void withTheOctopusGimbalTheCameraBarsVideoSettingsSaveTheDisplaySettingsToTheGimbal() throws Exception {
        List<talvator.UASTool.BaseBox> received = new java.util.concurrent.CopyOnWriteArrayList<>();
        try (DatagramSocket gimbal = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
             DatagramSocket probe = new DatagramSocket(0)) {
            int listenPort = probe.getLocalPort();
            probe.close();
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(MavlinkPreferenceFragment2.PREF_SENSOR, "Octopus Gimbal")
                    .putString("uastool.octopus.gimbal_ip", "127.0.0.1")
                    .putString("uastool.octopus.gimbal_send_port", String.valueOf(gimbal.getLocalPort()))
                    .putString("uastool.octopus.gimbal_listen_port", String.valueOf(listenPort)).commit();
            Thread peer = new Thread(() -> {
                byte[] buf = new byte[2048];
                while (!gimbal.isClosed()) {
                    try {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        gimbal.receive(p);
                        talvator.UASTool.OctopusMessageParser parser = new talvator.UASTool.OctopusMessageParser();
                        for (int i = 0; i < p.getLength(); i++) {
                            talvator.UASTool.BaseBox m = parser.accept(buf[i] & 0xFF);
                            if (m != null)
                                received.add(m);
                        }
                    } catch (IOException closed) {
                        return;
                    }
                }
            });
            peer.setDaemon(true);
            peer.start();
            startPluginWithVehicle();
            // the camera bar's shown controls each at their own place beside the resize button, in
            // both sizes and back: swap switches the camera (a message to the gimbal), control mode
            // opens its modes and settings the settings, on an opaque panel beside the bar
            for (int size = 0; size < 3; size++) {
                View resize = UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button);
                if (size > 0)
                    tapOnScreen(resize);
                View swap = waitForView(R.id.octopus_camera_swap_button);
                View mode = waitForView(R.id.octopus_controlmode_button);
                View settings = waitForView(R.id.octopus_settings_button);
                resize = UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button);
                assertApart(swap, mode, settings, resize);
                long switches = received.stream().filter(m -> m instanceof talvator.UASTool.ByteMessage).count();
                tapOnScreen(swap);
                waitFor(() -> received.stream().filter(m -> m instanceof talvator.UASTool.ByteMessage).count() > switches,
                        "no camera switch: " + received);
                // each control mode readable beside the bar, and each picked reaches the gimbal
                // and closes the menu
                for (GimbalMode3 picked : GimbalMode3.getSelectableModes()) {
                    tapOnScreen(mode);
                    ViewGroup grid = waitForView(R.id.octopus_controlmode_grid);
                    assertNull(swap.getRootView().findViewById(R.id.octopus_focus_edit_list_view));
                    waitFor(() -> grid.findViewWithTag(picked) != null, "no " + picked);
                    TextView entry = grid.findViewWithTag(picked);
                    assertApart(entry, swap, mode, settings, resize);
                    assertReadable(entry);
                    tapOnScreen(entry);
                    waitFor(() -> received.stream().anyMatch(m -> m.getCommandId() == GimbalPositionMessage.MSG_ID
                            && !m.shouldIgnore() && new GimbalPositionMessage(m.encode()).getMode() == picked), "no " + picked);
                    waitFor(() -> !grid.isShown(), "control modes not closed");
                }
                tapOnScreen(settings);
                View panel = (View) waitForView(R.id.octopus_focus_edit_list_view).getParent();
                assertEquals(PixelFormat.OPAQUE, panel.getBackground().getOpacity());
                assertApart(panel, settings, resize);
                tapOnScreen(settings);
                waitFor(() -> !panel.isShown(), "settings not closed");
            }
            // the gimbal reports a palette the selector does not list (Black Hot), so none is
            // marked; the IR camera's palette button opens the selector, which steps to the first
            // palette and sends it; a long press shows them all, and the one tapped is sent
            talvator.UASTool.ThermalSettings blackHot = new talvator.UASTool.ThermalSettings();
            blackHot.setPolarity(3);
            gimbal.send(new DatagramPacket(blackHot.encode(), blackHot.encode().length, InetAddress.getLoopbackAddress(), listenPort));
            waitFor(() -> "Black Hot".equals(item.getPalette()), "no palette reported");
            View palette = waitForView(R.id.octopus_palette_button);
            tapOnScreen(palette);
            waitFor(() -> palettesSent(received).contains(0), "no palette: " + palettesSent(received));
            waitFor(() -> palette.getRootView().findViewById(R.id.grid_palette_selector) == null, "palettes not closed");
            longPressOnScreen(palette);
            ViewGroup palettes = waitForView(R.id.grid_palette_selector);
            ArrayList<View> iron = new ArrayList<>();
            waitFor(() -> { palettes.findViewsWithText(iron, "Iron", View.FIND_VIEWS_WITH_TEXT); return !iron.isEmpty(); }, "no Iron");
            tapOnScreen(iron.get(0));
            waitFor(() -> palettesSent(received).contains(6), "no Iron sent: " + palettesSent(received));
            tapOnScreen(waitForView(R.id.octopus_settings_button));
            clickText(waitForView(PluginResources.ViewIds.octopus_focus_edit_list_view), "Octopus video settings");
            ListView saves = waitForView(R.id.octopus_settings_list_view);
            clickText(saves, "Octopus frame rate"); // scrolls to the row, whose own click opens the choices
            ArrayList<View> rate = new ArrayList<>();
            saves.findViewsWithText(rate, "Octopus frame rate", View.FIND_VIEWS_WITH_TEXT);
            assertTrue(((View) rate.get(0).getParent().getParent()).performClick());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2); // 50 fps
            clickText(saves, "Octopus save display settings");
            waitFor(() -> received.stream().anyMatch(m -> m instanceof talvator.UASTool.DisplayConfigMessage
                    && !m.shouldIgnore()
                    && "50 fps".equals(((talvator.UASTool.DisplayConfigMessage) m).getFrameRateLabel())),
                    "no display settings: " + received);
            // the gimbal's settings side bar (the swap button's long press) and its control-mode
            // drawer (the control-mode button's long press): their controls apart in both sizes
            for (int size = 0; size < 2; size++) {
                // shown, the side bar stays across the resize
                View swap = waitForView(R.id.octopus_camera_swap_button);
                if (size == 0)
                    longPressOnScreen(swap);
                // the three swaps above left the camera in its IR mode, whose settings show
                // beside the bar, its buttons in reach
                View ir = waitForView(R.id.octopus_ir_auto_button);
                View[] bar = {swap, waitForView(R.id.octopus_controlmode_button), waitForView(R.id.octopus_settings_button),
                        UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(R.id.bottom_resize_button),
                        UASToolDropDownReceiver.getInstance().getQuickbar()};
                assertApart((View) ir.getParent(), bar[0], bar[1], bar[2], bar[3], bar[4]);
                tapControlsApart((View) ir.getParent(), R.id.octopus_ir_auto_button, bar);
                // a long press on swap again closes them
                if (size == 1) {
                    longPressOnScreen(swap);
                    waitFor(() -> !ir.isShown(), "IR settings not closed");
                }
                longPressOnScreen(waitForView(R.id.octopus_controlmode_button));
                View modes = waitForView(R.id.octopus_control_mode_settings_edit_list_view);
                tapControlsApart((View) modes.getParent(), R.id.platform_edit_cancel);
                waitFor(() -> !modes.isShown(), "control modes not closed");
                tapOnScreen(UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(R.id.bottom_resize_button));
            }
        }
    }

    /**
     * The MAVLink camera's gimbal bar, its buttons each at its own place: its zoom in and out
     * buttons zoom the camera (SET_CAMERA_ZOOM, continuous) until let go, not the aircraft's
     * speed; snap turns the mount 45 degrees down and a long press on snap turns it ahead and
     * level, as this vehicle's gimbal protocol (DO_MOUNT_CONTROL) has it.
     */
    @Test
    public void theGimbalBarsZoomSnapAndResetReachTheMavlinkCamerasVehicle() throws Exception {
        startPluginWithVehicle();
        View gimbal = videoUI.findViewById(PluginResources.ViewIds.bottom_gimbal_button);
        waitFor(gimbal::isShown, "no gimbal button");
        assertTrue(gimbal.performClick());
        View zoomIn = waitForView(PluginResources.ViewIds.gimbal_op_zoomin_button);
        View snap = waitForView(PluginResources.ViewIds.gimbal_snap_button);
        waitFor(() -> laidOut() && find(zoomIn.getRootView(), GimbalBarWidget.class).uasItem == item, "gimbal bar not bound");
        ShadowLooper.idleMainLooper();
        vehicle.commandLongs.clear();
        tapOnScreen(zoomIn);
        tapOnScreen(zoomIn.getRootView().findViewById(PluginResources.ViewIds.gimbal_op_zoomout_button));
        tapOnScreen(snap);
        assertTrue(snap.performLongClick());
        // command, then param1..3: zoom type and speed; mount pitch, roll and yaw
        List<String> expected = Arrays.asList("531 1 1 0", "531 1 0 0", "531 1 -1 0", "531 1 0 0", "205 -45 0 0", "205 0 0 0");
        waitFor(() -> gimbalCommands().equals(expected), "gimbal commands: " + gimbalCommands());
        // closed and opened again in the full-size video, its yaw slider has its width there too
        tapOnScreen(gimbal);
        tapOnScreen(videoUI.findViewById(PluginResources.ViewIds.bottom_resize_button));
        tapOnScreen(UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_gimbal_button));
        View yaw = waitForView(PluginResources.ViewIds.gimbal_yaw_seekbar);
        waitFor(() -> laidOut() && yaw.getWidth() > 0, "no yaw slider in the full-size bar");
        assertOnScreen(yaw);
        // More > Settings > Mavlink camera > Zoom mode: Step, a tap on zoom in and out sends one zoom
        // step each (ZOOM_TYPE_STEP); Continuous, held zoom in sends the pair again; in both sizes
        View decor = controller.get().getWindow().getDecorView();
        for (String mode : new String[] {"Step", "Continuous"}) {
            clickMore(decor);
            ShadowLooper.idleMainLooper();
            clickEntry(UASToolDropDownReceiver.getInstance().getMoreMenuContainer(), "Settings");
            tapText(waitForView(android.R.id.list), "Mavlink camera");
            tapText(waitForView(android.R.id.list), "Zoom mode");
            tapText(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), mode);
            backToVideo(controller.get());
            backToVideo(controller.get());
            tapOnScreen(decor.findViewById(R.id.quick_more_button)); // the more menu left open closes
            for (int size = 0; size < 2; size++) {
                tapOnScreen(UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button));
                View bar = decor.findViewById(PluginResources.ViewIds.gimbal_op_zoomin_button);
                if (bar == null || !bar.isShown()) // the Gesture controls page closes it
                    tapOnScreen(UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_gimbal_button));
                vehicle.commandLongs.clear();
                tapOnScreen(waitForView(PluginResources.ViewIds.gimbal_op_zoomin_button));
                tapOnScreen(waitForView(PluginResources.ViewIds.gimbal_op_zoomout_button));
                List<String> sent = mode.equals("Step") ? Arrays.asList("531 0 1 NaN", "531 0 -1 NaN")
                        : Arrays.asList("531 1 1 0", "531 1 0 0", "531 1 -1 0", "531 1 0 0");
                waitFor(() -> gimbalCommands().equals(sent), mode + " zoom commands: " + gimbalCommands());
            }
            // Step, the pinch set to GIMBAL ZOOM: a pinch out held steps the zoom in again and again, a pinch in out
            if (!mode.equals("Step"))
                continue;
            com.galdetix.android.uastool.dji.DjiCompanionLinkTest.setPinch(controller.get(), "GIMBAL ZOOM");
            for (String step : new String[] {"531 0 1 NaN", "531 0 -1 NaN"}) {
                vehicle.commandLongs.clear();
                com.galdetix.android.uastool.dji.DjiCompanionLinkTest.pinch(decor.findViewById(PluginResources.ViewIds.ar_overlay_view),
                        step.contains(" 1 "), () -> java.util.Collections.frequency(gimbalCommands(), step) >= 2, "the pinch sends no repeated " + step);
            }
        }
    }

    /** The zoom, mount and speed commands the vehicle received, with their first three parameters. */
    private List<String> gimbalCommands() {
        List<String> out = new ArrayList<>();
        for (msg_command_long c : vehicle.commandLongs) {
            if (c.command == MAV_CMD.MAV_CMD_SET_CAMERA_ZOOM || c.command == MAV_CMD.MAV_CMD_DO_MOUNT_CONTROL
                    || c.command == MAV_CMD.MAV_CMD_DO_CHANGE_SPEED) {
                out.add(String.format(java.util.Locale.ROOT, "%d %.0f %.0f %.0f", c.command, c.param1, c.param2, c.param3));
            }
        }
        return out;
    }

    /**
     * A tap on the video (its short press, "PITCH YAW" unless set) points the camera at the ground
     * under it: the Aero Computer gets a SetTarget CoT at that point on its CoT destination.
     */
    @Test
    public void aTapOnTheVideoPointsTheAeroComputerAtTheGroundUnderIt() throws Exception {
        try (DatagramSocket aeroComputer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(MavlinkPreferenceFragment2.PREF_SENSOR, "Aero Computer")
                    .putString("uastool.generic.pref_cot_dest_ip", "127.0.0.1")
                    .putString("uastool.generic.pref_cot_dest_port", String.valueOf(aeroComputer.getLocalPort())).commit();
            startPluginWithVehicle();
            GeoPoint target = tapTheVideo();
            aeroComputer.setSoTimeout(5000);
            DatagramPacket cot = new DatagramPacket(new byte[4096], 4096);
            aeroComputer.receive(cot);
            String sent = new String(cot.getData(), 0, cot.getLength());
            assertTrue(sent, sent.contains("entity='AEROCOMPUTERS-*' command='SetTarget'"));
            assertTrue(sent, sent.contains("lat='" + target.getLatitude() + "' lon='" + target.getLongitude() + "'"));
        }
    }

    /**
     * The MAVLink camera (the sensor unless set) turns to the tapped ground as the vehicle's region of
     * interest; the camera bar's gimbal lock lets it go. Its palette button shows once the camera's
     * definition file names a palette parameter: with no palettes listed its tap opens an empty
     * selector; with palettes, a tap sets the first, and a long press then a tap the one tapped.
     */
    @Test
    public void aTapOnTheVideoSetsTheMavlinkCamerasRegionOfInterest() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(MavlinkPreferenceFragment2.PREF_GIMBAL_LOCK, true).commit();
        startPluginWithVehicle();
        GeoPoint target = tapTheVideo();
        waitFor(() -> vehicle.getLastCommand(MAV_CMD.MAV_CMD_DO_SET_ROI_LOCATION) != null, "no ROI: " + vehicle.commands);
        double[] roi = vehicle.getLastCommand(MAV_CMD.MAV_CMD_DO_SET_ROI_LOCATION);
        assertEquals(target.getLatitude(), roi[3], 1e-6);
        assertEquals(target.getLongitude(), roi[4], 1e-6);
        // the reticle of the connected vehicle shows the target's coordinates, not dashes
        TextView reticle = videoUI.findViewById(PluginResources.ViewIds.reticle_spoi_coordinates);
        waitFor(() -> reticle.getText().toString().equals(VideoUIBase.getCoordinates(item))
                && !"---".equals(reticle.getText().toString()), "no target coordinates on the reticle");
        assertOnScreen(reticle);
        assertTrue(waitForView(PluginResources.ViewIds.mavlink_gimbal_lock_button).performClick());
        waitFor(() -> vehicle.commands.contains(MAV_CMD.MAV_CMD_DO_SET_ROI_NONE), "ROI not let go: " + vehicle.commands);
        String param = "<parameters><group name='Camera'><parameter name='IR_PALETTE' type='UINT8'>";
        java.util.concurrent.atomic.AtomicReference<String> definition = new java.util.concurrent.atomic.AtomicReference<>(
                param + "</parameter></group></parameters>");
        com.sun.net.httpserver.HttpServer http = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/camera.xml", x -> {
            byte[] body = definition.get().getBytes();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        http.start();
        try {
            vehicle.setCameraDefinition("http://127.0.0.1:" + http.getAddress().getPort() + "/camera.xml");
            View thermal = waitForView(R.id.mavlink_thermal_button);
            tapOnScreen(thermal);
            View none = waitForView(R.id.grid_palette_selector);
            waitFor(() -> !none.isShown(), "palettes not closed");
            definition.set(param + "<values><value code='0'>White Hot</value><value code='1'>Black Hot</value>"
                    + "<value code='2'>Ironbow</value></values></parameter></group></parameters>");
            waitFor(() -> item.getPalettes().length == 3, "no palettes");
            tapOnScreen(thermal);
            waitFor(() -> vehicle.cameraSettings.contains("IR_PALETTE=0"), "no palette: " + vehicle.cameraSettings);
            waitFor(() -> thermal.getRootView().findViewById(R.id.grid_palette_selector) == null, "palettes not closed");
            longPressOnScreen(thermal);
            ArrayList<View> ironbow = new ArrayList<>();
            waitFor(() -> { thermal.getRootView().findViewsWithText(ironbow, "Ironbow", View.FIND_VIEWS_WITH_TEXT); return !ironbow.isEmpty(); }, "no Ironbow");
            tapOnScreen(ironbow.get(0));
            waitFor(() -> vehicle.cameraSettings.contains("IR_PALETTE=2"), "no Ironbow: " + vehicle.cameraSettings);
            // long pressed then resized, the list stays and sets nothing until a palette is tapped
            longPressOnScreen(thermal);
            waitForView(R.id.grid_palette_selector);
            tapOnScreen(videoUI.findViewById(R.id.bottom_resize_button));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ArrayList<View> blackHot = new ArrayList<>();
            View decor = controller.get().getWindow().getDecorView();
            waitFor(() -> { decor.findViewsWithText(blackHot, "Black Hot", View.FIND_VIEWS_WITH_TEXT); return !blackHot.isEmpty(); }, "no Black Hot");
            tapOnScreen(blackHot.get(0));
            waitFor(() -> vehicle.cameraSettings.contains("IR_PALETTE=1"), "no Black Hot: " + vehicle.cameraSettings);
            assertEquals(Arrays.asList("IR_PALETTE=0", "IR_PALETTE=2", "IR_PALETTE=1"), vehicle.cameraSettings);
        } finally {
            http.stop(0);
        }
    }

    /**
     * Airborne, the camera 45 degrees down: taps the middle of the video; returns the item's target,
     * which the tap set to the ground point under it.
     */
    private GeoPoint tapTheVideo() throws InterruptedException {
        item.quickTakeoff(30);
        vehicle.pointCamera(-45, 60, 40);
        ArOverlayView overlay = waitForView(PluginResources.ViewIds.ar_overlay_view);
        waitFor(overlay::hasFourCorners, "no footprint on the video");
        float x = overlay.getWidth() / 2f, y = overlay.getHeight() / 2f;
        GeoPoint under = overlay.screenToGeo(new com.galdetix.math.PointD(x, y));
        long t = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a single tap once no second one follows
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getDoubleTapTimeout(), TimeUnit.MILLISECONDS);
        GeoPoint target = item.getTarget();
        assertNotNull("the tap set no target", target);
        assertEquals(under.getLatitude(), target.getLatitude(), 1e-4);
        assertEquals(under.getLongitude(), target.getLongitude(), 1e-4);
        return target;
    }

    @Test
    public void withTheAndroidCameraThePlayButtonOpensTheCameraFacingAsTheVideoSourceSays() throws Exception {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        String[] facings = {"0", "1"};
        for (int i = 0; i < 2; i++) {
            CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
            Shadow.<ShadowCameraCharacteristics>extract(c).set(CameraCharacteristics.LENS_FACING,
                    i == 0 ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK);
            Shadows.shadowOf(cameras).addCamera(facings[i], c);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_SENSOR, "Android Camera")
                .putString("uastool.pref_camera2_video_source_adapter", "Back").commit();
        boolean[] failed = startPluginAndPlayTheVideo();
        Reflector reflector = item.getReflector();
        waitFor(() -> reflector.getStreamState() == Reflector.StreamState.VIDEO, "video not started");
        android.hardware.camera2.CameraDevice opened = org.robolectric.util.ReflectionHelpers.getStaticField(
                org.robolectric.shadows.ShadowCameraManager.class, "lastDevice");
        assertEquals("not the back camera opened", "1", opened.getId());
        // the device has no external camera: choosing it restarts the video, whose start fails
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.pref_camera2_video_source_adapter", "External").commit();
        waitFor(() -> failed[0], "no failed start");
        waitFor(() -> "Could not open the video source".equals(ShadowToast.getTextOfLatestToast()), "the failed start not said");
        assertFalse(reflector.getStreamState() == Reflector.StreamState.VIDEO);
    }

    /** Starts the plug-in and plays the item's video from the bottom bar; the flag turns true on a failed start. */
    private boolean[] startPluginAndPlayTheVideo() throws Exception {
        startPluginWithVehicle();
        boolean[] failed = {false};
        item.getReflector().addStreamListener(new ControllerConfig.StreamListener() {
            @Override
            public void streamStartupFailed() {
                failed[0] = true;
            }
        });
        View play = videoUI.findViewById(PluginResources.ViewIds.bottom_video_function);
        waitFor(play::isShown, "no play button");
        assertTrue(play.performClick());
        return failed;
    }

    /** GStreamer's native library does not load here: the Trillium video's play reports a failed start. */
    @Test
    public void withoutGStreamerTheTrilliumVideosPlayReportsAFailedStart() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_SENSOR, "Trillium")
                .putString("uastool.trillium.pref_src_uri", "udp://127.0.0.1:5600").commit();
        boolean[] failed = startPluginAndPlayTheVideo();
        Reflector reflector = item.getReflector();
        waitFor(() -> failed[0], "no failed start");
        assertFalse(reflector.isStreaming());
    }

    /**
     * A source that cannot be opened (RTSP to a closed port on this machine) is a failed start, and the user is told,
     * also after the video UI is resized to full size (whose more menu opens the KLV monitor) and back.
     */
    @Test
    public void aVideoSourceThatCannotBeOpenedReportsAFailedStart() throws Exception {
        int closedPort;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = probe.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.mavlink.pref_src_uri", "rtsp://127.0.0.1:" + closedPort + "/live").commit();
        boolean[] failed = startPluginAndPlayTheVideo();
        waitFor(() -> failed[0], "no failed start");
        waitFor(() -> "Could not open the video source".equals(ShadowToast.getTextOfLatestToast()), "the failed start not said");
        assertFalse(item.getReflector().isStreaming());
        View decor = controller.get().getWindow().getDecorView();
        for (boolean full : new boolean[] {true, false}) {
            View resize = videoUI.findViewById(PluginResources.ViewIds.bottom_resize_button);
            waitFor(resize::isShown, "no resize button");
            KlvMonitor monitor = find(decor, KlvMonitor.class);
            assertTrue(resize.performClick());
            // the resize settles: the side bar closes, and reopens what it showed
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            if (full) {
                clickMore(decor);
                ShadowLooper.idleMainLooper();
                clickEntry(UASToolDropDownReceiver.getInstance().getMoreMenuContainer(), "Tools");
                clickEntry(UASToolDropDownReceiver.getInstance().getMoreMenuContainer(), "KLV Monitor");
            }
            waitFor(() -> find(decor, KlvMonitor.class) != null && find(decor, KlvMonitor.class) != monitor
                    && find(decor, KlvMonitor.class).isShown(), "no KLV monitor");
            ShadowToast.reset();
            View play = videoUI.findViewById(PluginResources.ViewIds.bottom_video_function);
            waitFor(play::isShown, "no play button");
            assertTrue(play.performClick());
            waitFor(() -> "Could not open the video source".equals(ShadowToast.getTextOfLatestToast()),
                    "the failed start not said in the " + (full ? "full" : "half") + " size");
            ShadowLooper.idleMainLooper();
            assertEquals("said once", 1, ShadowToast.shownToastCount());
        }
    }

    /**
     * Trillium's gimbal bar sliders turn its gimbal to the slider's angle (POSITION mode): pitch
     * -45 then -10 degrees, then yaw 100 degrees keeping the pitch. Its camera bar's palette button
     * steps the camera to the next palette at each tap, in both sizes.
     */
    @Test
    public void withTrilliumTheGimbalBarsSlidersTurnTheGimbalToTheirAngles() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_SENSOR, "Trillium").commit();
        startPluginWithVehicle();
        View gimbal = videoUI.findViewById(PluginResources.ViewIds.bottom_gimbal_button);
        waitFor(gimbal::isShown, "no gimbal button");
        assertTrue(gimbal.performClick());
        SeekBar pitch = waitForView(PluginResources.ViewIds.gimbal_pitch_seekbar);
        SeekBar yaw = waitForView(PluginResources.ViewIds.gimbal_yaw_seekbar);
        waitFor(() -> laidOut() && find(pitch.getRootView(), GimbalBarWidget.class).uasItem == item, "gimbal bar not bound");
        ShadowLooper.idleMainLooper();
        // the bars run from the gimbal's limits, pitch -90 and yaw -100 at 0
        Shadows.shadowOf(pitch).getOnSeekBarChangeListener().onProgressChanged(pitch, 45, true);
        Shadows.shadowOf(pitch).getOnSeekBarChangeListener().onProgressChanged(pitch, 80, true);
        Shadows.shadowOf(yaw).getOnSeekBarChangeListener().onProgressChanged(yaw, 200, true);
        OrionSdk trillium = ((TrilliumCameraComponent) item.getCameraDevice()).getSdk();
        assertEquals(TrilliumCameraComponent.OrionMode.ORION_MODE_POSITION, ((TrilliumCameraComponent) item.getCameraDevice()).getOrionMode());
        assertEquals("gimbal pitch", -10, trillium.getAci().sensorElevation, 1e-3);
        assertEquals("gimbal yaw", 100, trillium.getAci().sensorAzimuth, 1e-3);
        View decor = controller.get().getWindow().getDecorView();
        for (String next : new String[] {"BLACK_HOT", "RAINBOW"}) {
            tapOnScreen(waitForView(R.id.btn_trillium_bottom_op_thermal));
            waitFor(() -> trillium.getPalette().name().equals(next), "not " + next + ": " + trillium.getPalette());
            waitFor(() -> decor.findViewById(R.id.grid_palette_selector) == null, "palettes not closed");
            tapOnScreen(UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(R.id.bottom_resize_button));
        }
    }

    /**
     * Trillium's laser menu (its bar's laser button): Code opens the laser code editor at the stored
     * code, 1111; its digits set 1312 (a tap up on the first digit, whose only value is 1, leaves
     * it), which the Code button shows and Arm sends to the gimbal. Enable switches the laser on
     * and, pressed again, off.
     */
    @Test
    public void withTrilliumTheLaserCodeSetInTheEditorReachesTheGimbal() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_SENSOR, "Trillium").commit();
        startPluginWithVehicle();
        tapOnScreen(waitForView(PluginResources.ViewIds.laser_button));
        Button code = waitForView(PluginResources.ViewIds.btn_trillium_laser_menu_code);
        waitFor(() -> "1111".equals(code.getText().toString()), "no stored code shown: " + code.getText());
        setLaserCode(code, "1111", 1, 2, 0, 1);
        waitFor(() -> "1312".equals(code.getText().toString()), "code not shown: " + code.getText());
        OrionSdk trillium = ((TrilliumCameraComponent) item.getCameraDevice()).getSdk();
        // Enable pressed twice, unarmed: on, then off again
        View enable = waitForView(PluginResources.ViewIds.btn_trillium_laser_menu_enable);
        tapOnScreen(enable);
        waitFor(() -> trillium.getOrionLaserStates()[0].enabled, "laser not enabled");
        tapOnScreen(enable);
        waitFor(() -> !trillium.getOrionLaserStates()[0].enabled, "laser not disabled by its second Enable");
        tapOnScreen(waitForView(PluginResources.ViewIds.btn_trillium_laser_menu_arm));
        waitFor(() -> trillium.getLaserCode() == 1312 && trillium.getOrionLaserStates()[0].armed, "code not armed with");
    }

    @Test
    public void theFullSizeVideoShowsTheMiniMapWhoseTapSwapsMapAndVideo() throws Exception {
        startPluginWithVehicle();
        View miniMap = videoUI.findViewById(PluginResources.ViewIds.video_ui_mapwidgetholder);
        assertFalse("the half-size video leaves the map beside it", miniMap.isShown());
        tapOnScreen(videoUI.findViewById(PluginResources.ViewIds.bottom_resize_button));
        waitFor(miniMap::isShown, "no mini-map in the full-size video");
        tapOnScreen(((WidgetHolder) miniMap).getWidget());
        View swap = waitForView(PluginResources.ViewIds.minimap_swap);
        assertTrue("the map comes out beside the video", !UASToolDropDownReceiver.getInstance().isFullScreen()
                && !miniMap.isShown());
        // the swap-back button lies on the map, where a tap takes it back into the video
        tapOnScreen(swap);
        waitFor(() -> miniMap.isShown() && !swap.isShown(), "video not swapped back");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("uastool.pref_ui_mini_map_on", false).commit();
        waitFor(() -> !miniMap.isShown(), "Show map off leaves the mini-map");
    }

    @Test
    public void thePipPlaysTheCamerasSecondVideoAndItsHandleResizesIt() throws Exception {
        int videoPort;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            videoPort = probe.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.mavlink.pref_src_uri", "udp://127.0.0.1:1")
                .putString("uastool.mavlink.pref_src_uri2", "udp://127.0.0.1:" + videoPort)
                .putBoolean("uastool.pref_ui_pip_on", true).commit();
        VideoSender sender = new VideoSender(videoPort, 1);
        sender.start();
        try {
            startPluginWithVehicle();
            WidgetHolder holder = videoUI.findViewById(PluginResources.ViewIds.video_ui_pip_videowidgetholder);
            waitFor(holder::isShown, "no PiP");
            PipVideoWidget pip = (PipVideoWidget) holder.getWidget();
            // in the half size it lies apart from the top bar's battery, whose tap opens the details
            View battery = videoUI.findViewById(R.id.layout_battery_widget_uas);
            assertApart(holder, battery);
            tapOnScreen(battery);
            tapOnScreen(waitForView(R.id.battery_close_button));
            // the switch button moves the PiP off the main video to the camera's second one
            tapOnScreen(find(pip, ImageButton.class));
            waitFor(() -> pip.getStream() != null && pip.getStream().isStreamActive()
                    && texts(pip).isEmpty(), "second video not played: " + texts(pip));
            assertEquals("udp://127.0.0.1:" + videoPort, pip.getStream().getSource());

            // in the unlocked UI, dragging the handle through the window up and left grows the PiP
            // by the drag, and it stays so
            View handle = pip.findViewById(PluginResources.ViewIds.pip_resize_image);
            int width = holder.getWidth();
            dragOnScreen(handle, -40, -30);
            waitFor(() -> holder.getWidth() == width + 30 && pip.getWidth() > width - 30, "not resized: " + holder.getWidth());
            controller.get().getWindow().getDecorView().requestLayout();
            ShadowLooper.idleMainLooper();
            assertEquals(width + 30, holder.getWidth());

            // the video UI resized to full size and back, the PiP plays its source still; the
            // bottom bar's controls, the camera bar's beside the MAVLink bar's, each have their place
            assertBottomBarApart();
            for (String size : new String[] {"full", "half"}) {
                tapOnScreen(videoUI.findViewById(PluginResources.ViewIds.bottom_resize_button));
                waitFor(() -> holder.isShown() && pip.getStream() != null && pip.getStream().isStreamActive()
                        && texts(pip).isEmpty(), "second video not played in the " + size + " size: " + texts(pip));
                assertEquals("udp://127.0.0.1:" + videoPort, pip.getStream().getSource());
                // grown, a drag back shrinks it, and a drag grows it again
                assertEquals(width + 30, holder.getWidth());
                dragOnScreen(handle, 40, 30);
                waitFor(() -> holder.getWidth() == width, "not shrunk in the " + size + " size: " + holder.getWidth());
                dragOnScreen(handle, -40, -30);
                waitFor(() -> holder.getWidth() == width + 30, "not grown in the " + size + " size: " + holder.getWidth());
                assertBottomBarApart();
                // the reticle's texts each at their place around its image
                assertApart(videoUI.findViewById(PluginResources.ViewIds.reticle_image), videoUI.findViewById(PluginResources.ViewIds.reticle_spoi_coordinates),
                        videoUI.findViewById(PluginResources.ViewIds.reticle_spoi_msl), videoUI.findViewById(PluginResources.ViewIds.reticle_spoi_rangebearing));
            }

            // the camera bar's long press opens the camera drawer, a button a video: the second switches the camera
            assertTrue(videoUI.findViewById(PluginResources.ViewIds.bottom_op_mavlink_buttonbar).performLongClick());
            View second = waitForView(PluginResources.ViewIds.mavlink_switch_camera_button2);
            assertNull("the drawer repeats the bar's buttons", ((View) second.getParent()).findViewById(PluginResources.ViewIds.mavlink_laser_button));
            // the drawer takes its vehicle on a thread of its own once shown, as a user's tap comes after
            View drawer = second;
            while (!(drawer instanceof com.galdetix.android.uastool.mavlink.camera.MAVLinkCameraEdit))
                drawer = (View) drawer.getParent();
            View edit = drawer;
            waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(edit, "uasItem") != null, "drawer has no vehicle");
            assertTrue(second.performClick());
            waitFor(() -> ((talvator.UASTool.CameraComponent) item.getCameraDevice()).getCurrentIndex() == 2, "camera not switched");
            // the main video now shows the PiP's source: the PiP moves off it, to the first
            waitFor(() -> pip.getStream() != null && "udp://127.0.0.1:1".equals(pip.getStream().getSource()),
                    "the PiP stays on the main video's source");

            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("uastool.pref_ui_pip_on", false).commit();
            waitFor(() -> !holder.isShown(), "Show PiP off leaves the PiP");
        } finally {
            sender.interrupt();
        }
    }

    @Test
    public void afterResizesAndReopeningsTheVideoKeepsItsSizeAndItsLayoutsOverItClose() throws Exception {
        startPluginWithVehicle();
        View decor = controller.get().getWindow().getDecorView();
        UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
        View resize = videoUI.findViewById(PluginResources.ViewIds.bottom_resize_button);
        View more = videoUI.findViewById(PluginResources.ViewIds.quick_more_button);
        // at the start, the quick bar lies above the half-size video, and its Go To takes its tap
        assertQuickBarAboveTheHalfSizeVideo();
        ArrayList<View> goTo = new ArrayList<>();
        dropDown.getQuickbar().findViewsWithText(goTo, "Go To", View.FIND_VIEWS_WITH_TEXT);
        tapOnScreen(goTo.get(0));
        assertEquals("Tap the map where the vehicle should go", ShadowToast.getTextOfLatestToast());
        com.galdetix.android.uastool.quickbar.MapPointPicker.stopPicking();
        // Back with nothing open closes the drop-down at once
        controller.get().onBackPressed();
        assertFalse(dropDown.isDropDownOpen());
        // opened again, full size and back, then opened again: the same
        AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
        ShadowLooper.idleMainLooper();
        tapOnScreen(resize);
        waitFor(more::isShown, "no more button in the full-size top bar");
        tapOnScreen(resize);
        AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
        assertQuickBarAboveTheHalfSizeVideo();
        // its resize button goes back to full size, whose more button opens the menu; Back takes
        // it from Tools up to its top, then closes it, leaving the drop-down open
        tapOnScreen(resize);
        waitFor(more::isShown, "no more button in the full-size top bar");
        tapOnScreen(more);
        clickEntry(dropDown.getMoreMenuContainer(), "Tools");
        controller.get().onBackPressed();
        assertOnScreen(dropDown.getMoreMenuContainer());
        assertTrue(texts(dropDown.getMoreMenuContainer()).contains("Radio Setup"));
        controller.get().onBackPressed();
        assertTrue(dropDown.isDropDownOpen());
        assertFalse(dropDown.getMoreMenuContainer().isShown());
        tapOnScreen(more);
        assertTrue(dropDown.getMoreMenuContainer().isShown());
        // Tools > Video Broadcast: its rows on an opaque panel inside the window, below the top bar
        // and apart from the bottom bar, whose resize button takes its tap in either size
        clickEntry(dropDown.getMoreMenuContainer(), "Tools");
        clickEntry(dropDown.getMoreMenuContainer(), "Video Broadcast");
        BroadcastSettingsDialog broadcast = find(decor, BroadcastSettingsDialog.class);
        android.widget.ScrollView panel = (android.widget.ScrollView) broadcast.getParent();
        assertEquals(android.graphics.PixelFormat.OPAQUE, panel.getBackground().getOpacity());
        for (int size = 0; size < 2; size++) {
            assertApart(panel, videoUI.findViewById(PluginResources.ViewIds.video_ui_bottombarholder));
            tapOnScreen(resize);
        }
        ListView rows = find(broadcast, ListView.class);
        // its list fitted at its width, as tall as its rows
        assertOnScreen(rows.getChildAt(0));
        assertEquals(rows.getHeight(), rows.getChildAt(rows.getChildCount() - 1).getBottom());
        // the drop-down opened again over it, its rows are not added twice
        int count = rows.getAdapter().getCount();
        AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
        assertEquals(count, rows.getAdapter().getCount());
        assertOnScreen(panel);
        assertOnScreen(rows.getChildAt(0));
        View last = rows.getChildAt(rows.getAdapter().getCount() - 1);
        panel.scrollTo(0, rows.getTop() + last.getBottom() - panel.getHeight());
        assertOnScreen(last);
        assertOnScreen(more);
        // Back, as the host hands it on, closes it and shows the video again
        controller.get().onBackPressed();
        assertTrue(dropDown.isDropDownOpen());
        assertFalse(broadcast.isShown());
        // opened again, the top bar's back button closes it
        tapOnScreen(more);
        clickEntry(dropDown.getMoreMenuContainer(), "Tools");
        clickEntry(dropDown.getMoreMenuContainer(), "Video Broadcast");
        assertOnScreen((View) find(decor, BroadcastSettingsDialog.class).getParent());
        tapOnScreen(videoUI.findViewById(PluginResources.ViewIds.quick_back_button));
        assertNull(find(decor, BroadcastSettingsDialog.class));
        // and the half-size video keeps its width
        tapOnScreen(resize);
        assertQuickBarAboveTheHalfSizeVideo();
    }

    /** Fails unless the quick bar lies on screen above the half-size video, which keeps its width. */
    private static void assertQuickBarAboveTheHalfSizeVideo() {
        UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
        View quickBar = dropDown.getQuickbar(), video = (View) dropDown.getVideoUI().getParent();
        assertOnScreen(quickBar);
        assertOnScreen(video);
        assertEquals(video.getRootView().getWidth() / 2, video.getWidth());
        int[] bar = new int[2], at = new int[2];
        quickBar.getLocationInWindow(bar);
        video.getLocationInWindow(at);
        assertTrue(bar[1] + quickBar.getHeight() <= at[1]);
    }

    /**
     * The MAVLink button bar, each control at its own place: a tap on the mode label opens the mode
     * drawer and arms nothing, a tap on the arm button beside it arms the vehicle, in both sizes.
     * The new mode's message shows in the bottom bar's message log, whose delete empties it and
     * whose close closes it.
     */
    @Test
    public void theButtonBarArmsTheVehicleAndItsModeDrawerSetsAnArduCopterMode() throws Exception {
        startPluginWithVehicle();
        View arm = videoUI.findViewById(PluginResources.ViewIds.mavlink_arm_button);
        assertNotNull("no MAVLink button bar", arm);
        // half size, then full size: the mode label opens the mode drawer over the bottom bar,
        // each button in a place of its own, and arms nothing
        for (boolean full : new boolean[] {false, true}) {
            if (full) {
                tapOnScreen(videoUI.findViewById(PluginResources.ViewIds.bottom_resize_button));
                videoUI = UASToolDropDownReceiver.getInstance().getVideoUI();
                waitFor(() -> videoUI.findViewById(PluginResources.ViewIds.quick_more_button).isShown(), "not resized");
                // the full-size bar's arm button disarms, once the item has heard the vehicle armed
                waitFor(item::isArmed, "the item did not hear the vehicle armed");
                tapOnScreen(videoUI.findViewById(PluginResources.ViewIds.mavlink_arm_button));
                waitFor(() -> !vehicle.isArmed(), "arm button did not disarm");
            }
            ViewGroup grid = openModeDrawer();
            List<String> modes = texts(grid);
            assertTrue(modes.toString(), modes.contains("ALT_HOLD") && !modes.contains("POSCTL"));
            List<View> buttons = new ArrayList<>();
            for (int i = 0; i < grid.getChildCount(); i++) {
                buttons.add(grid.getChildAt(i));
            }
            View cancel = ((View) grid.getParent()).findViewById(PluginResources.ViewIds.platform_edit_cancel);
            buttons.add(cancel);
            assertApart(buttons.toArray(new View[0]));
            assertDrawerClearOfBottomBar((View) grid.getParent());
            if (full) {
                // Cancel closes the drawer, STABILIZE sets the mode back
                tapOnScreen(cancel);
                waitFor(() -> !grid.isShown(), "Cancel left the mode drawer open");
                tapOnScreen(modeButton(openModeDrawer(), "STABILIZE"));
                waitFor(() -> vehicle.getCustomMode() == MavlinkVehicleStandIn.MODE_STABILIZE, "STABILIZE not set");
                continue;
            }
            tapOnScreen(modeButton(grid, "LOITER"));
            waitFor(() -> vehicle.getCustomMode() == MavlinkVehicleStandIn.MODE_LOITER, "mode not set");
            waitFor(() -> !grid.isShown(), "mode drawer not closed");
            assertFalse("the mode label armed the vehicle", vehicle.commands.contains(MAV_CMD.MAV_CMD_COMPONENT_ARM_DISARM));

            tapOnScreen(arm);
            waitFor(vehicle::isArmed, "arm button did not arm");

            // the message log beside the video: the mode's message, then delete and close
            tapOnScreen(videoUI.findViewById(PluginResources.ViewIds.bottom_notification_button));
            ListView log = waitForView(PluginResources.ViewIds.toastlog_listview);
            waitFor(() -> laidOut() && texts(log).contains("LOITER"), "no mode message: " + texts(log));
            // readable over the map: an opaque panel, its rows' text standing out from it
            assertEquals(PixelFormat.OPAQUE, ((View) log.getParent()).getBackground().getOpacity());
            assertReadable(log.getChildAt(0).findViewById(PluginResources.ViewIds.toastlog_message_text));
            tapOnScreen(log.getRootView().findViewById(PluginResources.ViewIds.toastlog_delete_button));
            waitFor(() -> log.getAdapter().getCount() == 0, "messages not deleted");
            assertTrue(UASToolDropDownReceiver.getToastLogs().isEmpty());
            tapOnScreen(log.getRootView().findViewById(PluginResources.ViewIds.toastlog_close_button));
            waitFor(() -> !log.isShown(), "message log not closed");
        }
    }

    /**
     * The quick bar's Altitude (in the full-size video) asks for the takeoff altitude: its + and -,
     * each at its own place beside the slider and the units button, step it a metre at a time.
     */
    @Test
    public void theQuickBarsAltitudeStepsTheTakeoffAltitudeWithItsPlusAndMinus() throws Exception {
        startPluginWithVehicle();
        tapOnScreen(videoUI.findViewById(PluginResources.ViewIds.bottom_resize_button));
        View decor = controller.get().getWindow().getDecorView();
        waitFor(() -> find(decor, Quickbar.class) != null && find(decor, Quickbar.class).isShown(), "no quick bar");
        View quickBar = find(decor, Quickbar.class);
        ArrayList<View> altitude = new ArrayList<>();
        quickBar.findViewsWithText(altitude, "Altitude", View.FIND_VIEWS_WITH_TEXT);
        tapOnScreen(altitude.get(0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView hal = dialog.findViewById(PluginResources.ViewIds.quickalt_hal_value);
        String start = hal.getText().toString();
        // its values stand out from the dialog's background
        assertReadable(hal);
        assertReadable(dialog.findViewById(PluginResources.ViewIds.quickalt_msl_value));
        tapOnScreen(dialog.findViewById(PluginResources.ViewIds.quickalt_plus));
        tapOnScreen(dialog.findViewById(PluginResources.ViewIds.quickalt_plus));
        String up = hal.getText().toString();
        assertTrue(start + " -> " + up, Integer.parseInt(up) > Integer.parseInt(start));
        tapOnScreen(dialog.findViewById(PluginResources.ViewIds.quickalt_minus));
        tapOnScreen(dialog.findViewById(PluginResources.ViewIds.quickalt_minus));
        assertEquals(start, hal.getText().toString());
        tapOnScreen(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
    }

    /** Opens the MAVLink bar's mode drawer from its mode label; its grid of modes, once filled. */
    private ViewGroup openModeDrawer() throws InterruptedException {
        tapOnScreen(videoUI.findViewById(PluginResources.ViewIds.bottom_op_mavlink_mode_status));
        ViewGroup grid = waitForView(PluginResources.ViewIds.mavlink_mode_grid);
        waitFor(() -> grid.getChildCount() > 0 && texts(grid).contains("ALT_HOLD"), "no modes");
        return grid;
    }

    /** The mode drawer's button of that mode. */
    private static View modeButton(ViewGroup grid, String mode) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (mode.equals(((android.widget.ToggleButton) grid.getChildAt(i)).getTextOff().toString()))
                return grid.getChildAt(i);
        }
        throw new AssertionError("no mode " + mode);
    }

    /**
     * The bottom bar's shown buttons and the MAVLink mode label lie apart inside the window, the
     * buttons at the button size of the UI shown (48 px full, 26 px half), so the bar fits.
     */
    private void assertBottomBarApart() {
        View bar = (View) videoUI.findViewById(PluginResources.ViewIds.bottom_resize_button).getParent();
        List<View> controls = new ArrayList<>();
        collectShown(bar, controls);
        controls.add(videoUI.findViewById(PluginResources.ViewIds.bottom_op_mavlink_status_container));
        assertTrue(controls.toString(), controls.contains(videoUI.findViewById(PluginResources.ViewIds.bottom_op_mavlink_buttonbar))
                && controls.contains(videoUI.findViewById(PluginResources.ViewIds.mavlink_arm_button)));
        assertApart(controls.toArray(new View[0]));
        int size = UASToolDropDownReceiver.getInstance().isFullScreen() ? 48 : 26;
        for (View control : controls)
            assertTrue(control + " not " + size + " px", !(control instanceof ImageButton) || control.getWidth() == size);
    }

    /** The shown image buttons under v. */
    private static void collectShown(View v, List<View> out) {
        if (v instanceof ImageButton && v.isShown())
            out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            collectShown(((ViewGroup) v).getChildAt(i), out);
    }

    /** Fails unless each view lies on screen (see assertOnScreen) and no two of them overlap. */
    public static void assertApart(View... views) {
        android.graphics.Rect[] at = new android.graphics.Rect[views.length];
        for (int i = 0; i < views.length; i++) {
            assertOnScreen(views[i]);
            int[] xy = new int[2];
            views[i].getLocationInWindow(xy);
            at[i] = new android.graphics.Rect(xy[0], xy[1], xy[0] + views[i].getWidth(), xy[1] + views[i].getHeight());
            for (int j = 0; j < i; j++) {
                assertFalse(views[i] + " " + at[i] + " on " + views[j] + " " + at[j], android.graphics.Rect.intersects(at[i], at[j]));
            }
        }
    }

    /**
     * The side bars lie where their margins put them, over the drop-down's video (beside the
     * half-size video at 45 px, at the full-size video's left edge), and take taps there: the camera
     * bar's mapshot drops a picture on the map, the gimbal bar and the message log show, and
     * Tools > KLV Monitor, reopened by a resize, closes from its close button. The full-size quick
     * bar lies apart from the camera bar and the KLV monitor, and its Go To takes its tap; the record
     * button beside the open gimbal bar takes its tap. A page screen (More > Gesture controls)
     * closes the open side bar, so the rows it lay over take their taps; and the drop-down closed,
     * no side bar stays over the map.
     */
    @Test
    public void theSideBarsShowOverTheVideoWhereTheirMarginsPutThemAndTakeTaps() throws Exception {
        // the message log of this test only (a long one would lie over the bottom bar)
        UASToolDropDownReceiver.clearToastLogs();
        startPluginWithVehicle();
        item.quickTakeoff(30);
        vehicle.pointCamera(-45, 60, 40);
        waitFor(() -> item.getFieldOfView() != null && item.getFieldOfView().isValid(), "no footprint");
        View decor = controller.get().getWindow().getDecorView();
        for (boolean full : new boolean[] {false, true}) {
            if (full) {
                assertTrue(videoUI.findViewById(R.id.bottom_resize_button).performClick());
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
            int left = full ? 0 : 45;
            tapOnScreen(videoUI.findViewById(R.id.bottom_camera_button));
            View mapshot = waitForView(R.id.camera_op_mapshot_button);
            assertEquals(left, leftOnScreen(mapshot));
            long shots = mapshots();
            tapOnScreen(mapshot);
            assertEquals("the tap took no mapshot", shots + 1, mapshots());
            if (full) {
                // the full-size quick bar lies apart from the side bar, the reticle, the bottom bar
                // and the mini map: Go To, the camera bar open, starts the map pick
                View quickBar = UASToolDropDownReceiver.getInstance().getQuickbar();
                assertApart(quickBar, (View) mapshot.getParent(), videoUI.findViewById(R.id.video_ui_reticlewidgetholder),
                        videoUI.findViewById(R.id.video_ui_bottombarholder));
                assertApart(quickBar, videoUI.findViewById(R.id.video_ui_mapwidgetholder));
                for (int i = 0; i < ((ViewGroup) quickBar).getChildCount(); i++) {
                    TextView command = (TextView) ((ViewGroup) quickBar).getChildAt(i);
                    assertTrue(command.getText() + " cut", command.getPaint().measureText(command.getText().toString())
                            <= command.getWidth() - command.getTotalPaddingLeft() - command.getTotalPaddingRight());
                }
                ArrayList<View> goTo = new ArrayList<>();
                quickBar.findViewsWithText(goTo, "Go To", View.FIND_VIEWS_WITH_TEXT);
                tapOnScreen(goTo.get(0));
                assertEquals("Tap the map where the vehicle should go", ShadowToast.getTextOfLatestToast());
                com.galdetix.android.uastool.quickbar.MapPointPicker.stopPicking();
                // the pick showed the map beside the video: the resize button gives the full size back
                tapOnScreen(videoUI.findViewById(R.id.bottom_resize_button));
            }

            tapOnScreen(videoUI.findViewById(R.id.bottom_gimbal_button));
            waitFor(() -> find(decor, GimbalBarWidget.class) != null && find(decor, GimbalBarWidget.class).uasItem == item,
                    "no gimbal bar");
            assertEquals(left, leftOnScreen(find(decor, GimbalBarWidget.class)));
            if (full) {
                tapOnScreen(videoUI.findViewById(R.id.record_animate));
                waitFor(() -> vehicle.commands.contains(MAV_CMD.MAV_CMD_VIDEO_START_CAPTURE), "capture not started: " + vehicle.commands);
            }
            tapOnScreen(videoUI.findViewById(R.id.bottom_notification_button));
            View log = waitForView(R.id.toastlog_listview);
            assertEquals(left, leftOnScreen((View) log.getParent()));
        }
        View log = decor.findViewById(R.id.toastlog_listview);
        tapOnScreen(decor.findViewById(R.id.quick_more_button));
        com.galdetix.android.uastool.dji.DjiCompanionLinkTest.tapMoreEntry("Gesture controls");
        assertFillsPage(UASToolDropDownReceiver.getInstance().getCurrentPage().getCurrentScreen());
        assertFalse("the message log stays over the screen", log.isShown());
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        tapOnScreen(com.galdetix.android.uastool.tasks.RouteTaskToVehicleTest.withText(decor, "Drag"));
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no editor of Drag", editor != before && editor.isShowing());
        editor.dismiss();
        backToVideo(controller.get());
        openTool(decor, "KLV Monitor");
        waitFor(() -> find(decor, KlvMonitor.class) != null, "no KLV monitor");
        assertEquals(0, leftOnScreen(find(decor, KlvMonitor.class)));
        // on a background of its own, leaving the bottom bar free: its resize button takes the tap
        assertEquals(PixelFormat.OPAQUE, find(decor, KlvMonitor.class).getBackground().getOpacity());
        KlvMonitor shown = find(decor, KlvMonitor.class);
        assertApart(shown, videoUI.findViewById(R.id.video_ui_bottombarholder), UASToolDropDownReceiver.getInstance().getQuickbar());
        ArrayList<View> tail = new ArrayList<>();
        shown.findViewsWithText(tail, "Tail", View.FIND_VIEWS_WITH_TEXT);
        assertReadable((TextView) tail.get(0));
        tapOnScreen(videoUI.findViewById(R.id.bottom_resize_button));
        waitFor(() -> find(decor, KlvMonitor.class) != null && find(decor, KlvMonitor.class) != shown,
                "no KLV monitor in the half size");
        assertEquals(45, leftOnScreen(find(decor, KlvMonitor.class)));
        tapOnScreen(decor.findViewById(R.id.klvmonitor_close_button));
        waitFor(() -> find(decor, KlvMonitor.class) == null, "KLV monitor not closed");
        tapOnScreen(videoUI.findViewById(R.id.bottom_camera_button));
        waitForView(R.id.camera_op_mapshot_button);
        // Back, with no screen, layout, menu or drawer open, closes the drop-down
        controller.get().onBackPressed();
        assertFalse(UASToolDropDownReceiver.getInstance().isDropDownOpen());
        waitFor(() -> decor.findViewById(R.id.camera_op_mapshot_button) == null, "the camera bar stays over the map");
    }

    /**
     * The bottom bar's location button (shown once set so) opens the location drawer over the
     * bottom bar, beside the full size's mini map, its five buttons each in a place of their own
     * in both sizes: the position button offers its menu, the launch altitude one answers, Cancel
     * closes it and gives the full size's quick bar back; the home and resection buttons close the
     * drop-down and ask for a tap on the map.
     */
    @Test
    public void theLocationDrawersButtonsEachTakeTheirTapInBothSizes() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("uastool.pref_show_resection_toolbar", true).commit();
        startPluginWithVehicle();
        for (boolean full : new boolean[] {false, true}) {
            if (full) {
                AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
                ShadowLooper.idleMainLooper();
                assertTrue(videoUI.findViewById(R.id.bottom_resize_button).performClick());
                ShadowLooper.idleMainLooper();
            }
            UASLocationWidget drawer = openLocationDrawer();
            int[] ids = {R.id.location_widget_panto_button, R.id.location_widget_resection_button,
                    R.id.location_widget_place_home_button, R.id.location_widget_place_origin_button, R.id.platform_edit_cancel};
            View[] buttons = new View[ids.length];
            for (int i = 0; i < ids.length; i++) {
                buttons[i] = drawer.findViewById(ids[i]);
            }
            assertApart(buttons);
            assertDrawerClearOfBottomBar(drawer);
            tapOnScreen(buttons[0]);
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue("no position menu", menu != null && menu.isShowing()
                    && "Place UAS Position".equals(menu.getListView().getAdapter().getItem(0)));
            menu.dismiss();
            ShadowToast.reset();
            tapOnScreen(buttons[3]);
            assertTrue("the launch altitude button did not answer", ShadowToast.shownToastCount() > 0
                    || ShadowDialog.getLatestDialog() != menu);
            tapOnScreen(buttons[4]);
            waitFor(() -> !drawer.isShown(), "Cancel left the location drawer open");
            if (full) {
                // the drawer, taller than the quick bar's room above the bottom bar, lay over its
                // commands; closed, the quick bar takes taps again
                ArrayList<View> goTo = new ArrayList<>();
                UASToolDropDownReceiver.getInstance().getQuickbar().findViewsWithText(goTo, "Go To", View.FIND_VIEWS_WITH_TEXT);
                tapOnScreen(goTo.get(0));
                assertEquals("Tap the map where the vehicle should go", ShadowToast.getTextOfLatestToast());
                com.galdetix.android.uastool.quickbar.MapPointPicker.stopPicking();
                // the pick showed the map beside the video: the resize button gives the full size back
                tapOnScreen(videoUI.findViewById(R.id.bottom_resize_button));
            }
            View closing = openLocationDrawer().findViewById(full ? ids[1] : ids[2]);
            tapOnScreen(closing);
            waitFor(() -> !UASToolDropDownReceiver.getInstance().isDropDownOpen(), "the drop-down stays over the map");
            assertEquals(full ? "To determine the location of the UAS, tap the map along the center of the camera's field of view"
                    : "Click the map to move the return to home location", ShadowToast.getTextOfLatestToast());
            com.galdetix.android.uastool.quickbar.MapPointPicker.stopPicking();
        }
    }

    /**
     * Fails unless the bottom drawer holding the content is opaque and lies apart from the bottom
     * bar and, in the full size, from the mini map.
     */
    private void assertDrawerClearOfBottomBar(View content) {
        View drawer = (View) content.getParent();
        assertEquals(PixelFormat.OPAQUE, drawer.getBackground().getOpacity());
        assertApart(drawer, videoUI.findViewById(R.id.video_ui_bottombarholder));
        if (UASToolDropDownReceiver.getInstance().isFullScreen())
            assertApart(drawer, videoUI.findViewById(R.id.video_ui_mapwidgetholder));
    }

    /** Opens the location drawer from the bottom bar; the drawer, once it has its vehicle. */
    private UASLocationWidget openLocationDrawer() throws InterruptedException {
        View decor = controller.get().getWindow().getDecorView();
        tapOnScreen(videoUI.findViewById(R.id.bottom_resection_button));
        waitFor(() -> find(decor, UASLocationWidget.class) != null && find(decor, UASLocationWidget.class).isShown()
                && UASLocationWidget.isEditing(), "no location drawer");
        return find(decor, UASLocationWidget.class);
    }

    /** The mapshots on the host's map. */
    private static long mapshots() {
        MapGroup map = MapView.getMapView().getRootGroup();
        MapGroup uas = map.findGroup("UAS") != null ? map.findGroup("UAS") : map;
        return uas.getItems().stream().filter(i -> "b-i-x-i".equals(i.getType())).count();
    }

    /** The view's left edge in the window, once laid out (see assertOnScreen). */
    public static int leftOnScreen(View v) {
        assertOnScreen(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[0];
    }


    @Test
    public void theMoreMenuOpensTheArduCopterSettingsWhoseCalibrationsReachTheVehicle() throws Exception {
        startPluginWithVehicle();
        waitFor(() -> ((MAVLinkUASItem) item).getVehicle().hasParameter("RTL_ALT"), "parameters not loaded");
        ListView list = openSettings();
        // RTL_ALT 1500 cm is 15 m, shown in feet
        waitFor(() -> laidOut() && texts(list).contains("49.2 ft"), "go-home altitude not shown: " + texts(list));
        // the title and buttons each at their place above the list, in the full size and, resized
        // with the screen open, in the half size: Reboot, confirmed, reboots the vehicle's autopilot
        for (int reboots = 1; reboots <= 2; reboots++) {
            View screen = (View) list.getParent();
            View reboot = screen.findViewById(R.id.mavlinksettings_reboot_button);
            assertApart(screen.findViewById(R.id.mavlinksettings_title_text), screen.findViewById(R.id.mavlinksettings_default_button),
                    reboot, screen.findViewById(R.id.mavlinksettings_refresh_button), list);
            tapOnScreen(reboot);
            tapOnScreen(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
            long expected = reboots;
            waitFor(() -> vehicle.commands.stream().filter(c -> c == MAV_CMD.MAV_CMD_PREFLIGHT_REBOOT_SHUTDOWN).count() == expected,
                    "no reboot: " + vehicle.commands);
            if (reboots == 1)
                tapOnScreen(videoUI.findViewById(R.id.bottom_resize_button));
        }

        clickText(list, "Calibrate Level");
        waitFor(() -> vehicle.getCalibrations().size() == 1, "no level calibration");
        assertEquals(2f, vehicle.getCalibrations().get(0)[4], 0f);

        clickText(list, "Calibrate Gyroscope");
        View gyro = waitForView(R.id.mavlink_help_text);
        tapOnScreen(gyro.getRootView().findViewById(R.id.calib_start));
        waitFor(() -> laidOut() && texts(gyro).contains("Calibration Complete"), "gyro calibration not followed: " + texts(gyro));
        assertEquals(1f, vehicle.getCalibrations().get(1)[0], 0f);

        clickText(openSettings(), "Calibrate accel");
        TextView help = waitForView(R.id.mavlink_help_text);
        tapOnScreen(help.getRootView().findViewById(R.id.calib_start));
        waitFor(() -> laidOut() && help.getText().toString().startsWith("Hold the vehicle still"), "accelerometer side not shown");
        assertEquals(1f, vehicle.getCalibrations().get(2)[4], 0f);
        tapOnScreen(help.getRootView().findViewById(R.id.calib_cancel));
        waitFor(() -> laidOut() && "Calibration Cancelled".equals(help.getText().toString()), "cancel not followed");

        // the simple calibration (a large vehicle's): the EUD's heading taken and submitted
        // (42006, the heading in param1), then Cancel, each at its own place in the dialog
        clickText(openSettings(), "Calibrate compass");
        tapOnScreen(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        AlertDialog simple = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText heading = simple.findViewById(R.id.mavlink_apm_large_compass_edit_text);
        Button eudHeading = simple.findViewById(R.id.mavlink_apm_large_compass_heading_button);
        assertOnScreen(heading);
        waitFor(() -> eudHeading.getText().toString().matches("\\d+"), "the EUD's heading not shown");
        tapOnScreen(eudHeading);
        assertEquals(eudHeading.getText().toString(), heading.getText().toString());
        tapOnScreen(simple.findViewById(R.id.mavlink_large_compass_cal_submit_button));
        waitFor(() -> vehicle.commands.contains(MAV_CMD.MAV_CMD_FIXED_MAG_CAL_YAW), "no compass heading sent: " + vehicle.commands);
        assertFalse(simple.isShowing());
        clickText(openSettings(), "Calibrate compass");
        tapOnScreen(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        simple = (AlertDialog) ShadowDialog.getLatestDialog();
        tapOnScreen(simple.findViewById(R.id.mavlink_large_compass_cal_cancel_button));
        assertFalse(simple.isShowing());

        // the compass, the regular way: Start (confirmed) starts ArduPilot's calibration, whose
        // progress fills the first compass's bar; Cancel (confirmed) cancels it; nothing is paused
        clickText(openSettings(), "Calibrate compass");
        tapOnScreen(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Button compass = waitForView(R.id.mavlink_compass_cal_button);
        android.widget.ProgressBar bar = waitForView(R.id.mavlink_compass_cal_progressBar0);
        tapOnScreen(compass);
        ShadowLooper.idleMainLooper();
        tapOnScreen(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> bar.getProgress() > 0, "no compass calibration progress: " + vehicle.commands);
        assertTrue(vehicle.commands.contains(MAV_CMD.MAV_CMD_DO_START_MAG_CAL));
        assertEquals("Cancel Calibration", compass.getText().toString());
        tapOnScreen(compass);
        ShadowLooper.idleMainLooper();
        tapOnScreen(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> vehicle.commands.contains(MAV_CMD.MAV_CMD_DO_CANCEL_MAG_CAL), "compass calibration not cancelled");
        waitFor(() -> bar.getProgress() == 0 && "Start Calibration".equals(compass.getText().toString()), "cancel not shown");
        assertFalse(vehicle.commands.contains(MAV_CMD.MAV_CMD_DO_PAUSE_CONTINUE));
    }

    /**
     * Settings > Advanced > Full Parameter List opened in the right drawer while Tools > Video
     * Broadcast is up: the drawer closes the panel it would lie under, and it and its screens are
     * opaque over the quick bar. The editor keeps its rows across a resize each way, and a value set
     * after each resize reaches the vehicle and shows in its row.
     */
    @Test
    public void theParameterEditorKeepsItsRowsAcrossResizesAndSendsTheValuesSetAfterThem() throws Exception {
        startPluginWithVehicle();
        waitFor(() -> ((MAVLinkUASItem) item).getVehicle().hasParameter("WPNAV_SPEED"), "parameters not loaded");
        View decor = controller.get().getWindow().getDecorView();
        openTool(decor, "Video Broadcast");
        View panel = (View) find(decor, BroadcastSettingsDialog.class).getParent();
        assertOnScreen(panel);
        ListView settings = openSettings();
        waitFor(() -> laidOut() && !panel.isShown(), "the broadcast panel lies over the settings drawer");
        tapText(settings, "Advanced");
        ListView advanced = waitForView(R.id.settings_list_view);
        tapText(advanced, "Full Parameter List");
        waitFor(() -> find(decor, com.galdetix.android.uastool.mavlink.MAVLinkParamEditor.class) != null, "no parameter editor");
        View editor = find(decor, com.galdetix.android.uastool.mavlink.MAVLinkParamEditor.class);
        ListView rows = editor.findViewById(R.id.settings_list_view);
        View drawer = videoUI.findViewById(R.id.drawer_right);
        String[][] values = {{"WPNAV_SPEED", "750"}, {"RTL_ALT", "2000"}};
        for (String[] value : values) {
            tapOnScreen(videoUI.findViewById(R.id.bottom_resize_button));
            waitFor(() -> laidOut() && rows.getAdapter().getCount() >= 6, "rows gone after the resize: " + rows.getAdapter().getCount());
            // the attach reloads the parameters: a row posted just before the reload shows while its value is asked again
            waitFor(() -> ((MAVLinkUASItem) item).getVehicle().hasParameter(value[0]), value[0] + " not reloaded");
            // over the quick bar, the drawer and the editor each opaque
            assertEquals(PixelFormat.OPAQUE, drawer.getBackground().getOpacity());
            assertEquals(PixelFormat.OPAQUE, editor.getBackground().getOpacity());
            tapText(rows, value[0]);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            find(dialog.getWindow().getDecorView(), EditText.class).setText(value[1]);
            tapOnScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            waitFor(() -> Float.valueOf(value[1]).equals(vehicle.getParam(value[0])), value[0] + " not set: " + vehicle.getParam(value[0]));
            waitFor(() -> laidOut() && texts(rows).contains(value[1]), value[1] + " not shown: " + texts(rows));
        }
        // the title filters the rows: "RTL" shows RTL_ALT without WPNAV_SPEED, then "FEN" FENCE_ENABLE without RTL_ALT
        EditText filter = editor.findViewById(R.id.mavlinksettings_title_text);
        filter.setText("RTL");
        waitFor(() -> laidOut() && texts(rows).contains("RTL_ALT") && !texts(rows).contains("WPNAV_SPEED"), "not filtered: " + texts(rows));
        filter.setText("FEN");
        waitFor(() -> laidOut() && texts(rows).contains("FENCE_ENABLE") && !texts(rows).contains("RTL_ALT"), "not filtered again: " + texts(rows));
    }

    /**
     * Settings > Flight log opens the log manager, which lists the vehicle's onboard log and says it
     * found it; after a resize each way, each asking the vehicle for its logs again, the text and
     * the list still agree.
     */
    @Test
    public void theLogManagerSaysItFoundTheLogItListsAcrossResizes() throws Exception {
        startPluginWithVehicle();
        tapText(openSettings(), "Flight log");
        for (int i = 0; i < 3; i++) {
            if (i > 0)
                tapOnScreen(videoUI.findViewById(R.id.bottom_resize_button));
            ListView logs = waitForView(R.id.mavlink_logManager_listView);
            TextView found = waitForView(R.id.mavlink_logManager_num_logs);
            waitFor(() -> laidOut() && logs.getChildCount() == 1 && "Found 1 log".contentEquals(found.getText()),
                    "the log manager says " + found.getText() + " and lists " + texts(logs));
            assertOnScreen(found);
            assertOnScreen(logs.getChildAt(0));
        }
    }

    /**
     * Settings > File Manager, listed as the vehicle reports MAVLink FTP, opens opaque over the
     * video and lists the vehicle's file, in both sizes and back; Select All selects it, Upload
     * opens the file picker.
     */
    @Test
    public void theFileManagerListsTheVehiclesFilesInBothSizes() throws Exception {
        startPluginWithVehicle();
        tapText(openSettings(), "File Manager");
        Object listed = null;
        for (int i = 0; i < 3; i++) {
            if (i > 0)
                tapOnScreen(videoUI.findViewById(R.id.bottom_resize_button));
            ListView files = waitForView(R.id.media_list);
            // each attach lists again, its reply replacing the entries of the last listing (and their selection)
            Object before = listed;
            waitFor(() -> laidOut() && texts(files).contains("flight.bin") && files.getChildAt(0).isShown()
                    && files.getItemAtPosition(0) != before, "no files listed: " + texts(files));
            listed = files.getItemAtPosition(0);
            View screen = (View) files.getParent();
            assertEquals(PixelFormat.OPAQUE, screen.getBackground().getOpacity());
            assertApart(screen.findViewById(R.id.delete_button), screen.findViewById(R.id.download_button),
                    screen.findViewById(R.id.select_all_button), screen.findViewById(R.id.upload_button), files.getChildAt(0));
        }
        View screen = waitForView(R.id.media_list).getRootView();
        // Download with no file selected starts nothing, and the button keeps its label
        Button download = screen.findViewById(R.id.download_button);
        String label = download.getText().toString();
        tapOnScreen(download);
        assertEquals(label, download.getText().toString());
        tapOnScreen(screen.findViewById(R.id.select_all_button));
        ListView files = waitForView(R.id.media_list);
        waitFor(() -> laidOut() && files.getChildAt(0).getBackground() != null, "the file not selected");
        tapOnScreen(screen.findViewById(R.id.upload_button));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "no file picker");
    }

    /**
     * The GPS status and camera drawers, in both sizes and back: their controls each at a place
     * of their own inside the window; Cancel closes each, taken at its centre.
     */
    @Test
    public void theGpsAndCameraDrawersControlsEachTakeTheirTapInBothSizes() throws Exception {
        // six videos: the camera drawer shows a button for each
        android.content.SharedPreferences.Editor videos = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.mavlink.pref_src_uri", "udp://127.0.0.1:1");
        for (int i = 2; i <= 7; i++)
            videos.putString("uastool.mavlink.pref_src_uri" + i, "udp://127.0.0.1:" + i);
        videos.commit();
        startPluginWithVehicle();
        String[] sizes = {"half", "full", "half"};
        for (int i = 0; i < sizes.length; i++) {
            String size = sizes[i];
            tapOnScreen(find(videoUI, com.galdetix.android.uastool.widgets.GPSWidget.class));
            View gps = waitForView(R.id.gps_status_layout);
            waitFor(() -> texts(gps).contains("GPS Count"), "no GPS status in the " + size + " size");
            tapControlsApart((View) gps.getParent(), R.id.platform_edit_cancel, gps);
            waitFor(() -> !gps.isShown(), "GPS status not closed in the " + size + " size");

            assertTrue(videoUI.findViewById(PluginResources.ViewIds.bottom_op_mavlink_buttonbar).performLongClick());
            View camera = waitForView(R.id.mavlink_switch_camera_button6);
            View edit = (View) camera.getParent();
            waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(edit, "uasItem") != null, "drawer has no vehicle");
            // a video's button switches the camera to it; Cancel closes the drawer
            int index = 2 + i;
            tapControlsApart(edit, new int[] {R.id.mavlink_switch_camera_button2, R.id.mavlink_switch_camera_button3,
                    R.id.mavlink_switch_camera_button4}[i]);
            waitFor(() -> ((talvator.UASTool.CameraComponent) item.getCameraDevice()).getCurrentIndex() == index,
                    "camera not switched to " + index + " in the " + size + " size");
            tapOnScreen(edit.findViewById(R.id.platform_edit_cancel));
            waitFor(() -> !camera.isShown(), "camera drawer not closed in the " + size + " size");
            if (i < sizes.length - 1)
                tapOnScreen(videoUI.findViewById(R.id.bottom_resize_button));
        }
    }

    /**
     * Fails unless the shown controls under the drawer's content, and the other views, lie apart
     * inside the window; then taps the control of that id at its centre.
     */
    private static void tapControlsApart(View content, int tapped, View... others) {
        ShadowLooper.idleMainLooper();
        List<View> controls = new ArrayList<>();
        collectControls(content, controls);
        controls.addAll(Arrays.asList(others));
        assertTrue(controls.toString(), controls.size() > 1);
        assertApart(controls.toArray(new View[0]));
        tapOnScreen(content.findViewById(tapped));
    }

    /** The shown clickable views under v, or v itself. */
    private static void collectControls(View v, List<View> out) {
        if (!v.isShown())
            return;
        if (v.isClickable() && !(v instanceof ListView)) {
            out.add(v);
            return;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            collectControls(((ViewGroup) v).getChildAt(i), out);
    }

    /** Scrolls the list to the row showing this text and taps it at its centre through the window. */
    private void tapText(ListView list, String text) {
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; found.isEmpty() && i < list.getCount(); i++) {
            list.setSelection(i);
            ShadowLooper.idleMainLooper(); // rows the list posts are made before the one tapped is taken
            laidOut();
            list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        assertFalse(text + " not shown", found.isEmpty());
        // found in the list's last row, which may be cut: the row brought to the top, or as far up
        // as the list's end lets it, wholly in view
        list.setSelection(list.getPositionForView(found.get(0)));
        ShadowLooper.idleMainLooper();
        laidOut();
        found.clear();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getParent() != list && !row.isClickable())
            row = (View) row.getParent();
        tapOnScreen(row);
    }

    @Test
    public void theSettingsSetHomePositionMovesTheVehiclesHomeToAMapTap() throws Exception {
        startPluginWithVehicle();
        waitFor(() -> item.getHomePoint() != null, "no home reported");
        double homeAlt = item.getHomeAltitude();
        // opened from the full-size top bar, whose drop-down covers the map: the pick shows the
        // map beside the settings, which stay open for the next pick
        ListView settings = openSettings();
        assertTrue(UASToolDropDownReceiver.getInstance().isMapHidden());
        for (float[] at : new float[][] {{100, 80}, {300, 400}}) {
            tapText(settings, "Set Home Position");
            assertOnScreen(settings);
            GeoPoint tapped = tapMapOnScreen(at[0], at[1]);
            // the vehicle's home moves to the tap, keeping its altitude; the item's follows its report
            waitFor(() -> Math.abs(vehicle.getHome()[0] - tapped.getLatitude()) < 1e-5, "vehicle's home not moved");
            assertEquals(tapped.getLongitude(), vehicle.getHome()[1], 1e-5);
            assertEquals(homeAlt, vehicle.getHome()[2], 0.01);
            waitFor(() -> Math.abs(item.getHomePoint().getLatitude() - vehicle.getHome()[0]) < 1e-7,
                    "item's home not the reported one");
        }
    }

    @Test
    public void theAdvancedSettingsOriginAndSihLocationArePickedOnTheMapShownBesideThem() throws Exception {
        // a board the SIH location is offered for; the settings' Advanced opened from the
        // full-size top bar, whose drop-down covers the map
        startPluginWithVehicle(talvator.UASTool.ControllerContext.VENDOR_ID_G, talvator.UASTool.ControllerContext.PRODUCT_ID_A, 2);
        waitFor(() -> ((MAVLinkUASItem) item).getVehicle().isKnownBoard(), "no AUTOPILOT_VERSION");
        tapText(openSettings(), "Advanced");
        waitFor(() -> laidOut() && find(controller.get().getWindow().getDecorView(),
                com.galdetix.android.uastool.mavlink.MAVLinkSettingsAdvanced.class) != null, "no advanced settings");
        View advanced = find(controller.get().getWindow().getDecorView(),
                com.galdetix.android.uastool.mavlink.MAVLinkSettingsAdvanced.class);
        assertTrue(UASToolDropDownReceiver.getInstance().isMapHidden());
        // each pick shows the map beside the settings, which stay open for the next pick, their rows
        // tapped in the full size and in the half size the pick leaves, and after a resize back to
        // the full size: the tapped place is sent as the vehicle's SIH start location (the stand-in
        // has no SIH parameters, whose types the plug-in would take: their values go out as
        // integers, so only their arrival and the reboot offered are checked) or its GPS origin
        String[] rows = {"SIH Location", "Set GPS Origin", "SIH Location", "SIH Location", "Set GPS Origin"};
        float[][] at = {{200, 300}, {100, 80}, {250, 200}, {150, 350}, {300, 400}};
        for (int i = 0; i < rows.length; i++) {
            if (i == 3) {
                tapOnScreen(videoUI.findViewById(R.id.bottom_resize_button));
                assertTrue(UASToolDropDownReceiver.getInstance().isMapHidden());
            }
            Dialog offered = ShadowDialog.getLatestDialog();
            GeoPoint tapped = tapRowThenMap(advanced, rows[i], at[i][0], at[i][1]);
            if (rows[i].equals("SIH Location")) {
                waitFor(() -> vehicle.getParam("SIH_LOC_LAT0") != null && vehicle.getParam("SIH_LOC_LON0") != null
                        && ShadowDialog.getLatestDialog() != offered, "SIH location not sent");
                ShadowDialog.getLatestDialog().dismiss(); // the reboot it offers
                continue;
            }
            waitFor(() -> vehicle.getOrigin() != null && Math.abs(vehicle.getOrigin()[0] - tapped.getLatitude()) < 1e-6,
                    "origin not sent");
            assertEquals(tapped.getLongitude(), vehicle.getOrigin()[1], 1e-6);
        }
    }

    /**
     * Taps the screen's row of the text at its centre, scrolled into view, then taps the map at
     * x, y; the place tapped.
     */
    private GeoPoint tapRowThenMap(View screen, String text, float x, float y) {
        tapText(screen instanceof ListView ? (ListView) screen : find(screen, ListView.class), text);
        assertTrue(screen.isShown());
        return tapMapOnScreen(x, y);
    }

    @Test
    public void withThePx4FlightStackSetTheSettingsScreenIsPx4sWhoseCompassCalibrationReachesTheVehicle() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_DIALECT, "PX4").commit();
        startPluginWithVehicle();
        ListView list = openSettings(R.id.mavlink_px4_settings_list_view);
        waitFor(() -> laidOut() && texts(list).contains("RTL_RETURN_ALT"), "no PX4 settings: " + texts(list));

        // Start: PREFLIGHT_CALIBRATION with param2 1, whose "[cal]" texts show the side to turn
        // and the progress; Cancel: all zeros, the calibration cancelled; nothing is paused
        clickText(list, "Calibrate compass");
        TextView help = waitForView(R.id.mavlink_help_text);
        android.widget.ProgressBar bar = waitForView(R.id.mavlink_calibration_progress);
        tapOnScreen(help.getRootView().findViewById(R.id.calib_start));
        waitFor(() -> laidOut() && help.getText().toString().startsWith("Rotate the vehicle") && bar.getProgress() == 10,
                "compass calibration not followed: " + help.getText());
        assertEquals(Arrays.asList(0f, 1f, 0f, 0f, 0f, 0f, 0f), floats(vehicle.getCalibrations().get(0)));
        tapOnScreen(help.getRootView().findViewById(R.id.calib_cancel));
        waitFor(() -> laidOut() && "Calibration Cancelled".equals(help.getText().toString()), "cancel not followed");
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 0f, 0f, 0f), floats(vehicle.getCalibrations().get(1)));
        assertFalse(vehicle.commands.contains(MAV_CMD.MAV_CMD_DO_PAUSE_CONTINUE));
    }

    private static List<Float> floats(float[] values) {
        List<Float> out = new ArrayList<>();
        for (float v : values) {
            out.add(v);
        }
        return out;
    }

    /** Starts the plug-in with the LM flight stack set, the vehicle reporting the LM vendor in AUTOPILOT_VERSION. */
    private void startPluginWithLmVehicle() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_DIALECT, "LM").commit();
        startPluginWithVehicle(talvator.UASTool.ControllerContext.VENDOR_ID_D, 2);
        waitFor(() -> ((MAVLinkUASItem) item).getVehicle().isVendorD(), "no AUTOPILOT_VERSION");
    }

    @Test
    public void anLmVehiclesSetHomePositionIsPickedOnTheMapShownBesideItsSettings() throws Exception {
        startPluginWithLmVehicle();
        ListView list = openSettings(R.id.mavlink_lm_settings_list_view);
        waitFor(() -> laidOut() && texts(list).contains("Quick Settings"), "no LM settings: " + texts(list));
        assertTrue(UASToolDropDownReceiver.getInstance().isMapHidden());
        for (float[] at : new float[][] {{120, 90}, {320, 380}}) {
            GeoPoint tapped = tapRowThenMap(list.getRootView().findViewById(R.id.mavlink_lm_settings_list_view),
                    "Set Home Position", at[0], at[1]);
            waitFor(() -> Math.abs(vehicle.getHome()[0] - tapped.getLatitude()) < 1e-5, "vehicle's home not moved");
            assertEquals(tapped.getLongitude(), vehicle.getHome()[1], 1e-5);
        }
    }

    /**
     * An LM vehicle's UDP bridge settings, saved with an address short of an octet, send nothing and
     * leave the bridge as it is; saved with whole addresses, they reach the bridge before it reboots.
     */
    @Test
    public void anLmVehiclesUdpBridgeSettingsReachTheBridgeBeforeItReboots() throws Exception {
        startPluginWithLmVehicle();
        ListView list = openSettings(R.id.mavlink_lm_settings_list_view);
        waitFor(() -> laidOut() && texts(list).contains("Quick Settings"), "no LM settings: " + texts(list));
        clickText(list, "Open UDP Bridge Settings");
        View save = waitForView(R.id.mavlink_lm_bridge_settings_save);
        View screen = save.getRootView();
        // each field typed: the vehicle's name, its port, and each address and netmask
        int[] rows = {R.id.mavlink_lm_bridge_settings_customName, R.id.mavlink_lm_bridge_settings_mavUdpPort,
                R.id.mavlink_lm_bridge_settings_s2eStatIpv4, R.id.mavlink_lm_bridge_settings_s2eStatNetmsk,
                R.id.mavlink_lm_bridge_settings_mcStatIpv4, R.id.mavlink_lm_bridge_settings_mcStatNetmsk,
                R.id.mavlink_lm_bridge_settings_p1StatIpv4, R.id.mavlink_lm_bridge_settings_p1StatNetmsk};
        String[] typed = {"Nemo", "14550", "192.168.168", "255.255.0.0", "192.168.168.61", "255.255.0.0",
                "192.168.168.62", "255.255.0.0"};
        for (int i = 0; i < rows.length; i++)
            ((EditText) screen.findViewById(rows[i]).findViewById(R.id.settings_text_parameter_input)).setText(typed[i]);
        java.util.function.BooleanSupplier rebooted = () -> vehicle.commandLongs.stream().anyMatch(c -> c.command == 900 && c.param1 == 1f);
        for (String bridgeIp : new String[] {"192.168.168", "192.168.168.60"}) {
            ((EditText) screen.findViewById(rows[2]).findViewById(R.id.settings_text_parameter_input)).setText(bridgeIp);
            tapOnScreen(save);
            ShadowLooper.idleMainLooper();
            tapOnScreen(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
            if (bridgeIp.split("\\.").length < 4) {
                for (int i = 0; i < 20; i++) {
                    ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                    Thread.sleep(50);
                }
                assertFalse("the bridge rebooted", rebooted.getAsBoolean());
                assertTrue("settings sent: " + vehicle.cameraSettings, vehicle.cameraSettings.isEmpty());
            }
        }
        waitFor(rebooted, "the bridge not rebooted: " + vehicle.commandLongs);
        List<String> beforeReboot = new ArrayList<>(vehicle.cameraSettings);
        Thread.sleep(1500);
        assertEquals("settings sent after the reboot", beforeReboot, new ArrayList<>(vehicle.cameraSettings));
        assertTrue(beforeReboot.toString(), beforeReboot.containsAll(Arrays.asList("S2E_STAT_IPV4=192",
                "MC_STAT_IPV4=192", "P1_STAT_IPV4=192", "S2E_STAT_NETMSK=255", "MAV_UDP_PORT=214")));
    }

    /**
     * An LM vehicle's health screen, opened from Health while it flies, shows the Indago overview at
     * once, and each value beside its name, in both sizes.
     */
    @Test
    public void anLmVehiclesHealthScreenShowsItsOverviewAndEachValueBesideItsName() throws Exception {
        startPluginWithLmVehicle();
        item.quickTakeoff(30);
        waitFor(() -> item.isFlying(), "not flying");
        View health = videoUI.findViewById(R.id.bottom_health_button);
        for (boolean full : new boolean[] {false, true}) {
            if (full)
                tapOnScreen(videoUI.findViewById(R.id.bottom_resize_button));
            tapOnScreen(health);
            ViewGroup overview = waitForView(R.id.mavlink_lm_health_indago_layout);
            assertOnScreen(((ViewGroup) overview.getChildAt(0)).getChildAt(0));
            TextView msl = waitForView(R.id.mavlinkhealth_GPSMSL_value);
            waitFor(() -> msl.getText().length() > 0, "no GPS altitude");
            msl.requestRectangleOnScreen(new android.graphics.Rect(0, 0, msl.getWidth(), msl.getHeight()), true);
            ViewGroup row = (ViewGroup) msl.getParent();
            TextView name = (TextView) row.getChildAt(row.indexOfChild(msl) - 1);
            assertEquals("GPS altitude MSL", name.getText().toString());
            assertReadable(name);
            assertReadable(msl);
            assertApart(name, msl);
            assertEquals(name.getTop(), msl.getTop());
            tapOnScreen(health);
            waitFor(() -> !msl.isShown(), "health screen not closed");
        }
    }

    @Test
    public void anLmVehiclesSettingsOpenItsSystemTestAndItsHealthScreenShowsTheBenchTest() throws Exception {
        startPluginWithLmVehicle();
        // the LM side bar's navigation lights open the lights control, whose buttons, slider and
        // value lie apart; its Cancel, tapped at its centre, closes it
        tapOnScreen(waitForView(R.id.bottom_op_mavlink_lm_buttonbar));
        View navLights = waitForView(R.id.mavlink_indago_navigation_lights);
        View sideBar = (View) navLights.getParent();
        waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(sideBar, "vehicle") != null, "side bar has no vehicle");
        tapOnScreen(navLights);
        View lights = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                com.galdetix.android.uastool.mavlink.apm.lm.MavlinkLMSidebarLightsControl.class);
        tapControlsApart(lights, R.id.light_brightness_cancel, lights.findViewById(R.id.lights_seek),
                lights.findViewById(R.id.light_brightness_percent));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView list = openSettings(R.id.mavlink_lm_settings_list_view);
        waitFor(() -> laidOut() && texts(list).contains("Quick Settings"), "no LM settings: " + texts(list));
        // seven taps on the title turn on developer mode, whose rows hold the system test
        View title = controller.get().getWindow().getDecorView().findViewById(R.id.mavlinksettings_title_text);
        for (int i = 0; i < 7; i++) {
            title.performClick();
        }
        clickText(openSettings(R.id.mavlink_lm_settings_list_view), "Open Test Screen");
        View test = waitForView(R.id.lm_system_test_all);
        assertTrue(texts(test.getRootView()).containsAll(Arrays.asList("Full System Test", "Bridge Change Ip")));

        View health = videoUI.findViewById(R.id.bottom_health_button);
        tapOnScreen(health);
        waitForView(R.id.mavlink_lm_health_indago_layout);
        waitForView(R.id.mavlinkhealth_benchtest_auto_start);
        // the bench test's buttons each at their place in the scrolling screen: Stop, scrolled to,
        // sends the vehicle a motor test at zero throttle
        View stop = waitForView(R.id.mavlinkhealth_benchtest_stop);
        laidOut();
        stop.requestRectangleOnScreen(new android.graphics.Rect(0, 0, stop.getWidth(), stop.getHeight()), true);
        assertApart(stop, stop.getRootView().findViewById(R.id.mavlinkhealth_benchtest_motor_all));
        tapOnScreen(stop);
        waitFor(() -> vehicle.commands.contains(MAV_CMD.MAV_CMD_DO_MOTOR_TEST), "no motor test: " + vehicle.commands);
        // the vehicle has no STAT_FLTTIME nor STAT_RUNTIME: no times are shown
        assertEquals("", ((TextView) waitForView(R.id.mavlinkhealth_flttime_value)).getText().toString());
        assertEquals("", ((TextView) waitForView(R.id.mavlinkhealth_runtime_value)).getText().toString());

        // "Calibrate accel": the action button starts ArduPilot's calibration by positions
        // (PREFLIGHT_CALIBRATION param5 1, nothing paused), the vehicle's requested position shows,
        // and a press once placed answers it, so the vehicle asks the next one
        clickText(openSettings(R.id.mavlink_lm_settings_list_view), "Calibrate accel");
        Button accelAction = waitForView(R.id.mavlink_accel_cal_action);
        TextView requested = waitForView(R.id.mavlink_accel_requested_pos);
        tapOnScreen(accelAction);
        waitFor(() -> laidOut() && "Place vehicle level".equals(requested.getText().toString()),
                "level position not asked: " + requested.getText() + " " + vehicle.commands);
        assertEquals(1f, vehicle.getCalibrations().get(0)[4], 0f);
        assertFalse(vehicle.commands.contains(MAV_CMD.MAV_CMD_DO_PAUSE_CONTINUE));
        tapOnScreen(accelAction);
        waitFor(() -> laidOut() && "Place vehicle on its left side".equals(requested.getText().toString()),
                "next position not asked: " + requested.getText());
    }

    @Test
    public void aFixedWingVehiclesSettingsScreenIsArduPlanes() throws Exception {
        startPluginWithVehicle(0, 1);
        ListView list = openSettings();
        assertTrue(list.getParent() instanceof com.galdetix.android.uastool.mavlink.apm.MAVLinkSettingsScreenArduPlane);
    }

    /**
     * A plane's fixed-wing toolbar (MAVLink settings' fixed-wing toolbar on, the MAVLink bar's
     * fixed-wing button): speed, loiter radius, camera trigger and joystick in a row, in both sizes
     * and back; the camera trigger's tap shoots (DIGICAM_CONTROL, shoot 1).
     */
    @Test
    public void aPlanesFixedWingToolbarsControlsLieInARowAndTheCameraTriggerShoots() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("uastool.mavlink.pref_fixed_wing_toolbar", true).commit();
        startPluginWithVehicle(0, 1);
        for (int size = 0; size < 3; size++) {
            if (size > 0)
                tapOnScreen(UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button));
            View button = waitForView(PluginResources.ViewIds.bottom_op_mavlink_fw);
            tapOnScreen(button);
            View camera = waitForView(PluginResources.ViewIds.fw_widget_trigger_camera);
            assertApart(waitForView(PluginResources.ViewIds.fw_widget_speed), waitForView(PluginResources.ViewIds.fw_widget_loiter_radius),
                    camera, waitForView(PluginResources.ViewIds.fw_widget_joystick_btn), button);
            vehicle.commandLongs.clear();
            tapOnScreen(camera);
            waitFor(() -> vehicle.commandLongs.stream().anyMatch(c -> c.command == MAV_CMD.MAV_CMD_DO_DIGICAM_CONTROL && c.param5 == 1), "no shot: " + vehicle.commandLongs);
            tapOnScreen(button);
            waitFor(() -> !camera.isShown(), "fixed-wing toolbar not closed");
        }
    }

    private ListView openSettings() throws InterruptedException {
        return openSettings(R.id.mavlink_apm_settings_list_view);
    }

    /** Opens the vehicle's settings screen from the more menu; returns its list. */
    private ListView openSettings(int listId) throws InterruptedException {
        View decor = controller.get().getWindow().getDecorView();
        clickMore(decor);
        ShadowLooper.idleMainLooper();
        ListView menu = UASToolDropDownReceiver.getInstance().getMoreMenuContainer().findViewById(R.id.plugin_menu_list_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            ToggleMenuItem entry = (ToggleMenuItem) menu.getAdapter().getItem(i);
            if ("MAVLink platform settings".equals(entry.text)) {
                entry.onClick.run();
            }
        }
        return waitForView(listId);
    }

    /**
     * Clicks the top bar's more button the user's way: it shows in the full-size UI, which the
     * bottom bar's resize button switches to.
     */
    private static void clickMore(View decor) throws InterruptedException {
        View more = decor.findViewById(R.id.quick_more_button);
        if (!more.isShown())
            assertTrue(decor.findViewById(R.id.bottom_resize_button).performClick());
        waitFor(more::isShown, "no more button in the full-size top bar");
        assertTrue(more.performClick());
    }

    /**
     * Opens the more menu's Tools entry of that name (the more button opening the menu, not only
     * closing one left open); the entry closes the menu.
     */
    private static void openTool(View decor, String entry) throws InterruptedException {
        clickMore(decor);
        ShadowLooper.idleMainLooper();
        MoreMenuContainer menu = UASToolDropDownReceiver.getInstance().getMoreMenuContainer();
        assertTrue("the more button did not open the menu", menu.isShown());
        clickEntry(menu, "Tools");
        clickEntry(menu, entry);
        assertFalse("the more menu stays open over " + entry, menu.isShown());
    }

    /** Lays the window out as a frame would (a list shows its rows only once laid out). */
    private boolean laidOut() {
        View decor = controller.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        return true;
    }

    @Test
    public void theNextVisionBarsEditorsSendTheCamerasSettingsAndSayWhichAreNotAvailable() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_SENSOR, "NextVision Camera").commit();
        startPluginWithVehicle();
        // the sensor drawer: its button clears the retract lock, its roll de-rotation is stream setting 10
        View sensorButton = waitForView(PluginResources.ViewIds.nextvision_sensor_settings_button);
        tapOnScreen(sensorButton);
        ListView sensors = waitForView(PluginResources.ViewIds.nextvision_sensor_edit_list_view);
        laidOut();
        assertTrue(find(sensors, Button.class).performClick());
        waitFor(() -> sent(13, 0, 0, 0), "retract lock not cleared: " + vehicle.commandLongs);
        sensors.setSelection(sensors.getCount() - 1);
        laidOut();
        View row = sensors.getChildAt(sensors.getChildCount() - 1);
        assertTrue(texts(row).toString(), texts(row).contains("Roll De-rotation") && row.performClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // Enabled
        waitFor(() -> sent(31, 0, 10, 1), "roll de-rotation not set: " + vehicle.commandLongs);
        tapOnScreen(sensorButton); // a second tap closes the drawer
        assertFalse(sensors.isShown());
        // the bar's controls each at their own place beside the resize button, in both sizes and
        // back: each tap opens its own tool (the laser menu, the control mode editor, the sensors)
        for (int size = 0; size < 3; size++) {
            View resize = UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button);
            if (size > 0)
                tapOnScreen(resize);
            View laser = waitForView(PluginResources.ViewIds.nextvision_laser_button);
            View mode = waitForView(PluginResources.ViewIds.nextvision_controlmode_button);
            View sensor = waitForView(PluginResources.ViewIds.nextvision_sensor_settings_button);
            resize = UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button);
            assertApart(waitForView(PluginResources.ViewIds.bottom_op_nextvision_buttonbar), mode, laser, sensor, resize);
            assertEquals(resize.getWidth(), mode.getWidth());
            tapOnScreen(laser);
            View confirm = waitForView(PluginResources.ViewIds.nextvision_laser_menu_confirm);
            assertFalse(texts(sensor.getRootView()).contains("Roll De-rotation"));
            tapOnScreen(laser);
            waitFor(() -> !confirm.isShown(), "laser menu not closed");
            // and its Cancel closes it, leaving no copy of it
            tapOnScreen(laser);
            tapOnScreen(waitForView(PluginResources.ViewIds.nextvision_laser_menu_cancel));
            waitFor(() -> find(sensor.getRootView(), com.galdetix.android.uastool.nextvision.NextVisionLaserMenu.class) == null,
                    "laser menu left after Cancel");
            tapOnScreen(mode);
            View grid = waitForView(PluginResources.ViewIds.nextvision_mode_grid);
            assertNull(find(sensor.getRootView(), com.galdetix.android.uastool.nextvision.NextVisionLaserMenu.class));
            controller.get().onBackPressed();
            waitFor(() -> !grid.isShown(), "mode editor not closed");
            tapOnScreen(sensor);
            View list = waitForView(PluginResources.ViewIds.nextvision_sensor_edit_list_view);
            tapOnScreen(sensor);
            waitFor(() -> !list.isShown(), "sensors not closed");
        }
        // the bars the resizes took down no longer hear the camera's telemetry
        for (Object heard : (List<?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                com.galdetix.android.uastool.nextvision.NextVisionCameraComponent.class, "listeners"))
            assertTrue("a detached bar still hears the camera", !(heard instanceof com.galdetix.android.uastool.nextvision.NextVisionComponentButtonBar)
                    || ((View) heard).isAttachedToWindow());
        // back in the half size, the control-mode button's modes, each apart from Cancel, which closes them
        tapOnScreen(waitForView(PluginResources.ViewIds.nextvision_controlmode_button));
        ViewGroup modes = waitForView(PluginResources.ViewIds.nextvision_mode_grid);
        waitFor(() -> modes.getChildCount() > 0, "no modes");
        tapControlsApart((View) modes.getParent(), R.id.platform_edit_cancel);
        waitFor(() -> !modes.isShown(), "modes not closed");
        // with no sensor reported, a long press on the sensor button opens the IR settings
        assertTrue(videoUI.findViewById(PluginResources.ViewIds.bottom_op_nextvision_buttonbar).performLongClick());
        waitForView(PluginResources.ViewIds.nextvision_ir_polarity_button).performClick();
        ShadowLooper.idleMainLooper(); // the editor's choices show from the map view's queue
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // Black Hot
        waitFor(() -> sent(8, 1, 0, 0), "black hot not sent");
        waitForView(PluginResources.ViewIds.nextvision_ir_send_nuc_button).performClick();
        waitFor(() -> sent(11, 0, 0, 0), "NUC not sent");
        // noise reduction has no known command: it is said, and nothing but the periodic gimbal rates (6) is sent
        int before = vehicle.commandLongs.size();
        waitForView(PluginResources.ViewIds.nextvision_ir_noise_reduction_level_button).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("Noise reduction is not available: its NextVision command is not known",
                ShadowToast.getTextOfLatestToast());
        // what the click sent is queued before the second periodic report from now (the next may be queued before it)
        long reports = vehicle.commandLongs.stream().filter(c -> c.command == MAV_CMD.MAV_CMD_DO_DIGICAM_CONTROL && c.param1 == 6).count();
        waitFor(() -> vehicle.commandLongs.stream().filter(c -> c.command == MAV_CMD.MAV_CMD_DO_DIGICAM_CONTROL && c.param1 == 6).count() > reports + 1,
                "no periodic report after the click");
        List<msg_command_long> after = vehicle.commandLongs.stream().skip(before).filter(c -> c.command == MAV_CMD.MAV_CMD_DO_DIGICAM_CONTROL)
                .collect(java.util.stream.Collectors.toList());
        assertTrue("the noise reduction click sent a NextVision command: " + after, after.stream().allMatch(c -> c.param1 == 6));
        // the laser button's menu: Cancel and Confirm apart; Confirm switches the laser on and closes it
        tapOnScreen(waitForView(PluginResources.ViewIds.nextvision_laser_button));
        View cancel = waitForView(PluginResources.ViewIds.nextvision_laser_menu_cancel);
        tapControlsApart((View) cancel.getParent(), PluginResources.ViewIds.nextvision_laser_menu_confirm);
        waitFor(() -> sent(19, 2, 1, 0) && find(controller.get().getWindow().getDecorView(), com.galdetix.android.uastool.nextvision.NextVisionLaserMenu.class) == null,
                "laser not switched on, or its menu left");
    }

    /**
     * The MAVLink LM camera with a Noctis payload (its camera information from component 100): the
     * camera bar's laser button opens the laser menu; in the half size its Cancel (opened by
     * mistake) closes it sending nothing, in the full size Confirm sends the laser command (56052)
     * and closes it.
     */
    @Test
    public void theLmLaserMenusCancelAndConfirmCloseIt() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_SENSOR, "MAVLink LM").commit();
        startPluginWithVehicle();
        com.galdetix.android.uastool.MAVLink.common.msg_camera_information noctis =
                new com.galdetix.android.uastool.MAVLink.common.msg_camera_information();
        for (int i = 0; i < "Noctis".length(); i++)
            noctis.model_name[i] = (short) "Noctis".charAt(i);
        View decor = controller.get().getWindow().getDecorView();
        for (int size = 0; size < 2; size++) {
            if (size > 0)
                tapOnScreen(videoUI.findViewById(PluginResources.ViewIds.bottom_resize_button));
            waitFor(() -> {
                vehicle.send(noctis, 100);
                View laser = decor.findViewById(PluginResources.ViewIds.mavlink_laser_button);
                return laser != null && laser.isShown();
            }, "no laser button");
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.mavlink_laser_button));
            View cancel = waitForView(PluginResources.ViewIds.lm_laser_menu_cancel);
            tapControlsApart((View) cancel.getParent(), size == 0 ? PluginResources.ViewIds.lm_laser_menu_cancel
                    : PluginResources.ViewIds.lm_laser_menu_confirm);
            waitFor(() -> find(decor, com.galdetix.android.uastool.mavlink.apm.lm.camera.LMLaserMenu.class) == null,
                    "laser menu left");
            boolean confirmed = size > 0;
            waitFor(() -> vehicle.commandLongs.stream().anyMatch(c -> c.command == 56052) == confirmed, "laser command");
        }
    }

    /**
     * The NextVision control mode editor's Point To Coordinate, tapped in the half size and in the
     * full size (whose drop-down covers the map, and which goes back to the half size), asks for the
     * point on the map shown beside the video; each point tapped there reaches the camera (mode 12).
     */
    @Test
    public void theNextVisionPointToCoordinateIsPickedOnTheMapShownBesideTheVideo() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_SENSOR, "NextVision Camera").commit();
        startPluginWithVehicle();
        float[][] points = {{120, 90}, {320, 380}};
        for (int full = 0; full < 2; full++) {
            float[] at = points[full];
            if (full == 1)
                tapOnScreen(UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button));
            assertEquals(full == 1, UASToolDropDownReceiver.getInstance().isMapHidden());
            tapOnScreen(waitForView(PluginResources.ViewIds.nextvision_controlmode_button));
            ViewGroup grid = waitForView(PluginResources.ViewIds.nextvision_mode_grid);
            waitFor(() -> grid.getChildCount() > talvator.UASTool.ActionMode.POINT_TO_COORDINATE.ordinal(), "no modes");
            tapOnScreen(grid.getChildAt(talvator.UASTool.ActionMode.POINT_TO_COORDINATE.ordinal()));
            GeoPoint tapped = tapMapOnScreen(at[0], at[1]);
            waitFor(() -> vehicle.commandLongs.stream().anyMatch(c -> c.command == MAV_CMD.MAV_CMD_DO_DIGICAM_CONTROL && c.param1 == 0 && c.param2 == 12
                    && Math.abs(c.param3 - tapped.getLatitude()) < 1e-5 && Math.abs(c.param4 - tapped.getLongitude()) < 1e-5),
                    "point " + tapped + " not sent: " + vehicle.commandLongs);
        }
    }

    /**
     * The full-size quick bar's Go To (its drop-down covers the map) shows the map beside the video:
     * each of two points tapped there through the window is flown to with Go Now; its Orbit, from
     * either size, shows the orbit's alert opaque and readable.
     */
    @Test
    public void theFullSizeQuickBarsGoToIsPickedOnTheMapShownBesideTheVideo() throws Exception {
        startPluginWithVehicle();
        item.quickTakeoff(30);
        waitFor(() -> item.isFlying(), "not flying");
        for (float[] at : new float[][] {{120, 90}, {320, 380}}) {
            tapOnScreen(UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button));
            assertTrue(UASToolDropDownReceiver.getInstance().isMapHidden());
            ArrayList<View> goTo = new ArrayList<>();
            UASToolDropDownReceiver.getInstance().getQuickbar().findViewsWithText(goTo, "Go To", View.FIND_VIEWS_WITH_TEXT);
            tapOnScreen(goTo.get(0));
            GeoPoint tapped = tapMapOnScreen(at[0], at[1]);
            tapOnScreen(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL)); // Go Now
            waitFor(() -> Math.abs(vehicle.getTarget()[0] - tapped.getLatitude()) < 1e-6, "no go-to " + tapped);
            assertEquals(tapped.getLongitude(), vehicle.getTarget()[1], 1e-6);
        }
        // its Orbit, from the half size and from the full size: the orbit's alert lies opaque over
        // the video, its texts readable; Cancel closes it, Do Orbit orbits the point
        View decor = controller.get().getWindow().getDecorView();
        GeoPoint center = null;
        for (String button : new String[] {"Cancel", "Do Orbit"}) {
            ArrayList<View> goTo = new ArrayList<>();
            UASToolDropDownReceiver.getInstance().getQuickbar().findViewsWithText(goTo, "Go To", View.FIND_VIEWS_WITH_TEXT);
            tapOnScreen(goTo.get(0));
            center = tapMapOnScreen(200, 300);
            tapOnScreen(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)); // Orbit
            View alert = (View) decor.findViewById(PluginResources.ViewIds.alert_ddr_layout).getParent();
            assertEquals(PixelFormat.OPAQUE, alert.getBackground().getOpacity());
            assertReadable(alert.findViewById(PluginResources.ViewIds.quickalt_title));
            assertReadable(alert.findViewById(PluginResources.ViewIds.quickalt_text));
            tapOnScreen(com.galdetix.android.uastool.tasks.RouteTaskToVehicleTest.withText(alert, button));
            assertFalse(alert.isShown());
            tapOnScreen(UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button));
        }
        waitFor(() -> vehicle.getLastCommand(MAV_CMD.MAV_CMD_DO_ORBIT) != null, "no orbit");
        assertEquals(center.getLatitude(), vehicle.getLastCommand(MAV_CMD.MAV_CMD_DO_ORBIT)[3], 1e-6);
    }

    /**
     * A "FLY TO" tap on the full-size video (its drop-down covers the map) opens the quick task at
     * the ground under it; its reselect shows the map beside the video, and the point tapped there
     * through the window is flown to with Go Now, twice.
     */
    @Test
    public void aFlyToTapOnTheFullSizeVideoReselectsItsPointOnTheMapShownBesideTheVideo() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.pref_video_touch_short_press", "FLY TO").commit();
        startPluginWithVehicle();
        item.quickTakeoff(30);
        vehicle.pointCamera(-45, 60, 40);
        for (float[] at : new float[][] {{120, 90}, {320, 380}}) {
            tapOnScreen(UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button));
            assertTrue(UASToolDropDownReceiver.getInstance().isMapHidden());
            ArOverlayView overlay = waitForView(PluginResources.ViewIds.ar_overlay_view);
            waitFor(overlay::hasFourCorners, "no footprint on the video");
            // below the reticle, which takes the taps at the video's centre
            int[] o = new int[2];
            overlay.getLocationInWindow(o);
            float x = o[0] + overlay.getWidth() / 2f, y = o[1] + overlay.getHeight() * 0.7f;
            long t = SystemClock.uptimeMillis();
            overlay.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            overlay.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getDoubleTapTimeout(), TimeUnit.MILLISECONDS);
            tapOnScreen(ShadowDialog.getLatestDialog().findViewById(PluginResources.ViewIds.grid_coordinate_reselect_button));
            GeoPoint tapped = tapMapOnScreen(at[0], at[1]);
            tapOnScreen(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL)); // Go Now
            waitFor(() -> Math.abs(vehicle.getTarget()[0] - tapped.getLatitude()) < 1e-6, "no go-to " + tapped);
            assertEquals(tapped.getLongitude(), vehicle.getTarget()[1], 1e-6);
        }
    }

    /**
     * The HoodTech camera bar (sensor "HoodTech Gimbal"): NUC, camera select and laser each at their
     * place beside the resize button, in both sizes and back; camera select opens the camera
     * drawer and closes it again, NUC and the laser (no laser reported) open nothing.
     */
    @Test
    public void theHoodTechBarsCameraSelectOpensItsDrawerApartFromNucAndLaser() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_SENSOR, "HoodTech Gimbal").commit();
        startPluginWithVehicle();
        View decor = controller.get().getWindow().getDecorView();
        for (int size = 0; size < 3; size++) {
            View resize = UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button);
            if (size > 0)
                tapOnScreen(resize);
            View nuc = waitForView(PluginResources.ViewIds.gimbal_op_nuc_button);
            View select = waitForView(PluginResources.ViewIds.hoodtech_camera_select_button);
            View laser = waitForView(PluginResources.ViewIds.hoodtech_laser_button);
            resize = UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button);
            assertApart(nuc, select, laser, resize);
            tapOnScreen(nuc);
            tapOnScreen(laser);
            assertNull(find(decor, com.galdetix.android.uastool.hoodtech.HoodTechCameraEdit.class));
            tapOnScreen(select);
            waitFor(() -> find(decor, com.galdetix.android.uastool.hoodtech.HoodTechCameraEdit.class) != null
                    && find(decor, com.galdetix.android.uastool.hoodtech.HoodTechCameraEdit.class).isShown(), "no camera drawer");
            tapOnScreen(select);
            waitFor(() -> find(decor, com.galdetix.android.uastool.hoodtech.HoodTechCameraEdit.class) == null
                    || !find(decor, com.galdetix.android.uastool.hoodtech.HoodTechCameraEdit.class).isShown(), "camera drawer not closed");
        }
    }

    /**
     * The triggers bar (MAVLink settings' trigger bar on) lies in the side bar with its settings,
     * Trigger 1, Trigger 2 and Gripper groups each at their place, in both sizes and back: Trigger
     * 1's open, confirmed, sets its servo high (pin 7, 1800 us), Trigger 2's close its servo low
     * (pin 8, 1200 us), and only the gripper's open sends the gripper command.
     */
    @Test
    public void theTriggersBarsTriggersSetTheirServosAndItsGripperGrips() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("uastool.mavlink.pref_triggerbar", true).commit();
        startPluginWithVehicle();
        for (int size = 0; size < 3; size++) {
            if (size > 0)
                tapOnScreen(UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button));
            View button = waitForView(PluginResources.ViewIds.bottom_op_mavlink_triggers);
            tapOnScreen(button);
            ViewGroup trigger1 = waitForView(PluginResources.ViewIds.mavlink_trigger1_layout);
            ViewGroup trigger2 = waitForView(PluginResources.ViewIds.mavlink_trigger2_layout);
            ViewGroup gripper = waitForView(PluginResources.ViewIds.mavlink_gripper_layout);
            assertApart(waitForView(PluginResources.ViewIds.trigger_settings), trigger1, trigger2, gripper, button);
            vehicle.commandLongs.clear();
            tapOnScreen(trigger1.findViewById(PluginResources.ViewIds.gripper_open));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> sentServo(7, 1800), "Trigger 1 not set: " + vehicle.commandLongs);
            tapOnScreen(trigger2.findViewById(PluginResources.ViewIds.gripper_close));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> sentServo(8, 1200), "Trigger 2 not set: " + vehicle.commandLongs);
            assertFalse("a trigger sent the gripper's command", vehicle.commandLongs.stream().anyMatch(c -> c.command == MAV_CMD.MAV_CMD_DO_GRIPPER));
            tapOnScreen(gripper.findViewById(PluginResources.ViewIds.gripper_open));
            waitFor(() -> vehicle.commandLongs.stream().anyMatch(c -> c.command == MAV_CMD.MAV_CMD_DO_GRIPPER), "no gripper command");
            tapOnScreen(button);
            waitFor(() -> !trigger1.isShown(), "triggers bar not closed");
        }
    }

    /**
     * A vendor-D vehicle's triggers bar: its left and right triggers and its settings each at their
     * place, in both sizes and back; the left, confirmed, sets pin 7 and the right pin 8, and the
     * settings button offers the configuration. The LM bar's side bar (its LM button) shows its
     * buttons in a column, whose right trigger sets pin 8.
     */
    @Test
    public void theLmTriggersBarsLeftAndRightTriggersSetTheirServos() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_DIALECT, "LM")
                .putBoolean("uastool.mavlink.pref_triggerbar", true).commit();
        startPluginWithVehicle(talvator.UASTool.ControllerContext.VENDOR_ID_D, 2);
        waitFor(() -> ((MAVLinkUASItem) item).getVehicle().isVendorD(), "no vendor-D vehicle");
        for (int size = 0; size < 3; size++) {
            if (size > 0)
                tapOnScreen(UASToolDropDownReceiver.getInstance().getVideoUI().findViewById(PluginResources.ViewIds.bottom_resize_button));
            View button = waitForView(PluginResources.ViewIds.bottom_op_mavlink_triggers);
            tapOnScreen(button);
            View left = waitForView(PluginResources.ViewIds.trigger_left);
            View right = waitForView(PluginResources.ViewIds.trigger_right);
            View settings = waitForView(PluginResources.ViewIds.trigger_settings);
            assertApart(left, right, settings, button);
            vehicle.commandLongs.clear();
            tapOnScreen(left);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> vehicle.commandLongs.stream().anyMatch(c -> c.command == MAV_CMD.MAV_CMD_DO_SET_SERVO && c.param1 == 7),
                    "left trigger not set: " + vehicle.commandLongs);
            tapOnScreen(right);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> vehicle.commandLongs.stream().anyMatch(c -> c.command == MAV_CMD.MAV_CMD_DO_SET_SERVO && c.param1 == 8),
                    "right trigger not set: " + vehicle.commandLongs);
            tapOnScreen(settings);
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Adjust Configuration", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            offer.dismiss();
            tapOnScreen(button);
            waitFor(() -> !left.isShown(), "triggers bar not closed");
            View lm = waitForView(PluginResources.ViewIds.bottom_op_mavlink_lm_buttonbar);
            tapOnScreen(lm);
            View lmRight = waitForView(PluginResources.ViewIds.dji_triggers_right_button);
            waitFor(() -> laidOut() && find(lm.getRootView(), com.galdetix.android.uastool.mavlink.apm.lm.MavlinkLMButtonBarWidget.class).uasItem == item,
                    "LM side bar not bound");
            List<View> shown = new ArrayList<>(List.of(lm));
            collectShown(find(lm.getRootView(), com.galdetix.android.uastool.mavlink.apm.lm.MavlinkLMButtonBarWidget.class), shown);
            assertTrue(shown.toString(), shown.contains(lmRight) && shown.contains(lm.getRootView().findViewById(PluginResources.ViewIds.dji_triggers_left_button)));
            assertApart(shown.toArray(new View[0]));
            vehicle.commandLongs.clear();
            tapOnScreen(lmRight);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> vehicle.commandLongs.stream().anyMatch(c -> c.command == MAV_CMD.MAV_CMD_DO_SET_SERVO && c.param1 == 8),
                    "the LM side bar's right trigger not set: " + vehicle.commandLongs);
            tapOnScreen(lm);
            waitFor(() -> !lmRight.isShown(), "LM side bar not closed");
        }
    }

    /** Whether the vehicle got DO_SET_SERVO for this pin and pulse width. */
    private boolean sentServo(int pin, int pwm) {
        return vehicle.commandLongs.stream().anyMatch(c -> c.command == MAV_CMD.MAV_CMD_DO_SET_SERVO
                && c.param1 == pin && c.param2 == pwm);
    }

    /** Whether the vehicle got NextVision's command 203 with these first four parameters. */
    private boolean sent(float p1, float p2, float p3, float p4) {
        return vehicle.commandLongs.stream().anyMatch(c -> c.command == MAV_CMD.MAV_CMD_DO_DIGICAM_CONTROL && c.param1 == p1
                && c.param2 == p2 && c.param3 == p3 && c.param4 == p4);
    }

    @Test
    public void theHealthButtonOpensTheHealthScreenWhichShowsTheGps() throws Exception {
        // ranges in nautical miles (2): the screen's heights show in meters
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("rab_rng_units_pref", "2").commit();
        com.galdetix.coremap.maps.conversion.EGM96.setGeoidHeight(48); // the geoid 48 m above the ellipsoid
        startPluginWithVehicle();
        View health = videoUI.findViewById(R.id.bottom_health_button);
        waitFor(health::isShown, "no health button");
        tapOnScreen(health);
        TextView altitude = waitForView(R.id.mavlinkhealth_GPSMSL_value);
        TextView satellites = waitForView(R.id.mavlinkhealth_num_value);
        waitFor(() -> altitude.getText().toString().endsWith(" m"), "GPS altitude not shown");
        assertTrue(satellites.getText().length() > 0);
        // the vehicle has no STAT_FLTTIME nor STAT_RUNTIME: no times are shown
        assertEquals("", ((TextView) waitForView(R.id.mavlinkhealth_flttime_value)).getText().toString());
        assertEquals("", ((TextView) waitForView(R.id.mavlinkhealth_runtime_value)).getText().toString());
        // the vehicle's values each at their place on the screen, in the half size, resized with it
        // open to the full size and back; the health button closes it
        for (int i = 0; i < 3; i++) {
            if (i > 0)
                tapOnScreen(videoUI.findViewById(R.id.bottom_resize_button));
            assertApart(altitude, satellites, altitude.getRootView().findViewById(R.id.mavlinkhealth_lat_value), health);
        }
        tapOnScreen(health);
        waitFor(() -> !altitude.isShown(), "health screen not closed");
        // the location block reads the altitude MSL the vehicle reports, at 30 m and 60 m over its home
        // (488 m MSL), in each size; the marker stands at that altitude HAE
        item.quickTakeoff(30);
        for (int alt : new int[] {30, 60}) {
            if (alt == 60)
                item.changeAltitude(alt);
            for (int size = 0; size < 2; size++) {
                tapOnScreen(videoUI.findViewById(R.id.bottom_resize_button));
                String msl = alt == 30 ? "98 ft [1699 ft MSL]" : "197 ft [1798 ft MSL]"; // height above launch [altitude]
                waitFor(() -> com.galdetix.android.uastool.tasks.RouteTaskToVehicleTest.withText(videoUI, msl) != null, "the location block does not read " + msl);
                assertReadable(com.galdetix.android.uastool.tasks.RouteTaskToVehicleTest.withText(videoUI, msl));
                assertEquals(488 + alt + 48, ((ar) MapView.getMapView().getRootGroup().deepFindUID(item.getUid())).getPoint().getAltitude(), 0.01);
            }
        }
    }

    @Test
    public void theControllersBatteryShowsBesideTheAircrafts() throws Exception {
        startPluginWithVehicle();
        vehicle.setControllerBattery(64);
        waitFor(() -> texts(videoUI).contains("64%"), "controller battery not shown: " + texts(videoUI));
        assertEquals(0.87, item.getBatteryLevel(), 1e-9);
        assertTrue(texts(videoUI).contains("87%"));
        // a tap on the vehicle's battery bar shows the batteries, a row each with its values on
        // screen: the autopilot's and the controller's
        tapOnScreen(videoUI.findViewById(R.id.layout_battery_widget_uas));
        View list = waitForView(R.id.battery_information_item_list);
        List<String> values = List.of("87 %", "12.40 V", "1200 mAh", "64 %");
        waitFor(() -> laidOut() && texts(list).containsAll(values), "no battery values: " + texts(list));
        for (String value : values) {
            ArrayList<View> shown = new ArrayList<>();
            list.findViewsWithText(shown, value, View.FIND_VIEWS_WITH_TEXT);
            assertOnScreen(shown.get(0));
        }
        // on an opaque panel, its values standing out from it
        View details = (View) list.getParent();
        assertEquals(PixelFormat.OPAQUE, details.getBackground().getOpacity());
        ArrayList<View> remaining = new ArrayList<>();
        list.findViewsWithText(remaining, "64 %", View.FIND_VIEWS_WITH_TEXT);
        assertReadable((TextView) remaining.get(0));
        // resized with the details open, they keep their columns and follow the batteries
        tapOnScreen(videoUI.findViewById(R.id.bottom_resize_button));
        vehicle.setControllerBattery(50);
        waitFor(() -> laidOut() && texts(list).contains("50 %"), "battery values not followed: " + texts(list));
        // the title row too, in the full size over the quick bar's buttons
        assertReadable(find(list.getRootView().findViewById(R.id.battery_title_row), TextView.class));
        assertEquals(texts(list).toString(), 1, java.util.Collections.frequency(
                texts(list.getRootView().findViewById(R.id.battery_title_row)), "Consumed"));
        // its close button closes them
        tapOnScreen(list.getRootView().findViewById(R.id.battery_close_button));
        waitFor(() -> !list.isShown(), "battery details not closed");
    }

    @Test
    public void withMavlinkRadioChosenTheVehiclesRadioStatusIsItsSignal() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("uastool.pref_radio_discovery_service", new HashSet<>(Arrays.asList("Mavlink Radio")))
                .commit();
        startPluginWithVehicle();
        vehicle.setRadioRssi(70);
        waitFor(() -> item.getSignalStrength() == -70, "radio RSSI not taken: " + item.getSignalStrength());
    }

    @Test
    public void theLinkIsRecordedAsATlogWhichReplaysTheVehicle() throws Exception {
        // the folder may hold the logs of the other tests' links: only this link's is wanted
        File dir = new File(MAVLinkMonitor.TLOG_DIRECTORY);
        for (File old : dir.listFiles() != null ? dir.listFiles() : new File[0]) {
            old.delete();
        }
        startPluginWithVehicle();
        waitFor(() -> dir.list() != null && dir.list().length > 0 && dir.listFiles()[0].length() > 2000, "no TLOG recorded");
        stopPluginAndVehicle();
        vehicle = null;
        String recorded = dir.list()[0];

        // a log that is not there: the user is told so, and no vehicle comes
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_NETWORK_TYPE, "TLOG")
                .putString(MavlinkPreferenceFragment2.PREF_TLOG_REPLAY_FILE_PATH, "missing.tlog")
                .commit();
        controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("missing.tlog"), "the missing log is not told");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not open the MAVLink link: "));
        assertFalse(UASToolDropDownReceiver.getInstance().getSelectedItem() instanceof MAVLinkUASItem);
        stopPluginAndVehicle();

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_TLOG_REPLAY_FILE_PATH, recorded)
                .commit();
        controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
        waitFor(() -> dropDown.getSelectedItem() instanceof MAVLinkUASItem
                && dropDown.getSelectedItem().getLocation() != null, "the replay shows no vehicle");
        assertEquals(MavlinkVehicleStandIn.HOME_LAT, dropDown.getSelectedItem().getLocation().getLatitude(), 1e-6);
    }

    @Test
    public void theMirrorForwardsTheVehiclesPacketsToASecondGroundStation() throws Exception {
        try (DatagramSocket secondGcs = new DatagramSocket(0, java.net.InetAddress.getLoopbackAddress())) {
            secondGcs.setSoTimeout(10000);
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean(MavlinkMirrorPreferences.PREF_ENABLED, true)
                    .putString(MavlinkMirrorPreferences.PREF_NETWORK_TYPE, MavlinkMirrorPreferences.UDP_CLIENT_TYPE)
                    .putString(MavlinkMirrorPreferences.PREF_UDP_REMOTE_IP, "127.0.0.1")
                    .putString(MavlinkMirrorPreferences.PREF_UDP_REMOTE_PORT, String.valueOf(secondGcs.getLocalPort()))
                    .putBoolean(MavlinkMirrorPreferences.PREF_WRITEABLE, true)
                    .commit();
            startPluginWithVehicle();
            java.net.DatagramPacket datagram = new java.net.DatagramPacket(new byte[512], 512);
            // MAVLink 2 frames of the link; the vehicle's (system 1) among them
            do {
                secondGcs.receive(datagram);
                assertEquals((byte) 0xfd, datagram.getData()[0]);
            } while (datagram.getData()[5] != MavlinkVehicleStandIn.SYSID);

            // writeable: the second station's arm command reaches the vehicle
            msg_heartbeat hb = new msg_heartbeat();
            msg_command_long arm = new msg_command_long();
            arm.command = MAV_CMD.MAV_CMD_COMPONENT_ARM_DISARM;
            arm.param1 = 1;
            arm.target_system = MavlinkVehicleStandIn.SYSID;
            arm.target_component = 1;
            for (MAVLinkMessage m : new MAVLinkMessage[] {hb, arm}) {
                m.sysid = 254;
                m.compid = 190;
                m.isMavlink2 = true;
                byte[] frame = m.pack().encodePacket();
                secondGcs.send(new java.net.DatagramPacket(frame, frame.length, datagram.getSocketAddress()));
            }
            waitFor(vehicle::isArmed, "the second station's command did not arm the vehicle");
        }
    }

    @Test
    public void theTcpMirrorServesTheVehiclesPacketsToAStationThatConnects() throws Exception {
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(MavlinkMirrorPreferences.PREF_ENABLED, true)
                .putString(MavlinkMirrorPreferences.PREF_NETWORK_TYPE, "TCP")
                .putString(MavlinkMirrorPreferences.PREF_TCP_SERVER_PORT, String.valueOf(port))
                .commit();
        startPluginWithVehicle();
        try (java.net.Socket secondGcs = new java.net.Socket("127.0.0.1", port)) {
            secondGcs.setSoTimeout(10000);
            byte[] frame = new byte[6];
            new java.io.DataInputStream(secondGcs.getInputStream()).readFully(frame);
            // a MAVLink 2 frame of the vehicle (system 1)
            assertEquals((byte) 0xfd, frame[0]);
            assertEquals(MavlinkVehicleStandIn.SYSID, frame[5]);
        }
    }

    @Test
    public void aRangefinderReadingReachesTheVehiclesMarkerAndGivesItTheLrf() throws Exception {
        startPluginWithVehicle();
        vehicle.setRangefinder(42.5f);
        waitFor(() -> item.getMapItem() != null && item.getMapItem().getMetaDouble("sensor:lrf", 0) == 42.5,
                "range not on the marker");
        assertTrue(item.isLrfAvailable());
        assertTrue(MapView.getMapView().a(item.getUid()) == item.getMapItem());
    }

    /** A single tap on the view, confirmed once no second one follows. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getDoubleTapTimeout(), TimeUnit.MILLISECONDS);
    }

    /**
     * Taps the button that opens the laser code editor, checks the editor shows the code (and no
     * check box or message, which it does not ask for) and its
     * digits' controls apart, taps each digit up as often as given, and accepts.
     */
    public static void setLaserCode(View button, String code, int... ups) {
        tapOnScreen(button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        com.galdetix.android.uastool.pagers.video_ui.default_ui.LaserCodeEditor editor = find(dialog.getWindow().getDecorView(),
                com.galdetix.android.uastool.pagers.video_ui.default_ui.LaserCodeEditor.class);
        assertEquals(code, editor.getValue());
        assertFalse(dialog.findViewById(PluginResources.ViewIds.alert_dont_warn).isShown() || dialog.findViewById(PluginResources.ViewIds.alert_message).isShown());
        int[] digits = {PluginResources.ViewIds.laser_code_digit_1, PluginResources.ViewIds.laser_code_digit_2,
                PluginResources.ViewIds.laser_code_digit_3, PluginResources.ViewIds.laser_code_digit_4};
        List<View> controls = new ArrayList<>();
        for (int digit : digits)
            for (int id : new int[] {PluginResources.ViewIds.number_up_button, PluginResources.ViewIds.number_text,
                    PluginResources.ViewIds.number_down_button})
                controls.add(editor.findViewById(digit).findViewById(id));
        assertApart(controls.toArray(new View[0]));
        for (int i = 0; i < ups.length; i++)
            for (int n = 0; n < ups[i]; n++)
                tapOnScreen(controls.get(3 * i));
        tapOnScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Taps the control as a finger does, once the user can see it: the window is laid out, the
     * control must lie inside it with a size, and the touch goes to the decor view at the
     * control's on-screen centre, so a view lying over the control takes it instead.
     */
    public static void tapOnScreen(View control) {
        MotionEvent down = touchDown(control);
        View decor = control.getRootView(), hit = touched(decor);
        decor.dispatchTouchEvent(MotionEvent.obtain(down.getDownTime(), down.getDownTime() + 50, MotionEvent.ACTION_UP, down.getX(), down.getY(), 0));
        assertTrue("the tap on " + control + " went to " + hit, within(hit, control) || within(control, hit));
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getDoubleTapTimeout(), TimeUnit.MILLISECONDS);
    }

    /** Presses the control as a finger does, at its on-screen centre, past the long-press time. */
    public static void longPressOnScreen(View control) {
        MotionEvent down = touchDown(control);
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(down.getDownTime(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, down.getX(), down.getY(), 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Puts a finger down on the control once the user can see it (the window laid out, the control
     * inside it with a size): a touch to the decor view at the control's on-screen centre, so a
     * view lying over the control takes it instead. Returns that touch.
     */
    public static MotionEvent touchDown(View control) {
        assertOnScreen(control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        control.getRootView().dispatchTouchEvent(down);
        return down;
    }

    /** The view that took the touch, down the chain of each group's touch target. */
    private static View touched(View decor) {
        View hit = decor;
        for (Object target; hit instanceof ViewGroup
                && (target = org.robolectric.util.ReflectionHelpers.getField(hit, "mFirstTouchTarget")) != null; )
            hit = org.robolectric.util.ReflectionHelpers.getField(target, "child");
        return hit;
    }

    /** The palettes (their codes) the Octopus gimbal was sent. */
    private static List<Integer> palettesSent(List<talvator.UASTool.BaseBox> received) {
        List<Integer> codes = new ArrayList<>();
        for (talvator.UASTool.BaseBox m : received)
            if (m instanceof talvator.UASTool.ThermalSettings && !m.shouldIgnore())
                codes.add(((talvator.UASTool.ThermalSettings) m).getPolarity());
        return codes;
    }

    /**
     * Taps the host's map as a finger does, x, y pixels into the map, where the user sees it: the
     * place must lie inside the window and not under the open drop-down, and the map must take
     * the touch sent to the decor view there. Returns the place tapped.
     */
    public static GeoPoint tapMapOnScreen(float x, float y) {
        MapView map = MapView.getMapView();
        View decor = map.getRootView();
        assertOnScreen(map);
        int[] at = new int[2];
        map.getLocationInWindow(at);
        float wx = at[0] + x, wy = at[1] + y;
        assertTrue("the map's " + x + "," + y + " is off the window", wx >= 0 && wy >= 0
                && wx < decor.getWidth() && wy < decor.getHeight());
        UASToolDropDownReceiver ddr = UASToolDropDownReceiver.getInstance();
        if (ddr.isDropDownVisible()) {
            View dd = ddr.getRootView();
            int[] d = new int[2];
            dd.getLocationInWindow(d);
            assertFalse("the map's " + x + "," + y + " lies under the drop-down at " + d[0] + "," + d[1] + " "
                    + dd.getWidth() + "x" + dd.getHeight(), dd.isShown() && wx >= d[0] && wx < d[0] + dd.getWidth()
                    && wy >= d[1] && wy < d[1] + dd.getHeight());
        }
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wx, wy, 0));
        View hit = decor;
        for (Object target; hit instanceof ViewGroup
                && (target = org.robolectric.util.ReflectionHelpers.getField(hit, "mFirstTouchTarget")) != null; )
            hit = org.robolectric.util.ReflectionHelpers.getField(target, "child");
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, wx, wy, 0));
        assertTrue("the map's tap went to " + hit, within(hit, map));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // past the double-tap wait
        return map.inverse(x, y);
    }

    /** Whether v is the group or lies in it. */
    private static boolean within(View v, View group) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
            if (v == group)
                return true;
        return false;
    }

    /** Fails unless the view is shown, laid out with a size, wholly inside its window. */
    public static void assertOnScreen(View v) {
        View decor = v.getRootView();
        ShadowLooper.idleMainLooper();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        String where = v + " at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight()
                + " in " + decor.getWidth() + "x" + decor.getHeight();
        assertTrue("not shown: " + where, v.isShown());
        assertTrue("off screen: " + where, v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + v.getWidth() <= decor.getWidth() && at[1] + v.getHeight() <= decor.getHeight());
    }

    /**
     * Fails unless the text's colour (blended over what lies under it) stands out from what is drawn
     * under the text view's top-left corner, where no letter lies.
     */
    public static void assertReadable(TextView text) {
        assertOnScreen(text);
        View root = text.getRootView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        int[] at = new int[2];
        text.getLocationInWindow(at);
        int under = b.getPixel(at[0], at[1]), color = text.getCurrentTextColor();
        double alpha = android.graphics.Color.alpha(color) / 255.0;
        double shown = alpha * luminance(color) + (1 - alpha) * luminance(under);
        assertTrue(String.format("\"%s\" in #%08x on #%08x", text.getText(), color, under),
                Math.abs(shown - luminance(under)) > 0.4);
    }

    private static double luminance(int color) {
        return (0.299 * android.graphics.Color.red(color) + 0.587 * android.graphics.Color.green(color)
                + 0.114 * android.graphics.Color.blue(color)) / 255;
    }

    /** Fails unless the view lies on screen and draws something: not all its pixels transparent. */
    private static void assertDrawn(View v) {
        assertOnScreen(v);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int[] pixels = new int[v.getWidth() * v.getHeight()];
        b.getPixels(pixels, 0, v.getWidth(), 0, 0, v.getWidth(), v.getHeight());
        assertTrue(v + " draws nothing", Arrays.stream(pixels).anyMatch(p -> p != 0));
    }

    /** Fails unless the screen opened on the drop-down's page is on screen and fills that page. */
    public static void assertFillsPage(View screen) {
        assertOnScreen(screen);
        View page = UASToolDropDownReceiver.getInstance().getCurrentPage();
        assertTrue(screen + " is not on the page", screen.getParent() == page);
        assertEquals(page.getWidth(), screen.getWidth());
        assertEquals(page.getHeight(), screen.getHeight());
    }

    /** Presses Back as the user does, which closes the screen on top; with none left the video shows. */
    public static void backToVideo(android.app.Activity host) {
        host.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertOnScreen(UASToolDropDownReceiver.getInstance().getVideoUI());
    }

    /** Scrolls the list to the row showing this text and clicks it. */
    private void clickText(ListView list, String text) {
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; found.isEmpty() && i < list.getCount(); i++) {
            list.setSelection(i);
            laidOut();
            list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        assertFalse(text + " not shown", found.isEmpty());
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ActivityController<ATAKActivity> controller;
    private MavlinkVehicleStandIn vehicle;
    private UASItem item;
    private VideoUIBase videoUI;

    private void startPluginWithVehicle() throws Exception {
        startPluginWithVehicle(0, 2);
    }

    /**
     * Starts the plug-in against the vehicle stand-in (reporting this AUTOPILOT_VERSION vendor and
     * MAV_TYPE), waits for its position and shows the drop-down.
     */
    private void startPluginWithVehicle(int vendorId, int mavType) throws Exception {
        startPluginWithVehicle(vendorId, 0, mavType);
    }

    /** As above, the AUTOPILOT_VERSION also reporting this product id. */
    private void startPluginWithVehicle(int vendorId, int productId, int mavType) throws Exception {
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
        vehicle.setVendorId(vendorId);
        vehicle.setProductId(productId);
        vehicle.setMavType(mavType);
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
        com.galdetix.coremap.maps.conversion.EGM96.setGeoidHeight(0);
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

    /** Runs the main looper, a frame at a time, until the condition holds, for at most 15 s. */
    public static void waitFor(BooleanSupplier condition, String failure) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(failure);
            }
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** The first view of that class under v, or null. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v))
            return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The texts of the shown text views under v. */
    public static List<String> texts(View v) {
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

    /**
     * Restore defaults, confirmed on the ArduCopter settings, writes each default the list holds
     * (RTL_ALT 1524 cm), past the onboard callsign, whose hint is no number, and then reboots.
     */
    @Test
    public void theArduCopterSettingsRestoreTheirDefaultsAndReboot() throws Exception {
        startPluginWithVehicle();
        waitFor(() -> ((MAVLinkUASItem) item).getVehicle().hasParameter("RTL_ALT"), "parameters not loaded");
        ListView list = openSettings();
        waitFor(() -> laidOut() && texts(list).contains("49.2 ft"), "go-home altitude not shown: " + texts(list));
        tapOnScreen(((View) list.getParent()).findViewById(R.id.mavlinksettings_default_button));
        tapOnScreen(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> Float.valueOf(1524f).equals(vehicle.getParam("RTL_ALT"))
                && vehicle.commands.contains(MAV_CMD.MAV_CMD_PREFLIGHT_REBOOT_SHUTDOWN),
                "defaults not restored: " + vehicle.getParam("RTL_ALT") + " " + vehicle.commands);
    }

    /**
     * The ArduCopter settings' simple accelerometer calibration (the screen its item opens): Start
     * sends PREFLIGHT_CALIBRATION param5 4, whose accepted ack shows success and enables Start again.
     */
    @Test
    public void theSimpleAccelerometerCalibrationReachesTheVehicleAndShowsItsResult() throws Exception {
        startPluginWithVehicle();
        openSettings();
        View screen = find(controller.get().getWindow().getDecorView(), com.galdetix.android.uastool.mavlink.apm.MAVLinkSettingsScreenAPM.class);
        talvator.UASTool.SettingsItem simple = org.robolectric.util.ReflectionHelpers.getField(screen, "simpleAccelCalItem");
        simple.listener.onItemClick(simple);
        TextView help = waitForView(R.id.mavlink_help_text);
        View start = help.getRootView().findViewById(R.id.calib_start);
        tapOnScreen(start);
        waitFor(() -> laidOut() && "Calibration Success".equals(help.getText().toString()) && start.isEnabled(),
                "simple calibration not followed: " + vehicle.getCalibrations().size());
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 4f, 0f, 0f), floats(vehicle.getCalibrations().get(0)));
    }

    /** A PX4 vehicle in RATTITUDE (main mode 8) shows that mode on the bottom bar. */
    @Test
    public void aPx4VehicleInRattitudeShowsThatModeOnTheBottomBar() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MavlinkPreferenceFragment2.PREF_DIALECT, "PX4").commit();
        startPluginWithVehicle();
        org.robolectric.util.ReflectionHelpers.setField(vehicle, "customMode", 8L << 16);
        TextView mode = videoUI.findViewById(PluginResources.ViewIds.bottom_op_mavlink_mode_status);
        waitFor(() -> laidOut() && "RATTITUDE".contentEquals(mode.getText()), "RATTITUDE not shown");
        assertOnScreen(mode);
    }

    /** The File Manager's Upload sends a file of several payloads, picked in the file picker, whole. */
    @Test
    public void theFileManagerUploadsAFileOfSeveralPayloadsWhole() throws Exception {
        byte[] data = new byte[600];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) i;
        File root = com.galdetix.coremap.filesystem.FileSystemUtils.getRoot();
        root.mkdirs();
        java.nio.file.Files.write(new File(root, "upload.bin").toPath(), data);
        startPluginWithVehicle();
        tapText(openSettings(), "File Manager");
        ListView files = waitForView(R.id.media_list);
        waitFor(() -> laidOut() && texts(files).contains("flight.bin"), "no files listed: " + texts(files));
        tapOnScreen(files.getRootView().findViewById(R.id.upload_button));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "no file picker");
        tapText(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), "upload.bin");
        waitFor(() -> Arrays.equals(data, vehicle.ftpUpload.toByteArray()), "the file did not reach the vehicle whole");
    }

    /**
     * The File Manager's Download saves the selected file whole; where it cannot be written (a
     * folder of its name stands there) it says so and gives the button back.
     */
    @Test
    public void theFileManagerDownloadsTheSelectedFileWholeAndSaysWhenItCannotBeSaved() throws Exception {
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "atak/tools/uastool/onboard/flight.bin");
        startPluginWithVehicle();
        tapText(openSettings(), "File Manager");
        ListView files = waitForView(R.id.media_list);
        waitFor(() -> laidOut() && texts(files).contains("flight.bin"), "no files listed: " + texts(files));
        View screen = files.getRootView();
        Button download = screen.findViewById(R.id.download_button);
        tapOnScreen(screen.findViewById(R.id.select_all_button));
        waitFor(() -> laidOut() && files.getChildAt(0).getBackground() != null, "the file not selected");
        tapOnScreen(download);
        String cancel = download.getText().toString();
        waitFor(() -> said("File saved to") && !cancel.contentEquals(download.getText()), "the download not saved");
        assertArrayEquals(vehicle.ftpFile, java.nio.file.Files.readAllBytes(saved.toPath()));
        saved.delete();
        saved.mkdir();
        tapOnScreen(download);
        waitFor(() -> said("Error downloading file.") && !cancel.contentEquals(download.getText()),
                "the failed download not said, the button " + download.getText());
    }

    /** Whether a toast the plug-in showed begins with that text. */
    private static boolean said(String text) {
        return UASToolDropDownReceiver.getToastLogs().stream().anyMatch(l -> l.getLabel().startsWith(text));
    }
}
