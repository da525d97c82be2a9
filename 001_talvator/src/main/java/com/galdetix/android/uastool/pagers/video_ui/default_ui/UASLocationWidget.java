/*
 * Provides a drawer panel that lets the user correct a drone's position and home or launch points
 * from the map when its own GPS data can't be relied on. The four buttons are wired in
 * setCallbacks, and each opens a dialog or a map point picker. Every path ends by writing to the
 * inherited host, through setManualPosition, setLaunchLocation or setHomePoint, and then calls
 * refreshDisplay, which redraws the three value fields on the UI thread. Resection draws green map
 * lines through tapped landmarks along the camera heading into one shared map group, and
 * ResectionSolver turns those lines into a position. The static active flag is shared by every
 * instance and records whether a panel is open.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.NumberParser;
import talvator.UASTool.ResectionSolver;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.maps.DefaultMapGroup;
import com.galdetix.android.maps.MapEvent;
import com.galdetix.android.maps.MapEventDispatcher;
import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.Polyline;
import com.galdetix.android.overlay.DefaultMapGroupOverlay;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.quickbar.MapPointPicker;
import com.galdetix.android.util.f;
import com.galdetix.coremap.conversions.CoordinateFormat;
import com.galdetix.coremap.conversions.CoordinateFormatUtilities;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoCalculations;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Registers itself with the host as an owner listener so that owner changes redraw the values; the
 * registration is undone when the view leaves the window.
 */
public class UASLocationWidget extends DrawerEdit implements UASItem.OwnerListener {

    public final static String LOG_TAG = "UASLocationWidget";

    /**
     * Static, so it is shared by all instances: set true at the end of setCallbacks, and cleared
     * by deactivate and onDetachedFromWindow.
     */
    private static boolean active = false;

    /**
     * Name of the map group that holds the resection lines; it is found by this name on every
     * lookup, so the lines outlive any one widget instance.
     */
    public static final String LINE_GROUP_NAME = "UAS Resection";

    VideoUIButton pantoButton;
    VideoUIButton resectionButton;
    VideoUIButton placeHomeButton;
    VideoUIButton placeOriginButton;

    ColorTextView positionValue;
    ColorTextView homeValue;
    ColorTextView homeOriginValue;

    /**
     * Lets other code ask whether a location panel is open without holding a reference to it.
     */
    public static boolean isEditing() {
        return active;
    }

    // Construction
    public UASLocationWidget(Context context) {
        super(context);
    }

    public UASLocationWidget(Context context, AttributeSet attrs) {
        super (context, attrs);
    }

    public UASLocationWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns a new list, which is empty when the group doesn't exist yet, so callers can use
     * size() without a null check; items in the group that aren't polylines are skipped.
     */
    private ArrayList<Polyline> getLines(){
        MapGroup mg = MapView.getMapView().getRootGroup().findGroup(LINE_GROUP_NAME);
        ArrayList<Polyline> lines = new ArrayList<>();
        if (mg != null) {
            Collection<MapItem> col = mg.getItems();
            for (MapItem mi : col) {
                if (mi instanceof Polyline) {
                    lines.add((Polyline) mi);
                }
            }
        }
        return lines;
    }

