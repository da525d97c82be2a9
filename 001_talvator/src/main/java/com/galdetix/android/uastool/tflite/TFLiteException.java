/*
 * An unchecked exception for TFLite failures; the message-only constructor attaches a new
 * Throwable as its cause.
 */
package com.galdetix.android.uastool.tflite;

@SuppressWarnings("serial")
public class TFLiteException extends RuntimeException {
    public TFLiteException(String info, Throwable e) {
        super(info, e);
    }
    public TFLiteException(String info){
        super(info, new Throwable());
    }
}
