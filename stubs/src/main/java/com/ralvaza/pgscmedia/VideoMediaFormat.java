/*
 * Stand-in for the video library's com.ralvaza.pgscmedia.VideoMediaFormat: the format of a decoded
 * video track (MIME type, frame size, frame rate).
 */
package com.ralvaza.pgscmedia;

public class VideoMediaFormat {
    private final String mimeType;
    private final int width;
    private final int height;
    private final double frameRate;

    public VideoMediaFormat(String mimeType, int width, int height, double frameRate) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getFrameRate() {
        return frameRate;
    }
}
