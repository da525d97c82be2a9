package talvator.UASTool;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.coremap.log.Log;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a Serial connection. This class will start monitoring for serial devices and
 * forwards received data to the registered listener.
 *
 *
 */
public class SerialTransport implements SerialInputOutputManager.Listener {
    // Log tag
    private static final String TAG = "SerialTransport";

    // Various Broadcast Names
    public static final String USB_PERMISSION_ACTION =
            "com.galdetix.android.daisy.USB_PERMISSION";
    public static final String ATTACHED_ACTION =
            "android.hardware.usb.action.USB_DEVICE_ATTACHED";
    public static final String DETACHED_ACTION =
            "android.hardware.usb.action.USB_DEVICE_DETACHED";

    /**
     * Mapping of supported vendor and product ids, used for connecting to a device. Note that the
     * mapping is one vendor ID to MULTIPLE product IDs.
     *
     */
    private static final Map<Integer, Integer[]> supportedDevices = new HashMap<>();

    static {
        // Each vendor id maps to the product ids accepted for it. The table is static, so
        // setDeviceFilter on any instance replaces it for all instances.
        supportedDevices.put(0x10c4, new Integer[] { 0xEA60 });
        supportedDevices.put(0x1209, new Integer[] { 0x5740, 0x5741 });
        supportedDevices.put(0x0483, new Integer[] { 0x5740 });
        supportedDevices.put(0x2dae, new Integer[] { 0x1016, 0x1011 });
    }

    /**
     * Port configuration
     *
     */
    private int baudRate;
    private int dataBits;
    private int stopBits;
    private int parity;
    private final Context context;
    private DeviceMonitor scanner;
    private SerialInputOutputManager ioManager;
    public SerialInputOutputManager.Listener listener;
    boolean connected = false;

    // This is the actual object the serial communication is done through
    UsbSerialPort port;

    // The DeviceMonitor class will poll that environment to determine if a MAVLink receiver has
    // been plugged in.
    public class DeviceMonitor extends Thread {
        /**
         * Set by requestStop and checked by run before each scan.
         */
        private boolean stopRequested = false;

        public void requestStop() {
            this.stopRequested = true;
            // The interrupt wakes the 5 second sleep, so the loop exits without waiting for the
            // next poll.
            this.interrupt();
        }

        /**
         * Takes the first supported device in map iteration order. It does nothing while a port is
         * open. Without permission it only requests it, and a later scan opens the device once
         * permission is granted.
         */
        public void scanDevices() {
            UsbManager manager =
                    (UsbManager) SerialTransport.this.context.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = manager.getDeviceList();

            Log.d(TAG, "scanning for the Serial receiver");
            UsbDevice dev_temp = null;
            // There is an enitre list of supported devices

            for (UsbDevice device : deviceList.values()) {
                if (SerialTransport.this.isSupportedDevice(device.getVendorId(),
                        device.getProductId())) {
                    dev_temp = device;
                    break;
                }
            }

            UsbDevice device = dev_temp;

            // If I was connected, and no device is connected
            if (isOpen() && device == null) {
                // dont know if this scenario will ever happen
                Log.d(TAG, "Was connected, and no device is connected");
                // became disconnected
                return;
                // i wasnt connected, and a new device is detected
            } else if (!isOpen() && device != null) {
                Log.d(TAG, "Was not connected, and new device is detected");
                // we have a new device
                if (manager.hasPermission(device)) {
                    // open and connect
                    openDevice(manager, device);
                } else {
                    Log.d(TAG, "Request Permission");
                    // Request code 0 is reused, so repeated requests share one PendingIntent.
                    // FLAG_IMMUTABLE is required on newer Android versions.
                    PendingIntent i = PendingIntent.getBroadcast(context, 0, new Intent(
                            USB_PERMISSION_ACTION), PendingIntent.FLAG_IMMUTABLE);
                    manager.requestPermission(device, i);
                }
            }
        }

