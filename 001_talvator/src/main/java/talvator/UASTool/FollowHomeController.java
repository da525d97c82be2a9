/*
 * Lets a UAS's home location follow a point marker on the map. The options dialog picks the
 * marker, either the self marker by default or one chosen by a map click, and then stores the
 * altitude mode and starts or stops following. startFollowing and stopFollowing attach and detach
 * the shared pointListener, and each later marker move updates the host's home location. A
 * non-null altitudeMode is the follow state itself, and the marker and mode fields are shared by
 * the dialog, the listener and the control methods.
 */
package talvator.UASTool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import atak.core.sh;

import com.galdetix.android.maps.MapEvent;
import com.galdetix.android.maps.MapEventDispatcher;
import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;

public class FollowHomeController {

    /** This is the user-defined marker to use for home follow. */
    private PointMapItem            marker;

    /** This is the UAS that owns this controller. */
    private final UASItem           host;

    /** This is the altitude mode to use when following the marker. */
    public String                   altitudeMode    = null;

    /** This is the listener used to process updates to the guide marker. */
    public PointMapItem.OnPointChangedListener pointListener   = new PointMapItem.OnPointChangedListener() {
        @Override
        public void onPointChanged(PointMapItem item) {
            // Events that arrive while not following are ignored, so a listener still attached
            // after altitudeMode is cleared changes nothing.
            if(isFollowing()) {
                // The position is copied into a separate mutable point, which the altitude steps
                // below then change without touching the marker.
                final GeoPoint point = GeoPoint.createMutable();
                point.set(item.getPoint());

                // only move the home location when the marker moved more than 2 meters
                GeoPoint previousHome = host.getHomeLocation();
                // The home is always set when none exists yet; after that, a move of 2 or less
                // from the old home, for example 1.5, leaves the home unchanged.
                if(previousHome == null || previousHome.distanceTo(point) > 2) {
                    // altitudeMode is non-null here because isFollowing checked it. MODES[0]
                    // clears the altitude to NaN. MODES[1] takes the value from ElevationManager
                    // unless that value is NaN, in which case the marker's altitude stays. Any
                    // other mode keeps the marker's altitude.
                    if(altitudeMode.equals(AltitudeModes.MODES[0])) {
                        point.set(Double.NaN);
                    } else if(altitudeMode.equals(AltitudeModes.MODES[1])) {
                        final double hae = ElevationManager.a(point, NumberParser.elevationSource);
                        if(!Double.isNaN(hae))
                            point.set(hae);
                    }
                    host.setHomeLocation(point);
                }
            }
        }
    };

    /**
     * Creates a new FollowHomeController instance.
     * @param host  The host for which the controller operates.
     */
    public FollowHomeController(UASItem host) {
        this.host = host;
    }

    /**
     * This method detaches the point listener from the followed marker.
     */
    public void detach() {
        // Removes the listener but leaves altitudeMode and marker as they are, so isFollowing
        // still reports true afterwards.
        if(marker != null)
            marker.removeOnPointChangedListener(pointListener);
    }

    /**
     * This method returns the options dialog for the follow home options.
     * @return  This follow home options dialog.
     */
    public AlertDialog buildOptionsDialog() {
        // A new OptionsDialog is built on each call, so every dialog gets its own key listener.
        return new OptionsDialog().build();
    }

    /** This is a local class that provides the configuration for the options dialog. */
    public class OptionsDialog {
        /** This handles the back key while a marker is being selected. */
        private View.OnKeyListener keyListener;

