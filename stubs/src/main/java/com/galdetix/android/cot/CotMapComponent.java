/*
 * Stand-in for the host map app's class com.galdetix.android.cot.CotMapComponent: puts CoT events on
 * the map (a marker per uid under the root group's "Cursor on Target" group, its point, type and
 * callsign, and the closed polyline of its "shape" detail as the shape "<uid>.shape"), hands each
 * detail to the atak.core.ao handlers, keeps this device's own details
 * (c()), and holds the internal (i()) and external (h()) dispatchers.
 */
package com.galdetix.android.cot;

import android.os.Bundle;

import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.Polyline;
import com.galdetix.android.maps.am;
import com.galdetix.android.maps.ar;
import com.galdetix.android.maps.be;
import com.galdetix.comms.e;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.cot.event.CotPoint;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CotMapComponent {

    /** This device's own detail elements, sent with its position reports. */
    public static class a {
        private final Map<String, CotDetail> details = new LinkedHashMap<>();

        /** The element of that name, or null. */
        public synchronized CotDetail a(String name) {
            return details.get(name);
        }

        /** Sets (or with null removes) the element of that name. */
        public synchronized void a(String name, CotDetail detail) {
            if (detail == null)
                details.remove(name);
            else
                details.put(name, detail);
        }

        public synchronized Map<String, CotDetail> getAll() {
            return new LinkedHashMap<>(details);
        }
    }

    public static final String COT_GROUP = "Cursor on Target";

    private static final CotMapComponent instance = new CotMapComponent();

    private final a selfDetails = new a();
    private final e internal = new e(e.INTERNAL);
    private final e external = new e(e.EXTERNAL);

    public static CotMapComponent getInstance() {
        return instance;
    }

    /** This device's own details. */
    public static a c() {
        return instance.selfDetails;
    }

    /** The external dispatcher (to the network). */
    public static e h() {
        return instance.external;
    }

    /** The internal dispatcher (to the map). */
    public static e i() {
        return instance.internal;
    }

    /**
     * Puts the event on the map: makes or updates the marker of its uid, then hands each detail
     * element to the ao handlers. Returns the marker, or null when there is no map or point.
     */
    public ar processCotEvent(CotEvent event, Bundle extras) {
        MapView mv = MapView.getMapView();
        if (mv == null || event.getUID() == null)
            return null;
        CotPoint pt = event.getCotPoint();
        am found = mv.getRootGroup().deepFindUID(event.getUID());
        ar marker;
        if (found instanceof ar) {
            marker = (ar) found;
        } else if (pt == null) {
            return null;
        } else {
            marker = new ar(pt.toGeoPoint(), event.getUID());
            MapGroup g = mv.getRootGroup().a(COT_GROUP);
            g.addItem(marker);
        }
        if (pt != null)
            marker.setPoint(pt.toGeoPoint());
        if (event.getType() != null)
            marker.setType(event.getType());
        CotDetail detail = event.getDetail();
        if (detail != null) {
            CotDetail contact = detail.getFirstChildByName(0, "contact");
            if (contact != null && contact.getAttribute("callsign") != null)
                marker.setTitle(contact.getAttribute("callsign"));
            CotDetail shape = detail.getFirstChildByName(0, "shape");
            CotDetail line = shape == null ? null : shape.getFirstChildByName(0, "polyline");
            if (line != null)
                drawShape(mv, event.getUID() + ".shape", line);
            for (CotDetail d : detail.getChildren())
                atak.core.ao.a().a(marker, event, d);
        }
        return marker;
    }

    /** Makes or moves the shape of that uid through the polyline's vertices (lat, lon). */
    private static void drawShape(MapView mv, String uid, CotDetail line) {
        List<GeoPoint> pts = new ArrayList<>();
        for (CotDetail v : line.getChildrenByName("vertex")) {
            try {
                pts.add(new GeoPoint(Double.parseDouble(v.getAttribute("lat")),
                        Double.parseDouble(v.getAttribute("lon"))));
            } catch (NullPointerException | NumberFormatException e) {
                return;
            }
        }
        am found = mv.getRootGroup().deepFindUID(uid);
        Polyline shape;
        if (found instanceof Polyline) {
            shape = (Polyline) found;
        } else {
            shape = new Polyline(uid);
            mv.getRootGroup().a(COT_GROUP).addItem(shape);
        }
        shape.setStyle(be.STYLE_STROKE_MASK
                | ("true".equals(line.getAttribute("closed")) ? be.STYLE_CLOSED_MASK : 0));
        shape.setPoints(pts.toArray(new GeoPoint[0]));
    }
}
