// Stand-in for usb-serial-for-android (com.hoho.android.usbserial.driver.UsbSerialPort), which no
// registry here serves. Only the members the plug-in calls; no chip driver is rebuilt.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.Closeable;
import java.io.IOException;

/** One serial port of a USB serial device. */
public interface UsbSerialPort extends Closeable {

    int DATABITS_5 = 5;
    int DATABITS_6 = 6;
    int DATABITS_7 = 7;
    int DATABITS_8 = 8;

    int STOPBITS_1 = 1;
    int STOPBITS_1_5 = 3;
    int STOPBITS_2 = 2;

    int PARITY_NONE = 0;
    int PARITY_ODD = 1;
    int PARITY_EVEN = 2;
    int PARITY_MARK = 3;
    int PARITY_SPACE = 4;

    /** Opens the port over an open device connection. */
    void open(UsbDeviceConnection connection) throws IOException;

    @Override
    void close() throws IOException;

    boolean isOpen();

    /** Sets line parameters; drivers that cannot change them throw UnsupportedOperationException. */
    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    /** Reads into dest, waiting at most timeout ms; returns the number of bytes read (0 on timeout). */
    int read(byte[] dest, int timeout) throws IOException;

    /** Writes all of src, waiting at most timeout ms. */
    void write(byte[] src, int timeout) throws IOException;

    /** Writes the first length bytes of src, waiting at most timeout ms. */
    void write(byte[] src, int length, int timeout) throws IOException;
}
