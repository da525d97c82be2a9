/*
 * Stand-in for the host map app's class com.galdetix.android.user.PlacePointTool: places point markers;
 * MarkerCreator builds one and puts it in the map's "Markers" group.
 */
package com.galdetix.android.user;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.UUID;

public class PlacePointTool {

    public static final String MARKERS_GROUP = "Markers";

    /** Builds a marker. */
    public static class MarkerCreator {
        private final GeoPoint point;
        private String uid;
        private String type = "a-u-G";
        private String how = "h-g-i-g-o";
        private String callsign;
        private Integer color;
        private boolean showDetails = true;
        private boolean archive = true;
        private boolean persist = true;

        public MarkerCreator(GeoPoint point) {
            this.point = point;
        }

        /** Sets the type. */
        public MarkerCreator a(String type) {
            this.type = type;
            return this;
        }

        /** Sets the color. */
        public MarkerCreator a(int color) {
            this.color = color;
            return this;
        }

        /** Sets the uid. */
        public MarkerCreator b(String uid) {
            this.uid = uid;
            return this;
        }

        /** Sets how the point was had. */
        public MarkerCreator c(String how) {
            this.how = how;
            return this;
        }

        /** Whether the marker's details are shown on placing. */
        public MarkerCreator d(boolean show) {
            this.showDetails = show;
            return this;
        }

        /** Whether the marker is kept (archived). */
        public MarkerCreator e(boolean archive) {
            this.archive = archive;
            return this;
        }

        /** Sets the callsign (the title); null picks one from the type. */
        public MarkerCreator e(String callsign) {
            this.callsign = callsign;
            return this;
        }

        /** Whether the marker is saved and sent on placing. */
        public MarkerCreator g(boolean persist) {
            this.persist = persist;
            return this;
        }

        /** Makes the marker; it is put on the map when it has a point and there is a map. */
        public ar a() {
            ar m = new ar(point == null ? GeoPoint.ZERO_POINT : point,
                    uid != null ? uid : UUID.randomUUID().toString());
            m.setType(type);
            m.setMetaString("how", how);
            m.setMetaBoolean("archive", archive);
            m.setMetaBoolean("showCotDetails", showDetails);
            m.setMetaBoolean("persist", persist);
            if (color != null)
                m.setColor(color);
            m.setTitle(callsign != null ? callsign : type + "." + m.getUID().substring(0, 4));
            MapView mv = MapView.getMapView();
            if (point != null && mv != null)
                mv.getRootGroup().a(MARKERS_GROUP).addItem(m);
            return m;
        }
    }
}
