/*
 * Stand-in for the UVCCamera library's com.serenegiant.usb.UVCCamera (native driver): opens a UVC
 * device and reads the frame sizes its USB descriptors offer. Streaming needs the native driver,
 * so startPreview only records the request.
 */
package com.serenegiant.usb;

import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UVCCamera {
    public static final int FRAME_FORMAT_YUYV = 0;
    public static final int FRAME_FORMAT_MJPEG = 1;

    private static final int CS_INTERFACE = 0x24;
    private static final int VS_FRAME_UNCOMPRESSED = 0x05;
    private static final int VS_FRAME_MJPEG = 0x07;

    private USBMonitor.UsbControlBlock block;
    private int previewWidth, previewHeight, previewFormat;
    private Surface display;
    private boolean previewing;

    public synchronized void open(USBMonitor.UsbControlBlock controlBlock) {
        if (controlBlock == null)
            throw new IllegalArgumentException("no device");
        block = controlBlock;
    }

    /**
     * Frame sizes by format (FRAME_FORMAT_YUYV, FRAME_FORMAT_MJPEG), read from the video-streaming
     * frame descriptors of the device.
     */
    public synchronized Map<Integer, List<Size>> getSupportedFormatsAndSizes() {
        Map<Integer, List<Size>> result = new HashMap<>();
        byte[] raw = block == null ? null : block.getConnection().getRawDescriptors();
        if (raw == null)
            return result;
        int i = 0;
        while (i + 2 < raw.length) {
            int len = raw[i] & 0xff;
            if (len < 3 || i + len > raw.length)
                break;
            int type = raw[i + 1] & 0xff;
            int subtype = raw[i + 2] & 0xff;
            if (type == CS_INTERFACE && len >= 9
                    && (subtype == VS_FRAME_UNCOMPRESSED || subtype == VS_FRAME_MJPEG)) {
                int format = subtype == VS_FRAME_MJPEG ? FRAME_FORMAT_MJPEG : FRAME_FORMAT_YUYV;
                int width = (raw[i + 5] & 0xff) | (raw[i + 6] & 0xff) << 8;
                int height = (raw[i + 7] & 0xff) | (raw[i + 8] & 0xff) << 8;
                List<Size> sizes = result.get(format);
                if (sizes == null)
                    result.put(format, sizes = new ArrayList<>());
                sizes.add(new Size(format, width, height));
            }
            i += len;
        }
        return result;
    }

    public synchronized void setPreviewSize(int width, int height, int mode, int format) {
        previewWidth = width;
        previewHeight = height;
        previewFormat = format;
    }

    public synchronized void setPreviewDisplay(Surface surface) {
        display = surface;
    }

    public synchronized void startPreview() {
        if (block == null || display == null)
            throw new IllegalStateException("camera not open or no display");
        previewing = true;
    }

    public synchronized void stopPreview() {
        previewing = false;
    }

    public synchronized boolean isPreviewing() {
        return previewing;
    }

    public synchronized void destroy() {
        previewing = false;
        display = null;
        if (block != null) {
            block.close();
            block = null;
        }
    }
}
