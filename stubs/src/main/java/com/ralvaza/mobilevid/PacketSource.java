/*
 * Stand-in for the video library's com.ralvaza.mobilevid.PacketSource: something the library pulls
 * stream packets from. It is a metadata source (g) for a muxer too: a(t, out) reads the packet for
 * time t into out.
 */
package com.ralvaza.mobilevid;

public interface PacketSource extends g {
    /**
     * Fills p with the next packet no older than maxCacheAge and returns its timestamp, or -1 when
     * none is waiting.
     */
    long readPacket(long maxCacheAge, Packet p);

    @Override
    default long a(long t, f out) {
        Packet p = new Packet();
        long time = readPacket(t, p);
        if (time >= 0 && out != null) {
            out.a = p.data;
            out.b = p.length;
        }
        return time;
    }
}
