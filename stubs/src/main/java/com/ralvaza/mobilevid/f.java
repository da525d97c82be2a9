/*
 * Stand-in for the video library's com.ralvaza.mobilevid.f: the metadata buffer a mux callback (g)
 * fills for one frame; a holds the bytes, b the valid length.
 */
package com.ralvaza.mobilevid;

public class f {
    public byte[] a;
    public int b;
}