        /**
         * Takes over map input so that the next map or item click picks the marker. pushListeners
         * saves the current listeners, and each exit path (back key or a click) pops them, removes
         * the key listener and shows the dialog again. The method is synchronized on the same
         * OptionsDialog that the click teardown locks, so that teardown cannot interleave with
         * this setup.
         */
        private synchronized void startMarkerSelection(final AlertDialog dialog, final StatusObserver statusObserver) {
            final MapView mapView = MapView.getMapView();
            final MapEventDispatcher dispatcher = mapView.getMapEventDispatcher();
            dispatcher.pushListeners();
            dispatcher.a(false);

            sh.b().a(UASToolDropDownReceiver.getInstance().getPluginContext().getResources().getString(PluginResources.StringIds.select_marker_to_follow));

            this.keyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // Back ends selection without changing the marker; the positive button is
                    // enabled only when a marker is already set.
                    if(i == KeyEvent.KEYCODE_BACK) {

                        sh.b().e();
                        dispatcher.popListeners();
                        mapView.removeOnKeyListener(this);

                        dialog.show();
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(marker != null);

                        return true;
                    }

                    return false;
                }
            };

            // One listener serves both event types. An item click on anything other than a
            // PointMapItem leaves the marker unchanged but still ends selection.
            MapEventDispatcher.MapEventDispatchListener eventListener = new MapEventDispatcher.MapEventDispatchListener() {
                @Override
                public void onMapEvent(MapEvent mapEvent) {
                    String eventType = mapEvent.getType();
                    // A click on the empty map falls back to the self marker.
                    if("map_click".equals(eventType)) {
                        UASToolDropDownReceiver.toast("Please select a marker");
                        // get Self marker
                        changeMarker(MapView.getMapView().getSelfMarker());
                        setMarkerText(marker, statusObserver);
                    } else if("item_click".equals(eventType)) {
                        if(mapEvent.getItem() instanceof PointMapItem) {
                            changeMarker((PointMapItem)mapEvent.getItem());
                            setMarkerText(marker, statusObserver);
                        }
                    }

                    // pop the event handlers and event
                    synchronized(OptionsDialog.this) {
                        sh.b().e();
                        dispatcher.popListeners();
                        mapView.removeOnKeyListener(keyListener);
                    }

                    dialog.show();
                }
            };

