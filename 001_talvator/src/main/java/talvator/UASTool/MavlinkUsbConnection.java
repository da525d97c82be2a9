package talvator.UASTool;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.util.af;
import com.galdetix.coremap.log.Log;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A USB serial MAVLink connection. The serial port is configured with the baud rate and
 * data bits; the device is matched by a vendor/product filter and picked up by a periodic scan.
 */
public class MavlinkUsbConnection extends MavlinkTransport implements SerialInputOutputManager.Listener {


    private static final String TAG = "talvator.UASTool.vv0";

    /**
     * The vendor ID of the USB device.
     */
    private int vendorId;

    /**
     * The product ID of the USB device.
     */
    private int productId;

    /**
     * Action broadcast when a USB device is attached.
     */
    public final static String ATTACHED_ACTION = "android.hardware.usb.action.USB_DEVICE_ATTACHED";

    /**
     * Action broadcast when a USB device is detached.
     */
    public final static String DETACHED_ACTION = "android.hardware.usb.action.USB_DEVICE_DETACHED";

    /**
     * The USB permission intent which will be enabled upon authorisation of a specific USB device.
     */
    public final static String USB_PERMISSION_ACTION = "com.galdetix.android.daisy.USB_PERMISSION";


    /**
     * Vendor IDs mapped to the product IDs of the devices we want to work with.
     */
    private static final Map<Integer, Integer[]> knownDevices = new HashMap<>();

    /**
     * Baudrate to be used for the USB interface.
     */
    private int baudRate;

    /**
     * Number of data bits to be used with the USB connection.
     */
    private int dataBits;

    private final MapView mapView = MapView.getMapView();

    private HeartbeatProducer reconnectTimer;


    /**
     * Constructs the connection and schedules a periodic scan for the device.
     *
     * @param deviceFilter the filter string of the device. This should be in the following
     *                     format: 2341:8036 where the two ids separated by colon are the hex values
     *                     for the vendorId and the productId respectively.
     * @param baudRate     the baud rate to configure the connection for
     * @param dataBits     the data bits to configure the connection for
     * @param vendorId     the vendor ID to store for the connection
     * @param productId    the product ID to store for the connection
     */
    public MavlinkUsbConnection(String deviceFilter, int baudRate, int dataBits, int vendorId,
                                int productId) {
        setDeviceFilter(deviceFilter);
        setBaudRate(baudRate);
        setDataBits(dataBits);
        setVendorId(vendorId);
        setProductId(productId);

        if (reconnectTimer != null)
            reconnectTimer.stop();
        // Runs scanTask repeatedly with a period of 5000. close() stops it and sets it to null, so
        // a closed connection never rescans.
        reconnectTimer = new HeartbeatProducer(scanTask, 5000);
    }

