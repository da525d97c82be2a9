/*
 * Stand-in for the video library's com.ralvaza.mobilevid.Packet (not served by any registry): one
 * chunk of stream bytes that a PacketSource fills; length, not data.length, counts the valid bytes.
 */
package com.ralvaza.mobilevid;

public class Packet {
    public byte[] data;
    public int length;
}
