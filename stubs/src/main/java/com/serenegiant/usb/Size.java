/*
 * Stand-in for the UVCCamera library's com.serenegiant.usb.Size (saki4510t, not on a registry): one
 * frame size a UVC camera offers in one format.
 */
package com.serenegiant.usb;

public class Size {
    /** Format: UVCCamera.FRAME_FORMAT_YUYV or FRAME_FORMAT_MJPEG. */
    public int type;
    public int width;
    public int height;

    public Size(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
