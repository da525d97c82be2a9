/*
 * Turns touch gestures on the AR video overlay into actions on the overlay item under the touch
 * point. Each public method finds that item through arOverlayView.getItemAt and, where needed, the
 * selected UAS. It then broadcasts a map intent (remove, details, focus plus radial menu),
 * commands the UAS (go to, follow, region of interest) or moves the map camera. Coordinates taken
 * from an item are checked with GeoPoint.isValid before use, and invalid ones produce a toast
 * instead. A false return means no item, or no required UAS, was found, or the base handler and
 * the action string matched nothing.
 */
package talvator.UASTool;

import android.content.Intent;
import android.view.MotionEvent;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ay;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayItem;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.android.uastool.prefs.PrefDefaults;
import com.galdetix.android.uastool.quickbar.QuickBarActions;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.CameraController;

public class ArOverlayActionHandler extends
        ArOverlayHandler {
    public ArOverlayActionHandler(ArOverlayView view) {
        super(view);
    }

    /**
     * Only broadcasts the map REMOVE intent keyed by uid; the removal itself happens in whatever
     * receiver handles that action.
     */
    private void removeMarker(String uid) {
        Intent removeMarker = new Intent();
        removeMarker.setAction("com.galdetix.android.maps.REMOVE");
        removeMarker.putExtra("uid", uid);
        AtakBroadcast.
                a().a(removeMarker);
    }

    /**
     * Checks visibility first, so callers can call this whether or not the drop-down is open.
     */
    private void closeDropDown() {
        if (UASToolDropDownReceiver.getInstance().isVisible())
            UASToolDropDownReceiver.getInstance().closeDropDown();
    }

    private void flyToPoint(ArOverlayItem item, UASItem uas) {
        GeoPoint point = new GeoPoint(
                item.getLatitude(),
                item.getLongitude());
        if (point.isValid())
            QuickBarActions.goToLocation(point, uas);
        else
            UASToolDropDownReceiver.toast("Unable to fly to invalid point");
    }

    /**
     * Finds the map item by the overlay item's uid and makes it the selected UAS's follow target.
     * Setting the follow mode to its current value applies the new target under the mode already
     * in use, and the drop-down is then told that the UAS changed. If the map item or the selected
     * UAS is missing, only a toast is shown.
     */
    private void followUas(ArOverlayItem item) {
        UASItem selected = arOverlayView.getSelectedUASItem();
        ay pmi = (ay) MapView.getMapView()
                .a(item.getUid());
        if (pmi != null && selected != null) {
            selected.setFollowTarget(pmi);
            selected.setFollowMode(selected.getFollowMode());
            UASToolDropDownReceiver.getInstance()
                    .notifyUASItemChanged(selected);
        } else
            UASToolDropDownReceiver.toast("Could not follow");
    }

    /**
     * Closes the drop-down before the COTINFO broadcast that asks for the details view of
     * targetUID.
     */
    private void showDetails(String uid) {
        closeDropDown();
        Intent detailsMenu = new Intent();
        detailsMenu.setAction(
                "com.galdetix.android.cotdetails.COTINFO");
        detailsMenu.putExtra("targetUID", uid);
        AtakBroadcast.a()
                .a(detailsMenu);
    }

    /**
     * Two broadcasts for the same uid go out in order: first FOCUS, then SHOW_MENU.
     */
    private void showRadialMenu(String uid) {
        closeDropDown();
        Intent focus = new Intent();
        focus.setAction("com.galdetix.android.maps.FOCUS");
        focus.putExtra("uid", uid);
        AtakBroadcast.a()
                .a(focus);

        Intent radialMenu = new Intent();
        radialMenu.setAction("com.galdetix.android.maps.SHOW_MENU");
        radialMenu.putExtra("uid", uid);
        AtakBroadcast.a()
                .a(radialMenu);
    }

    /**
     * Whether the drop-down stays open depends on the mini-map preference, which falls back to its
     * default when unset.
     */
    private void panToPoint(ArOverlayItem item) {
        // keep the drop down open only when the mini map is enabled
        if (!UASToolDropDownReceiver.getPrefs().getBoolean(
                "uastool.pref_ui_mini_map_on",
                PrefDefaults.DEFAULT_MINI_MAP_ON))
            closeDropDown();
        GeoPoint point = new GeoPoint(
                item.getLatitude(),
                item.getLongitude());
        // Invalid coordinates never reach the camera controller; the user gets a toast instead.
        if (point.isValid())
            CameraController.c.a(
                    MapView.getMapView().getRenderer3(),
                    point, true);
        else
            UASToolDropDownReceiver
                    .toast("Unable to pan to invalid point");
    }

    /**
     * Needs both a tapped item and a selected UAS, and returns true once both exist, even if
     * flyToPoint then rejects the point with a toast.
     */
    @Override
    public boolean flyTo(MotionEvent m) {
        UASItem uas = arOverlayView.getSelectedUASItem();
        ArOverlayItem item = arOverlayView.getItemAt(m);
        if (item != null && uas != null) {
            flyToPoint(item, uas);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleTap(MotionEvent m, String action) {
        // The base handler gets the first chance, and the action string is matched only if it
        // declines. "NO ACTION", unknown strings and taps on empty space all end in false.
        if (!super.handleTap(m, action)) {
            ArOverlayItem item = arOverlayView
                    .getItemAt(m);
            if (item == null)
                return false;
            switch (action) {
                case "NO ACTION":
                    break;
                case "DELETE MARKER":
                    removeMarker(item.getUid());
                    return true;
                case "OPEN DETAIL MENU":
                    showDetails(item.getUid());
                    return true;
                case "OPEN RADIAL MENU":
                    showRadialMenu(item.getUid());
                    return true;
                // Returns true even when followUas could not set a target and only showed a toast.
                case "FOLLOW":
                    followUas(item);
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Returns true whenever an item was tapped, whether or not its point is valid.
     */
    @Override
    public boolean panTo(MotionEvent m) {
        ArOverlayItem item = arOverlayView
                .getItemAt(m);
        if (item == null)
            return false;
        panToPoint(item);
        return true;
    }

    @Override
    public boolean regionOfInterest(MotionEvent m) {
        UASItem uas = arOverlayView.getSelectedUASItem();
        ArOverlayItem item = arOverlayView.getItemAt(m);
        // A missing item and a missing UAS give the same toast and both return false.
        if (item == null || uas == null) {
            UASToolDropDownReceiver.toast("Couldnt not send ROI: UAS null");
            return false;
        }
        GeoPoint p = new GeoPoint(item.getLatitude(), item.getLongitude());
        // Unlike flyTo and panTo, an invalid point here returns false.
        if (p.isValid())
            uas.sendROI(p);
        else {
            UASToolDropDownReceiver.toast("Unable to ROI invalid geopoint");
            return false;
        }
        return true;
    }
}