    /**
     * Arms one map tap. Each tap draws a line and tries a solve; while the solver returns null,
     * this method calls itself to arm the next tap, so the user keeps tapping until a position is
     * found or an exception ends picking.
     */
    private void beginResectionTap(){
        if (UASToolDropDownReceiver.getInstance().isDropDownOpen()){
            UASToolDropDownReceiver.getInstance().closeDropDown();
        }

        final ArrayList<Polyline> lines = getLines();

        // The lines are counted before the tap only to pick the prompt: with no lines yet the user
        // gets the first-landmark text, and once at least one exists the user is asked to move the
        // camera first.
        MapPointPicker.pickPoint(new MapPointPicker.PointPickListener() {
            @Override
            public void onPointPicked(GeoPoint mapPoint) {
                // draw the line across the tapped point
                try {
                    // The camera heading is preferred because the line must follow the video's
                    // centre of view; the vehicle heading is used when the camera heading is NaN.
                    double bearing = host.getCameraHeading();
                    if (Double.isNaN(bearing)){
                        bearing = host.getHeading();
                    }

                    // With no usable heading, no line is drawn, but the solve below still runs on
                    // the lines already on the map.
                    if (Double.isNaN(bearing)){
                        UASToolDropDownReceiver.showToast("Can not determine camera heading");

                    } else {
                        drawResectionLine(mapPoint, bearing);
                    }

                    // All lines in the group are re-read here, including the one just drawn and
                    // lines left from earlier sessions, so earlier taps still count.
                    GeoPoint estimateLocation = ResectionSolver.solve(getLines());
                    if (estimateLocation != null) {
                        // A solved point becomes the manual override, so it is the position that
                        // refreshDisplay shows.
                        host.setManualPosition(estimateLocation);
                        refreshDisplay();
                        MapPointPicker.endPicking();
                    } else {
                        // A null result (for example after only the first tap) re-arms the picker,
                        // which now shows the second prompt because one line exists.
                        beginResectionTap();
                    }

                } catch (Exception e) {
                    // Any failure while drawing or solving shows its message and stops picking, so
                    // the picker can't be left armed after an error.
                    UASToolDropDownReceiver.showToast(e.getMessage());
                    Log.d(LOG_TAG, "Error: ", e);
                    MapPointPicker.endPicking();
                }
            }
        }, lines.size() < 1 ? "To determine the location of the UAS, tap the map along the center of the camera's field of view" : "Move the camera to another point of interest, then tap the map along the center of the camera's field of view");
    }

    /**
     * Removes every resection line but leaves the empty group in place, so the next line is added
     * to the same group.
     */
    private void clearResectionLines(){
        MapGroup mg = MapView.getMapView().getRootGroup().findGroup(LINE_GROUP_NAME);
        if (mg != null){
            for (Polyline polyline :  getLines()){
                // The remove listener is detached before each line is removed, so clearing the
                // lines on purpose doesn't trigger the recalculate prompt once per line.
                MapView.getMapView().getMapEventDispatcher().removeMapItemEventListener(polyline, lineRemovedListener);
                mg.removeItem(polyline);
            }
        }
    }

    /**
     * The bottom drawer is closed only while the flag is still set; the flag is cleared either
     * way.
     */
    public static void deactivate(){
        if (isEditing()) {
            DrawerManager.getInstance().closeBottomDrawer();
        }
        active = false;
    }

    /**
     * Builds a straight line of three points centred on the tapped landmark along the camera
     * bearing, so that lines drawn from different camera positions cross near the vehicle.
     */
    private void drawResectionLine(GeoPoint pt, double bearing) {

        // Half-length in metres, so each line is 10 km long; a vehicle more than 5 km from the
        // landmark falls off the line's end.
        final double lineLen = 5000;
        Polyline polyline = new Polyline(UUID.randomUUID().toString());
        polyline.setColor(0xFF00FF00);

        GeoPoint[] points = new GeoPoint[3];

        // The first point lies behind the landmark: with bearing 90 it is 5000 m along bearing 270
        // (due west), the middle point is the tap, and the last point is 5000 m due east.
        points[0] = GeoCalculations.pointAtDistance(pt, bearing + 180, lineLen);
        points[1] = pt;
        points[2] = GeoCalculations.pointAtDistance(pt, bearing, lineLen);
        polyline.setPoints(points);

        MapGroup mg = MapView.getMapView().getRootGroup().findGroup(LINE_GROUP_NAME);
        // The group is created on the first line and shown through a new overlay.
        if (mg == null){
            mg = new DefaultMapGroup(LINE_GROUP_NAME);
            MapView.getMapView().getMapOverlayManager().addOverlay(new DefaultMapGroupOverlay(MapView.getMapView(), mg));
        }

        if (host != null) {
            // The title carries the host's index, so lines from different vehicles can be told
            // apart on the map.
            polyline.setTitle("Resection Line " + host.getIndex());
        }
        // Every line gets the same remove listener, so deleting any single line from the map can
        // offer a new solve.
        MapView.getMapView().getMapEventDispatcher().addMapItemEventListener(polyline, lineRemovedListener);
        mg.addItem(polyline);
    }

