/*
 * Shows the left-side video overlay: callsign, coordinates, range and bearing with marker icons,
 * and altitude. While attached, a single-thread scheduled executor recomputes the text and
 * callsign colour into fields every osdUpdateInterval milliseconds. update() copies those fields
 * into the views and picks the marker icons. Preferences choose the reference point (operator self
 * marker or the item's home marker), the bearing direction, and the altitude reference that
 * decides whether a target altitude delta is shown. Attach binds views, loads these preferences
 * and starts the schedule; detach cancels it and shuts down the executor.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import talvator.UASTool.AltitudeUnitsMenu;
import talvator.UASTool.NumberParser;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuManager;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIBase;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.PrefDefaults;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Data on left side of the video window.
 */
public class TextLeftWidget extends VideoWidget {
    public static final String TAG = "TextLeftWidget";
    private TextView callsignView;
    private TextView coordinatesView;
    private TextView rangeBearingView;
    private TextView altitudeView;
    private ImageView referenceFromImage;
    private ImageView referenceToImage;
    private PrefDefaults.AltitudeRef altitudeRef;
    
    /**
     * Text produced by the scheduled task and read by update(); null until the first run.
     */
    String coordinates;
    String rangeBearing;
    String altitudeText;
    String altitudeDelta;
    String heightAgl;

    /**
     * textColor is computed by the task; lastColor is what the callsign view last received, so
     * setTextColor runs only on change.
     */
    int textColor;
    int lastColor;
    /**
     * Markers chosen as the start and end of the last range/bearing; update() reuses them for the
     * two reference icons.
     */
    ar fromMarker;
    ar toMarker;

    /**
     * Decides which end the aircraft marker takes: from-marker for AIRCRAFT_TO_REFERENCE_POINT,
     * to-marker otherwise.
     */
    public enum BearingReference {
        AIRCRAFT_TO_REFERENCE_POINT,
        REFERENCE_POINT_TO_AIRCRAFT
    }

    /**
     * Source of the reference marker: the map's self marker or the item's home marker.
     */
    public enum MarkerSource {
        OPERATOR,
        HOME_POSITION,
    }
    BearingReference bearingReference;
    MarkerSource markerSource;

    /**
     * Detach shuts this executor down, so startUpdates creates a new one when the widget is
     * attached again.
     */
    protected ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor();
    /**
     * Non-null while a run is scheduled, which keeps startUpdates from scheduling a second one.
     */
    protected Future<?> updateTask = null;

