/*
 * Stand-in for the host map app's class com.galdetix.map.CameraController: camera moves; c holds the
 * programmatic ones.
 */
package com.galdetix.map;

import com.galdetix.android.maps.MapController;
import com.galdetix.coremap.maps.coords.GeoPoint;

public final class CameraController {

    private CameraController() {
    }

    /** Programmatic camera moves. */
    public static final class c {
        private c() {
        }

        /** Pans the camera to the point. */
        public static void a(MapController camera, GeoPoint point, boolean animate) {
            if (camera != null)
                camera.panTo(point, animate);
        }
    }
}
