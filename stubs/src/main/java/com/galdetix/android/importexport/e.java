/*
 * Stand-in for the host map app's class com.galdetix.android.importexport.e: turns a marker into a CoT
 * event (uid, type, point, times and its callsign as contact detail).
 */
package com.galdetix.android.importexport;

import com.galdetix.android.maps.Marker;
import com.galdetix.android.maps.ay;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.cot.event.CotPoint;
import com.galdetix.coremap.maps.time.CoordinatedTime;

public final class e {

    /** How long a marker's event stays current. */
    public static final int STALE_MS = 5 * 60 * 1000;

    private e() {
    }

    public static CotEvent a(ay marker) {
        if (marker == null)
            return null;
        CotEvent ev = new CotEvent();
        ev.setUID(marker.getUID());
        ev.setType(marker.getType());
        ev.setHow(marker.getMetaString("how", "h-g-i-g-o"));
        CoordinatedTime now = new CoordinatedTime();
        ev.setTime(now);
        ev.setStart(now);
        ev.setStale(now.addMilliseconds(STALE_MS));
        ev.setPoint(new CotPoint(marker.getPoint()));
        CotDetail detail = new CotDetail("detail");
        if (marker.getTitle() != null) {
            CotDetail contact = new CotDetail("contact");
            contact.setAttribute("callsign", marker.getTitle());
            detail.addChild(contact);
        }
        if (marker instanceof Marker && ((Marker) marker).getSummary() != null) {
            CotDetail remarks = new CotDetail("remarks");
            remarks.setInnerText(((Marker) marker).getSummary());
            detail.addChild(remarks);
        }
        ev.setDetail(detail);
        return ev;
    }
}
