/*
 * Stand-in for the host map app's class com.galdetix.android.util.b: map helpers — the start folder of
 * file pickers, true to magnetic heading, icon bitmaps by URI, a marker's icon color.
 */
package com.galdetix.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.GeomagneticField;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class b {

    private b() {
    }

    /** The folder file pickers start in: the host's data directory. */
    public static String a(Context context) {
        return FileSystemUtils.getRoot().getAbsolutePath();
    }

    /** The magnetic heading of a true heading at the point (World Magnetic Model). */
    public static double a(GeoPoint point, double trueHeading) {
        GeomagneticField f = new GeomagneticField((float) point.getLatitude(),
                (float) point.getLongitude(),
                point.isAltitudeValid() ? (float) point.getAltitude() : 0f, System.currentTimeMillis());
        double m = trueHeading - f.getDeclination();
        return (m % 360d + 360d) % 360d;
    }

    /**
     * The bitmap at the URI: "asset:/path" from the map's assets, "file:///path" or a plain path
     * from storage; null when it cannot be read.
     */
    public static Bitmap d(String uri) {
        if (uri == null)
            return null;
        try (InputStream in = open(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static InputStream open(String uri) throws IOException {
        if (uri.startsWith("asset:")) {
            MapView mv = MapView.getMapView();
            if (mv == null)
                return null;
            String path = uri.substring("asset:".length()).replaceFirst("^/+", "");
            return mv.getContext().getAssets().open(path);
        }
        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        return new FileInputStream(path);
    }

    /** The color the marker's icon is drawn with. */
    public static int e(ar marker) {
        if (marker.getIcon() != null)
            return marker.getIcon().getColor(marker.getState());
        return marker.getColor();
    }
}
