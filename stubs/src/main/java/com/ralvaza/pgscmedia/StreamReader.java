/*
 * Stand-in for the video library's stream reader: opens a network video source (udp:// or rtp://,
 * MPEG-TS in datagrams with or without an RTP header; rtsp://, played over the RTSP connection
 * with interleaved RTP), reads its packets on a thread, and demuxes the MPEG transport stream as
 * far as its KLV metadata. Frames are not decoded: the listener hears the raw bytes, the KLV
 * packets and how the source goes.
 */
package com.ralvaza.pgscmedia;

import com.ralvaza.pgscmedia.frameaccess.KLVData;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StreamReader {

    /** Hears the source. Called on the reader's thread. */
    public interface Listener {
        /** The first packet arrived. */
        void onStarted();

        /** Raw stream bytes (transport stream, RTP header removed). */
        void onData(byte[] data, int offset, int length);

        void onKlv(KLVData klv);

        /** The source could not be opened or broke off; not called after stop(). */
        void onError(String message);
    }

    private static final byte[] UL_PREFIX = {0x06, 0x0E, 0x2B, 0x34};
    private static final int TS_SIZE = 188;

    private final URI uri;
    private final Listener listener;
    private volatile boolean running;
    private volatile long bytesRead;
    private DatagramSocket udp;
    private Socket tcp;
    private Thread thread;
    private boolean started;

    // transport stream demux state
    private int pmtPid = -1;
    private final Set<Integer> metadataPids = new HashSet<>();
    private final Map<Integer, ByteArrayOutputStream> pes = new HashMap<>();

    public StreamReader(String url, Listener listener) {
        this.uri = URI.create(url.trim());
        this.listener = listener;
    }

    /** Opens the source (binds the UDP port, or connects and plays RTSP), then reads on a thread. */
    public synchronized void start() throws IOException {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        String host = uri.getHost();
        int port = uri.getPort();
        if (scheme.equals("udp") || scheme.equals("rtp")) {
            if (port <= 0)
                throw new IOException("No port in " + uri);
            InetAddress address = host == null || host.isEmpty() || host.equals("@") ? null : InetAddress.getByName(host);
            if (address != null && address.isMulticastAddress()) {
                MulticastSocket m = new MulticastSocket(port);
                m.joinGroup(address);
                udp = m;
            } else {
                udp = new DatagramSocket(null);
                udp.setReuseAddress(true);
                udp.bind(address == null ? new InetSocketAddress(port) : new InetSocketAddress(address, port));
            }
        } else if (scheme.equals("rtsp")) {
            tcp = new Socket();
            tcp.connect(new InetSocketAddress(host, port > 0 ? port : 554), 5000);
            rtspPlay();
        } else {
            throw new IOException("Unsupported source " + uri);
        }
        running = true;
        thread = new Thread(this::read, "StreamReader " + uri);
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        running = false;
        if (udp != null)
            udp.close();
        if (tcp != null) {
            try {
                tcp.close();
            } catch (IOException ignored) {
                // closing only
            }
        }
        Thread t = thread;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public long getBytesRead() {
        return bytesRead;
    }

    // ------------------------------------------------------------------ RTSP

    private int cseq;

    private void rtspPlay() throws IOException {
        String url = uri.toString();
        Map<String, String> r = rtsp("DESCRIBE", url, "Accept: application/sdp\r\n");
        String control = url;
        String sdp = r.get("body");
        if (sdp != null) {
            boolean media = false;
            for (String line : sdp.split("\r?\n")) {
                if (line.startsWith("m="))
                    media = true;
                if (media && line.startsWith("a=control:")) {
                    String c = line.substring(10).trim();
                    control = c.startsWith("rtsp://") ? c : url + (url.endsWith("/") ? "" : "/") + c;
                    break;
                }
            }
        }
        r = rtsp("SETUP", control, "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n");
        String session = r.get("session");
        rtsp("PLAY", url, session == null ? "" : "Session: " + session.split(";")[0].trim() + "\r\n");
    }

    /** Sends one request and reads its response; the map holds lower-case headers, "status" and "body". */
    private Map<String, String> rtsp(String method, String url, String headers) throws IOException {
        OutputStream out = tcp.getOutputStream();
        out.write((method + " " + url + " RTSP/1.0\r\nCSeq: " + (++cseq) + "\r\n" + headers + "\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        out.flush();
        InputStream in = tcp.getInputStream();
        Map<String, String> r = new HashMap<>();
        String status = line(in);
        if (!status.startsWith("RTSP/1.0 200"))
            throw new IOException(method + " refused: " + status);
        r.put("status", status);
        for (String l = line(in); !l.isEmpty(); l = line(in)) {
            int c = l.indexOf(':');
            if (c > 0)
                r.put(l.substring(0, c).trim().toLowerCase(), l.substring(c + 1).trim());
        }
        int length = r.containsKey("content-length") ? Integer.parseInt(r.get("content-length")) : 0;
        if (length > 0) {
            byte[] body = new byte[length];
            new DataInputStream(in).readFully(body);
            r.put("body", new String(body, StandardCharsets.US_ASCII));
        }
        return r;
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0)
                throw new IOException("RTSP connection closed");
            if (c != '\r')
                sb.append((char) c);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ reading

    private void read() {
        try {
            if (udp != null) {
                byte[] buf = new byte[65536];
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                while (running) {
                    udp.receive(p);
                    packet(buf, 0, p.getLength(), true);
                }
            } else {
                DataInputStream in = new DataInputStream(tcp.getInputStream());
                byte[] buf = new byte[65536];
                while (running) {
                    int magic = in.read();
                    if (magic < 0)
                        throw new IOException("RTSP source closed");
                    if (magic != '$')
                        continue; // an RTSP message from the server; skipped byte by byte
                    int channel = in.readUnsignedByte();
                    int length = in.readUnsignedShort();
                    in.readFully(buf, 0, length);
                    if (channel == 0)
                        packet(buf, 0, length, true);
                }
            }
        } catch (IOException e) {
            if (running && listener != null)
                listener.onError(e.getMessage());
        }
        running = false;
    }

    /** One datagram or interleaved packet: RTP header removed, then transport stream packets. */
    private void packet(byte[] b, int off, int len, boolean maybeRtp) {
        if (maybeRtp && len >= 12 && b[off] != 0x47 && (b[off] & 0xC0) == 0x80) {
            int header = 12 + 4 * (b[off] & 0x0F);
            if ((b[off] & 0x10) != 0 && len >= header + 4)
                header += 4 + 4 * (((b[off + header + 2] & 0xFF) << 8) | (b[off + header + 3] & 0xFF));
            if ((b[off] & 0x20) != 0)
                len -= b[off + len - 1] & 0xFF;
            off += header;
            len -= header;
        }
        if (len <= 0)
            return;
        bytesRead += len;
        if (!started) {
            started = true;
            listener.onStarted();
        }
        listener.onData(b, off, len);
        for (int i = off; i + TS_SIZE <= off + len; i += TS_SIZE)
            if (b[i] == 0x47)
                tsPacket(b, i);
    }

    private void tsPacket(byte[] b, int off) {
        boolean start = (b[off + 1] & 0x40) != 0;
        int pid = ((b[off + 1] & 0x1F) << 8) | (b[off + 2] & 0xFF);
        int adaptation = (b[off + 3] >> 4) & 3;
        int p = off + 4;
        if (adaptation == 2)
            return;
        if (adaptation == 3)
            p += 1 + (b[p] & 0xFF);
        int end = off + TS_SIZE;
        if (p >= end)
            return;
        if (pid == 0 || pid == pmtPid) {
            if (start)
                section(pid, b, p + 1 + (b[p] & 0xFF), end);
        } else if (metadataPids.contains(pid)) {
            ByteArrayOutputStream acc = pes.get(pid);
            if (start) {
                if (acc != null)
                    pesPayload(acc.toByteArray());
                acc = new ByteArrayOutputStream();
                pes.put(pid, acc);
            }
            if (acc != null) {
                acc.write(b, p, end - p);
                byte[] d = acc.toByteArray();
                int pesLength = d.length >= 6 ? ((d[4] & 0xFF) << 8) | (d[5] & 0xFF) : 0;
                if (pesLength > 0 && d.length >= 6 + pesLength) {
                    pes.remove(pid);
                    pesPayload(Arrays.copyOf(d, 6 + pesLength));
                }
            }
        }
    }

    /** PAT (pid 0): the first program's PMT pid. PMT: the metadata streams (private data 0x06, metadata 0x15). */
    private void section(int pid, byte[] b, int p, int end) {
        if (p + 8 > end)
            return;
        int length = ((b[p + 1] & 0x0F) << 8) | (b[p + 2] & 0xFF);
        int last = Math.min(end, p + 3 + length - 4);
        if (pid == 0) {
            for (int i = p + 8; i + 4 <= last; i += 4) {
                int program = ((b[i] & 0xFF) << 8) | (b[i + 1] & 0xFF);
                if (program != 0) {
                    pmtPid = ((b[i + 2] & 0x1F) << 8) | (b[i + 3] & 0xFF);
                    return;
                }
            }
        } else {
            int infoLength = ((b[p + 10] & 0x0F) << 8) | (b[p + 11] & 0xFF);
            for (int i = p + 12 + infoLength; i + 5 <= last; ) {
                int type = b[i] & 0xFF;
                int es = ((b[i + 1] & 0x1F) << 8) | (b[i + 2] & 0xFF);
                if (type == 0x06 || type == 0x15)
                    metadataPids.add(es);
                i += 5 + (((b[i + 3] & 0x0F) << 8) | (b[i + 4] & 0xFF));
            }
        }
    }

    /** One metadata PES: its KLV packets, found by their universal key. */
    private void pesPayload(byte[] d) {
        if (d.length < 9 || d[0] != 0 || d[1] != 0 || d[2] != 1)
            return;
        long pts = 0;
        if ((d[7] & 0x80) != 0 && d.length >= 14)
            pts = (((long) d[9] & 0x0E) << 29) | ((d[10] & 0xFF) << 22) | ((d[11] & 0xFE) << 14)
                    | ((d[12] & 0xFF) << 7) | ((d[13] & 0xFF) >> 1);
        int i = 9 + (d[8] & 0xFF);
        while (i + 17 <= d.length) {
            if (!Arrays.equals(Arrays.copyOfRange(d, i, i + 4), UL_PREFIX)) {
                i++;
                continue;
            }
            int p = i + 16;
            int length = d[p++] & 0xFF;
            if (length > 0x80) {
                int n = length & 0x7F;
                length = 0;
                for (int k = 0; k < n && p < d.length; k++)
                    length = (length << 8) | (d[p++] & 0xFF);
            }
            if (p + length > d.length)
                return;
            listener.onKlv(new KLVData(Arrays.copyOfRange(d, i, i + 16),
                    Arrays.copyOfRange(d, p, p + length), pts * 100 / 9));
            i = p + length;
        }
    }
}
