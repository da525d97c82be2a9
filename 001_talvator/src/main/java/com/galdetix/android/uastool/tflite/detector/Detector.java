/*
 * Defines the contract every object detector here follows: recognizeImage turns a bitmap into a
 * list of Recognition results, and the other methods tune the detector, release it or report its
 * input size. Because the interface extends the shared-preference change listener, each
 * implementation must handle preference changes and can be registered directly with a preferences
 * object. The default setUASItem does nothing and the default getObjThresh returns the fixed
 * DEFAULT_CONFIDENCE, so implementations override them only when they need an item or a
 * configurable threshold.
 */
package com.galdetix.android.uastool.tflite.detector;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.math.f;

import java.util.List;

/**
 * The interface for a class that can perform object detection.
 */
public interface Detector extends SharedPreferences.OnSharedPreferenceChangeListener {
    default void setUASItem(UASItem item) {
    }

    /**
     * A result returned by a Detector describing what was recognized.
     */
    class Recognition {
        /**
         * An identifier for what has been recognized.
         */
        private final String id;

        /**
         * Display name for the recognition.
         */
        private final String title;

        /**
         * Score of the recognition, between 0 and 1.
         */
        private final Float confidence;

        /**
         * Optional location within the source image for the location of the recognized object.
         */
        private RectF location;

        /**
         * Left at 0 when the four-argument constructor is used; only the five-argument constructor
         * or setDetectedClass assign it.
         */
        private int detectedClass;

        public Recognition(
                final String id, final String title, final Float confidence, final RectF location) {
            this.id = id;
            this.title = title;
            this.confidence = confidence;
            this.location = location;
        }

        public Recognition(
                final String id, final String title, final Float confidence, final RectF location, final int detectedClass) {
            this.id = id;
            this.title = title;
            this.confidence = confidence;
            this.location = location;
            this.detectedClass = detectedClass;

        }

        public Float getConfidence() {
            return confidence;
        }

        public int getDetectedClass() {
            return detectedClass;
        }

        public void setDetectedClass(int detectedClass) {
            this.detectedClass = detectedClass;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns a new RectF copied from the stored one, so edits to the returned rectangle do
         * not change this result; setLocation, by contrast, keeps the caller's own instance.
         */
        public RectF getLocation() {
            return new RectF(location);
        }

        public void setLocation(RectF location) {
            this.location = location;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            // Builds the text from whichever parts are non-null, each followed by a space that the
            // final trim removes at the end; for id "3", title "drone" and confidence 0.853 with
            // no location it gives "[3] drone (85.3%)".
            String resultString = "";
            if (id != null) {
                resultString += "[" + id + "] ";
            }

            if (title != null) {
                resultString += title + " ";
            }

            if (confidence != null) {
                resultString += String.format("(%.1f%%) ", confidence * 100.0f);
            }

            if (location != null) {
                resultString += location + " ";
            }

            return resultString.trim();
        }
    }
    /**
     * Used by the default getObjThresh, and by TFLiteDetector as the fallback when no threshold
     * preference is stored.
     */
    float DEFAULT_CONFIDENCE = 0.2f;

    default float getObjThresh() {
        return DEFAULT_CONFIDENCE;
    }

    List<Recognition> recognizeImage(final Bitmap bitmap);

    void enableStatLogging(final boolean debug);

    String getStatString();

    void close();

    void setNumThreads(int num_threads);

    void setUseNNAPI(boolean isChecked);

    f getModelInputSize();
}
