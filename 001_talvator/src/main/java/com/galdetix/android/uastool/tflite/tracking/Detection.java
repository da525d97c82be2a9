package com.galdetix.android.uastool.tflite.tracking;

import talvator.UASTool.FieldOfView;

import com.galdetix.android.uastool.tflite.detector.Detector;
import com.galdetix.coremap.maps.coords.GeoPoint;

/**
 * One detection placed on the ground: what was recognized, where its box centre falls on the map
 * and the camera footprint it was seen in (null when unknown).
 */
public class Detection {
    public GeoPoint point;
    public Detector.Recognition recognition;
    public FieldOfView fieldOfView;
    /** When the detection was made, ms since the epoch. */
    public long timestamp = System.currentTimeMillis();
}
