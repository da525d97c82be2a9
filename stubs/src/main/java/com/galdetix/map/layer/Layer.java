/*
 * Stand-in for the host map app's map layer: something drawn in one of the MapView's render stacks,
 * with a name and visibility.
 */
package com.galdetix.map.layer;

public interface Layer {

    String getName();

    boolean isVisible();

    void setVisible(boolean visible);
}
