/*
 * Stand-in for the UVCCamera library's com.serenegiant.usb.USBMonitor: watches USB devices through
 * Android's UsbManager, reports attach/detach, and opens a device once permission is granted.
 */
package com.serenegiant.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

public final class USBMonitor {

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock controlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock controlBlock);

        void onCancel(UsbDevice device);
    }

    /** An opened device. */
    public static final class UsbControlBlock {
        private final UsbDevice device;
        private final UsbDeviceConnection connection;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            this.device = device;
            this.connection = connection;
        }

        public UsbDevice getDevice() {
            return device;
        }

        public UsbDeviceConnection getConnection() {
            return connection;
        }

        public void close() {
            connection.close();
        }
    }

    private final Context context;
    private final OnDeviceConnectListener listener;
    private final UsbManager manager;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null)
                return;
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction()))
                listener.onAttach(device);
            else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction()))
                listener.onDettach(device);
        }
    };

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context;
        this.listener = listener;
        this.manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /** Starts watching and reports the devices already attached. */
    public synchronized void register() {
        if (registered)
            return;
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(receiver, filter);
        registered = true;
        if (manager != null)
            for (UsbDevice device : manager.getDeviceList().values())
                listener.onAttach(device);
    }

    /** Opens the device when the app may use it, else reports the request cancelled. */
    public void requestPermission(UsbDevice device) {
        if (manager == null || device == null || !manager.hasPermission(device)) {
            listener.onCancel(device);
            return;
        }
        UsbDeviceConnection connection = manager.openDevice(device);
        if (connection == null) {
            listener.onCancel(device);
            return;
        }
        listener.onConnect(device, new UsbControlBlock(device, connection), true);
    }

    public synchronized void destroy() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