        @Override
        public void run() {
            // Polls every 5 seconds until requestStop. An interrupt ends the sleep early and the
            // loop re-checks the flag.
            while (!stopRequested) {
                scanDevices();

                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The first connection is used only to log the serial number. The port is opened on a second
     * connection taken from the probed driver's device. If anything after the probe fails, close()
     * runs, which also stops the scanner, so no further scans happen.
     */
    private void openDevice(UsbManager manager, UsbDevice device) {
        try {
            final UsbDeviceConnection usbDeviceConnection = manager.openDevice(device);
            if (usbDeviceConnection != null) {
                Log.d(TAG, "serial number for the MAVLink receiver: "
                        + usbDeviceConnection.getSerial());
            }

            final UsbSerialDriver driver = UsbSerialProber.getDefaultProber()
                    .probeDevice(device);

            // Only the first port of the driver is used.
            port = driver.getPorts().get(0);
            final UsbDeviceConnection usbConnection = manager.openDevice(driver
                    .getDevice());

            try {
                port.open(usbConnection);
                try {
                    // The port is always set to 8 data bits, 1 stop bit and no parity, using only
                    // the configured baud rate. Drivers that cannot change parameters throw here,
                    // and the port stays open with its current settings.
                    port.setParameters(getBaudRate(), UsbSerialPort.DATABITS_8,
                            UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);

                } catch (UnsupportedOperationException e) {
                    Log.d(TAG, "unsupport setparameters");
                }
                // The manager reads on its own thread and calls onNewData and onRunError on this
                // object, which forwards them to listener.
                ioManager = new SerialInputOutputManager(port, this);

                ioManager.start();

                Log.d(TAG, "connected");

                // connected becomes true only after the reader thread has started.
                connected = true;
            } catch (Exception e) {
                Log.d(TAG, "connection failed: " + e.getMessage());

                close();
            }

            Log.d(TAG, "Opened connection to serial device.");
        } catch (Exception e) {
            Log.e(TAG, "error occured", e);
        }
    }

    /**
     * Simply establishes a serial connection.
     *
     * @param context The Android context
     * @param deviceFilter optional device filter - if null, no filter is applied.
     * @param baudRate The baud rate for the serial connection
     * @param dataBits Number of data bits (see UsbSerialPort.DATABITS_*)
     * @param stopBits Number of stop bits (see UsbSerialPort.STOPBITS_*)
     * @param parity Parity type (see UsbSerialPort.PARITY_*)
     */
    public SerialTransport(final Context context, String deviceFilter,
            int baudRate, int dataBits, int stopBits, int parity) {

        this.context = context;
        // The filter is applied before the scanner starts, so the first scan already uses it.
        this.setDeviceFilter(deviceFilter);
        this.setBaudRate(baudRate);
        this.setDataBits(dataBits);
        this.setStopBits(stopBits);
        this.setParity(parity);

        if (this.scanner != null)
            this.scanner.stop();

        this.scanner = new DeviceMonitor();
        this.scanner.start();

    }

    /**
     * Vendor 0x0403 is accepted even after setDeviceFilter has replaced the table.
     */
    private boolean isSupportedDevice(int vendorId, int productId) {
        // Vendor 0x0403 is accepted for any product id, otherwise, just check the map
        return vendorId == 0x0403
                || (supportedDevices.containsKey(vendorId)
                        && Arrays.asList(supportedDevices.get(vendorId))
                                .contains(productId));

    }

    /**
     * This also stops the scanner, so a closed transport never reconnects on its own. The listener
     * is detached before the manager stops, so no callbacks arrive afterwards. Errors from closing
     * the port are ignored, and port is nulled so isOpen returns false.
     */
    public void close() throws IOException {
        Log.d(TAG, "Closing serial connection.");

        connected = false;
        scanner.requestStop();

        if (this.ioManager != null) {
            this.ioManager.setListener(null);
            this.ioManager.stop();
        }
        this.ioManager = null;
        try {
            if (this.port != null) {
                this.port.close();
            }
        } catch (IOException e) {
            // Ignore.
        }
        this.port = null;
    }

    public void flush() throws IOException {
    }

    public int getBaudRate() {
        return baudRate;
    }

    public int getDataBits() {
        return dataBits;
    }

    public int getParity() {
        return parity;
    }

    public int getStopBits() {
        return stopBits;
    }

    public boolean isOpen() {
        return this.port != null && this.port.isOpen();
    }

    public SerialTransport setBaudRate(int baudRate) {
        this.baudRate = baudRate;
        return this;
    }

    public SerialTransport setDataBits(int dataBits) {
        this.dataBits = dataBits;
        return this;
    }

    public SerialTransport setParity(int parity) {
        this.parity = parity;
        return this;
    }

    public SerialTransport setStopBits(int stopBits) {
        this.stopBits = stopBits;
        return this;
    }

    /**
     * You can optionally specify which serial devices will be allowed to connect
     *
     * @param devfil The filters String consisting of VID:PID in hexidecimal
     * @return The SerialTransport object to facilitate chaining
     */
    public SerialTransport setDeviceFilter(String devfil) {
        // The expected format is hex VID:PID. For example, "1234:abcd" gives vid 0x1234 and pid
        // 0xABCD. Fields after the second are ignored. An empty string, a string with fewer than
        // two fields, or invalid hex leaves the table unchanged.
        if (!TextUtils.isEmpty(devfil)) {
            String[] devs = devfil.split(":");

            try {

                if (devs.length >= 2) {

                    Integer vid = Integer.parseInt(devs[0], 16);
                    Integer pid = Integer.parseInt(devs[1], 16);

                    // The table is cleared only after both values parse, so a bad filter keeps the
                    // previous devices.
                    supportedDevices.clear();
                    supportedDevices.put(vid, new Integer[] { pid });
                }
            } catch (Exception e) {
                Log.e(TAG, "Error parsing: " + devfil);
            }
        }

        return this;
    }

    /** 
     * This callback will be invoked from the internal serial handler. We will bridge this event
     * and its payload to the 'listener'. 
     *
     *@param data The received bytes.
     */
    @Override
    public void onNewData(byte[] data) {
        // With no listener, received data is dropped.
        if (this.listener != null) {
            this.listener.onNewData(data);
        }
    }

    /** 
     * Same as the onNewData, although this implements the error case. 
     * See the onNewData for further documentation.
     */
    @Override
    public void onRunError(Exception e) {
        if (this.listener != null) {
            this.listener.onRunError(e);
        }
    }

    /**
     * Serializes the MAVLinkPacket to a byte array and writes it to the serial port with a
     * 50 ms timeout.
     *
     * @param packet The packet to send
     * @return True if the packet was written, false if the port is not open.
     */
    public boolean sendPacket(MAVLinkPacket packet) throws IOException {

        if (this.port != null && this.port.isOpen()) {
            byte[] bytes = packet.encodePacket();
            // An IOException from the write, including a timeout, propagates to the caller.
            this.port.write(bytes, 50);
            return true;
        }
        return false;

    }
}
