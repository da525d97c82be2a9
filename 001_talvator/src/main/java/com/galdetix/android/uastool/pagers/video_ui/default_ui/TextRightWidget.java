/*
 * Shows speed, airspeed, flight time and two extra text lines for the bound vehicle item in the
 * top bar's right telemetry panel. A single-thread scheduler starts when the view attaches. It
 * rebuilds the five strings into volatile fields at the OSD update interval. refreshValues is
 * called separately and copies those strings into the text views, or shows dashes when telemetry
 * is lost. refreshState and the relayout methods decide which views show: the open state hides
 * them all, and the closed state shows those the item supports. Detaching cancels the task and
 * shuts the scheduler down.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;

import talvator.UASTool.UiPrefManager;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIBase;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.coremap.log.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TextRightWidget extends VideoWidget {
    public static final String TAG = "TextRightWidget";

    /**
     * Looked up in onAttachedToWindow and null until then, which is why the relayout methods check
     * airspeedView first.
     */
    private ColorTextView speedView, airspeedView, timeView, extra1View, extra2View;

    /**
     * Not final because startUpdates replaces it after onDetachedFromWindow has shut it down.
     */
    protected ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Non-null exactly while a task is scheduled; start and stop test it so repeated calls neither
     * stack tasks nor cancel twice.
     */
    protected Future<?> updateTask = null;
    
    /**
     * Volatile because the scheduler thread writes these and refreshValues reads them on whatever
     * thread calls it.
     */
    volatile String speedText, airspeedText, timeText, extra1Text, extra2Text;

    public TextRightWidget(Context context) {
        super(context);
    }

    public TextRightWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextRightWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void startUpdates() {
        if (updateTask == null) {
            // Builds the display texts off the UI thread at the OSD update interval
            Runnable updateTaskRunnable = (Runnable) () -> {
                // No item bound yet (the top bar's copy runs before a vehicle is selected): nothing to build
                if (uasItem == null) return;
                // The catch keeps the periodic task alive: with scheduleWithFixedDelay, one run
                // that throws cancels all later runs.
                try {
                    speedText = VideoUIBase.getSpeedText(uasItem);
                    airspeedText = VideoUIBase.getAirspeedText(uasItem);
                    // Without flight-time support timeText keeps its last value; refreshValues
                    // skips the time view in that case too.
                    if (uasItem.supportsFlightTime()) {
                        timeText = VideoUIBase.getFlightTimeText(uasItem) + "/" + VideoUIBase.getFlightTimeLimitText(uasItem);
                    }
                    extra1Text = uasItem.getExtraText1();
                    extra2Text = uasItem.getExtraText2();
                } catch (Exception e) {
                    Log.e(TAG, "Scheduler task crashed" + e);
                }
            };
            // A shut-down executor rejects new tasks, so reattaching after a detach needs a fresh
            // one.
            if (scheduler.isShutdown()) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
            }
            // Zero initial delay builds the texts at once; the interval is read only here, so a
            // new preference value needs a restart.
            updateTask = scheduler.scheduleWithFixedDelay(updateTaskRunnable, 0, UiPrefManager.osdUpdateInterval, TimeUnit.MILLISECONDS);
        }
    }

    private void stopUpdates() {
        if (updateTask != null) {
            // cancel(false) lets a run already in progress finish instead of interrupting it.
            updateTask.cancel(false);
            updateTask = null;
        }
    }

    @Override
    public void refreshState(UASItem item) {
        super.refreshState(item);
        if (!isInEditMode()) {
            // Visibility changes are posted to the map activity's UI thread whatever thread calls
            // refreshState.
            Activity activity = (Activity) MapView.getMapView().getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (item.supportsSpeed()) {
                        speedView.setVisibility(View.VISIBLE);
                        airspeedView.setVisibility(View.VISIBLE);
                    } else {
                        speedView.setVisibility(View.GONE);
                        airspeedView.setVisibility(View.GONE);
                    }
                    if (item.supportsFlightTime()) {
                        timeView.setVisibility(View.VISIBLE);
                    } else {
                        timeView.setVisibility(View.GONE);
                    }
                    // When open, relayoutOpen hides every view again and overrides the choices
                    // just made; when closed, relayoutClosed reapplies them and shows the extra
                    // lines.
                    if (isOpen()) {
                        relayoutOpen();
                    } else {
                        relayoutClosed();
                    }
                }
            });
        }
    }

    @Override
    protected void relayoutOpen() {
        if (airspeedView != null) {
            speedView.setVisibility(View.GONE);
            airspeedView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            extra1View.setVisibility(View.GONE);
            extra2View.setVisibility(View.GONE);
        }
    }

    @Override
    protected void relayoutClosed() {
        if (airspeedView != null) {
            speedView.setVisibility(uasItem != null && uasItem.supportsSpeed() ? View.VISIBLE : View.GONE);
            airspeedView.setVisibility(uasItem != null && uasItem.supportsSpeed() ? View.VISIBLE : View.GONE);
            timeView.setVisibility(uasItem != null && uasItem.supportsFlightTime() ? View.VISIBLE : View.GONE);
            extra1View.setVisibility(View.VISIBLE);
            extra2View.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int computeVisibility() {
        // Example: right telemetry preference on, OSD on, bar closed gives VISIBLE; any other
        // combination gives INVISIBLE, which keeps the widget's space.
        return UiPrefManager.showTelemetryRight && !isOpen() && UiPrefManager.osdOn ? View.VISIBLE : View.INVISIBLE;
    }

    @Override
    public void refreshValues() {

        if (!UiPrefManager.showTelemetryRight)
            return;

        // Nothing is written while the widget is hidden or no item is bound.
        if (uasItem == null || getVisibility() != View.VISIBLE) return;

        // On lost telemetry every shown field gets dashes; the time view only when supported,
        // matching its visibility.
        if (uasItem.isTelemetryLost()) {
            speedView.setText(R.string.dashdashdash);
            airspeedView.setText(R.string.dashdashdash);
            if (uasItem.supportsFlightTime()) {
                timeView.setText(R.string.dashdashdash);
            }
            extra1View.setText(R.string.dashdashdash);
            extra2View.setText(R.string.dashdashdash);
            return;
        }

        // These are the scheduler's latest strings and can lag the item by up to one update
        // interval.
        setValueText(speedView, speedText);
        setValueText(airspeedView, airspeedText);
        if (uasItem.supportsFlightTime()) {
            setValueText(timeView, timeText);
        }
        setValueText(extra1View, extra1Text);
        setValueText(extra2View, extra2Text);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        speedView = findViewById(R.id.textright_uas_speed);
        airspeedView = findViewById(R.id.textright_uas_airspeed);
        timeView = findViewById(R.id.textright_uas_time);
        extra1View = findViewById(R.id.textright_uas_extra1);
        extra2View = findViewById(R.id.textright_uas_extra2);

        startUpdates();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopUpdates();
        // Shut down after cancelling; the next startUpdates builds a replacement scheduler.
        scheduler.shutdown();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if (key == null) return;
        switch (key) {
            case "uastool.pref_osd_update_interval":
                // Restarting re-reads osdUpdateInterval so the new delay takes effect.
                stopUpdates();
                startUpdates();
                break;
        }
    }
}
