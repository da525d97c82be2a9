/*
 * Turns a raw CRSF byte stream arriving over UDP or USB serial into messages for a single vehicle
 * item, and tracks whether that vehicle is connected. startMonitoring builds a fresh parser, picks
 * a transport from preferences and registers this object as its listener. onNewData then feeds
 * every received byte through processByte, which creates the item on the first complete frame and
 * hands it each decoded message. A scheduled one-second check sends connect or disconnect events
 * based on the item's last telemetry time. stopMonitoring closes the transports and the capture
 * file and disposes the item, so the next session starts over; received bytes can also be copied
 * to a file while capture is on.
 */
package com.galdetix.android.uastool.crsf;

import android.content.Context;
import android.util.Log;

import talvator.UASTool.CrsfParser;
import talvator.UASTool.FrameProcessor;
import talvator.UASTool.MavFrame;
import talvator.UASTool.PreferenceUtils;
import talvator.UASTool.SerialTransport;
import talvator.UASTool.UsbSerialTransport;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.status.StatusList;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Interface between a CRSF message producer (serial or UDP) and a UAS item
 * Parses bytes and converts to messages and sends the messages to be handled
 * by the UAS Item
 * Manages capture of data from transport and lifecycle of serial port
 */
public class CrsfMonitor extends PlatformMonitor implements SerialInputOutputManager.Listener {
    private static final String TAG = "CrsfMonitor";

    CrsfUASTool uasItem = null;
    CrsfParser parser;
    CrsfUdpListener udpListener;
    UsbSerialTransport serialPort;
    SerialTransport usbSerialMonitor;
    /**
     * Records whether a connect event is the latest one sent, so checkConnection reports only when
     * the state flips; it is written from the transport callback, the scheduler thread and
     * stopMonitoring.
     */
    private boolean connected;

    /**
     * Created once per monitor and reused by each start/stop cycle; pollTask holds the current
     * schedule so stopMonitoring can cancel it.
     */
    protected final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    protected Future<?> pollTask = null;

    public CrsfMonitor(Context context, String appContactId)
    {
        super(context,appContactId);
    }

    /**
     * Example: telemetry 3000 ms old gives true and, if not yet connected, a connect event; at
     * 6000 ms old it gives false and a disconnect event. With no item the result is always false.
     */
    private void checkConnection() {
        // telemetry received within the last 5 seconds counts as connected
        boolean uasLastTelemetryResult = uasItem != null
                && System.currentTimeMillis() - uasItem.lastTelemetryTime < 5000L;

        if (!connected && uasLastTelemetryResult) {
            uasConnected(uasItem);
            connected = true;
        } else if (connected && !uasLastTelemetryResult) {
            uasDisconnected(uasItem);
            connected = false;
        }
    }

    @Override
    public boolean accepts(String uid) {
        // Only the exact uid string matches; case or spacing differences are rejected.
        return "CRSF Ardupilot".equals(uid);
    }

    /**
     * The parser accumulates bytes and returns a frame only once one is complete, so most calls
     * end at the null check. The first frame creates the item with a random UUID and sends the
     * connect event at once, setting connected so the poll does not send a second one. Exceptions
     * from the item's handler are logged so one bad message does not stop the stream.
     */
    public void processByte(int b) {
        MavFrame mavFrame = parser.parseByte(b);
        if (mavFrame != null)
        {
            FrameProcessor msg = mavFrame.createMessage();
            if (msg != null)
            {
                Log.d(TAG,msg.toString());
            }
            if (uasItem == null)
            {
                Log.d(TAG,String.format("creating new crsfUASItem"));
                uasItem = new CrsfUASTool(UUID.randomUUID().toString(),getPlatformType(),false);
                uasConnected(uasItem);
                connected = true;
            }
            if (uasItem != null)
            {
                try {
                    uasItem.handleMessage(msg);
                }
                catch (Exception e)
                {
                    Log.e(TAG,"error",e);
                }

            }
        }

    }

