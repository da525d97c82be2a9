/*
 * Shows the resolution and frame rate of the selected vehicle's video stream as text, and a toast
 * when the stream fails to start. The widget registers as a stream listener on the vehicle's
 * reflector when attached and when the vehicle changes, and it unregisters on detach. Each text
 * update first checks that the info layout is visible, then posts the change to the UI thread. Its
 * position depends on the camera heading preference, which it applies again when that preference
 * changes.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvator.UASTool.UiPrefManager;

import com.galdetix.android.uastool.ControllerConfig;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.math.f;
import com.ralvaza.pgscmedia.VideoMediaFormat;
import com.ralvaza.pgscmedia.consumers.VideoConsumer;

/**
 * Shows the resolution and frame rate of the selected vehicle's stream, and says when it fails to
 * start. Updates come in as a reflector StreamListener.
 */
public class VideoInfoWidget extends VideoWidget implements ControllerConfig.StreamListener {
    public static final String logTag = "VideoInfoWidget";

    /**
     * These views are found only on attach, so the update methods rely on the widget having been
     * attached first.
     */
    private TextView frameRateText;
    private TextView resolutionText;
    private TextView atText;

    private LinearLayout infoLayout;

    public VideoInfoWidget(Context context) {
        super(context);
    }

    public VideoInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoInfoWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onVehicleChanged(UASItem vehicle) {
        super.onVehicleChanged(vehicle);

        // A null vehicle, or one without a reflector, skips registration and only gets the frame
        // rate reset below.
        final Reflector reflector = (vehicle == null) ? (null) : (vehicle.getReflector());
        if (reflector != null) {
            // Once only, though attaching to the window added it already.
            reflector.removeStreamListener(this);
            reflector.addStreamListener(this);

            // The current resolution is shown at once, using fields a and b as width and height,
            // instead of waiting for the next update; a null result leaves the old text.
            final f res = reflector.getResolution();
            if (res != null) {
                updateResolution(res.a, res.b);
            }
        }

        // The frame rate starts at 0.0, shown as "0.0fps", until the stream reports one.
        updateFrameRate(0.0);
    }

    @Override
    protected void updateLayoutBelowHeader() {
        super.updateLayoutBelowHeader();

        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) widgetLayout.getLayoutParams();
        // When camera heading is shown, the widget sits below the gimbal heading holder. Otherwise
        // it sits below the disconnected banner (directly below the top bar while that is gone).
        if (UiPrefManager.cameraHeadingOn) {
            layout.addRule(RelativeLayout.BELOW, PluginResources.ViewIds.video_ui_gimbalheadholder);
        } else {
            layout.addRule(RelativeLayout.BELOW, PluginResources.ViewIds.top_uas_disconnected_banner);
        }
    }

    @Override
    protected void updateLayoutBelowTopbar() {
        super.updateLayoutBelowTopbar();

        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) widgetLayout.getLayoutParams();
        // Below the top bar, the widget is anchored directly under the top bar view.
        layout.addRule(RelativeLayout.BELOW, PluginResources.ViewIds.video_ui_topbar);
    }

    @Override
    public int getWidgetVisibility() {
        // Shown only when both video info and the on-screen display are on; if either is off, the
        // result is GONE.
        return (UiPrefManager.showVideoInfo && UiPrefManager.osdOn) ? (View.VISIBLE) : (View.GONE);
    }

    @Override
    public void applyTextColor() {
        super.applyTextColor();

        // With video info off, the text views keep their current colors.
        if (!UiPrefManager.showVideoInfo) {
            return;
        }

        resolutionText.setTextColor(textColor);
        frameRateText.setTextColor(textColor);
        atText.setTextColor(textColor);
    }

    @Override
    public void onStreamStopped() {
    }

    @Override
    public void streamStartupFailed() {
        // Only a startup failure is reported to the user; the other stream callbacks below do
        // nothing, and no video consumer is created here.
        UASToolDropDownReceiver.showToast("Could not open the video source");
    }

    @Override
    public void onStatusMessage(String message) {}

    @Override
    public void mediaEOF() {}

    @Override
    public void mediaFatalError(String message) {}

    @Override
    public void mediaStreamExtentsUpdate(long startTime, long endTime) {}

    @Override
    public VideoConsumer createVideoConsumer(VideoMediaFormat mediaFormat) { return null; }

    @Override
    public void showPlaceholder() {
        // A call made while the info layout is hidden is dropped, not queued; when the layout is
        // visible, setText runs later on the UI thread.
        if (infoLayout.getVisibility() == View.VISIBLE) {
            post(new Runnable() { @Override public void run() {
                // The placeholder puts "---" in both fields, while clearInfo below empties them.
                resolutionText.setText("---"); frameRateText.setText("---");
            }});
        }
    }

    @Override
    public void clearInfo() {
        if (infoLayout.getVisibility() == View.VISIBLE) {
            post(new Runnable() { @Override public void run() {
                resolutionText.setText(""); frameRateText.setText("");
            }});
        }
    }

    @Override
    public void updateResolution(final int width, final int height) {
        if (infoLayout.getVisibility() == View.VISIBLE) {
            post(new Runnable() { @Override public void run() {
                // For example, 1920 and 1080 give "1920x1080".
                resolutionText.setText(String.format("%dx%d", width, height));
            }});
        }
    }

    @Override
    public void updateFrameRate(final double v) {
        if (infoLayout.getVisibility() == View.VISIBLE) {
            post(new Runnable() { @Override public void run() {
                // One decimal place is kept, so 29.97 gives "30.0fps".
                frameRateText.setText(String.format("%.1ffps", v));
            }});
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        frameRateText = findViewById(PluginResources.ViewIds.preview_framerate);
        resolutionText = findViewById(PluginResources.ViewIds.preview_resolution);
        atText = findViewById(PluginResources.ViewIds.preview_at);

        infoLayout = findViewById(PluginResources.ViewIds.preview_video_info);

        // Registers for preference changes, which are handled in onSharedPreferenceChanged.
        UiPrefManager.addListener(this);

        // Attached again (the video UI resized) to the vehicle it holds, it listens again.
        final Reflector reflector = (uasItem == null) ? (null) : (uasItem.getReflector());
        if (reflector != null) {
            reflector.addStreamListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregisters from the reflector of the vehicle held now, matching the registration made
        // on attach or on a vehicle change.
        final Reflector reflector = (uasItem == null) ? (null) : (uasItem.getReflector());
        if (reflector != null) {
            reflector.removeStreamListener(this);
        }

        UiPrefManager.removeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        super.onSharedPreferenceChanged(prefs, key);

        // A null key carries no preference name and is ignored.
        if (key == null) {
            return;
        }

        // Only the camera heading preference moves this widget, and only while it is active; it
        // then anchors again below the gimbal heading holder or the banner.
        if (key.equals("uastool.pref_ui_camera_heading_on") && isActive()) {
            updateLayoutBelowHeader();
        }
    }
}
