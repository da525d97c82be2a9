package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.VideoStreamUtils;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.cot.event.CotPoint;
import com.galdetix.coremap.maps.time.CoordinatedTime;

/**
 * Makes the CoT events an aircraft state is published as: the aircraft itself and the sensor
 * point of interest (SPOI) its camera looks at. Unknown values go out as CotPoint.UNKNOWN.
 */
public class AircraftEventFactory {

    /** The CoT type of an unmanned fixed-wing aircraft. */
    public static final String AIRCRAFT_TYPE = "a-f-A-M-F-Q";
    /** The CoT type of an unmanned rotary-wing aircraft (the first commit's drone markers). */
    public static final String ROTARY_TYPE = "a-f-A-M-H-Q";
    /** The CoT type of a sensor point of interest. */
    public static final String SPOI_TYPE = "b-m-p-s-p-i";
    private static final int STALE_SECONDS = 10;

    private static double known(double v) {
        return Double.isNaN(v) ? CotPoint.UNKNOWN : v;
    }

    private static CotEvent newEvent(String uid, String type, CotPoint point) {
        CotEvent e = new CotEvent();
        e.setUID(uid);
        e.setType(type);
        e.setHow("m-g");
        CoordinatedTime now = new CoordinatedTime();
        e.setTime(now);
        e.setStart(now);
        e.setStale(now.addSeconds(STALE_SECONDS));
        e.setPoint(point);
        e.setDetail(new CotDetail("detail"));
        return e;
    }

    /**
     * The aircraft's position report: its uid and callsign (the item's where the state has none),
     * type (fixed or rotary wing, by the item), position with errors, course and speed, and the
     * item's type tag.
     */
    public static CotEvent createAircraftEvent(IAircraftItem state, UASItem item) {
        String uid = state.uid != null ? state.uid : item.getUid();
        String callsign = state.callsign != null ? state.callsign : item.getCallsign();
        String type = item.isFixedWing() ? AIRCRAFT_TYPE : ROTARY_TYPE;
        CotEvent e = newEvent(uid, type, new CotPoint(known(state.latitude),
                known(state.longitude), known(state.altitude), known(state.ce), known(state.le)));
        CotDetail contact = new CotDetail("contact");
        contact.setAttribute("callsign", callsign);
        e.getDetail().addChild(contact);
        CotDetail track = new CotDetail("track");
        track.setAttribute("course", String.valueOf(Double.isNaN(state.heading) ? 0 : state.heading));
        track.setAttribute("speed", String.valueOf(Double.isNaN(state.speed) ? 0 : state.speed));
        e.getDetail().addChild(track);
        // the platform's type tag, as SkydioBridge writes it: an observer's item takes the
        // capabilities of its own item of that tag (ObserverControl.createFromItem)
        CotDetail vehicle = new CotDetail("vehicle");
        vehicle.setAttribute("typeTag", item.typeTag);
        e.getDetail().addChild(vehicle);
        // where an observer receives the item's video broadcast, as SkydioBridge writes it; empty
        // while the item does not broadcast (ObserverReflector plays it)
        CotDetail video = new CotDetail("__video");
        video.setAttribute("url", item.isBroadcasting() ? VideoStreamUtils.getObserverUrl() : "");
        e.getDetail().addChild(video);
        if (state.platformInfo != null) {
            CotDetail platform = new CotDetail("_uastool");
            platform.setAttribute("platform", state.platformInfo);
            e.getDetail().addChild(platform);
        }
        return e;
    }

    /**
     * The point the camera looks at, "<callsign>.<sensorId>.SPI1" (the name an observer's
     * ObserverControl listens for) linked to the aircraft, with the camera's footprint as a closed
     * polyline of the 4 corners (as ObserverControl.parseShapeEvent reads it) when the state has
     * them; null when the state has no such point. The uid and callsign are the aircraft event's
     * (the item's where the state has none).
     */
    public static CotEvent createSpoiEvent(IAircraftItem state, UASItem owner) {
        if (Double.isNaN(state.spoiLatitude) || Double.isNaN(state.spoiLongitude))
            return null;
        String uid = state.uid != null ? state.uid : owner.getUid();
        String callsign = state.callsign != null ? state.callsign : owner.getCallsign();
        String sensorId = "0";
        for (UASItem item : UASItem.getAllItems())
            if (item.getUid() != null && item.getUid().equals(uid))
                sensorId = item.getSensorId();
        CotEvent e = newEvent(callsign + "." + sensorId
                + ".SPI1", SPOI_TYPE, new CotPoint(state.spoiLatitude,
                state.spoiLongitude, known(state.spoiAltitude), CotPoint.UNKNOWN, CotPoint.UNKNOWN));
        CotDetail link = new CotDetail("link");
        link.setAttribute("uid", uid);
        link.setAttribute("relation", "p-p");
        e.getDetail().addChild(link);
        CotDetail contact = new CotDetail("contact");
        contact.setAttribute("callsign", callsign + ".SPI1");
        e.getDetail().addChild(contact);
        double[] c = state.corners;
        if (c != null && c.length >= 8) {
            CotDetail polyline = new CotDetail("polyline");
            polyline.setAttribute("closed", "true");
            for (int i = 0; i < 8; i += 2) {
                if (Double.isNaN(c[i]) || Double.isNaN(c[i + 1]))
                    return e;
                CotDetail vertex = new CotDetail("vertex");
                vertex.setAttribute("lat", String.valueOf(c[i]));
                vertex.setAttribute("lon", String.valueOf(c[i + 1]));
                polyline.addChild(vertex);
            }
            CotDetail shape = new CotDetail("shape");
            shape.addChild(polyline);
            e.getDetail().addChild(shape);
        }
        return e;
    }
}