    private Runnable scanTask = new Runnable() {
        @Override
        public void run() {

            final UsbManager usbManager = (UsbManager) mapView
                    .getContext().getSystemService(Context.USB_SERVICE);

            final Map<String, UsbDevice> deviceList = usbManager
                    .getDeviceList();
            Log.d(TAG, "scanning for the MAVLink receiver");

            UsbDevice deviceMatch = null;
            // Only the first matching device is used. With several matches, the map's iteration
            // order decides which one.
            for (UsbDevice device : deviceList.values()) {
                if (isKnownDevice(device.getVendorId(),
                        device.getProductId())) {
                    deviceMatch = device;
                    break;
                }
            }

            // A port that is still open after its device has left the list is closed and dropped,
            // so a later scan can reconnect when the device returns.
            if (isConnected() && deviceMatch == null) {
                UsbSerialPort openPort = port;

                if (isConnected()) {
                    try {
                        openPort.close();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
                port = null;

            } else if (!isConnected() && deviceMatch != null) {

                // Without permission this scan only sends the request and does not wait for the
                // answer. The device is connected on a later scan, once permission has been
                // granted.
                if (!usbManager.hasPermission(deviceMatch)) {
                    usbManager.requestPermission(deviceMatch, PendingIntent.getBroadcast(
                            mapView.getContext(), 0, new Intent(USB_PERMISSION_ACTION), PendingIntent.FLAG_IMMUTABLE));
                } else {

                    af.a().a(86753, af.a.s.a(), "MAVLink device Connected", null,
                            "A MAVLink serial connection has been detected and data is being extracted.");
                    connectDevice(usbManager, deviceMatch);

                    af.a().b(86753);

                }
            }
        }
    };

    /**
     * Matches vendor 0x0403 with any product, or the single vendor/product pair stored by
     * setDeviceFilter. While the map is empty, only vendor 0x0403 matches.
     */
    private boolean isKnownDevice(final int vendorId, final int productId) {
        // Vendor 0x0403 is accepted regardless of the device filter.
        if (vendorId == 0x0403) {
            return true;
        }

        return knownDevices.containsKey(vendorId)
                && Arrays.asList(knownDevices.get(vendorId)).contains(productId);

    }

    /**
     * Opens the first port of the probed driver. If that fails, close() also stops the scan timer,
     * so no further reconnect attempts follow.
     */
    private void connectDevice(UsbManager usbManager,
                               UsbDevice deviceMatch) {
        try {
            UsbDeviceConnection connection = usbManager.openDevice(deviceMatch);
            if(connection != null)
            {
                String serialNum = connection.getSerial();
                Log.d(TAG, "serial number for the MAVLink receiver: " + serialNum);
            }
            UsbSerialDriver driver = UsbSerialProber.getDefaultProber().probeDevice(deviceMatch);
            port = driver.getPorts().get(0);

            UsbDeviceConnection deviceConnection = usbManager.openDevice(driver.getDevice());

            try {
                port.open(deviceConnection);

                try {
                    port.setParameters(getBaudRate(),8,1, UsbSerialPort.PARITY_NONE);
                } catch(UnsupportedOperationException ioe){
                    Log.d(TAG, "unsupport setparameters");
                }

                // The manager reads on its own thread and hands each chunk to onNewData.
                ioManager = new SerialInputOutputManager(port, this);
                ioManager.start();
                Log.d(TAG, "connected");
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
    
    UsbSerialPort port;
    boolean connected = false;
    private SerialInputOutputManager ioManager;

    public MavlinkUsbConnection setBaudRate(int baudRate) {
        this.baudRate = baudRate;
        return this;
    }

    public MavlinkUsbConnection setDataBits(int dataBits) {
        this.dataBits = dataBits;
        return this;
    }

    public MavlinkUsbConnection setProductId(int productId) {
        this.productId = productId;
        return this;
    }

    public MavlinkUsbConnection setVendorId(int vendorId) {
        this.vendorId = vendorId;
        return this;
    }

    /**
     * Parses "vvvv:pppp" as two hex numbers, for example "2341:8036". A valid filter replaces the
     * static map, so it applies to every instance. An empty, one-part or non-hex filter keeps the
     * previous entry, and parts after the second are ignored.
     */
    public MavlinkUsbConnection setDeviceFilter(final String deviceFilter) {
        if (!TextUtils.isEmpty(deviceFilter)) {
            String[] ids = deviceFilter.split(":");
            try {
                if (ids.length >= 2) {
                    int vendorIdHex = Integer.parseInt(ids[0], 16);
                    int productIdHex = Integer.parseInt(ids[1], 16);
                    knownDevices.clear();
                    knownDevices.put(vendorIdHex, new Integer[]{productIdHex});
                }
            } catch (Exception e) {
                Log.e(TAG, "Error parsing: " + deviceFilter);
            }
        }

        return this;
    }

    /**
     * The listener is removed before the manager stops, so no more data reaches handleBytes. The
     * port is closed last, and an IOException from it is ignored. The scan is stopped as well.
     */
    @Override
    public void close() throws IOException {
        Log.d(TAG, "Closing serial connection.");

        super.close();
        connected = false;
        if (ioManager != null) {
            ioManager.setListener(null);
            ioManager.stop();
        }
        ioManager = null;

        if (reconnectTimer != null)
            reconnectTimer.stop();
        reconnectTimer = null;

        try {
            if(port != null) {
                port.close();
            }
        } catch (IOException ignored) {
        }

        port = null;
    }

    /**
     * Nothing to do here; the periodic scan opens the device.
     */
    @Override
    public void connect() throws IOException {

    }

    /**
     * No streams are offered. Input arrives through onNewData, and output goes through sendPacket
     * and writeBytes.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        return null;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return null;
    }

    @Override
    public boolean isConnected() {
        // Reflects the port's own state, not the connected flag.
        return port != null && port.isOpen();
    }

    @Override
    public void onNewData(byte[] data) {
        handleBytes(data, data.length);
    }

    @Override
    public void onRunError(Exception e) {
        Log.e(TAG, "onRunError", e);
    }

    @Override
    public void sendPacket(MAVLinkPacket packet) throws IOException {
        // A packet sent while no port is open is dropped without error. 50 is the write timeout in
        // milliseconds.
        if(port != null && port.isOpen()) {
            byte[] bytes = packet.encodePacket();
            port.write(bytes, 50);
        }
    }

    @Override
    public void writeBytes(byte[] bytes, int len) throws IOException {
        if(port != null && port.isOpen()) {
            port.write(bytes, len, 50);
        }
    }

    public int getBaudRate() {
        return baudRate;
    }

    public int getDataBits() {
        return dataBits;
    }

    public int getProductId() {
        return productId;
    }

    public int getVendorId() {
        return vendorId;
    }
}
