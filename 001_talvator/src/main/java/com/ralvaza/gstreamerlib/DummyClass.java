/*
 * Creating it builds a GstreamerInstance, whose class initialization loads the native libraries.
 */
package com.ralvaza.gstreamerlib;

public class DummyClass {

    GstreamerInstance gstreamerInstance = new GstreamerInstance();
}
