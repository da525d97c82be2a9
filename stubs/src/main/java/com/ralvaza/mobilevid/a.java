/*
 * Stand-in for the video library's com.ralvaza.mobilevid.a: the error callback of a muxer (b).
 * a = fatal muxer error, b = encoder error, c = output (network or file) error.
 */
package com.ralvaza.mobilevid;

public interface a {
    void a(String message);

    void b(String message);

    void c(String message);
}
