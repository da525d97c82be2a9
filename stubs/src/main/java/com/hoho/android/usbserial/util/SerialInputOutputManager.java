// Stand-in for usb-serial-for-android (com.hoho.android.usbserial.util.SerialInputOutputManager), which
// no registry here serves: a reader thread that hands what a port reads to a listener.
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.Arrays;

/** Reads a serial port on its own thread and passes each chunk to its listener. */
public class SerialInputOutputManager implements Runnable {

    /** Receives data read from the port and the error that stops reading. */
    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private static final int READ_TIMEOUT_MS = 100;

    private final UsbSerialPort port;
    private volatile Listener listener;
    private volatile boolean running;
    private Thread thread;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    /** Starts the reader thread. */
    public synchronized void start() {
        if (running) {
            throw new IllegalStateException("already started");
        }
        running = true;
        thread = new Thread(this, "SerialInputOutputManager");
        thread.start();
    }

    /** Stops the reader thread after its current read. */
    public synchronized void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        try {
            while (running) {
                int len = port.read(buffer, READ_TIMEOUT_MS);
                Listener l = listener;
                if (len > 0 && l != null) {
                    l.onNewData(Arrays.copyOf(buffer, len));
                }
            }
        } catch (Exception e) {
            Listener l = listener;
            if (running && l != null) {
                l.onRunError(e);
            }
        } finally {
            running = false;
        }
    }
}
