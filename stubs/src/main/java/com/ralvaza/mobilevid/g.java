/*
 * Stand-in for the video library's com.ralvaza.mobilevid.g: the mux callback asked for the KLV
 * packet of each encoded frame.
 */
package com.ralvaza.mobilevid;

public interface g {
    /**
     * Fills out with the packet for frame time t (microseconds) and returns the packet's time, or
     * -1 when there is no packet for this frame.
     */
    long a(long t, f out);
}
