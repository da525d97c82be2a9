/*
 * Stand-in for the host map app's class atak.core.bk: shares a route — builds its CoT event (b-m-r
 * with a link per point) and sends it to everyone through CommsMapComponent.
 */
package atak.core;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.routes.f;
import com.galdetix.comms.CommsMapComponent;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.cot.event.CotPoint;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.time.CoordinatedTime;

public class bk {

    private final MapView mapView;
    private final f route;

    public bk(MapView mapView, f route) {
        this.mapView = mapView;
        this.route = route;
    }

    /** The route as a CoT event. */
    public CotEvent build() {
        CotEvent ev = new CotEvent();
        ev.setUID(route.getUID());
        ev.setType("b-m-r");
        ev.setHow("h-e");
        CoordinatedTime now = new CoordinatedTime();
        ev.setTime(now);
        ev.setStart(now);
        ev.setStale(now.addMilliseconds(24 * 60 * 60 * 1000));
        GeoPoint[] pts = route.getPoints();
        ev.setPoint(pts.length > 0 ? new CotPoint(pts[0]) : new CotPoint(0, 0, CotPoint.UNKNOWN,
                CotPoint.UNKNOWN, CotPoint.UNKNOWN));
        CotDetail detail = new CotDetail("detail");
        for (int i = 0; i < pts.length; i++) {
            CotDetail link = new CotDetail("link");
            link.setAttribute("uid", route.getUID() + "." + i);
            link.setAttribute("type", "b-m-p-w");
            link.setAttribute("point", pts[i].getLatitude() + "," + pts[i].getLongitude()
                    + (pts[i].isAltitudeValid() ? "," + pts[i].getAltitude() : ""));
            detail.addChild(link);
        }
        CotDetail contact = new CotDetail("contact");
        contact.setAttribute("callsign", route.getTitle());
        detail.addChild(contact);
        ev.setDetail(detail);
        return ev;
    }

    /** Sends the route. */
    public void execute() {
        CommsMapComponent.c().a(build(), null);
    }
}
