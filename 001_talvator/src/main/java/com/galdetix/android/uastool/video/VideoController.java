package com.galdetix.android.uastool.video;

import com.galdetix.android.uastool.ControllerConfig;

/**
 * Hears a video player (GStreamer playback): its status text, frame size, start, stop, end of
 * media and fatal errors. It is also the listener of a local video device
 * (ControllerConfig.VideoController), so one object hears every video source. All methods default
 * to doing nothing.
 */
public interface VideoController extends ControllerConfig.VideoController {
    default void setStatusText(String text) {
    }

    default void setVideoSize(int width, int height) {
    }

    default void onPlaybackStarted() {
    }

    default void onPlaybackStopped() {
    }

    default void mediaEOF() {
    }

    default void mediaFatalError(String message) {
    }
}
