/*
 * Stand-in for the host map app's class com.galdetix.map.layer.feature.Feature: holds the altitude
 * modes a shape's points are drawn with.
 */
package com.galdetix.map.layer.feature;

public final class Feature {

    private Feature() {
    }

    public enum AltitudeMode {
        ClampToGround, Relative, Absolute
    }
}
