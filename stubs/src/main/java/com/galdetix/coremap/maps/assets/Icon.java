/*
 * Stand-in for the host map app's class com.galdetix.coremap.maps.assets.Icon: a marker icon as
 * image URIs and colors per marker state, with its size and anchor.
 */
package com.galdetix.coremap.maps.assets;

import android.graphics.Color;
import android.util.SparseArray;
import android.util.SparseIntArray;

public class Icon {

    public static final int STATE_DEFAULT = 0;

    private final SparseArray<String> uris = new SparseArray<>();
    private final SparseIntArray colors = new SparseIntArray();
    private int width = -1;
    private int height = -1;
    private int anchorX;
    private int anchorY;

    public Icon() {
    }

    public Icon(String uri) {
        uris.put(STATE_DEFAULT, uri);
    }

    /** The image URI of the state, else that of the default state. */
    public String getImageUri(int state) {
        String uri = uris.get(state);
        return uri != null ? uri : uris.get(STATE_DEFAULT);
    }

    /** The color of the state, else that of the default state, else white. */
    public int getColor(int state) {
        int c = colors.get(state, Integer.MIN_VALUE);
        if (c == Integer.MIN_VALUE)
            c = colors.get(STATE_DEFAULT, Color.WHITE);
        return c;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAnchorX() {
        return anchorX;
    }

    public int getAnchorY() {
        return anchorY;
    }

    /** Builds an Icon. */
    public static class Builder {
        private final Icon icon = new Icon();

        public Builder setImageUri(int state, String uri) {
            icon.uris.put(state, uri);
            return this;
        }

        public Builder setColor(int state, int color) {
            icon.colors.put(state, color);
            return this;
        }

        public Builder setSize(int width, int height) {
            icon.width = width;
            icon.height = height;
            return this;
        }

        public Builder setAnchor(int x, int y) {
            icon.anchorX = x;
            icon.anchorY = y;
            return this;
        }

        public Icon build() {
            Icon copy = new Icon();
            for (int i = 0; i < icon.uris.size(); i++)
                copy.uris.put(icon.uris.keyAt(i), icon.uris.valueAt(i));
            for (int i = 0; i < icon.colors.size(); i++)
                copy.colors.put(icon.colors.keyAt(i), icon.colors.valueAt(i));
            copy.width = icon.width;
            copy.height = icon.height;
            copy.anchorX = icon.anchorX;
            copy.anchorY = icon.anchorY;
            return copy;
        }
    }
}
