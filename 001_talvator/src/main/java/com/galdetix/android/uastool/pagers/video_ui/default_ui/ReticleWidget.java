/*
 * Bottom drawer overlay that shows a reticle image with text lines for coordinates, range and
 * bearing, MSL, and LRF coordinates and range. A single-thread scheduler computes these strings
 * through VideoUIBase into fields, and updateValues copies them into the text views. UiPrefManager
 * preferences set the image, colour, size, text visibility, text size and the update interval, and
 * changes arrive through onSharedPreferenceChanged. Most view setters go through runOnUiThread on
 * the map view's activity, so they can be called from the scheduler or preference threads. Attach
 * finds the views, applies the preferences, registers the listener and starts updates; detach
 * cancels the task, shuts the scheduler down and unregisters.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIBase;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.Drawer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ReticleWidget extends DrawerWidget {
    public static final String TAG = "ReticleWidget";

    private ImageView reticleImage;
    /**
     * Kept from attach so setReticleSize can change width and height on the same object and apply
     * it again.
     */
    private ViewGroup.LayoutParams imageLayoutParams;

    private ColorTextView coordinatesText;
    private ColorTextView rangeBearingText;
    private ColorTextView mslText;
    private TextView lrfCoordinatesText;
    private TextView lrfRangeText;

    /**
     * Replaced in startOsdUpdates when shut down, because a shut-down executor rejects new tasks
     * and detach always shuts it down.
     */
    protected ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Null means no periodic task is scheduled; start and stop both decide by this.
     */
    protected Future<?> updateTask = null;

    /**
     * Written by the scheduled task and read by updateValues; a null coordinatesValue means
     * nothing has been computed yet, and dashes are shown instead.
     */
    String coordinatesValue;
    String rangeBearingValue;
    String mslValue;
    String lrfCoordinatesValue;
    String lrfRangeValue;

    public ReticleWidget(Context context) {
        super(context);
    }

    public ReticleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReticleWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void startOsdUpdates() {
        // Skips scheduling when a task already runs, so repeated calls never stack tasks.
        if (updateTask == null) {
            if (scheduler.isShutdown()) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
            }
            // First run comes after 1000 ms, then each run starts the interval after the last one
            // ended. The interval is read only here, so a new value needs a stop and start.
            updateTask = scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // Catches everything because an uncaught exception in a fixed-delay task
                    // cancels all of its later runs.
                    try {

                        coordinatesValue = VideoUIBase.getCoordinates(host);
                        rangeBearingValue = VideoUIBase.getRangeBearing(host);
                        mslValue = VideoUIBase.getMsl(host);
                        lrfCoordinatesValue = VideoUIBase.getLrfCoordinates(host);
                        lrfRangeValue = VideoUIBase.getLrfRange(host);
                    } catch (Exception e) {
                        Log.e(TAG, "Scheduler task crashed" + e);
                    }

                }
            }, 1000, UiPrefManager.osdUpdateInterval, TimeUnit.MILLISECONDS);
        }
    }

    private void stopOsdUpdates() {
        if (updateTask != null) {
            // Cancels without interrupting, so a computation already running completes.
            updateTask.cancel(false);
            updateTask = null;
        }
    }

    private void updateLrfVisibility() {
        if (!isInEditMode()) {
            ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both LRF lines are shown only when there is a host, it has an LRF and the
                    // LRF preference is on.
                    if (host != null && host.hasLrf() && UiPrefManager.lrfOn) {
                        lrfCoordinatesText.setVisibility(View.VISIBLE);
                        lrfRangeText.setVisibility(View.VISIBLE);
                    } else {
                        lrfCoordinatesText.setVisibility(View.GONE);
                        lrfRangeText.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void applyTextSize(int textSize) {
        if (!isInEditMode()) {
            ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // setTextSize with one argument uses scaled-pixel units, unlike the pixel
                    // sizes set in the layout methods.
                    coordinatesText.setTextSize(textSize);
                    rangeBearingText.setTextSize(textSize);
                    mslText.setTextSize(textSize);
                    lrfCoordinatesText.setTextSize(textSize);
                    lrfRangeText.setTextSize(textSize);
                }
            });
        }
    }

    @Override
    public void setUasItem(UASItem uasItem) {
        super.setUasItem(uasItem);

        updateLrfVisibility();
    }

    @Override
    protected void applyFullLayout() {
        applyTextSize(UiPrefManager.reticleTextSize);
        // Each text line follows its own preference flag.
        coordinatesText.setVisibility(UiPrefManager.showReticleCoordinate ? VISIBLE : GONE);
        rangeBearingText.setVisibility(UiPrefManager.showReticleRange ? VISIBLE : GONE);
        mslText.setVisibility(UiPrefManager.showReticleMsl ? VISIBLE : GONE);

        coordinatesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.reticleTextHalf);
        rangeBearingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.reticleTextHalf);
        mslText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.reticleTextHalf);
        lrfCoordinatesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.reticleTextHalf);
        lrfRangeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.reticleTextHalf);
        updateLrfVisibility();
    }

    @Override
    protected void applyCompactLayout() {
        // A non-positive compact text size hides all five text lines.
        if (UIConstants.reticleTextHalf <= 0) {
            coordinatesText.setVisibility(GONE);
            rangeBearingText.setVisibility(GONE);
            mslText.setVisibility(GONE);
            lrfCoordinatesText.setVisibility(GONE);
            lrfRangeText.setVisibility(GONE);
        } else {
            // LRF visibility is decided inside the posted runnable, while the other three lines
            // are shown unconditionally.
            updateLrfVisibility();
            coordinatesText.setVisibility(VISIBLE);
            rangeBearingText.setVisibility(VISIBLE);
            mslText.setVisibility(VISIBLE);

            coordinatesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.reticleTextHalf);
            rangeBearingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.reticleTextHalf);
            mslText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.reticleTextHalf);
            lrfCoordinatesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.reticleTextHalf);
            lrfRangeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIConstants.reticleTextHalf);
        }
    }

    @Override
    public int getVisibilityState() {
        // The widget shows only when the OSD is on and at least one part is enabled. Example:
        // osdOn false gives INVISIBLE whatever the other flags are; osdOn true with only lrfOn
        // true gives VISIBLE.
        return (UiPrefManager.showReticle ||
                UiPrefManager.showReticleCoordinate ||
                UiPrefManager.showReticleMsl ||
                UiPrefManager.showReticleRange ||
                UiPrefManager.lrfOn) && UiPrefManager.osdOn ? VISIBLE : INVISIBLE;
    }

    @Override
    public void updateValues() {
        // With nothing enabled the text is left as it is, and no values are copied.
        if (!UiPrefManager.showReticle && !UiPrefManager.showReticleCoordinate && !UiPrefManager.showReticleMsl  && !UiPrefManager.showReticleRange  && !UiPrefManager.lrfOn) {
            return;
        }

        // Dashes stand in when there is no host, the host is disconnected, or the first scheduled
        // run has not finished.
        if (host != null && host.isConnected() && coordinatesValue != null) {
            coordinatesText.setText(coordinatesValue);
            rangeBearingText.setText(rangeBearingValue);
            mslText.setText(mslValue);
            lrfCoordinatesText.setText(lrfCoordinatesValue);
            lrfCoordinatesText.requestLayout();
            lrfRangeText.setText(lrfRangeValue);
            lrfRangeText.requestLayout();
        } else {
            coordinatesText.setText(PluginResources.StringIds.dashdashdash);
            rangeBearingText.setText(PluginResources.StringIds.dashdashdash);
            mslText.setText(PluginResources.StringIds.dashdashdash);
            lrfCoordinatesText.setText(PluginResources.StringIds.dashdashdash);
            lrfRangeText.setText(PluginResources.StringIds.dashdashdash);
        }
    }

    @Override
    public Drawer.DrawerSide getDrawerType() {
        // Places this drawer on the bottom side.
        return Drawer.DrawerSide.BOTTOM;
    }

    @Override
    public int getEditLayoutId() {
        // Layout resource used for this drawer's edit panel.
        return PluginResources.Layout.drawer_reticle_edit;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // With no touch listener and both touch handlers returning false, touches pass through to
        // the views beneath.
        this.setOnTouchListener(null);

        reticleImage = this.findViewById(PluginResources.ViewIds.reticle_image);
        imageLayoutParams = reticleImage.getLayoutParams();

        coordinatesText = this.findViewById(PluginResources.ViewIds.reticle_spoi_coordinates);
        rangeBearingText = this.findViewById(PluginResources.ViewIds.reticle_spoi_rangebearing);
        mslText = this.findViewById(PluginResources.ViewIds.reticle_spoi_msl);
        lrfCoordinatesText = this.findViewById(PluginResources.ViewIds.reticle_lrf_coordinates);
        // LRF text is always red; the reticle colour preference does not reach it.
        lrfCoordinatesText.setTextColor(Color.RED);
        lrfRangeText = this.findViewById(PluginResources.ViewIds.reticle_lrf_range);
        lrfRangeText.setTextColor(Color.RED);

        if (!this.isInEditMode()) {

            setReticleImageResource(UiPrefManager.reticleImage);
            setReticleSize(UiPrefManager.reticleSize);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            setReticleColor(Color.parseColor(UiPrefManager.reticleColor));

            applyTextSize(UiPrefManager.reticleTextSize);

            // The layout is chosen once here; a later mode change depends on callers of
            // applyFullLayout or applyCompactLayout.
            if (this.isFullMode()) {
                applyFullLayout();
            } else {
                applyCompactLayout();
            }
        }

        if (!this.isInEditMode()) {

            UiPrefManager.addListener(this);
        }

        // Updates start even in edit mode, outside the preference guard above.
        startOsdUpdates();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopOsdUpdates();
        // Shuts the executor down after cancelling, so the next attach builds a new one in
        // startOsdUpdates.
        scheduler.shutdown();

        if (!this.isInEditMode()) {
            UiPrefManager.removeListener(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    public void setReticleColor(final int reticleColor) {
        ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // MULTIPLY tints the image by multiplying its pixels with the chosen colour.
                reticleImage.setColorFilter(reticleColor, PorterDuff.Mode.MULTIPLY);
            }
        });
    }

    public void setReticleImageResource(final int reticleImageResid) {
        ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-positive resource id or showReticle off makes the image INVISIBLE, so its
                // space in the layout is kept.
                if (reticleImageResid > 0 && UiPrefManager.showReticle) {
                    reticleImage.setVisibility(VISIBLE);
                    reticleImage.setImageResource(reticleImageResid);
                } else {
                    reticleImage.setVisibility(INVISIBLE);
                }
            }
        });
    }

    public void setReticleSize(final String size) {
        ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only "Small", "Medium" and "Large" change the size; any other string keeps the
                // current size but still applies the params again.
                switch (size) {
                    case "Small":
                        if (isFullMode()) {
                            imageLayoutParams.width = UIConstants.reticleSizeFullSmall;
                            imageLayoutParams.height = UIConstants.reticleSizeFullSmall;
                        } else {
                            imageLayoutParams.width = UIConstants.reticleSizeHalfSmall;
                            imageLayoutParams.height = UIConstants.reticleSizeHalfSmall;
                        }
                        break;

                    case "Medium":
                        if (isFullMode()) {
                            imageLayoutParams.width = UIConstants.reticleSizeFullMedium;
                            imageLayoutParams.height = UIConstants.reticleSizeFullMedium;
                        } else {
                            imageLayoutParams.width = UIConstants.reticleSizeHalfMedium;
                            imageLayoutParams.height = UIConstants.reticleSizeHalfMedium;
                        }
                        break;

                    case "Large":
                        if (isFullMode()) {
                            imageLayoutParams.width = UIConstants.reticleSizeFullLarge;
                            imageLayoutParams.height = UIConstants.reticleSizeFullLarge;
                        } else {
                            imageLayoutParams.width = UIConstants.reticleSizeHalfLarge;
                            imageLayoutParams.height = UIConstants.reticleSizeHalfLarge;
                        }
                        break;
                }
                reticleImage.setLayoutParams(imageLayoutParams);
                invalidate();
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);

        if (key != null) {
            switch (key) {

                // Both keys go to the same setter, because the image's visibility depends on
                // showReticle as well as on the resource.
                case "uastool.pref_ui_show_reticle":
                case "uastool.pref_reticle_image":
                    setReticleImageResource(UiPrefManager.reticleImage);
                    break;
                case "uastool.pref_ui_show_reticle_coordinate":
                    coordinatesText.setVisibility(UiPrefManager.showReticleCoordinate ? VISIBLE : GONE);
                    break;
                case "uastool.pref_ui_show_reticle_range":
                    rangeBearingText.setVisibility(UiPrefManager.showReticleRange ? VISIBLE : GONE);
                    break;
                case "uastool.pref_ui_show_reticle_msl":
                    mslText.setVisibility(UiPrefManager.showReticleMsl ? VISIBLE : GONE);
                    break;
                case "uastool.pref_reticle_color":
                    setReticleColor(Color.parseColor(UiPrefManager.reticleColor));
                    break;
                case "uastool.pref_reticle_size":
                    setReticleSize(UiPrefManager.reticleSize);
                    break;
                case "uastool.pref_osd_update_interval":
                    // Restarting is how a new interval takes effect, since the scheduled delay is
                    // fixed when the task is created.
                    stopOsdUpdates();
                    startOsdUpdates();
                    break;
                case "uastool.pref_ui_reticle_textsize":
                    applyTextSize(UiPrefManager.reticleTextSize);
                    break;
                case "uastool.pref_ui_lrf_on":
                    // Re-checks the LRF preference together with the host's LRF before showing the
                    // LRF lines.
                    updateLrfVisibility();
                    break;
            }
        }
    }
}