            mapView.addOnKeyListener(keyListener);
            dispatcher.addMapEventListener("item_click", eventListener);
            dispatcher.addMapEventListener("map_click", eventListener);
        }

        /**
         * While following, the listener moves from the old marker to the new one. startFollowing
         * fires it at once, so the home jumps to the new marker if that marker lies more than 2
         * away. When not following, only the field changes.
         */
        private void changeMarker(PointMapItem newMarker) {
            final boolean following = isFollowing();
            if(following)
                stopFollowing();
            marker = newMarker;
            if(following)
                startFollowing();
        }

        private void setMarkerText(MapItem marker, StatusObserver statusObserver) {
            if(marker == null)
                statusObserver.setStatusText("");
            else
                statusObserver.setStatusText(NumberParser.getMarkerLabel(marker));
        }

        /** This initializes the dialog builder. */
        public AlertDialog build() {
            // The dialog offers Stop Following when altitudeMode is set and Follow Selected Marker
            // otherwise, so its buttons reflect the follow state when the dialog is built, not
            // when it is clicked.
            final AlertDialogBuilder result = new AlertDialogBuilder(host);

            result.setNegativeButtonId(PluginResources.StringIds.close, AlertDialogBuilder.DISMISS_LISTENER);
            result.setTitle("Home Position Follow Options");

            if(altitudeMode != null) {
                result.setNeutralButton("Stop Following", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Checked again because the follow state may have changed since the dialog
                        // was built. Both steps are needed, since stopFollowing alone leaves
                        // altitudeMode set.
                        if(altitudeMode != null) {
                            stopFollowing();
                            altitudeMode = null;
                            UASToolDropDownReceiver.getInstance().refreshUASItem(host);
                            UASToolDropDownReceiver.toast("Home Follow Cancelled");
                        }
                        dialogInterface.dismiss();
                    }
                });

            } else {
                result.setPositiveButton("Follow Selected Marker", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PointMapItem marker = getCurrentMarker();
                        if (marker != null) {
                            SharedPreferences preferences = UASToolDropDownReceiver.getSharedPrefs();
                            // altitudeMode must be set before startFollowing, whose immediate
                            // onPointChanged call does nothing unless isFollowing is true. "Keep
                            // Altitude" applies when the preference was never saved.
                            altitudeMode = preferences.getString("uastool.pref_keep_initial_home_altitude", "Keep Altitude");
                            UASToolDropDownReceiver.getInstance().refreshUASItem(host);
                            startFollowing();
                            UASToolDropDownReceiver.toast("Following " + marker.getTitle());
                        } else {
                            UASToolDropDownReceiver.toast("Could not start follow home, no Self marker");
                        }

                        dialogInterface.dismiss();
                    }
                });
            }

            // Runs at build time, so the follow button's getCurrentMarker sees this default. If
            // there is no self marker, marker stays null and the follow button shows the toast
            // instead of starting.
            if(marker == null) {
                marker = MapView.getMapView().getSelfMarker();
            }

            View view = LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(PluginResources.Layout.home_follow_select, null);

            result.setCustomView(view);

            final ImageButton btnMarkerSelect = view.findViewById(PluginResources.ViewIds.btnFromChoose);
            final ImageButton btnHelp = view.findViewById(PluginResources.ViewIds.follow_home_info_button);
            btnHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = "Follow Home";
                    String text = "Update the home position of the UAS to be the location of the EUD, or selected marker. This behavior might be different based on platform but is generally the location the aircraft will return to if 'Return To Home' mode is activated, control signal is lost, or the battery is low.";
                    UASToolDropDownReceiver.getInstance().showHelpDialog(title, text);
                }
            });
            final String[] modes = AltitudeModes.MODES;
            final StatusObserver statusObserver = new StatusObserver(view.findViewById(PluginResources.ViewIds.btnFrom));
            final SharedPreferences preferences = UASToolDropDownReceiver.getSharedPrefs();
            // Read once per dialog: keepAltitude stays the preselected choice in the mode picker
            // even after a new mode is saved.
            final String keepAltitude = preferences.getString("uastool.pref_keep_initial_home_altitude", "Keep Altitude");
            final Button keepHomeAltitude = view.findViewById(PluginResources.ViewIds.keepHomeAltitude);
            keepHomeAltitude.setText(keepAltitude);
            keepHomeAltitude.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(host);
                    builder.setTitle("Follow Home Altitude Mode");
                    builder.setSingleChoiceItemsSelected(modes, keepAltitude, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The choice is only saved here; it takes effect the next time Follow
                            // Selected Marker reads it and does not change a follow already
                            // running.
                            preferences.edit().putString("uastool.pref_keep_initial_home_altitude", modes[i]).apply();
                            keepHomeAltitude.setText(modes[i]);
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            });

            setMarkerText(marker, statusObserver);
            statusObserver.setEnabled(false);

            // The dialog is created before the marker-select listener because that listener
            // dismisses it and hands it to startMarkerSelection, which shows it again once
            // selection ends.
            final AlertDialog dialog = result.create();
            btnMarkerSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    UASToolDropDownReceiver.getInstance().closeDropDown();
                    startMarkerSelection(dialog, statusObserver);
                }
            });
            return dialog;
        }
    }

    public PointMapItem getCurrentMarker() {
        return marker;
    }

    public boolean isFollowing() {
        // If altitude mode is null, we're not in follow mode
        return altitudeMode != null;
    }

    /**
     * Attaches the listener and calls it once right away, so the home syncs to the marker's
     * current point without waiting for a move. Does nothing when no marker is set.
     */
    public void startFollowing() {
        if(pointListener != null && marker != null) {
            marker.addOnPointChangedListener(pointListener);
            pointListener.onPointChanged(marker);
        }
    }

    /**
     * Only detaches the listener and leaves altitudeMode unchanged; changeMarker relies on this to
     * resume following on the new marker.
     */
    public void stopFollowing() {
        if(pointListener != null && marker != null) {
            marker.removeOnPointChangedListener(pointListener);
        }
    }
}
