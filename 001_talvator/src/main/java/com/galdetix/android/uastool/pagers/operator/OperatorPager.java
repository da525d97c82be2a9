/*
 * Serves as a pager that holds one ControlFragment, found in its own layout, and forwards
 * lifecycle, monitoring, item, video and overlay requests to it. When attached to a window outside
 * edit mode, it looks up the fragment, attaches it to the current item, registers itself as its
 * parent, and hands it to the shared detection manager to start background detection. Most
 * accessors return null until that lookup has happened. refreshCurrent, startMonitoring and
 * stopMonitoring do not check for this, so they need attachment to have run first.
 */
package com.galdetix.android.uastool.pagers.operator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.ControlFragment;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.pagers.UASToolPager;
import com.galdetix.android.uastool.pagers.video_ui.ThermalOverlay;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIBase;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tflite.ObjectDetectionManager;

public class OperatorPager extends UASToolPager {

    private static final String TAG = "OperatorPager";
    /**
     * Assigned only in onAttachedToWindow, so it stays null until the view is attached.
     */
    private ControlFragment controlFragment;

    public OperatorPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void stopFragment() {
        if (getCurrentFragment() != null)
            getCurrentFragment().stop();
    }

    @Override
    public void onShown() {}

    @Override
    public void refreshCurrent() {
        // There is no null check here, unlike stopFragment, so calling this before attachment
        // throws a NullPointerException.
        getCurrentFragment().refresh();
    }

    @Override
    public void startMonitoring() {
        controlFragment.startMonitoring();
    }

    @Override
    public void stopMonitoring() {
        controlFragment.stopMonitoring();
    }

    public void updateControls() {
        if (controlFragment != null)
            controlFragment.updateControls();
    }

    public ArOverlayView getArOverlay() {
        if (controlFragment != null)
            return controlFragment.getArOverlay();
        else
            return null;
    }

    @Override
    public UASToolFragment getCurrentFragment() {
        return controlFragment;
    }

    public ControlFragment getOperatorControlFragment() {
        return controlFragment;
    }

    @Override
    public PreviewTextureView getPreviewTexture() {
        if (controlFragment != null)
            return controlFragment.getPreviewTexture();
        else
            return null;
    }

    public int getPreviewVisibility() {
        View preview = getPreviewTexture();
        // The value -1 matches none of View's visibility constants (VISIBLE 0, INVISIBLE 4, GONE
        // 8), so callers can tell that there is no preview from a real state.
        return preview != null ? preview.getVisibility() : -1;
    }

    public ThermalOverlay getThermalOverlay() {
        if (controlFragment == null)
            return null;
        else
            return controlFragment.getThermalOverlay();
    }

    public VideoUIBase getVideoUI() {
        if (controlFragment != null)
            return controlFragment.getVideoUI();
        else
            return null;
    }

    /**
     * setUASItem already passes the item to the fragment, and updateItem then lets the fragment
     * react to the change.
     */
    public void setItem(UASItem mItem) {
        setUASItem(mItem);
        if (this.controlFragment != null)
            this.controlFragment.updateItem();
    }

    public void setControlsEnabled(boolean enable) {
        if (this.controlFragment != null)
            this.controlFragment.setControlsEnabled(enable);
    }

    public void releaseVideo() {
        if (this.controlFragment != null) {
            // Playback on the video UI is stopped before the fragment releases its video
            // resources.
            VideoUIBase vidui = this.controlFragment.getVideoUI();
            if (vidui != null)
                vidui.stopVideo();
            this.controlFragment.releaseVideo();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout editor renders in edit mode, where plugin view IDs and the drop-down receiver
        // singleton are not used.
        if (!isInEditMode()) {
            controlFragment = (ControlFragment) findViewById(PluginResources.ViewIds.operator_control_fragment);
            ((UASToolScreen) controlFragment).attachTo(uasItem, null);
            controlFragment.setParentPager(this);
            // the page's detector runs while the detection switch is on
            ObjectDetectionManager detection = UASToolDropDownReceiver.getInstance().getDetectionManager();
            // The detector has to be bound to this fragment before background detection starts.
            detection.initOperatorDetector(controlFragment);
            detection.detectInBackground();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setPreviewVisibility(int visible) {
        View ptv = getPreviewTexture();
        if (ptv != null)
            ptv.setVisibility(visible);
    }

    @Override
    public void setUASItem(UASItem mItem) {
        // The superclass stores the item first, and it is passed on only if the fragment has
        // already been found.
        super.setUASItem(mItem);
        UASToolFragment frag = getCurrentFragment();
        if (frag != null)
            frag.setUASItem(mItem);
    }

}
