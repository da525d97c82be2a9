package com.galdetix.android.uastool.r80d;

import com.zaldania.java.types.Aircraft;
import com.zaldania.java.types.CameraStream;

/** A platform item that holds an R80D aircraft of the vendor SDK. */
public interface R80dAircraftHolder {
    /** The aircraft, or null while none is connected. */
    Aircraft getAircraft();

    /** Runs a command for the aircraft off the UI thread. */
    void runAircraftTask(Runnable task);

    /** The video streams the aircraft offers. */
    CameraStream[] getCameraStreams();

    /** The playable address of a stream URL the aircraft gave. */
    String resolveVideoUri(String url);
}
