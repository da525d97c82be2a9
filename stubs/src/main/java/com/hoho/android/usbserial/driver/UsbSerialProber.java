// Stand-in for usb-serial-for-android (com.hoho.android.usbserial.driver.UsbSerialProber), which no
// registry here serves. No chip drivers are rebuilt, so no device is recognised unless a driver
// factory is registered with addDriver (tests may do so).
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

/** Finds the driver for a USB device among the known driver factories. */
public class UsbSerialProber {

    /** Makes a driver for a device, or returns null if it does not handle it. */
    public interface DriverFactory {
        UsbSerialDriver create(UsbDevice device);
    }

    private static final UsbSerialProber DEFAULT = new UsbSerialProber();

    private final List<DriverFactory> factories = new ArrayList<>();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT;
    }

    public synchronized void addDriver(DriverFactory factory) {
        factories.add(factory);
    }

    /** The driver for the device, or null when no known driver handles it. */
    public synchronized UsbSerialDriver probeDevice(UsbDevice device) {
        for (DriverFactory factory : factories) {
            UsbSerialDriver driver = factory.create(device);
            if (driver != null) {
                return driver;
            }
        }
        return null;
    }
}
