package com.galdetix.android.uastool.tflite.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.galdetix.android.uastool.tflite.detector.Detector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiBoxTrackerTest {

    private MultiBoxTracker tracker;

    @Before
    public void setUp() {
        tracker = new MultiBoxTracker(RuntimeEnvironment.getApplication());
        tracker.setFrameConfig(640, 480, 0);
    }

    @Test
    public void movedBoxKeepsItsIdAcrossTwoFrames() {
        tracker.trackResults(Arrays.asList(
                recognition("car", 0.9f, 100, 100, 200, 200),
                recognition("person", 0.8f, 400, 100, 450, 220)));
        List<MultiBoxTracker.TrackedRecognition> first = tracker.getTrackedObjects();
        int carId = first.get(0).id;
        int personId = first.get(1).id;
        assertNotEquals(carId, personId);

        // The car moved a little; where the person was, a truck is seen.
        tracker.trackResults(Arrays.asList(
                recognition("truck", 0.7f, 400, 100, 450, 220),
                recognition("car", 0.85f, 110, 105, 210, 205)));
        List<MultiBoxTracker.TrackedRecognition> second = tracker.getTrackedObjects();
        assertEquals("car", second.get(0).title);
        assertEquals(carId, second.get(0).id);
        assertEquals(110f, second.get(0).location.left, 0f);
        assertEquals("truck", second.get(1).title);
        assertTrue(second.get(1).id != carId && second.get(1).id != personId);
    }

    @Test
    public void boxAfterAnEmptyFrameOrFarAwayGetsANewId() {
        tracker.trackResults(Collections.singletonList(recognition("car", 0.9f, 100, 100, 200, 200)));
        int id = tracker.getTrackedObjects().get(0).id;

        tracker.trackResults(Collections.singletonList(recognition("car", 0.9f, 300, 300, 400, 400)));
        int farId = tracker.getTrackedObjects().get(0).id;
        assertNotEquals(id, farId);

        tracker.trackResults(Collections.<Detector.Recognition>emptyList());
        assertTrue(tracker.getTrackedObjects().isEmpty());
        tracker.trackResults(Collections.singletonList(recognition("car", 0.9f, 300, 300, 400, 400)));
        assertNotEquals(farId, tracker.getTrackedObjects().get(0).id);
    }

    private static Detector.Recognition recognition(String title, float confidence,
            float left, float top, float right, float bottom) {
        return new Detector.Recognition("0", title, confidence, new RectF(left, top, right, bottom));
    }
}
