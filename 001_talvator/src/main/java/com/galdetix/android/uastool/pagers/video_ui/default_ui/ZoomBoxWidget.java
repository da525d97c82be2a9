/*
 * Draws a small live video thumbnail (videoBox) with a rectangle (viewBox) over it that marks the
 * zoomed and panned part of the main video. updateLayout sizes the thumbnail and rectangle from
 * the video aspect ratio and the map view size. applyZoomAndPan then shrinks the rectangle by the
 * zoom scale, moves it by the pan offset, and shows the widget for two seconds. The overridden
 * setVisibility forces GONE near scale 1. When the widget becomes VISIBLE it starts a
 * VideoConsumer2 and polls frames every 200 ms; any other visibility stops them. The child views
 * are looked up in onAttachedToWindow, so layout and zoom calls need the widget attached.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import atak.core.agt;

import talvator.UASTool.ConnectionUtils;
import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;
import talvator.UASTool.VideoConsumer2;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIBase;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.galdetix.math.f;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ZoomBoxWidget extends VideoWidget {

    private ImageView videoBox;
    private View viewBox;

    /**
     * Used until setAspectRatio or the reflector's video dimensions replace it in updateLayout.
     */
    private float aspectRatio = 1.78f;

    private float curX, curY;
    private float currentScale = 1.0f;

    /**
     * Map view size read in updateLayout; panViewBox divides by these, so panning before the first
     * layout divides by zero.
     */
    private float screenWidth, screenHeight;
    /**
     * Rectangle size at scale 1; setZoomScale divides these by the current scale.
     */
    private float baseWidth, baseHeight;

    private CountDownTimer countDownTimer;

    private VideoConsumer2 videoConsumer;

    private final String logTag = "ZoomBoxWidget";

    /**
     * Shut down on detach; startFrameUpdates builds a new one if it finds it shut down.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    private Future<?> frameTask = null;

    public ZoomBoxWidget(Context context) {
        super(context);
    }

    public ZoomBoxWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomBoxWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(int width, int height) {
        // The float cast keeps the fraction, e.g. 1920/1080 gives about 1.78 rather than 1.
        aspectRatio = (float) width / height;
        // Deferred through the view's message queue so the layout work runs on the UI thread.
        post(this::updateLayout);
    }

    private void updateLayout() {
        RelativeLayout.LayoutParams boxLayout = (RelativeLayout.LayoutParams) viewBox.getLayoutParams();
        RelativeLayout.LayoutParams imgLayout = (RelativeLayout.LayoutParams) videoBox.getLayoutParams();
        RelativeLayout.LayoutParams parentLayout = (RelativeLayout.LayoutParams) getLayoutParams();

        screenWidth = UASToolDropDownReceiver.getInstance().getMapView().getWidth();
        screenHeight = UASToolDropDownReceiver.getInstance().getMapView().getHeight();

        float px;

        // In full view the thumbnail height is the full button size plus 20 px; otherwise it is
        // the half button size.
        if (isFullView()) {
            px = getContext().getResources().getDimension(PluginResources.Dimen.uastool_ui_button_size_full) + 20;
        } else {
            px = getContext().getResources().getDimension(PluginResources.Dimen.uastool_ui_button_size_half);
        }

        // When the reflector reports dimensions, their a/b ratio overrides any ratio set earlier.
        f rawDim = (uasItem == null || uasItem.getReflector() == null) ? null : uasItem.getReflector().getVideoDimensions();
        if(rawDim != null)
            aspectRatio = (float) rawDim.a / rawDim.b;

        float boxAspectRatio = aspectRatio;
        imgLayout.width = (int) (px * boxAspectRatio);
        imgLayout.height = (int) px;

        float screenAspectRatio = screenWidth / screenHeight;
        // The rectangle takes the screen's aspect ratio and covers the thumbnail in both
        // directions. With px 100, a 2000x1000 screen (ratio 2) and ratio 1.78, it becomes
        // 200x100. With a 1500x1000 screen (ratio 1.5), it becomes 178x118.
        if (screenAspectRatio > boxAspectRatio) {
            boxLayout.width = (int) (screenAspectRatio * px);
            boxLayout.height = (int) px;
        } else {
            boxLayout.width = (int) (boxAspectRatio * px);
            boxLayout.height = (int) (boxLayout.width / screenAspectRatio);
        }

        // The rectangle always covers the thumbnail, so the parent takes the rectangle's size, and
        // the margins below center the thumbnail in it.
        parentLayout.width = Math.max(imgLayout.width, boxLayout.width);
        parentLayout.height = Math.max(imgLayout.height, boxLayout.height);

        float imgLeftMargin = (parentLayout.width - imgLayout.width) / 2.0f;
        float imgTopMargin = (parentLayout.height - imgLayout.height) / 2.0f;
        baseWidth = boxLayout.width;
        baseHeight = boxLayout.height;
        videoBox.setX(imgLeftMargin);
        videoBox.setY(imgTopMargin);

        // Re-applies visibility, since the source or aspect ratio that triggered the layout may
        // change whether zoom is active.
        updateVisibilityDelayed();
    }

    @Override
    public void onSourceChanged(UASItem newItem) {
        super.onSourceChanged(newItem);

        updateLayout();
    }

    private void startVideoConsumer() {
        // Repeated VISIBLE requests must not create a second consumer.
        if(videoConsumer != null)
            return;

        Reflector reflector = null;
        if(uasItem != null)
            reflector = uasItem.getReflector();

        // Without a reflector no consumer is built, so the start and registration steps below are
        // skipped.
        if(reflector != null) {
            try {
                videoConsumer = new VideoConsumer2(reflector.getVideoRegistry().getSource(), reflector.getVideoPath());
            } catch (agt e) {
                Log.e(logTag, "VideoConsumer init failed");
                return;
            }
        }
        try {
            if(videoConsumer != null)
                videoConsumer.start();
        } catch (VideoConsumer2.VideoConsumerException e) {
            // Cleared so a later VISIBLE call can try again.
            videoConsumer = null;
            Log.e(logTag, "VideoConsumer start failed");
            return;
        }

        if(reflector != null) {
            reflector.getVideoRegistry().register(videoConsumer);
            startFrameUpdates();
        }
    }

    private void stopVideoConsumer() {
        // Polling is cancelled first so no tick keeps driving a consumer that is being stopped.
        cancelFrameUpdates();

        Reflector reflector = null;
        if(uasItem != null)
            reflector = uasItem.getReflector();

        if(reflector != null)
            reflector.getVideoRegistry().unregister(videoConsumer);
        if(videoConsumer != null)
            videoConsumer.stop();
        videoConsumer = null;
    }

    private void showZoomBoxTemporarily() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The two-second timer only uses onFinish. There the widget hides if the scale is back
        // within 0.05 of 1, and the field is cleared.
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                post(() -> {
                    if (Math.abs(currentScale - 1.0f) < 0.05) {
                        ZoomBoxWidget.this.setVisibility(View.GONE);
                    }

                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countDownTimer = null;
                });
            }
        };
        countDownTimer.start();

        // Even this request becomes GONE through the setVisibility override when the scale is near
        // 1.
        post(() -> setVisibility(View.VISIBLE));
    }

    private void startFrameUpdates() {
        if (scheduler.isShutdown())
            scheduler = Executors.newSingleThreadScheduledExecutor();
        // Runs at once and then 200 ms after each run ends. The background check is repeated on
        // the UI thread because stopVideoConsumer may null the consumer in between.
        frameTask = scheduler.scheduleWithFixedDelay(() -> {
            if(videoBox == null || videoConsumer == null)
                return;

            post(() -> {
                if(videoConsumer != null) {
                    videoConsumer.updateFrame();
                    if(videoBox != null) {
                        videoBox.setImageBitmap(videoConsumer.getBitmap());
                    }
                }
            });
        }, 0, 200, TimeUnit.MILLISECONDS);
    }

    private void cancelFrameUpdates() {
        if(frameTask != null) {
            // Passing false lets a running tick finish instead of interrupting it.
            frameTask.cancel(false);
            frameTask = null;
        }
    }

    private void updateVisibilityDelayed() {
        // The state is sampled now but applied 200 ms later.
        final int visibility = isZoomActive() ? View.VISIBLE : View.GONE;
        postDelayed(() -> setVisibility(visibility), 200);
    }

    public boolean isZoomActive() {
        // True when no virtual joystick type is stored. Zoom counts as active only with that, a
        // live connection, and a scale at least 0.05 away from 1.
        boolean virtualJoysticks = FileSystemUtils.isEmpty(UiPrefManager.joystickVirtualType);
        boolean isStreamPlaying = ConnectionUtils.isConnected();

        return !(Math.abs(currentScale - 1.0f) < 0.05) && virtualJoysticks && isStreamPlaying;
    }

    public void applyZoomAndPan(float zoomScale, float panX, float panY) {
        setZoomScale(zoomScale);
        panViewBox(panX, panY);
        showZoomBoxTemporarily();
    }

    /**
     * Dynamically pan the view box.
     * > Used when zooming or changing the zoom view.
     *
     * @param deltaX the delta X.
     * @param deltaY the delta Y.
     */
    public void panViewBox(float deltaX, float deltaY) {
        // Converts screen-space pan into rectangle units, with X inverted. With a 200 px wide
        // rectangle on a 2000 px screen, deltaX 100 gives curX -10.
        curX = -deltaX * (viewBox.getWidth() / screenWidth);
        curY = deltaY * (viewBox.getHeight() / screenHeight);

        float centerX = this.getWidth() / 2.0f;
        float centerY = this.getHeight() / 2.0f;

        // Places the rectangle's center at the widget's center shifted by curX and curY.
        viewBox.setX(centerX + curX - viewBox.getWidth() / 2.0f);
        viewBox.setY(centerY + curY - viewBox.getHeight() / 2.0f);
    }

    /**
     * This method is used to adjust the scale of the view box widget.
     * > The view box is scaled by changing the width and height of the view.
     *
     * @param scale the scale factor.
     */
    public void setZoomScale(float scale) {
        try {
            currentScale = scale;
            RelativeLayout.LayoutParams viewBoxLayout = (RelativeLayout.LayoutParams) viewBox.getLayoutParams();

            // Higher zoom gives a smaller rectangle, e.g. base 200x100 at scale 2 becomes 100x50.
            viewBoxLayout.width = (int) (baseWidth / currentScale);
            viewBoxLayout.height = (int) (baseHeight / currentScale);
        } catch (IllegalArgumentException e) {
            Log.e(logTag, e.getLocalizedMessage());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // These stay null until attached, and updateLayout, panViewBox and setZoomScale
        // dereference them.
        videoBox = (ImageView) findViewById(PluginResources.ViewIds.video_box);
        viewBox = findViewById(PluginResources.ViewIds.view_box);

        UiPrefManager.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        UiPrefManager.removeListener(this);
        stopVideoConsumer();
        // Runs after stopVideoConsumer so the frame task is already cancelled.
        scheduler.shutdown();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);

        // Only these two keys re-evaluate visibility; other keys go only to the superclass.
        switch(key) {
            case "uastool.pref_joystick_virtual_type":
            case "uastool.pref_video_touch_zoom": {
                updateVisibilityDelayed();
            }
        }
    }

    @Override
    protected void applyBoxLeftMargin() {
        // leftMarginView comes from the superclass. Its margin is zero while recording and one
        // full button width otherwise.
        RelativeLayout.LayoutParams leftMarginLayout = (RelativeLayout.LayoutParams) leftMarginView.getLayoutParams();
        if(UiPrefManager.recordOn)
            leftMarginLayout.leftMargin = 0;
        else
            leftMarginLayout.leftMargin = UIConstants.uiButtonSizeFull;
    }

    @Override
    protected void resetBoxLeftMargin() {
        RelativeLayout.LayoutParams leftMarginLayout = (RelativeLayout.LayoutParams) leftMarginView.getLayoutParams();
        leftMarginLayout.leftMargin = 0;
    }
    
    @Override
    public int getDesiredVisibility() {
        // When disconnected, this asks the video UI to refresh as a side effect before returning.
        boolean stream = ConnectionUtils.isConnected();
        if(!stream) {
            VideoUIBase base = UASToolDropDownReceiver.getInstance().getVideoUI();
            if(base != null) {
                base.refresh();
            }
        }
        boolean virtualJoysticks = UiPrefManager.zoomboxOn;
        boolean osd = UiPrefManager.osdOn;
        // Returns INVISIBLE, not GONE, so the widget keeps its layout space.
        return (stream && virtualJoysticks && osd) ? View.VISIBLE : View.INVISIBLE;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any request is forced to GONE within 0.05 of scale 1. A scale of 1.03 hides the widget;
        // 1.06 keeps the request.
        if (Math.abs(currentScale - 1.0f) < 0.05) {
            visibility = View.GONE;
        }
        super.setVisibility(visibility);
        // Starting or stopping the consumer follows the final visibility, so hiding the widget
        // always releases the video feed.
        if(visibility == View.VISIBLE)
            startVideoConsumer();
        else
            stopVideoConsumer();
    }

    @Override
    public String toString() {
        return "VideoZoomWidget{" +
                "curX=" + curX +
                ", curY=" + curY +
                ", currentScale=" + currentScale +
                '}';
    }
}
