/*
 * Holds a model's detector settings: the algorithm text, such as "YOLOv5", is split on the
 * lowercase letter v into an enum name for getAlgorithm and an integer for getVersion.
 */
package com.galdetix.android.uastool.tflite.model;

import androidx.annotation.NonNull;

public class TFLiteConfig {

    public String algorithm = null;
    public boolean isTiny = false;
    public boolean isQuantized = false;

    public enum Algorithm {
        /**
         * Only YOLO gets a version range (4 to 8) and sets handleVersions; SSD and VMTI keep the
         * full int range and false.
         */
        SSD, YOLO(4, 8), VMTI;

        public int min = Integer.MIN_VALUE;
        public int max = Integer.MAX_VALUE;
        public boolean handleVersions = false;

        Algorithm() {
        }

        Algorithm(int min, int max) {
            this.min = min;
            this.max = max;
            this.handleVersions = true;
        }
    }

    public Algorithm getAlgorithm() {
        try {
            // A null, empty or unknown name ends in the catch and gives SSD.
            return Algorithm.valueOf(algorithm.split("v")[0].trim());
        } catch (Exception ignored) {
            return Algorithm.SSD;
        }
    }

    public int getVersion() {
        int version = 0;
        try {
            String[] algorithmSplit = algorithm.split("v");
            if (algorithmSplit.length > 1) {
                String versionString = algorithm.split("v")[1];
                version = Integer.parseInt(versionString);
            }
        } catch (Exception ignored) {
        }
        return version;
    }

    @NonNull
    @Override
    public String toString() {
        return "TFLiteConfig [algorithm=" + algorithm + ", isTiny="
                + isTiny + ", isQuantized=" + isQuantized;
    }
}