    /**
     * Runs at once and then with a fixed delay. The interval is read only when scheduling, so a
     * new interval takes effect only through a stop and restart.
     */
    private void startUpdates() {
        if (updateTask == null) {
            if (executor.isShutdown()) {
                executor = Executors.newSingleThreadScheduledExecutor();
            }
            updateTask = executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (uasItem != null) {
                            ar operatorPosition = null;
                            switch (markerSource){
                                case OPERATOR:
                                    operatorPosition = MapView.getMapView().getSelfMarker();
                                    break;
                                case HOME_POSITION:
                                    operatorPosition = uasItem.getHomeMarker();
                                    break;
                            }


                            if (bearingReference == BearingReference.AIRCRAFT_TO_REFERENCE_POINT) {
                                fromMarker = uasItem.getMarker();
                                toMarker = operatorPosition;
                            } else {
                                fromMarker = operatorPosition;
                                toMarker = uasItem.getMarker();
                            }

                            // A missing marker on either end, such as a null reference marker,
                            // gives the dash placeholder instead of a range and bearing.
                            if (fromMarker != null && toMarker != null) {
                                rangeBearing = VideoUIBase.formatRangeBearing(
                                        fromMarker.getPoint(), toMarker.getPoint());
                            } else {
                                rangeBearing = getContext().getString(PluginResources.StringIds.dashdashdash);
                            }

                            // NaN height above launch leaves heightAgl empty, so update() shows
                            // the altitude without the bracketed prefix.
                            double aglalt = uasItem.getHeightAboveLaunch();
                            if(!Double.isNaN(aglalt)){
                                heightAgl = NumberParser.formatAltitude(aglalt);
                            } else {
                                heightAgl = "";
                            }

                            coordinates = VideoUIBase.formatCoordinates(uasItem);

                            GeoPoint uasLocation = uasItem.getLocation();
                            if (uasLocation != null ) {

                                ar item = uasItem.getTargetMarker();

                                // Items that report in HAL show height above launch instead of the
                                // location's formatted altitude.
                                if(UASToolDropDownReceiver.isHalAltitude(uasItem)){
                                    altitudeText = NumberParser.formatAltitude(uasItem.getHeightAboveLaunch()) + " HAL";
                                } else {
                                    altitudeText = UASToolDropDownReceiver.formatAltitude(uasLocation);
                                }

                                // In HAL mode the target marker's altitude minus a valid home
                                // altitude is compared with the aircraft's height above launch.
                                // For target 130 and home 100 the value is 30: with the aircraft
                                // at 29.5 the difference is under 1 and no delta is shown, while
                                // at 50 the delta shows 30.
                                if(altitudeRef == PrefDefaults.AltitudeRef.HAL){
                                    GeoPoint homeLoc = uasItem == null ? null : uasItem.getHomePoint();

                                    double targetAltAgl = Double.NaN;
                                    if(item != null && item.getVisible()){
                                        targetAltAgl = item.getPoint().getAltitude();
                                    }

                                    if(homeLoc != null && homeLoc.isAltitudeValid())
                                        targetAltAgl = targetAltAgl - homeLoc.getAltitude();

                                    if(!Double.isNaN(targetAltAgl) && !(Math.abs(uasItem.getHeightAboveLaunch() - targetAltAgl) < 1)){
                                        altitudeDelta = NumberParser.formatAltitude(targetAltAgl);
                                        altitudeText = NumberParser.formatAltitude(uasItem.getHeightAboveLaunch()) + " HAL";
                                    } else {
                                        altitudeDelta = null;
                                    }
                                } else if(altitudeRef == PrefDefaults.AltitudeRef.MSL_AGL_PREF){
                                    double targetAltMsl = Double.NaN;
                                    if(item != null && item.getVisible()){
                                        targetAltMsl = item.getPoint().getAltitude();
                                    }
                                    if(altitudeRef != PrefDefaults.AltitudeRef.NONE
                                            && !Double.isNaN(targetAltMsl) && !(Math.abs(uasLocation.getAltitude() - targetAltMsl) < 1)){
                                        altitudeDelta = UASToolDropDownReceiver.formatAltitude(item.getPoint());
                                        altitudeText = UASToolDropDownReceiver.formatAltitude(uasLocation);
                                    } else {
                                        altitudeDelta = null;
                                    }
                                } else {
                                    altitudeDelta = null;
                                }

                            } else {
                                // Without a location, height above launch is shown when known and
                                // "---" otherwise, and there is never a delta.
                                if(Double.isNaN(uasItem.getHeightAboveLaunch())){
                                    altitudeText = "---";
                                } else {
                                    altitudeText = NumberParser.formatAltitude(uasItem.getHeightAboveLaunch()) + " HAL";
                                }
                                altitudeDelta = null;
                            }

                            double gpsFixQuality = uasItem.getGpsFixQuality();
                            // A fix quality of 0.2 or less turns the callsign red; for example,
                            // 0.2 is red and 0.25 uses the default colour.
                            if (gpsFixQuality <= 0.2) {
                                textColor = Color.RED;
                            } else {
                                textColor = defaultTextColor;
                            }
                        } else {
                            // Without an item every field becomes the placeholder and both
                            // reference icons are hidden.
                            coordinates = getContext().getString(PluginResources.StringIds.dashdashdash);
                            rangeBearing = getContext().getString(PluginResources.StringIds.dashdashdash);
                            altitudeText = getContext().getString(PluginResources.StringIds.dashdashdash);
                            referenceFromImage.setVisibility(View.GONE);
                            referenceToImage.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Scheduler task crashed" + e);
                    }
                }
            }, 0, UiPrefManager.osdUpdateInterval, TimeUnit.MILLISECONDS);
        }
    }
    private void stopUpdates() {
        if (updateTask != null) {
            // cancel(false) lets a run already in progress finish rather than interrupting it.
            updateTask.cancel(false);
            updateTask = null;
        }
    }


    /**
     * Makes the icon a square as tall as the range/bearing row, and lays it out again only when
     * its size differs; before the first layout that height is 0.
     */
    private void resizeToRowHeight(ImageView view) {
        if (view != null && rangeBearingView != null) {
            int height = rangeBearingView.getHeight();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params.height != height || params.width != height) {
                params.height = height;
                params.width = height;
                view.setLayoutParams(params);
                view.invalidate();
            }
        }
    }

    /**
     * The view's tag holds the shown marker's UID, so the drawable is replaced only when the
     * marker changes. Hiding clears the tag, so the next time the icon is shown it reloads.
     */
    private void updateReferenceImage(ar item, ImageView view) {
        if (item == null) {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
                view.setTag(null);
            }
        } else {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            String currentUid = (String) view.getTag();
            String newUid = item.getUID();
            // A marker with a null UID keeps whatever drawable is already shown.
            if (newUid != null && !newUid.equals(currentUid)) {
                view.setImageDrawable(item.getIconDrawable());
                view.setTag(newUid);
            }
        }
    }
    public TextLeftWidget(Context context) {
        super(context);
    }

    public TextLeftWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextLeftWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setUasItem(final UASItem uasItem) {
        super.setUasItem(uasItem);
        // Skipped in edit mode. The runnable dereferences uasItem, so it needs a non-null item,
        // and it runs on the map activity's UI thread.
        if(!isInEditMode()){
            ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCallsign();

                    if(uasItem.hasAltitude()){
                        altitudeView.setVisibility(View.VISIBLE);
                    } else {
                        altitudeView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    protected void applyCompactLayout() {
        // Compact and full layouts resize the icons the same way.
        resizeToRowHeight(referenceFromImage);
        resizeToRowHeight(referenceToImage);
    }

    @Override
    protected void applyFullLayout() {
        resizeToRowHeight(referenceFromImage);
        resizeToRowHeight(referenceToImage);
    }
    @Override
    public int getDesiredVisibility() {
        // INVISIBLE keeps the widget's layout space, unlike GONE.
        if(UiPrefManager.showTelemetryLeft && !isCollapsed() && UiPrefManager.osdOn){
            return View.VISIBLE;
        } else {
            return View.INVISIBLE;
        }
    }

    @Override
    public void update() {
        // With left telemetry off the views are not touched, though the scheduled task keeps
        // computing.
        if (!UiPrefManager.showTelemetryLeft)
            return;
        if(lastColor != textColor){
            callsignView.setTextColor(textColor);
            lastColor = textColor;
        }

        coordinatesView.setText(coordinates);
        rangeBearingView.setText(rangeBearing);
        altitudeView.setText(altitudeText);

        // With no range/bearing, or a literal "---", both icons are hidden; otherwise they follow
        // the current markers.
        if (rangeBearing == null || rangeBearing.equals("---")) {
            if (referenceFromImage.getVisibility() != View.GONE) {
                referenceFromImage.setVisibility(View.GONE);
            }
            if (referenceToImage.getVisibility() != View.GONE) {
                referenceToImage.setVisibility(View.GONE);
            }
        } else {
            updateReferenceImage(fromMarker, referenceFromImage);
            updateReferenceImage(toMarker, referenceToImage);
            // Resizes when the row height changes, for example after the first real layout.
            if (referenceFromImage.getHeight() != rangeBearingView.getHeight()) {
                resizeToRowHeight(referenceFromImage);
                resizeToRowHeight(referenceToImage);
            }
        }

        // Replaces the text set above. With a delta the result is "altitude->delta"; without one
        // but with heightAgl it is "heightAgl [altitude]"; otherwise it is the altitude alone.
        if(TextUtils.isEmpty(altitudeDelta)){
           if(!TextUtils.isEmpty(heightAgl)){
               altitudeView.setText(String.format("%s [%s]", heightAgl, altitudeText));
           } else
            altitudeView.setText(altitudeText);
        } else {
            altitudeView.setText(altitudeText + "->" + altitudeDelta);
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tapping the callsign or coordinates selects the item. A long press opens the altitude
        // units menu, and returns false when there is no item so the press is not consumed.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UASToolDropDownReceiver.getInstance().selectUas(uasItem);
            }
        };
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(uasItem == null)return false;
                AltitudeUnitsMenu menu = new AltitudeUnitsMenu(null);
                MoreMenuManager.getInstance().show(uasItem , menu);
                return true;
            }
        };
        callsignView = findViewById(PluginResources.ViewIds.textleft_uas_callsign);
        callsignView.setOnClickListener(clickListener);
        callsignView.setOnLongClickListener(longClickListener);
        coordinatesView = findViewById(PluginResources.ViewIds.textleft_uas_coordinates);
        coordinatesView.setOnClickListener(clickListener);
        coordinatesView.setOnLongClickListener(longClickListener);
        rangeBearingView = findViewById(PluginResources.ViewIds.textleft_uas_rangebearing);
        referenceFromImage = findViewById(PluginResources.ViewIds.reference_image_from);
        referenceToImage = findViewById(PluginResources.ViewIds.reference_image_to);
        altitudeView = findViewById(PluginResources.ViewIds.textleft_uas_altitude);
        // Tapping the altitude toggles the altitude display preference through PrefDefaults.
        altitudeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefDefaults.toggleAltitudeDisplay();
            }
        });
        altitudeView.setOnLongClickListener(longClickListener);
        setOnLongClickListener(longClickListener);
        resizeToRowHeight(referenceFromImage);
        resizeToRowHeight(referenceToImage);

        // Replays three keys so altitudeRef, bearingReference and markerSource are set before
        // startUpdates. The altitude key also sets markerSource.
        if(!isInEditMode()){
            onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), "uastool.pref_ui_alt_target_display_ref");
            onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), "uastool.pref_left_text_bearing_reference");
            onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), "uastool.pref_left_text_bearing_point");
            UiPrefManager.addListener(this);
        }

        startUpdates();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopUpdates();
        // Shut down after cancelling; startUpdates replaces the executor if the widget is attached
        // again.
        executor.shutdown();
        UiPrefManager.removeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        super.onSharedPreferenceChanged(prefs, key);
        // A null key names no preference, so after the base class handles it nothing else happens.
        if (key == null)
            return;
        switch (key) {
            case "uastool.pref_callsign":
                setCallsign();
                break;
            // A restart reschedules with the new interval.
            case "uastool.pref_osd_update_interval":
                stopUpdates();
                startUpdates();
                break;
            case "uastool.pref_left_text_bearing_reference":
                // valueOf throws IllegalArgumentException for any string that is not an enum
                // constant name.
                bearingReference = BearingReference.valueOf(UiPrefManager.leftTextBearingReference);
                break;
            case "uastool.pref_left_text_bearing_point":
                markerSource = MarkerSource.valueOf(UiPrefManager.leftTextBearingPoint);
                break;
            case "uastool.pref_ui_alt_target_display_ref":
                altitudeRef = PrefDefaults.AltitudeRef.valueOf(UiPrefManager.altTargetDisplayRef);
                markerSource = MarkerSource.valueOf(UiPrefManager.leftTextBearingPoint);
                break;
        }
    }

    /**
     * Does nothing until an item is set.
     */
    public void setCallsign() {
        if (uasItem != null){
            callsignView.setText(uasItem.getCallsign());
        }
    }
}
