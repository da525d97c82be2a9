/*
 * Exposes two native byte-array transforms whose code lives in a JNI library.
 */
package com.mideza.android.mideza;

public class ImagePreProcessor {
    public static native byte[] preProcessImageDataJniInt(byte[] data);
    public static native byte[] preProcessImageDataJniFloat(byte[] data);

    static {
        // Runs at class initialization, so the library is loaded before either native call.
        System.loadLibrary("pre-process-jni");
    }
}