    @Override
    public void startMonitoring(boolean showPreferencesWithIndicator)
    {
        Log.d(TAG, "beginMonitoring");
        // A new parser per session drops any partial frame left from the previous one.
        parser = new CrsfParser();

        monitoring = true;

        String monitorMode = UASToolDropDownReceiver.getPrefs().getString(CrsfPrefsFragment.PREF_MONITOR_MODE,
                CrsfPrefsFragment.MODE_UDP);
        // Any stored mode other than "Serial", including an unknown string, falls through to the
        // UDP listener.
        switch (monitorMode) {
            case CrsfPrefsFragment.MODE_UDP:
            default:
                udpListener = new CrsfUdpListener(PreferenceUtils.getIntPref(CrsfPrefsFragment.PREF_UDP_PORT,
                        CrsfPrefsFragment.DEFAULT_UDP_PORT));
                udpListener.listener = this;
                udpListener.start();
                break;
            case "Serial":
                String serialDevice = UASToolDropDownReceiver.getPrefs().getString(CrsfPrefsFragment.PREF_USB_SERIAL_DEVICE, CrsfPrefsFragment.DEVICE_NONE);
                int baudRate = PreferenceUtils.getIntPref(CrsfPrefsFragment.PREF_SERIAL_BAUD, CrsfPrefsFragment.DEFAULT_BAUD);

                Log.d(TAG, "Starting Serial Monitor: " + serialDevice + " " + baudRate);

                // Names beginning with "/dev" are opened as a device path; anything else,
                // including the DEVICE_NONE placeholder, goes to SerialTransport with the map
                // view's context. Both get the same framing arguments.
                if (serialDevice != null && serialDevice.startsWith("/dev")) {
                    serialPort = new UsbSerialTransport(serialDevice, baudRate, 8, 0, 1);
                    serialPort.listener = this;
                } else {
                    usbSerialMonitor = new SerialTransport(MapView.getMapView().getContext(), serialDevice, baudRate, 8, 0, 1);
                    usbSerialMonitor.listener = this;
                }
                break;
        }

        if (UASToolDropDownReceiver.getPrefs().getBoolean("uastool.pref_capture_to_storage", false)) {
            UASToolDropDownReceiver.showMessage("Capture Data to Storage");
            startCapture();
        }

        // The first check runs immediately, then 1000 ms after each one finishes.
        pollTask = scheduler.scheduleWithFixedDelay(this::checkConnection, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Does nothing; connection follows the telemetry timeout instead.
     */
    @Override
    public void setAutoConnect(boolean autoConnect) {

    }

    @Override
    public void stopMonitoring() {
        // The disconnect event is sent before the transports close. cancel(false) lets a check
        // that is already running finish.
        monitoring = false;
        uasDisconnected(uasItem);

        stopCapture();

        if (pollTask != null) {
            pollTask.cancel(false);
            pollTask = null;
        }

        try {
            if (usbSerialMonitor != null) {
                usbSerialMonitor.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "error", e);
        }
        try {
            if (serialPort != null) {
                serialPort.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "error", e);
        }
        try {
            if (usbSerialMonitor != null) {
                usbSerialMonitor.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "error", e);
        }

        if (udpListener != null) {
            try {
                udpListener.stop();
            } catch (IOException e) {
                Log.e(TAG, "error", e);
            }
            udpListener = null;
        }

        // Cleared last so the next session builds a fresh item on its first frame; the disposed
        // item leaves the vehicle list, so the fresh one is not listed beside it.
        if (uasItem != null) {
            StatusList.getInstance().remove(uasItem);
            uasItem.dispose();
            uasItem = null;
        }
        connected = false;
    }

    // CRSF data capture to storage
    private static final String captureDir = File.separatorChar + "sdcard" + File.separatorChar + "atak"
            + File.separatorChar + "tools" + File.separatorChar + "uastool" + File.separatorChar + "crsf"
            + File.separatorChar;

    /**
     * Null while capture is off; writeCapture and stopCapture both test it before use.
     */
    private FileOutputStream captureStream;

    protected void writeCapture(byte[] buffer) {
        // Reading the field into a local means a stopCapture that nulls it between the check and
        // the write cannot cause a NullPointerException.
        final FileOutputStream tempCaptureStream = captureStream;
        if (tempCaptureStream != null) {
            try {
                tempCaptureStream.write(buffer);
            } catch (IOException e) {
                Log.d(TAG, "Error Writing to Socket");
            }
        }
    }

    public void startCapture() {
        try {
            // The file name is Date.toString with spaces and colons turned into underscores, plus
            // ".bin", so each start gets its own file.
            String filename = new Date().toString().replaceAll(" ", "_").replaceAll(":", "_") + ".bin";
            File outputDirectory = new File(captureDir + filename);
            Objects.requireNonNull(outputDirectory.getParentFile()).mkdirs();

            captureStream = new FileOutputStream(outputDirectory.getAbsolutePath());
            Log.d(TAG, "Created File " + outputDirectory.getAbsolutePath());
        } catch (Exception ex) {
            // On any failure captureStream is left as it was, and bytes are simply not written.
            Log.d(TAG, "Exception:", ex);
        }
    }

    public void stopCapture() {
        if (captureStream != null) {
            try {
                captureStream.close();
                Log.d("PCAP", "Closed File " + captureDir);
            } catch (Exception ex) {
                Log.d("PCAP", "Exception:", ex);
            }
            captureStream = null;
        }
    }

    /**
     * Each byte is widened to int with its sign, so values 0x80 to 0xFF reach processByte as -128
     * to -1. The raw chunk is written to capture after parsing.
     */
    @Override
    public void onNewData(byte[] data) {
        for (byte b : data) {
            processByte(b);
        }
        writeCapture(data);
    }

    /**
     * Errors are only logged; the transport is not restarted and the connection state is left to
     * the telemetry timeout.
     */
    @Override
    public void onRunError(Exception e) {
        Log.e(TAG, "Error: ", e);
    }
}