    /**
     * Shared by all resection lines; it reacts only to removal events, and other event types pass
     * through without doing anything.
     */
    private final MapEventDispatcher.OnMapEventListener lineRemovedListener = new MapEventDispatcher.OnMapEventListener() {
        @Override
        public void onMapItemMapEvent(MapItem mapItem, MapEvent mapEvent) {
            // The prompt is shown only when getLines still returns more than one line; with fewer,
            // nothing is asked and the current override stays.
            if (mapEvent.getType().equals(MapEvent.ITEM_REMOVED) && getLines().size() > 1 ){
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(host);
                alertDialogBuilder.setMessage("A resection line was deleted. Do you want to recalculate the resection point?");
                alertDialogBuilder.setPositiveButtonId(PluginResources.StringIds.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The solve uses the lines that are left; a null result is passed straight
                        // to setManualPosition.
                        GeoPoint point = ResectionSolver.solve(getLines());
                        host.setManualPosition(point);
                        refreshDisplay();
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setNegativeButtonId(PluginResources.StringIds.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();
            }
        }
    };

    /**
     * Offers several ways to set the launch altitude, some of which depend on whether ground
     * elevation is known at the current launch point.
     */
    private void showLaunchPointOptions(){
        GeoPoint launchPoint =  host.getLaunchLocation();
        // Looks up the ground under the launch point once, when the menu opens; the snap option
        // and the AGL edit are based on this ground point.
        GeoPoint groundPoint = NumberParser.getGroundPoint(launchPoint);
        ArrayList<String> actions = new ArrayList<>();

        actions.add("Manually Enter MSL");
        actions.add("Manually Enter AGL");
        // The snap entry is offered only when ground elevation exists, so the list has either
        // three or four entries.
        if (NumberParser.hasGroundElevation(groundPoint)){
            actions.add("Snap to ground: " + f.a(new GeoPointMetaData(groundPoint)));
        }
        actions.add("Select Map Location Ground Level");

        final String[] actionArray = actions.toArray(new String[0]);

       AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(host);
        // Because the list length varies, the handler matches the chosen text rather than its
        // index; -1 means no entry starts checked.
        alertDialogBuilder.setSingleChoiceItems(actionArray, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String action = actionArray[which];

                if (action.startsWith("Snap to ground: ")) {
                    // Snapping replaces the launch location with the ground point itself, taking
                    // both its position and its altitude.
                    GeoPoint point = groundPoint;
                    host.setLaunchLocation(point);
                    dialog.dismiss();
                } else if (action.startsWith("Select Map Location Ground Level")) {
                    if (UASToolDropDownReceiver.getInstance().isDropDownOpen()){
                        UASToolDropDownReceiver.getInstance().closeDropDown();
                    }
                    MapPointPicker.pickPoint(new MapPointPicker.PointPickListener() {
                        @Override
                        public void onPointPicked(GeoPoint mapPoint) {
                            Log.d(LOG_TAG, "MoveLaunchPoint: " + mapPoint.toString());
                            // Keeps the launch latitude and longitude and takes only the altitude
                            // from the tapped point.
                            GeoPoint point = new GeoPoint(launchPoint.getLatitude(), launchPoint.getLongitude(), mapPoint.getAltitude());
                            host.setLaunchLocation(point);
                            MapPointPicker.endPicking();
                        }
                    }, "Click the map to move launch point");
                    dialog.dismiss();
                } else if (action.equals("Manually Enter MSL")){
                    final SettingsItem settingsItem = new SettingsItem();
                    settingsItem.itemType = SettingsItem.ItemType.ALT;
                    settingsItem.label = "altitude of Launch Point MSL";
                    // The prefill turns the stored height above ellipsoid into mean sea level
                    // through the EGM96 geoid.
                    settingsItem.value = String.valueOf(EGM96.getMSL(launchPoint));
                    settingsItem.listener = new SettingsItem.ItemListener() {
                        @Override
                        public void onItemChanged(SettingsItem settingsItem) {
                            try {
                                double msl = Double.parseDouble(settingsItem.value);
                                // Turns the entered sea-level height back into ellipsoid height at
                                // the launch point; for example, where the geoid lies 30 m below
                                // the ellipsoid, 100 m MSL is stored as 70 m HAE.
                                double hae = EGM96.getHAE(launchPoint.getLatitude(), launchPoint.getLongitude(), msl);
                                GeoPoint point = new GeoPoint(launchPoint.getLatitude(), launchPoint.getLongitude(), hae);
                                showError(String.format("Set Altitude to: %.1f m MSL", msl));;
                                host.setLaunchLocation(point);
                            } catch (NumberFormatException e){
                                // Text that doesn't parse leaves the launch location unchanged and
                                // shows the parser's message.
                                showError(e.getLocalizedMessage());
                            }
                        }
                    };
                    SettingsAdapter.showEditor(settingsItem);
                    dialog.dismiss();
                } else if (action.equals("Manually Enter AGL")){
                    final SettingsItem settingsItem = new SettingsItem();
                    settingsItem.itemType = SettingsItem.ItemType.ALT;
                    settingsItem.label = "altitude of Launch Point AGL";
                    // Height above ground at the launch point, shown as the editor's starting
                    // value.
                    double agl = NumberParser.getHeightAboveGround(launchPoint);
                    settingsItem.value = String.valueOf(agl);
                    settingsItem.listener = new SettingsItem.ItemListener() {
                        @Override
                        public void onItemChanged(SettingsItem settingsItem) {
                            try {
                                double agl = Double.parseDouble(settingsItem.value);
                                // The entered height is added to the ground altitude under the
                                // launch point; with ground at 250 m and an entry of 10, the
                                // stored altitude is 260 m.
                                double hae = NumberParser.getGroundPoint(launchPoint).getAltitude() + agl;
                                GeoPoint point = new GeoPoint(launchPoint.getLatitude(), launchPoint.getLongitude(), hae);
                                showError(String.format("Set Altitude to: %.1f m AGL", agl));
                                host.setLaunchLocation(point);
                            } catch (NumberFormatException e){
                                showError(e.getLocalizedMessage());
                            }
                        }
                    };
                    SettingsAdapter.showEditor(settingsItem);
                    dialog.dismiss();
                } else {
                    showError("Invalid action: " + action);
                    dialog.dismiss();
                }
            }
        });

        // Cancel only closes the list; nothing has been written to the host at this point.
        alertDialogBuilder.setNegativeButtonId(PluginResources.StringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Moves only the horizontal home position, the vehicle's as its platform sets it. The tapped
     * altitude (the ground's) is dropped for the home's unless that is unknown, and launch altitude
     * is set separately through the origin button.
     */
    private void placeHomePosition(){
        if (UASToolDropDownReceiver.getInstance().isDropDownOpen()){
            UASToolDropDownReceiver.getInstance().closeDropDown();
        }
        MapPointPicker.pickPoint(new MapPointPicker.PointPickListener() {
            @Override
            public void onPointPicked(GeoPoint mapPoint) {
                Log.d(LOG_TAG, "MoveHomePositon: " + mapPoint.toString());
                // Without a host, the tap is discarded, but picking still ends.
                if (host != null){
                    // drop the tapped altitude for the home's, if known
                    if (!Double.isNaN(host.getHomeAltitude()))
                        mapPoint.set(host.getHomeAltitude());
                    // The same tapped point, with its altitude already replaced when the home
                    // altitude is known, becomes both the launch location and the home point.
                    host.setLaunchLocation(mapPoint);
                    host.setHomePoint(mapPoint);
                }
                MapPointPicker.endPicking();
            }
        }, "Click the map to move the return to home location");
    }

    /**
     * Builds the position menu; the cancel entry exists only while a manual override is set, so
     * the text is matched rather than the index.
     */
    private void showUasPositionMenu(){
        ArrayList<String> actions = new ArrayList<>();
        actions.add("Place UAS Position");
        actions.add("Change UAS Altitude AGL");
        actions.add("Change UAS Altitude MSL");
        if (host.getOverrideLocation() != null){
            actions.add("Cancel Manual Override");
        }
        final String[] actionArray = actions.toArray(new String[0]);

        // Altitude edits keep the horizontal position of the override if one is set, and of the
        // live vehicle position otherwise.
        GeoPoint pt = host.getOverrideLocation() != null ? host.getOverrideLocation() : host.getUasLocation();

        final DialogInterface.OnClickListener actionsListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String action = actionArray[which];
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Starts a map pick for the horizontal position; the menu dialog has already been
                // dismissed above.
                if (action.startsWith("Place UAS Position")) {
                    selectEstimatedLocation();

                } else if (action.startsWith("Change UAS Altitude AGL")) {
                    SettingsItem settingsItem = new SettingsItem();
                    settingsItem.itemType = SettingsItem.ItemType.ALT;
                    settingsItem.label = "altitude of UAS AGL";
                    settingsItem.value = String.valueOf(NumberParser.getHeightAboveGround(host.getUasLocation()));
                    settingsItem.listener = new SettingsItem.ItemListener() {
                        @Override
                        public void onItemChanged(SettingsItem settingsItem) {
                            try {
                                double agl = Double.parseDouble(settingsItem.value);
                                // New altitude is the ground altitude under pt plus the entered
                                // height above ground, set as a manual position at pt's latitude
                                // and longitude.
                                double hae = NumberParser.getGroundPoint(pt).getAltitude() + agl;
                                GeoPoint point = new GeoPoint(pt.getLatitude(), pt.getLongitude(), hae);
                                showError(String.format("Set Altitude to: %.1f m AGL", agl));
                                host.setManualPosition(point);
                                refreshDisplay();
                            } catch (NumberFormatException e) {
                                showError(e.getLocalizedMessage());
                            }
                        }
                    };
                    SettingsAdapter.showEditor(settingsItem);

                } else if (action.startsWith("Change UAS Altitude MSL")) {
                    SettingsItem settingsItem = new SettingsItem();
                    settingsItem.itemType = SettingsItem.ItemType.ALT;
                    settingsItem.label = "altitude of UAS MSL";
                    settingsItem.value = String.valueOf(EGM96.getMSL(host.getUasLocation()));
                    settingsItem.listener = new SettingsItem.ItemListener() {
                        @Override
                        public void onItemChanged(SettingsItem settingsItem) {
                            try {
                                double msl = Double.parseDouble(settingsItem.value);
                                // Converts the entered sea-level height to ellipsoid height at pt
                                // through EGM96 before writing the manual position.
                                double hae = EGM96.getHAE(pt.getLatitude(), pt.getLongitude(), msl);
                                GeoPoint point = new GeoPoint(pt.getLatitude(), pt.getLongitude(), hae);
                                showError(String.format("Set Altitude to: %.1f m MSL", msl));
                                host.setManualPosition(point);
                                refreshDisplay();
                            } catch (NumberFormatException e) {
                                showError(e.getLocalizedMessage());
                            }
                        }
                    };
                    SettingsAdapter.showEditor(settingsItem);

                } else if (action.startsWith("Cancel Manual Override")) {
                    UASToolDropDownReceiver.showToast(PluginResources.StringIds.manual_gps_mode_canceled);
                    // Passing null removes the override, so refreshDisplay shows dashes for the
                    // position again.
                    host.setManualPosition(null);

                    // Resection lines are kept unless the user agrees to remove them, since they
                    // would otherwise still be used by the next solve.
                    if (getLines().size() > 0) {
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(host);
                        alertDialogBuilder.setMessage("UAS Position override was cancelled. Do you want to remove the resection lines?");
                        alertDialogBuilder.setPositiveButtonId(PluginResources.StringIds.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearResectionLines();
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.setNegativeButtonId(PluginResources.StringIds.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.show();
                    }
                } else {
                    showError("Invalid action: " + action);
                }
            }
        };

        if (actionArray.length == 1){
            actionsListener.onClick(null, 0);
        } else {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(host);
            alertDialogBuilder.setSingleChoiceItems(actionArray, -1, actionsListener);

            alertDialogBuilder.setNegativeButtonId(PluginResources.StringIds.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.show();
        }
    }

    @Override
    protected void cancel() {
        if (callback != null){
            callback.onCancel();
        } else {
            deactivate();
        }
    }

    @Override
    public void setCallbacks(final UASItem uas, DrawerEdit.DrawerEditCallback callback){
        // The superclass call comes first because the rest of this method uses host, which the
        // handlers and refreshDisplay read.
        super.setCallbacks(uas, callback);

        // Each button gets a click action and a long-press help dialog that explains it.
        pantoButton = (VideoUIButton) findViewById(PluginResources.ViewIds.location_widget_panto_button);
        pantoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showUasPositionMenu();

            }
        });
        pantoButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String message = "If gps is unreliable, retain use of geolocation services by estimating the location.";
                UASToolDropDownReceiver.getInstance().showInfoDialog("Estimate UAS Position", message);
                return true;
            }
        });

        resectionButton = (VideoUIButton) findViewById(PluginResources.ViewIds.location_widget_resection_button);
        resectionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                beginResectionTap();
            }
        });
        resectionButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String message = "Use this tool to determine the location of the UAS by centering the video on a known landmark then selecting it on the map. This process will need to be done at least two times and the UAS will be placed at the intersection, or center of intersecting lines. Additional lines can be drawn by clicking this button again";
                UASToolDropDownReceiver.getInstance().showInfoDialog("UAS Video Resection", message);
                return true;
            }
        });

        placeHomeButton = (VideoUIButton) findViewById(PluginResources.ViewIds.location_widget_place_home_button);
        placeHomeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                placeHomePosition();
            }
        });
        placeHomeButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UASToolDropDownReceiver.getInstance().showInfoDialog("UAS Home Location", "Select the Return to Home location");
                return true;
            }
        });

        placeOriginButton = (VideoUIButton) findViewById(PluginResources.ViewIds.location_widget_place_origin_button);
        placeOriginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch altitude options are offered only to hosts that report the capability.hal
                // capability; other hosts just get a toast.
                if (!host.hasCapability("capability.hal")){
                    UASToolDropDownReceiver.showToast("Aircraft does not support Height Above Launch");
                } else {
                    showLaunchPointOptions();
                }
            }
        });
        placeOriginButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String message = "When provided, setting the takeoff altitude will allow UASTool to determine the altitude of the aircraft by Height Above Launch (HAL) instead of using GPS altitude. This can be useful if GPS position or altitude is not available or reliable. Some aircraft do not provide the exact altitude. In this case UASool calculates it via takeoff altitude + HAL";
                UASToolDropDownReceiver.getInstance().showInfoDialog("Home Altitude Location", message);
                return true;
            }
        });

        // homeOriginValue is looked up last, and refreshDisplay checks it to tell whether setup is
        // done.
        positionValue = (ColorTextView) findViewById(PluginResources.ViewIds.location_widget_position_value);
        homeValue = (ColorTextView) findViewById(PluginResources.ViewIds.location_widget_place_home_button_value);
        homeOriginValue = (ColorTextView) findViewById(PluginResources.ViewIds.location_widget_place_home_origin_value);

        // Registered before the first refresh, so owner changes that happen from here on also
        // redraw the values.
        host.addOwnerListener(this); // removed in onDetachedFromWindow

        // The flag is set only after all views are found, so isEditing doesn't report true for a
        // panel that is half set up.
        active = true;
        refreshDisplay();
    }

    @Override
    public void onRefresh(){
        refreshDisplay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // Skipped in the layout editor, where host and plugin state aren't available.
            setButtons(false, false, true);
        }

        if (isInEditMode()){
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        active = false;
        deactivate();
        // Detaching without setCallbacks having run leaves host unset, so this call relies on
        // setCallbacks having been called first.
        host.removeOwnerListener(this);

    }

    @Override
    public void onOwnerChanged() {
        refreshDisplay();
    }

    /**
     * Lets the user place the vehicle's horizontal position by tapping the map.
     */
    protected void selectEstimatedLocation(){
        if (UASToolDropDownReceiver.getInstance().isDropDownOpen()){
            UASToolDropDownReceiver.getInstance().closeDropDown();
        }
        MapPointPicker.pickPoint(new MapPointPicker.PointPickListener() {
            @Override
            public void onPointPicked(GeoPoint mapPoint) {
                // The tapped altitude is replaced with NaN before the point becomes the manual
                // override, so only the horizontal position comes from the map.
                host.setManualPosition(mapPoint.set(Double.NaN));
                refreshDisplay();
                MapPointPicker.endPicking();
            }
        }, "Select the estimated location of the UAS");
    }

    /**
     * Callbacks can arrive off the UI thread, so the view updates are posted to the MapView's
     * Activity. Nothing happens before setCallbacks (on a thread of its own) has set the host and
     * found the views, the last of them homeOriginValue, or in the layout editor.
     */
    public void refreshDisplay(){
        if (host != null && homeOriginValue != null && !isInEditMode()) {
            Context context = MapView.getMapView().getContext();
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The coordinate format is read on each refresh, so a change of format shows
                    // on the next redraw.
                    final CoordinateFormat cf = UASToolDropDownReceiver.getInstance().getCoordinateFormat();
                    GeoPoint uasPosition = host.getOverrideLocation();

                    // The pan-to button shows as on only while a manual override is active, and
                    // the position field shows that override rather than the live GPS fix.
                    pantoButton.setOn(uasPosition != null);

                    if (uasPosition == null) {
                        positionValue.setText(PluginResources.StringIds.dashdashdash);
                    } else {
                        positionValue.setText(CoordinateFormatUtilities.formatToShortString(uasPosition, cf));
                    }
                    GeoPoint launchPoint = host.getLaunchLocation();
                    // A missing or invalid launch point blanks both the home and origin fields.
                    if (launchPoint != null && launchPoint.isValid()){
                        homeValue.setText(CoordinateFormatUtilities.formatToShortString(launchPoint, cf));
                       // The altitude field is filled only when NumberParser reports ground
                       // elevation for the launch point; otherwise it shows dashes while the
                       // position is still shown.
                       if (NumberParser.hasGroundElevation(launchPoint)){
                            homeOriginValue.setText(f.a(new GeoPointMetaData(launchPoint)));
                        } else {
                           homeOriginValue.setText(PluginResources.StringIds.dashdashdash);
                        }
                    } else {
                        homeValue.setText(PluginResources.StringIds.dashdashdash);
                        homeOriginValue.setText(PluginResources.StringIds.dashdashdash);
                    }
                }
            });
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Called for both showing and hiding; refreshDisplay itself does nothing until setup is
        // done.
        refreshDisplay();
    }
}
