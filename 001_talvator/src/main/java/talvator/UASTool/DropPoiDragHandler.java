package talvator.UASTool;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.galdetix.android.cot.CotMapComponent;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class DropPoiDragHandler extends ArOverlayTouchHandler {
    private final String logTag = "DropPOIDragHandler";
    SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();

    /**
     * Only set when a new marker is created; reusing the single POI leaves it unchanged, so drags
     * keep moving the last new marker.
     */
    com.galdetix.android.maps.ay droppedMarker = null;

    public DropPoiDragHandler(ArOverlayView view) {
        super(view, "DROP POI");
    }

    private boolean dropPoi(MotionEvent event) {
        if (!view.hasFourCorners()) {
            UASToolDropDownReceiver.showToast("Cannot drop POI: No 4 Corners");
            return false;
        }

        // Calculate geopoint
        PointD cursor = new PointD(event.getX(), event.getY());
        GeoPoint center = view.screenToGeo(cursor, true);

        // Sanity check
        if (center == null || !center.isValid()) {
            return false;
        }

        // Loop through existing POIs on map so we can create a number
        // special "single" POI is not included in the numbering
        int lastPoiNum = 0;
        com.galdetix.android.maps.ar singlePoi = null;
        Set<String> activePoiUids = new HashSet<>();
        // UIDs whose marker is no longer on the map are skipped here, so they drop out when the
        // set is written back.
        Set<String> poiUids = prefs.getStringSet("uastool.pref_poi_id_list", new HashSet<>());
        for (String poiId : poiUids) {
            com.galdetix.android.maps.am poi = MapView.getMapView().a(poiId);
            if (poi == null)
                continue;

            // Keep only markers that still exist on the map
            activePoiUids.add(poiId);

            // Single POI, reuse this marker
            if (poiId.startsWith("singlepoi")) {
                singlePoi = (com.galdetix.android.maps.ar) poi;
                continue;
            }

            // A missing or non-string callsign throws and is only logged, and a last token that is
            // not a number is ignored. Callsigns "UAV1-POI 3" and "UAV1-POI 7" give 7, so the next
            // POI gets 8.
            try {
                // Get the POI number from this marker
                String[] tokens = ((String) poi.get("callsign")).split(" ");
                int num;
                try {
                    num = Integer.parseInt(tokens[tokens.length - 1]);
                    lastPoiNum = Math.max(lastPoiNum, num);
                } catch (NumberFormatException ignored) {
                }
            } catch (Throwable t) {
                Log.d(logTag, "Failed to process POI callsign", t);
            }
        }

        // For simplicity we will just create a CoT event and add it into the map

        // COT type
        String type = prefs.getString("uastool.pref_poi_cot_type", "a-u-G");
        // COT UID
        boolean singlePoiMode = prefs.getBoolean("uastool.pref_poi_single_mode", false);
        String uid;
        CotEvent cotEvent;
        // Reuse needs a marker with the singlepoi prefix still on the map. Otherwise a new marker
        // is built, and in single mode it gets that prefix so later taps find it.
        if (singlePoiMode && singlePoi != null) {
            // Event already exists on map, reuse the marker
            uid = singlePoi.getUID();
            // Update type and position
            singlePoi.setType(type);
            singlePoi.setPoint(center);
            // Notify map of updates
            singlePoi.refresh(MapView.getMapView().getMapEventDispatcher(), null, getClass());
            // Create CoT object
            cotEvent = com.galdetix.android.importexport.e.a(singlePoi);
        } else {
            // This is a brand new event that needs to be fully created in CoT
            uid  = (singlePoiMode ? "singlepoi-" : "") + UUID.randomUUID().toString();
            // Append number to global POI callsign (if not in single POI mode)
            String callsign = prefs.getString("uastool.pref_poi_id_template",
                    "%-POI").replace("%", view.getSelectedUASItem().getCallsign());
            if (!singlePoiMode)
                callsign += " " + (lastPoiNum + 1);
            // Create a dropped POI marker
            com.galdetix.android.user.i.a builder = new com.galdetix.android.user.i.a(center);
            builder.b(uid);
            builder.c("h-e");
            builder.a(type);
            builder.g(false);
            droppedMarker = builder.a();
            // Save as CoT object
            cotEvent = com.galdetix.android.importexport.e.a(droppedMarker);
            // Set callsign
            CotDetail detail = new CotDetail("detail");
            CotDetail contact = new CotDetail("contact");
            contact.setAttribute("callsign", callsign);
            detail.addChild(contact);
            cotEvent.setDetail(detail);
        }

        // Add event to ATAK's internal dispatcher
        CotMapComponent.i().a(cotEvent);
        // Broadcast it if enabled
        if (prefs.getBoolean("uastool.pref_poi_broadcast", false))
            CotMapComponent.h().a(cotEvent);

        // Save the active POI UIDs to SharedPreferences
        activePoiUids.add(uid);
        // A new set is written instead of changing the one read from the preferences, which
        // Android says must not be modified.
        prefs.edit().putStringSet("uastool.pref_poi_id_list",
                activePoiUids).apply();

        UASToolDropDownReceiver.showToast("Dropped POI, Drag to Move");
        return true;
    }

    private boolean moveDroppedPoi(MotionEvent event) {
        if (!view.hasFourCorners())
            return false;

        // Calculate geopoint
        PointD cursor = new PointD(event.getX(), event.getY());
        GeoPoint center = view.dragScreenToGeo(cursor);

        // A drag before any new marker was dropped does nothing.
        if (center == null || !center.isValid() || droppedMarker == null)
            return false;

        // Update location of marker on map
        droppedMarker.setPoint(center);
        return true;
    }

    @Override
    protected boolean onTap(MotionEvent event) {
        return dropPoi(event);
    }

    @Override
    protected boolean onDrag(MotionEvent event) {
        return moveDroppedPoi(event);
    }

    @Override
    protected boolean onRelease(MotionEvent event) {
        return super.onRelease(event);
    }
}
