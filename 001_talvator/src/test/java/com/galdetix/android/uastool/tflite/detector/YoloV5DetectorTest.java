package com.galdetix.android.uastool.tflite.detector;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.galdetix.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * YOLOv5 output decoding and non-maximum suppression on an output tensor built here. The
 * TensorFlow Lite interpreter cannot load on this JVM (its native library is built for Android),
 * so the detector is made without one and fed the tensor the interpreter would fill.
 */
@RunWith(RobolectricTestRunner.class)
public class YoloV5DetectorTest {

    /** Rows x, y, w, h, objectness, car, person; coordinates are fractions of the frame. */
    private static final float[][] ELEMENTS = {
            {0.30f, 0.30f, 0.20f, 0.20f, 0.9f, 0.90f, 0.05f}, // car 0.81
            {0.31f, 0.30f, 0.20f, 0.20f, 0.8f, 0.80f, 0.10f}, // car 0.64, overlaps the first
            {0.70f, 0.70f, 0.20f, 0.30f, 0.9f, 0.10f, 0.70f}, // person 0.63
            {0.50f, 0.50f, 0.10f, 0.10f, 0.5f, 0.50f, 0.10f}, // car 0.25, under the threshold
    };

    private YoloV5Detector detector;
    private Bitmap frame;

    @Before
    public void setUp() throws Exception {
        // The detector reads its threshold from the host's preferences.
        new MapView(RuntimeEnvironment.getApplication());
        Constructor<YoloV5Detector> constructor = YoloV5Detector.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        detector = constructor.newInstance();
        detector.labels = new Vector<>(Arrays.asList("car", "person"));
        detector.numChannels = 7;
        detector.numElements = ELEMENTS.length;
        detector.confidenceThreshold = 0.3f;
        frame = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void decodesBothLayoutsAndSuppressesTheOverlappingBox() throws Exception {
        float[][][] elementMajor = {ELEMENTS};
        float[][][] channelMajor = new float[1][7][ELEMENTS.length];
        for (int i = 0; i < ELEMENTS.length; i++)
            for (int c = 0; c < 7; c++)
                channelMajor[0][c][i] = ELEMENTS[i][c];

        for (boolean elementOrdered : new boolean[]{true, false}) {
            detector.elementOrdered = elementOrdered;
            List<YoloDetector.BoundingBox> boxes = detector.processOutputData(frame,
                    elementOrdered ? elementMajor : channelMajor);

            assertEquals(3, boxes.size());
            YoloDetector.BoundingBox car = boxes.get(0);
            assertEquals("car", car.getClsName());
            assertEquals(0.81f, car.getCnf(), 1e-5f);
            assertEquals(0.20f, car.getX1(), 1e-5f);
            assertEquals(0.20f, car.getY1(), 1e-5f);
            assertEquals(0.40f, car.getX2(), 1e-5f);
            assertEquals(0.40f, car.getY2(), 1e-5f);

            List<YoloDetector.BoundingBox> kept = applyNms(boxes);
            assertEquals(2, kept.size());
            assertEquals(0.81f, kept.get(0).getCnf(), 1e-5f);
            assertEquals("person", kept.get(1).getClsName());
            assertEquals(1, kept.get(1).getCls());
            assertEquals(0.63f, kept.get(1).getCnf(), 1e-5f);
            assertEquals(0.55f, kept.get(1).getY1(), 1e-5f);
        }
    }

    @Test
    public void boxesThatBarelyOverlapAreBothKept() throws Exception {
        // IoU of (0,0)-(0.4,0.4) and (0.2,0.2)-(0.6,0.6) is 0.04 / 0.28, under 0.5.
        YoloDetector.BoundingBox a = new YoloDetector.BoundingBox(0f, 0f, 0.4f, 0.4f, 0.4f, 0.4f, 0.9f, 0, "car");
        YoloDetector.BoundingBox b = new YoloDetector.BoundingBox(0.2f, 0.2f, 0.6f, 0.6f, 0.4f, 0.4f, 0.8f, 0, "car");
        assertEquals(2, applyNms(new java.util.ArrayList<>(Arrays.asList(b, a))).size());
    }

    @SuppressWarnings("unchecked")
    private List<YoloDetector.BoundingBox> applyNms(List<YoloDetector.BoundingBox> boxes)
            throws Exception {
        Method nms = YoloDetector.class.getDeclaredMethod("applyNMS", List.class);
        nms.setAccessible(true);
        return (List<YoloDetector.BoundingBox>) nms.invoke(detector, boxes);
    }
}
