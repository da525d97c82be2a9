package com.galdetix.android.uastool.tflite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.tflite.dialog.ModelImportDialogTest;
import com.galdetix.app.ATAKActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import talvator.UASTool.ToggleMenuItem;
import talvator.UASTool.VideoOverlaysMenu;

/**
 * Detection switched on in the running plug-in from the more menu's detection item: a YOLO model
 * is read but its interpreter cannot be made on this JVM, so the plug-in says so and turns
 * detection off again; the VMTI detector needs no interpreter and stays on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetectionSwitchTest {

    private ActivityController<ATAKActivity> controller;

    @Before
    public void startPlugin() {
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
