package talvator.UASTool;

import com.fazecast.jSerialComm.SerialPort;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.IOException;
import java.util.Arrays;

/**
 * Serial link on a device path such as /dev/ttyUSB0 (through jSerialComm). A reader thread hands the
 * bytes read to the listener.
 */
public class UsbSerialTransport implements Runnable {
    public volatile SerialInputOutputManager.Listener listener;

    private final SerialPort port;
    private volatile boolean running;

    /** parity: 0 none, 1 odd, 2 even; stopBits: 1 or 2. */
    public UsbSerialTransport(String device, int baudRate, int dataBits, int parity, int stopBits) {
        port = SerialPort.getCommPort(device);
        port.setComPortParameters(baudRate, dataBits,
                stopBits == 2 ? SerialPort.TWO_STOP_BITS : SerialPort.ONE_STOP_BIT,
                parity == 1 ? SerialPort.ODD_PARITY : parity == 2 ? SerialPort.EVEN_PARITY : SerialPort.NO_PARITY);
        port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 200, 0);
        if (port.openPort()) {
            running = true;
            new Thread(this, "UsbSerialTransport").start();
        }
    }

    public boolean isOpen() {
        return port.isOpen();
    }

    public void write(byte[] data) throws IOException {
        if (port.writeBytes(data, data.length) < 0) {
            throw new IOException("write failed on " + port.getSystemPortPath());
        }
    }

    public void close() throws IOException {
        running = false;
        port.closePort();
    }

    @Override
    public void run() {
        byte[] buf = new byte[1024];
        while (running) {
            int n = port.readBytes(buf, buf.length);
            if (n < 0) {
                if (running && listener != null) {
                    listener.onRunError(new IOException("read failed on " + port.getSystemPortPath()));
                }
                break;
            }
            if (n > 0 && listener != null) {
                listener.onNewData(Arrays.copyOf(buf, n));
            }
        }
    }
}
