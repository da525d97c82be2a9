/*
 * Stand-in for the video library's com.ralvaza.mobilevid.h: where a muxer sends its stream
 * (format, destination host and port, RTSP path, local adapter address and TTL, SRT settings).
 */
package com.ralvaza.mobilevid;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class h {
    /** Output formats: a = UDP (MPEG-TS), b = RTSP, c = RTSP over TLS, f = SRT. */
    public enum a { a, b, c, f }

    /**
     * Local address that lets the system pick the adapter. (The field shares its name with the
     * enum: in expressions h.a is this field, so the enum's constants are reached through a
     * typed null, ((h.a) null).a.)
     */
    public static final String a = "0.0.0.0";

    public final a c;
    public final String host;
    public final int port;
    public final String path;
    public final InetAddress sourceAddress;
    public final int ttl;
    public final String passphrase;
    public final String streamId;

    public h(a format, String host, int port, String path, String sourceAddress, int ttl)
            throws UnknownHostException {
        this.c = format;
        this.host = host;
        this.port = port;
        this.path = path;
        this.sourceAddress = sourceAddress == null ? null : InetAddress.getByName(sourceAddress);
        this.ttl = ttl;
        this.passphrase = null;
        this.streamId = null;
    }

    /** SRT destination. */
    public h(String host, int port, String passphrase, String streamId) {
        this.c = ((a) null).f;
        this.host = host;
        this.port = port;
        this.path = null;
        this.sourceAddress = null;
        this.ttl = 255;
        this.passphrase = passphrase;
        this.streamId = streamId;
    }
}
