/*
 * Supplies recognitions that a UASItem's reflector already holds instead of running a model, so
 * the bitmap passed to recognizeImage is not read. The item must be set through setUASItem;
 * without it, or without a reflector, recognizeImage returns an empty list and getModelInputSize
 * falls back to f(1280, 720, 0). The remaining tuning and lifecycle methods do nothing.
 */
package com.galdetix.android.uastool.tflite.detector;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.math.f;

import java.util.ArrayList;
import java.util.List;

public class VmtiDetector implements Detector {
    public UASItem uasItem;

    @Override
    public void setUASItem(UASItem item) {
        this.uasItem = item;
    }

    @Override
    public List<Recognition> recognizeImage(Bitmap bitmap) {
        Reflector reflector = uasItem == null ? null : uasItem.getReflector();
        if (reflector != null) {
            return reflector.getRecognitions();
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void enableStatLogging(boolean debug) {

    }

    @Override
    public String getStatString() {
        return "";
    }

    @Override
    public void close() {

    }

    @Override
    public void setNumThreads(int num_threads) {

    }

    @Override
    public void setUseNNAPI(boolean isChecked) {

    }

    @Override
    public f getModelInputSize() {
        Reflector reflector = uasItem == null ? null : uasItem.getReflector();
        // The reflector's frame size is used only when both the reflector and its frame size are
        // non-null.
        return (reflector != null && reflector.getFrameSize() != null) ? reflector.getFrameSize() : new f(1280, 720, 0);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String s) {

    }
}
