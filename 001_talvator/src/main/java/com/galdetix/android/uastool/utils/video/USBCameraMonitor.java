/*
 * Watches USB attach events through a USBMonitor, asks permission for the device that matches a
 * stored vendor:product preference (or, with no filter, any device of class 239), then opens it as
 * a UVCCamera and streams its preview onto a caller-supplied Surface. Callers set the listener and
 * preview surface, then call start(), which reads the preference and registers the monitor; stop()
 * tears both down. The camera and usbMonitor fields are touched from the UI thread, the monitor
 * callbacks and a worker thread, so creating or destroying the camera happens under lock.
 */
package com.galdetix.android.uastool.utils.video;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import android.view.Surface;

import talvator.UASTool.UsbCameraPrefs;
import talvator.UASTool.UsbReflector;
import talvator.UASTool.PrefsUtil;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.ControllerConfig;
import com.galdetix.coremap.log.Log;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;

public class USBCameraMonitor implements USBMonitor.OnDeviceConnectListener {

    private final static String TAG = "USBCameraMonitor";
    public UVCCamera camera;
    public USBMonitor usbMonitor;
    /**
     * Taken by stop(), the connect worker and onDisconnect, so a camera is never opened and
     * destroyed at the same time.
     */
    public final Object lock = new Object();
    private Surface previewSurface;
    ControllerConfig.VideoController listener;
    String vendorId = null;
    String productId = null;

    public void start() {
        String expectedProduct = UASToolDropDownReceiver.getPrefs().getString(UsbReflector.videoSourceAdapterKey, UsbReflector.defaultUsbDeviceId);
        if (listener != null) {
            listener.onDeviceSelected(expectedProduct);
        }
        setDeviceFilter(expectedProduct);
        // The monitor is created and registered only once; a second start() just refreshes the
        // filter and notifies the listener again.
        if (usbMonitor == null) {
            usbMonitor = new USBMonitor(MapView.getMapView().getContext(), this);
            usbMonitor.register();
        }
    }

    public void setListener(ControllerConfig.VideoController l) {
        listener = l;
    }

    public void setPreviewSurface(Surface s) {
        previewSurface = s;
    }

    /**
     * The first two ':'-separated parts become the vendor and product IDs, so "1234:abcd:x" gives
     * "1234" and "abcd". Null, empty or colon-free input clears both, which makes onAttach fall
     * back to the device-class check.
     */
    public void setDeviceFilter(String d) {
        if (!TextUtils.isEmpty(d)) {
            String[] split = d.split(":");
            if (split.length >= 2) {
                vendorId = split[0];
                productId = split[1];
            } else {
                vendorId = null;
                productId = null;
            }
        } else {
            vendorId = null;
            productId = null;
        }
    }

    /**
     * The camera is destroyed before the monitor. The listener hears onVideoStopped only when a
     * monitor was actually torn down, so a repeated stop() is silent.
     */
    public void stop() {
        synchronized(lock) {
            if (camera != null) {
                camera.destroy();
                camera = null;
            }
            if (usbMonitor != null) {
                usbMonitor.destroy();
                usbMonitor = null;
                if (listener != null)
                    listener.onVideoStopped();
            }
        }
    }

    public boolean isCameraReleased() {
        return camera == null;
    }


