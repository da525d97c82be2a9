package com.galdetix.android.uastool.tflite;

import static com.galdetix.android.uastool.PD100.PD100VehicleLinkTest.menuEntry;
import static com.galdetix.android.uastool.moremenu.MoreMenuAndSettingsTest.freePort;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.find;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.tapOnScreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ObjectDetectionMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tflite.dialog.ModelImportDialogTest;
import com.galdetix.app.ATAKActivity;
import com.galdetix.map.layer.opengl.GLLayerFactory;
import com.ralvaza.pgscmedia.VideoMediaFormat;
import com.ralvaza.pgscmedia.consumers.VideoConsumer;
import com.ralvaza.pgscmedia.frameaccess.VideoFrameData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import talvator.UASTool.FovOverlay;
import talvator.UASTool.FovOverlayRenderer;
import talvator.UASTool.GenericUasTool;
import talvator.UASTool.KlvConsumer;
import talvator.UASTool.KlvEncoding;
import talvator.UASTool.ToggleMenuItem;
import talvator.UASTool.VideoOverlaysMenu;
import talvator.UASTool.VmtiPacket;

/**
 * Detection switched on in the running plug-in from the more menu's detection item: a YOLO model
 * is read but its interpreter cannot be made on this JVM, so the plug-in says so and turns
 * detection off again; the VMTI detector needs no interpreter and stays on. The item is the Generic
 * one, whose video comes from a UDP sender on 127.0.0.1. The same menu's Video map puts that video
 * on the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetectionSwitchTest {

    private ActivityController<ATAKActivity> controller;
    private int videoPort;

    @Before
    public void startPlugin() throws Exception {
        videoPort = freePort();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uastool.pref_platform_detect", GenericUasTool.TYPE_NAME)
                .putString("uastool.generic.pref_src_uri", "udp://127.0.0.1:" + videoPort).commit();
        controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
        ShadowLooper.idleMainLooper();
        TFLiteUtil.sdFile("").mkdirs();
        assertNotNull(UASToolDropDownReceiver.getInstance().getDetectionManager().getActiveDetector());
    }

    @After
    public void stopPlugin() {
        controller.pause().stop().destroy();
    }

    @Test
    public void yoloModelCannotGetItsInterpreterSoDetectionTurnsOffAgain() throws Exception {
        byte[] model = bytes(ModelImportDialogTest.tinyModel());
        Files.write(TFLiteUtil.sdFile("tiny_yolov5.tflite").toPath(), model);
        writeConfig("tiny_yolov5", "YOLOv5");
        ObjectDetectionManager.setCurrentModelPref("tiny_yolov5.tflite");

        switchDetectionOn();

        waitFor(() -> !ObjectDetectionManager.getEnabledPref(), "detection stayed on");
        assertEquals("Detector could not be initialized. Invalid model file: tiny_yolov5.tflite",
                ShadowToast.getTextOfLatestToast());
        // the model and its metadata were read; what failed is loading the interpreter's native library
        Throwable failure = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TFLITE/ObjectDetectionProcess")) {
            if (item.throwable != null)
                failure = item.throwable;
        }
        assertNotNull(failure);
        assertTrue(String.valueOf(failure.getCause()), failure.getCause() instanceof UnsatisfiedLinkError);
        assertFalse(UASToolDropDownReceiver.getInstance().getDetectionManager().getActiveDetector().isRunning());
        assertEquals("tiny_yolov5.tflite", ObjectDetectionManager.getCurrentModelPref());
    }

    @Test
    public void vmtiDetectorNeedsNoInterpreterSoDetectionStaysOn() throws Exception {
        Files.write(TFLiteUtil.sdFile("VMTI.tflite").toPath(), new byte[0]);
        writeConfig("VMTI", "VMTI");
        ObjectDetectionManager.setCurrentModelPref("VMTI.tflite");

        switchDetectionOn();

        ObjectDetectionProcess detector = UASToolDropDownReceiver.getInstance().getDetectionManager().getActiveDetector();
        waitFor(detector::isRunning, "VMTI detector not running");
        ShadowLooper.idleMainLooper();
        Thread.sleep(700);
        ShadowLooper.idleMainLooper();
        assertTrue(ObjectDetectionManager.getEnabledPref());
        assertTrue(detector.isRunning());
    }

    /**
     * With VMTI detection switched on in the more menu, its Detection Monitor lists the targets
     * that the KLV of the item's video reports (title, confidence in %); a row's tap hands its
     * target to the item, which cannot track it and says so. After the video UI is resized back,
     * the monitor lists the next report's two targets. The stand-in engine decodes no frames, so
     * the test hands the item's video consumer blank ones, as the video library's decoder would.
     */
    @Test
    public void theDetectionMonitorListsTheVideosVmtiTargetsAndATappedOneGoesToTheItem() throws Exception {
        Files.write(TFLiteUtil.sdFile("VMTI.tflite").toPath(), new byte[0]);
        writeConfig("VMTI", "VMTI");
        ObjectDetectionManager.setCurrentModelPref("VMTI.tflite");
        UASItem item = UASToolDropDownReceiver.getInstance().getSelectedItem();
        View decor = controller.get().getWindow().getDecorView();
        View resize = decor.findViewById(PluginResources.ViewIds.bottom_resize_button);
        ToggleMenuItem detection = switchOnInVideoOverlays(decor, PluginResources.StringIds.more_menu_show_detection);
        detection.onClick.run();
        ShadowLooper.idleMainLooper();
        menuEntry("Detection Monitor").onClick.run();
        View play = decor.findViewById(PluginResources.ViewIds.bottom_video_function);
        waitFor(play::isShown, "no play button");
        assertTrue(play.performClick());

        VideoConsumer decoder = item.getReflector().createVideoConsumer(new VideoMediaFormat("video/avc", 640, 360, 30));
        VmtiPacket vmti = new VmtiPacket();
        vmti.frameWidth = 640;
        vmti.addTarget(new VmtiPacket.TrackedTarget(7));
        vmti.targets.get(0).setPosition(640, 20, 2, 10, 5);
        try (DatagramSocket sender = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            byte[] one = stream(vmti.encodeEnvelope());
            waitFor(() -> feed(sender, one, decoder) && rows(decor).equals(List.of("100", "VMTI", "%")),
                    "the target is not in the Detection Monitor");
            View row = find(decor, ObjectDetectionMonitor.class).<ListView>findViewById(PluginResources.ViewIds.list_view).getChildAt(0);
            tapOnScreen(row);
            assertEquals(item.getDisplayName() + ": tracking is not supported by Generic", ShadowToast.getTextOfLatestToast());

            assertTrue(resize.performClick());
            vmti.addTarget(new VmtiPacket.TrackedTarget(9));
            vmti.targets.get(1).setPosition(640, 100, 100, 10, 10);
            byte[] two = stream(vmti.encodeEnvelope());
            waitFor(() -> feed(sender, two, decoder) && rows(decor).size() == 6,
                    "the two targets are not in the Detection Monitor after the resize");
            // in the half size, its rows beside the close button, which closes it
            tapOnScreen(find(decor, ObjectDetectionMonitor.class).findViewById(PluginResources.ViewIds.close_button));
            assertTrue(find(decor, ObjectDetectionMonitor.class) == null || !find(decor, ObjectDetectionMonitor.class).isShown());
        }
    }

    /**
     * The more menu's Video map drapes the item's video on the map over the footprint its KLV
     * gives; the frame that the map's renderer took for its texture stays usable when the next
     * frame comes.
     */
    @Test
    public void theVideoMapKeepsTheFrameTheRendererTookWhenTheNextComes() throws Exception {
        UASItem item = UASToolDropDownReceiver.getInstance().getSelectedItem();
        View decor = controller.get().getWindow().getDecorView();
        switchOnInVideoOverlays(decor, PluginResources.StringIds.more_menu_video_map);
        View play = decor.findViewById(PluginResources.ViewIds.bottom_video_function);
        waitFor(play::isShown, "no play button");
        tapOnScreen(play);

        VideoConsumer decoder = item.getReflector().createVideoConsumer(new VideoMediaFormat("video/avc", 640, 360, 30));
        ByteBuffer corners = ByteBuffer.allocate(48);
        double[] c = {45.002, -75.001, 45.002, -74.997, 45.0, -74.997, 45.0, -75.001};
        for (int i = 0; i < 8; i++)
            corners.put((byte) (82 + i)).put((byte) 4).putInt(i % 2 == 0 ? KlvEncoding.encodeLatitude(c[i]) : KlvEncoding.encodeLongitude(c[i]));
        byte[] footprint = stream(corners.array());
        try (DatagramSocket sender = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            waitFor(() -> feed(sender, footprint, decoder) && !MapView.getMapView().getLayers(MapView.a.c).isEmpty(),
                    "no video on the map");
            FovOverlay overlay = (FovOverlay) MapView.getMapView().getLayers(MapView.a.c).get(0);
            Bitmap taken = ((FovOverlayRenderer) GLLayerFactory.create(overlay)).texture();
            assertNotNull(taken);
            waitFor(() -> feed(sender, footprint, decoder) && overlay.getFrame() != taken, "no next frame on the map");
            assertFalse("the renderer's frame was recycled", taken.isRecycled());
        }
    }

    /** The stream's datagram to the item's video, and a decoded (blank) frame; true. */
    private boolean feed(DatagramSocket sender, byte[] stream, VideoConsumer decoder) {
        try {
            sender.send(new DatagramPacket(stream, stream.length, InetAddress.getLoopbackAddress(), videoPort));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        decoder.mediaVideoFrame(new VideoFrameData(640, 360, System.nanoTime(), new int[640 * 360]));
        return true;
    }

    /** An MPEG transport stream: PAT, PMT (KLV metadata on pid 0x101) and a UAS local set holding these items. */
    private static byte[] stream(byte[] report) {
        byte[][] payloads = {{0, 0, (byte) 0xB0, 13, 0, 1, (byte) 0xC1, 0, 0, 0, 1, (byte) 0xF0, 0, 0, 0, 0, 0},
                {0, 2, (byte) 0xB0, 18, 0, 1, (byte) 0xC1, 0, 0, (byte) 0xE1, 1, (byte) 0xF0, 0, 0x15, (byte) 0xE1, 1,
                        (byte) 0xF0, 0, 0, 0, 0, 0},
                ByteBuffer.allocate(26 + report.length).put(new byte[]{0, 0, 1, (byte) 0xFC, 0,
                        (byte) (report.length + 20), (byte) 0x80, 0, 0}).put(KlvConsumer.UAS_LOCAL_SET_KEY)
                        .put((byte) report.length).put(report).array()};
        int[] pids = {0, 0x1000, 0x101};
        byte[] ts = new byte[3 * 188];
        Arrays.fill(ts, (byte) 0xFF);
        for (int i = 0; i < 3; i++) {
            ByteBuffer.wrap(ts, i * 188, 188).put(new byte[]{0x47, (byte) (0x40 | pids[i] >> 8), (byte) pids[i], 0x10})
                    .put(payloads[i]);
        }
        return ts;
    }

    /**
     * In the full-size video UI, the more menu's Video Overlays page: its item of that label is
     * ticked and long-pressed, which switches it on.
     */
    private static ToggleMenuItem switchOnInVideoOverlays(View decor, int label) throws InterruptedException {
        View more = decor.findViewById(PluginResources.ViewIds.quick_more_button);
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
        waitFor(more::isShown, "no more button in the full-size video UI");
        tapOnScreen(more);
        ShadowLooper.idleMainLooper();
        menuEntry("Video Overlays").onClick.run();
        ShadowLooper.idleMainLooper();
        ToggleMenuItem item = menuEntry(UASToolDropDownReceiver.getInstance().getPluginContext().getString(label));
        item.setBooleanValue(true);
        item.onLongClick.run();
        return item;
    }

    /** The texts the Detection Monitor's rows show, or none while it is not shown. */
    private static List<String> rows(View decor) {
        return texts(find(decor, ObjectDetectionMonitor.class));
    }

    /** Long-presses the detection item of the more menu's video overlays page after ticking it. */
    private static void switchDetectionOn() throws InterruptedException {
        VideoOverlaysMenu menu = new VideoOverlaysMenu(null);
        menu.setContainer(new MoreMenuContainer(UASToolDropDownReceiver.getInstance().getPluginContext()));
        ToggleMenuItem detection = menu.getItems().get(0);
        assertFalse(detection.getBooleanValue());
        detection.setBooleanValue(true);
        detection.onLongClick.run();
        ShadowLooper.idleMainLooper();
        menu.onClose();
    }

    private static void writeConfig(String name, String algorithm) throws Exception {
        File config = TFLiteUtil.sdFile(name + ".tfconfig");
        Files.write(config.toPath(),
                ("{\"algorithm\":\"" + algorithm + "\"}").getBytes(StandardCharsets.UTF_8));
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

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }
}
