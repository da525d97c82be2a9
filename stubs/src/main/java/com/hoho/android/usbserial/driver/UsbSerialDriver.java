// Stand-in for usb-serial-for-android (com.hoho.android.usbserial.driver.UsbSerialDriver), which no
// registry here serves. Only the members the plug-in calls; no chip driver is rebuilt.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

/** A driver for one USB serial device, holding its ports. */
public interface UsbSerialDriver {

    /** The USB device this driver handles. */
    UsbDevice getDevice();

    /** The serial ports of the device, first one first. */
    List<UsbSerialPort> getPorts();
}