    @Override
    public void onAttach(UsbDevice device) {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int deviceClass = device.getDeviceClass();
                // IDs are unpadded lowercase hex, so vendor 0x1234 becomes "1234" and 0x0A becomes
                // "a". The stored filter must use the same form to match.
                String v = String.format("%x", device.getVendorId());
                String p = String.format("%x", device.getProductId());
                if (vendorId == null || vendorId.isEmpty() || productId == null || productId.isEmpty()) {
                    if (deviceClass == 239 && usbMonitor != null) {
                        usbMonitor.requestPermission(device);
                    }
                } else if (vendorId.equals(v) && productId.equals(p)) {
                    if (usbMonitor != null)
                        usbMonitor.requestPermission(device);
                }
            }
        });
    }

    @Override
    public void onCancel(UsbDevice device) {

    }

    @Override
    public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock controlBlock, final boolean createNew) {
        synchronized (lock) {
            if (camera != null) {
                camera.destroy();
                camera = null;
            }
        }
        try {
            // Blocks the calling callback thread for half a second before the worker starts; an
            // interrupt is only logged and the method carries on.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Log.d(TAG, "Error", e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // A null monitor means stop() ran in the meantime, so no camera is opened.
                    if (usbMonitor == null) {
                        return;
                    }
                    camera = new UVCCamera();
                    try {
                        camera.open(controlBlock);
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to open camera", e);
                        return;
                    }
                }
                // Uses the size list stored under key 1 of the camera's format table. Without that
                // entry the camera is reported unsupported and no preview starts.
                UsbCameraPrefs.sizes = camera.getSupportedFormatsAndSizes().get(1);
                if (UsbCameraPrefs.sizes == null) {
                    UASToolDropDownReceiver.displayMessage("svcErrCameraNotSupported");
                    return;
                }
                //Get size
                String sizeString = PrefsUtil.getStringPref(UsbReflector.videoResolutionKey, UsbReflector.defaultVideoResolution);
                // The resolution preference is a pixel count; a non-numeric value keeps the
                // 640x480 default of 307200.
                int desiredSize = 640 * 480;
                try {
                    desiredSize = Integer.parseInt(sizeString);
                } catch (NumberFormatException ignored) {
                }

                synchronized(lock) {
                    Size size = null;
                    if (camera != null) {
                        int resolution = 0;
                        // The first entry is taken. A later entry replaces the pick if its area is
                        // at or above the target but not above the pick, or at or below the target
                        // but not below the pick. With target 307200 and areas 76800, 921600,
                        // 307200, the pick goes 76800, then stays, then becomes 307200.
                        for (Size s : UsbCameraPrefs.sizes) {
                            int i = s.height * s.width;
                            if (size == null || (i >= desiredSize && i <= resolution) || (i <= desiredSize && i >= resolution)) {
                                resolution = s.height * s.width;
                                size = s;
                            }
                        }

                        Intent i = new Intent("com.galdetix.uastool.USB_UPDATE_SETTINGS");
                        AtakBroadcast.a().a(i);
                    }
                    if (previewSurface == null) {
                        UASToolDropDownReceiver.displayMessage("previewSurface is Null");
                        Log.d(TAG, "previewSurface is Null", new Throwable());
                        return;
                    }
                    if (size != null) {
                        Log.d(TAG, "Selected size: " + size);
                        try {
                            camera.setPreviewSize(size.width, size.height, 0, 1);
                        } catch (IllegalArgumentException e) {
                            Log.e(TAG, "Failed to set preview size", e);
                            return;
                        }
                        if (listener != null) {
                            listener.onVideoSizeChanged(size.width, size.height);
                        }
                        camera.setPreviewDisplay(previewSurface);
                        camera.startPreview();
                        MapView.getMapView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onVideoStarted();
                                }
                            }
                        }, 100L);
                    } else {
                        UASToolDropDownReceiver.displayMessage("Could not select desired resolution");
                    }
                }
            }
        }).start();
    }

    @Override
    public void onDettach(UsbDevice device) {
        // Unlike onAttach there is no class fallback: with no filter set, v.equals(null) is false
        // and nothing is reported. The camera is left to onDisconnect.
        String v = String.format("%x", device.getVendorId());
        String p = String.format("%x", device.getProductId());
        // Both IDs must match to report the video as stopped.
        if (v.equals(vendorId) && p.equals(productId)) {
            if (listener != null) {
                listener.onVideoStopped();
            }
        }
    }

    @Override
    public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock controlBlock) {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized(lock) {
                    if (camera != null) {
                        camera.destroy();
                        camera = null;
                    }
                }
                if (listener != null) {
                    listener.onVideoStopped();
                }
            }
        });
    }
}
