package com.galdetix.android.uastool.crsf;

import android.util.Log;

import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Arrays;

/** Receives CRSF bytes as UDP datagrams on a local port and hands each datagram to the listener. */
public class CrsfUdpListener implements Runnable {
    private static final String TAG = "CrsfUdpListener";

    public SerialInputOutputManager.Listener listener;

    private final int port;
    private DatagramSocket socket;
    private Thread thread;

    public CrsfUdpListener(int port) {
        this.port = port;
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        try {
            socket = new DatagramSocket(port);
        } catch (SocketException e) {
            Log.e(TAG, "cannot listen on port " + port, e);
            if (listener != null) {
                listener.onRunError(e);
            }
            return;
        }
        thread = new Thread(this, TAG);
        thread.start();
    }

    /** Returns once the receiving thread has ended, when the port is free for the next start. */
    public synchronized void stop() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new java.io.InterruptedIOException();
            }
        }
        thread = null;
    }

    public int getLocalPort() {
        DatagramSocket s = socket;
        return s == null ? -1 : s.getLocalPort();
    }

    @Override
    public void run() {
        DatagramSocket s = socket;
        byte[] buf = new byte[2048];
        while (s != null && !s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                if (!s.isClosed() && listener != null) {
                    listener.onRunError(e);
                }
                break;
            }
            if (listener != null) {
                listener.onNewData(Arrays.copyOf(packet.getData(), packet.getLength()));
            }
        }
    }
}
