/*
 * Draws hot-spot and cold-spot markers over its own area, placed from the fractional positions in
 * ThermalData. startPolling schedules a poll on a shared single-thread scheduler that reads the
 * current UAS item's thermal data once a second and passes it to updateSpots. updateSpots runs on
 * the UI thread and creates, moves or, for null data, removes the two markers. The scheduler and
 * pollTask are static, so all instances share one thread and one poll task, and starting polling
 * anywhere cancels the previous poll. cancelPolling cancels the task and queues a null update so
 * the markers are cleared after any poll already running.
 */
package com.galdetix.android.uastool.pagers.video_ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import talvator.UASTool.UASInterfaceManager;

import com.atak.plugins.impl.PluginLayoutInflater;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ThermalColdSpot;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ThermalData;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ThermalHotSpot;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThermalOverlay extends RelativeLayout {

    private static final String TAG = "ThermalOverlay";
    /**
     * A single thread runs polls and clear requests one at a time, in the order they were
     * submitted.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Static, so at most one poll task exists across all overlays.
     */
    private static Future<?> pollTask = null;

    protected ThermalColdSpot coldSpotView;
    protected ThermalHotSpot hotSpotView;
    /**
     * MIN_VALUE makes the first setDimension call differ from the stored size, so the layout
     * params are applied.
     */
    private final AtomicInteger dimensionWidth = new AtomicInteger(Integer.MIN_VALUE);
    private final AtomicInteger dimensionHeight = new AtomicInteger(Integer.MIN_VALUE);

    public ThermalOverlay(Context c) {
        super(c);
    }

    public ThermalOverlay(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void stop() {
        // Cancelling through cancelPolling also queues removal of both markers.
        cancelPolling();
        if (pollTask != null) {
            pollTask.cancel(false);
            pollTask = null;
        }
    }

    public void onUpdate() {

    }

    public void startPolling() {
        // The view is made visible before polling starts. The old task is cancelled without
        // interrupting it, so a run already in progress still finishes.
        setVisibility(View.VISIBLE);
        if (pollTask != null) {
            pollTask.cancel(false);
            pollTask = null;
        }

        // Fixed delay: the first run comes after 1000 ms and each later run 1000 ms after the
        // previous one ends, so a slow run pushes back the next.
        pollTask = scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isInEditMode()) {
                        UASItem droneItem = UASInterfaceManager.getInstance().getUASItem();
                        // With no UAS item the markers are left as last drawn.
                        if (droneItem != null) {
                            ThermalData thermalData = droneItem.getThermalData();
                            updateSpots(thermalData);
                        }
                    }
                } catch (Exception exc) {
                    UASToolDropDownReceiver.toast("Thermal Metering crash: " + exc.getLocalizedMessage(), Toast.LENGTH_LONG);
                    Log.e(TAG, "Thermal Metering crash: ", exc);
                }
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    public void cancelPolling() {
        if (pollTask != null) {
            pollTask.cancel(false);
            pollTask = null;
        }
        if (!isInEditMode()) {
            // Passing null removes both markers. This step is skipped in the layout editor.
            // Queued on the single scheduler thread so it follows any poll already executing.
            scheduler.execute(new Runnable() {
                @Override
                public void run() {
                    updateSpots(null);
                }
            });
        }
    }

    public void updateSpots(final ThermalData thermalData) {
        // Assumes the map view's context is an Activity. All view changes are posted to its UI
        // thread.
        Activity activity = (Activity) MapView.getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (thermalData == null) {
                    if (hotSpotView != null) {
                        hotSpotView.setVisibility(View.GONE);
                        removeView(hotSpotView);
                        hotSpotView = null;
                    }
                    if (coldSpotView != null) {
                        coldSpotView.setVisibility(View.GONE);
                        removeView(coldSpotView);
                        coldSpotView = null;
                    }
                } else {
                    // Reads the overlay size when the runnable runs, so positions follow the
                    // current layout.
                    int width = getWidth();
                    int height = getHeight();

                    if (hotSpotView == null) {
                        // Each marker is inflated on the first non-null data, placed at 0,0 and
                        // then moved only by translation.
                        hotSpotView = (ThermalHotSpot) PluginLayoutInflater.inflate(getContext(), PluginResources.Layout.video_ui_thermal_hotspot, null);
                        hotSpotView.setX(0);
                        hotSpotView.setY(0);
                        addView(hotSpotView);
                        hotSpotView.setVisibility(VISIBLE);
                    }

                    // A marker is highlighted when its Y fraction is above 0.8, the bottom fifth
                    // of the overlay.
                    boolean isHotSpotHighlighted = thermalData.hotY > 0.8;
                    hotSpotView.showValue(thermalData.hotTemp, thermalData.tempUnit, isHotSpotHighlighted);
                    // Centres the marker on the point. Example: width 1000, hotX 0.25, marker
                    // width 60 gives 250 - 30 = 220. Before the marker has been laid out its width
                    // is 0, so that first frame is not centred.
                    hotSpotView.setTranslationX(0 + (float) width * thermalData.hotX - (float) hotSpotView.getWidth() / 2.0f);
                    hotSpotView.setTranslationY(0 + (float) height * thermalData.hotY - (float) hotSpotView.getHeight() / 2.0f);

                    if (coldSpotView == null) {
                        coldSpotView = (ThermalColdSpot) PluginLayoutInflater.inflate(getContext(), PluginResources.Layout.video_ui_thermal_coldspot, null);
                        coldSpotView.setX(0);
                        coldSpotView.setY(0);
                        addView(coldSpotView);
                        coldSpotView.setVisibility(VISIBLE);
                    }

                    boolean isColdSpotHighlighted = thermalData.coldY > 0.8;
                    coldSpotView.showValue(thermalData.coldTemp, thermalData.tempUnit, isColdSpotHighlighted);
                    coldSpotView.setTranslationX(0 + (float) width * thermalData.coldX - (float) coldSpotView.getWidth() / 2.0f);
                    coldSpotView.setTranslationY(0 + (float) height * thermalData.coldY - (float) coldSpotView.getHeight() / 2.0f);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setDimension(int width, int height) {
        // The layout params are reapplied only when the width or height changes. getLayoutParams
        // must return non-null, so the view has to be already placed in a parent.
        if ((dimensionHeight.get() != height) || (dimensionWidth.get() != width)) {
            dimensionWidth.set(width);
            dimensionHeight.set(height);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            setLayoutParams(layoutParams);
            postInvalidate();
            Log.d(TAG, "Requesting resize to " + width + "x" + height);
        }
    }
}
