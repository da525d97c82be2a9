/*
 * Stand-in for the video library's com.ralvaza.mobilevid.b: the settings of one muxer (frame size,
 * frame rate, bit rate), its error callback and the callback that supplies per-frame KLV.
 */
package com.ralvaza.mobilevid;

public class b {
    public final int width;
    public final int height;
    public final int frameRate;
    public final int bitRate;
    public final a errorListener;
    public final g metadataCallback;

    public b(int width, int height, int frameRate, int bitRate, a errorListener, g metadataCallback) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
        this.errorListener = errorListener;
        this.metadataCallback = metadataCallback;
    }
}
