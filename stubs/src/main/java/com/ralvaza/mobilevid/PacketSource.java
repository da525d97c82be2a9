/*
 * Stand-in for the video library's com.ralvaza.mobilevid.PacketSource: something the library pulls
 * stream packets from.
 */
package com.ralvaza.mobilevid;

public interface PacketSource {
    /**
     * Fills p with the next packet no older than maxCacheAge and returns its timestamp, or -1 when
     * none is waiting.
     */
    long readPacket(long maxCacheAge, Packet p);
}
