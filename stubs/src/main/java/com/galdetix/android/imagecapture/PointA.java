/*
 * Stand-in for the host map app's class com.galdetix.android.imagecapture.PointA: a point with an angle
 * (degrees), for drawing rotated icons.
 */
package com.galdetix.android.imagecapture;

import android.graphics.PointF;

public class PointA extends PointF {

    public float a;

    public PointA(float x, float y, float angle) {
        super(x, y);
        this.a = angle;
    }
}
