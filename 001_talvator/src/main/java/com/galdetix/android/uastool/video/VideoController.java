package com.galdetix.android.uastool.video;

/**
 * Hears a video player (GStreamer playback): its status text, frame size, start, stop, end of
 * media and fatal errors. All methods default to doing nothing.
 */
public interface VideoController {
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
