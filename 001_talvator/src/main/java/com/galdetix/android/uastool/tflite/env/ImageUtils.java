package com.galdetix.android.uastool.tflite.env;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Image helpers shared by the detectors and the overlays: the frame-to-model matrix and the
 * conversion of a bitmap into a model input buffer.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Returns a matrix that maps a source frame onto a destination of another size. The frame is
     * turned by applyRotation degrees (a multiple of 90) about its centre, then scaled so that its
     * turned width and height fill the destination. With maintainAspectRatio one scale is used for
     * both axes, the larger one, so the destination is filled and the overflow is cropped around
     * the centre; otherwise each axis is scaled on its own. For example 1280x720 onto 640x640
     * without rotation scales x by 0.5 and y by 0.889.
     *
     * @param srcWidth            frame width
     * @param srcHeight           frame height
     * @param dstWidth            destination width
     * @param dstHeight           destination height
     * @param applyRotation       rotation in degrees, a multiple of 90
     * @param maintainAspectRatio keep the frame's aspect ratio
     * @return the transformation
     */
    public static Matrix getTransformationMatrix(final int srcWidth, final int srcHeight,
            final int dstWidth, final int dstHeight, final int applyRotation,
            final boolean maintainAspectRatio) {
        final Matrix matrix = new Matrix();

        // Turn about the frame's centre, which is moved to the origin first.
        matrix.postTranslate(-srcWidth / 2.0f, -srcHeight / 2.0f);
        matrix.postRotate(applyRotation);

        // A quarter or three-quarter turn swaps width and height.
        final boolean transpose = (Math.abs(applyRotation) + 90) % 180 == 0;
        final int inWidth = transpose ? srcHeight : srcWidth;
        final int inHeight = transpose ? srcWidth : srcHeight;

        if (inWidth != dstWidth || inHeight != dstHeight) {
            final float scaleX = dstWidth / (float) inWidth;
            final float scaleY = dstHeight / (float) inHeight;
            if (maintainAspectRatio) {
                final float scale = Math.max(scaleX, scaleY);
                matrix.postScale(scale, scale);
            } else {
                matrix.postScale(scaleX, scaleY);
            }
        }

        // Back from the origin to the destination's centre.
        matrix.postTranslate(dstWidth / 2.0f, dstHeight / 2.0f);
        return matrix;
    }

    /**
     * Turns a bitmap into the input buffer of a width x height x 3 (RGB) model, row by row. The
     * bitmap is scaled first when its size differs. Float models get 4-byte floats in 0..1
     * (channel / 255), quantized models one unsigned byte per channel. The buffer is direct, in
     * native byte order, and rewound.
     *
     * @param bitmap  the frame
     * @param width   model input width
     * @param height  model input height
     * @param isFloat true for a FLOAT32 input tensor, false for UINT8
     * @return the filled buffer
     */
    public static ByteBuffer preProcessImageData(final Bitmap bitmap, final int width,
            final int height, final boolean isFloat) {
        final Bitmap scaled = (bitmap.getWidth() == width && bitmap.getHeight() == height)
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);

        final int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        if (scaled != bitmap) {
            scaled.recycle();
        }

        final ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 3 * (isFloat ? 4 : 1));
        buffer.order(ByteOrder.nativeOrder());
        for (final int pixel : pixels) {
            final int r = (pixel >> 16) & 0xFF;
            final int g = (pixel >> 8) & 0xFF;
            final int b = pixel & 0xFF;
            if (isFloat) {
                buffer.putFloat(r / 255.0f);
                buffer.putFloat(g / 255.0f);
                buffer.putFloat(b / 255.0f);
            } else {
                buffer.put((byte) r);
                buffer.put((byte) g);
                buffer.put((byte) b);
            }
        }
        buffer.rewind();
        return buffer;
    }
}
