/*
 * Stand-in for the video library's com.ralvaza.pgscmedia.frameaccess.VideoFrameData: one decoded
 * frame (size, presentation time, and its pixels as ARGB when the decoder gives them).
 */
package com.ralvaza.pgscmedia.frameaccess;

public class VideoFrameData {
    private final int width;
    private final int height;
    private final long timestamp;
    private final int[] argb;

    public VideoFrameData(int width, int height, long timestamp, int[] argb) {
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
        this.argb = argb;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int[] getArgb() {
        return argb;
    }
}
