package com.galdetix.android.uastool.tflite;

import com.galdetix.android.uastool.tflite.detector.Detector;

import java.util.List;

/**
 * Allows classes to receive single detection event callbacks.
 */
public interface DetectionListener
{
    /**
     * Notifies listeners that the last detection has returned and
     * provides the list of detection results.
     * @param recognitions detection results
     */
    void detectionReturned(List<Detector.Recognition> recognitions);
}
