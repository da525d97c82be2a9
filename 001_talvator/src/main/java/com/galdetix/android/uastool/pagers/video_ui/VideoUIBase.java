package com.galdetix.android.uastool.pagers.video_ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import talvator.UASTool.NumberParser;
import talvator.UASTool.UasUnits;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.ControlFragment;
import com.galdetix.android.uastool.pagers.UASToolPager;
import com.galdetix.coremap.maps.coords.GeoCalculations;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.Locale;

/**
 * Base of a vehicle's video UI: the overlay over the video that holds the widgets. attach() binds
 * it to the control fragment, pager and item; while attached to a window updateDisplay() runs
 * every DISPLAY_INTERVAL_MS, and the connecting/failed panels follow the video connection state
 * the drop-down receiver reports. The static helpers format the telemetry texts widgets show.
 */
public abstract class VideoUIBase extends RelativeLayout implements SharedPreferences.OnSharedPreferenceChangeListener,
        UASToolDropDownReceiver.ReceiverListener {

    public static final String TAG = "VideoUIBase";
    public static final long DISPLAY_INTERVAL_MS = 500;
    private static final String NO_VALUE = "---";

    /** Screen density of the last UI attached (pixels per dp). */
    public static float densityScale = 1f;

    protected UASItem uasItem;
    protected ControlFragment controlFragment;
    /** Stream-state panels and buttons of the layout, found by the subclass. */
    protected RelativeLayout failedLayout, connectingLayout;
    protected Button cancelConnectButton, tryConnectButton;
    protected UASToolPager pager;
    /** Digital zoom of the video: scale and the zoomed point, fractions of the view. */
    protected float zoomScale = 1f, zoomX = 0.5f, zoomY = 0.5f;
    private boolean attachedToWindow;
    private boolean paused;

    private final Runnable displayUpdater = new Runnable() {
        @Override
        public void run() {
            if (!attachedToWindow || paused)
                return;
            updateDisplay();
            postDelayed(this, DISPLAY_INTERVAL_MS);
        }
    };

    public VideoUIBase(Context context) {
        super(context);
    }

    public VideoUIBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoUIBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Binds the UI to its fragment, pager and item. */
    public void attach(ControlFragment controlFragment, UASToolPager pager, UASItem uasItem) {
        this.controlFragment = controlFragment;
        this.pager = pager;
        this.uasItem = uasItem;
    }

    /** Same as attach. */
    public void initialize(ControlFragment controlFragment, UASToolPager pager, UASItem uasItem) {
        attach(controlFragment, pager, uasItem);
    }

    public UASItem getUasItem() {
        return uasItem;
    }

    public ControlFragment getControlFragment() {
        return controlFragment;
    }

    /** Shows the item's current state; called periodically. */
    public void updateDisplay() {
    }

    /** Updates the display now, on the UI thread. */
    public void refresh() {
        post(new Runnable() {
            @Override
            public void run() {
                updateDisplay();
            }
        });
    }

    public void onShow() {
        paused = false;
        restartUpdates();
    }

    public void onHide() {
        onPause();
    }

    public void onPause() {
        paused = true;
        removeCallbacks(displayUpdater);
    }

    public void onResume() {
        paused = false;
        restartUpdates();
    }

    /** Lays out the main widgets for the item just attached. */
    public void updateMainWidgets() {
        requestLayout();
    }

    /** The screen is ready (its layout is done). */
    public void onReady() {
    }

    public void onExpand() {
    }

    public void onCollapse() {
    }

    /** The compact (half-size) UI is on. */
    public static boolean isCompact() {
        return UASToolDropDownReceiver.getInstance() != null && !UASToolDropDownReceiver.getInstance().isFullUiMode();
    }

    /** The on-screen controls (bottom bar) are shown. */
    public static boolean isControlsVisible() {
        return UiPrefManager.osdOn;
    }

    /** Whether the side bar should close by itself. */
    public boolean shouldAutoClose() {
        return false;
    }

    public void onUasRefresh() {
    }

    public void onUasRemoved() {
    }

    public void onStateChanged(boolean owned) {
    }

    /** The video area's size changed. */
    public void onSizeChanged(int width, int height) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh)
            onSizeChanged(w, h);
    }

    /** Sets the digital zoom and tells the UI. */
    public void setZoom(float scale, float x, float y) {
        zoomScale = scale;
        zoomX = x;
        zoomY = y;
        onZoomChanged();
    }

    public void onZoomChanged() {
    }

    /** Stops the item's video preview. */
    public void stopVideo() {
        Reflector r = uasItem == null ? null : uasItem.getReflector();
        if (r != null)
            r.stop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    /** Shows the connecting panel while connecting, the failed panel after a failure, neither otherwise. */
    @Override
    public void onVideoStateChanged(final Reflector.ConnectionState state) {
        post(new Runnable() {
            @Override
            public void run() {
                if (connectingLayout != null)
                    connectingLayout.setVisibility(state == Reflector.ConnectionState.CONNECTING ? View.VISIBLE : View.GONE);
                if (failedLayout != null)
                    failedLayout.setVisibility(state == Reflector.ConnectionState.FAILED ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        densityScale = getResources().getDisplayMetrics().density;
        if (!isInEditMode()) {
            restartUpdates();
            // The subclass finds the panels after this returns; the posted state reaches them.
            UASToolDropDownReceiver.getInstance().addReceiverListener(this);
            onVideoStateChanged(UASToolDropDownReceiver.getInstance().getConnectionState());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attachedToWindow = false;
        if (!isInEditMode())
            UASToolDropDownReceiver.getInstance().removeReceiverListener(this);
        removeCallbacks(displayUpdater);
        super.onDetachedFromWindow();
    }

    private void restartUpdates() {
        removeCallbacks(displayUpdater);
        if (attachedToWindow && !paused)
            post(displayUpdater);
    }

    // ---------------------------------------------------------------------------------------------
    // Telemetry texts

    /** "callsign (model)", or the callsign alone. */
    public static String getTitle(UASItem item) {
        if (item == null)
            return "";
        String model = item.getModelName();
        String callsign = item.getCallsign();
        if (model == null || model.isEmpty() || model.equals(callsign))
            return callsign;
        return callsign + " (" + model + ")";
    }

    /** "distance bearing°" from one point to another. */
    public static String formatRangeBearing(GeoPoint from, GeoPoint to) {
        if (!valid(from) || !valid(to))
            return NO_VALUE;
        double range = GeoCalculations.distanceTo(from, to);
        double bearing = (GeoCalculations.bearingTo(from, to) + 360) % 360;
        return NumberParser.formatDistance(range) + " " + String.format(Locale.US, "%03.0f°", bearing);
    }

    /** The item's location. */
    public static String formatCoordinates(UASItem item) {
        GeoPoint p = item == null ? null : item.getLocation();
        return valid(p) ? UasUnits.formatShortCoordinate(p) : NO_VALUE;
    }

    /** The target's (sensor point of interest) location. */
    public static String getCoordinates(UASItem item) {
        GeoPoint p = item == null ? null : item.getTargetLocation();
        return valid(p) ? UasUnits.formatShortCoordinate(p) : NO_VALUE;
    }

    /** Range and bearing from the item to its target. */
    public static String getRangeBearing(UASItem item) {
        if (item == null)
            return NO_VALUE;
        return formatRangeBearing(item.getLocation(), item.getTargetLocation());
    }

    /** The target's altitude. */
    public static String getMsl(UASItem item) {
        GeoPoint p = item == null ? null : item.getTargetLocation();
        if (!valid(p) || Double.isNaN(p.getAltitude()))
            return NO_VALUE;
        return NumberParser.formatAltitude(p.getAltitude()) + " MSL";
    }

    /** The target's location when the laser range finder measures it. */
    public static String getLrfCoordinates(UASItem item) {
        if (item == null || !item.isLrfAvailable())
            return NO_VALUE;
        return getCoordinates(item);
    }

    /** Laser range to the target. */
    public static String getLrfRange(UASItem item) {
        if (item == null || !item.isLrfAvailable() || !valid(item.getLocation()) || !valid(item.getTargetLocation()))
            return NO_VALUE;
        GeoPoint from = item.getLocation(), to = item.getTargetLocation();
        double ground = GeoCalculations.distanceTo(from, to);
        double dz = Double.isNaN(from.getAltitude()) || Double.isNaN(to.getAltitude()) ? 0 : from.getAltitude() - to.getAltitude();
        return NumberParser.formatDistance(Math.hypot(ground, dz));
    }

    /** Ground speed. */
    public static String getSpeedText(UASItem item) {
        if (item == null || Double.isNaN(item.getSpeed()))
            return NO_VALUE;
        return NumberParser.formatSpeed(item.getSpeed());
    }

    /** Air speed, from the item's value "value.airspeed" (m/s). */
    public static String getAirspeedText(UASItem item) {
        double v = itemValue(item, "value.airspeed");
        return Double.isNaN(v) ? NO_VALUE : NumberParser.formatSpeed(v);
    }

    /** Flight time, from the item's value "value.flight_time" (seconds), as m:ss. */
    public static String getFlightTimeText(UASItem item) {
        return formatDuration(itemValue(item, "value.flight_time"));
    }

    /** Flight time limit, from the item's value "value.flight_time_limit" (seconds). */
    public static String getFlightTimeLimitText(UASItem item) {
        return formatDuration(itemValue(item, "value.flight_time_limit"));
    }

    static String formatDuration(double seconds) {
        if (Double.isNaN(seconds) || seconds < 0)
            return NO_VALUE;
        long s = (long) seconds;
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    private static double itemValue(UASItem item, String key) {
        String v = item == null ? null : item.getValue(key);
        if (v == null)
            return Double.NaN;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static boolean valid(GeoPoint p) {
        return p != null && p.isValid();
    }
}
