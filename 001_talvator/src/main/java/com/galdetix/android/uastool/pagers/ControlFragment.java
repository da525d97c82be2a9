package com.galdetix.android.uastool.pagers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import talvator.UASTool.VideoOverlaysMenu;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.joystick_ui.JoystickUIBase;
import com.galdetix.android.uastool.pagers.operator.PreviewTextureView;
import com.galdetix.android.uastool.pagers.video_ui.ThermalOverlay;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIBase;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.android.uastool.tflite.overlay.OverlayView;

import talvator.UASTool.TouchGestureManager;

/**
 * The operator's control page: the video, its overlays and the controls of the selected aircraft.
 * While monitoring it refreshes itself once a second.
 *
 * The overlay views are found in its layout by id name ("video_ui", "ar_overlay_view",
 * "thermal_overlay_view", "joystick_ui", "detection_overlay", "operator_preview"), else by type.
 */
public class ControlFragment extends UASToolFragment {

    private static final long REFRESH_INTERVAL_MS = 1000;

    private UASToolPager parentPager;
    private boolean monitoring = false;
    private boolean controlsEnabled = true;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            if (!monitoring)
                return;
            refresh();
            postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    /** Binds the video UI to the page's item; posted, so that it runs once the page is on screen. */
    private final Runnable videoBinder = new Runnable() {
        @Override
        public void run() {
            VideoUIBase videoUI = getVideoUI();
            if (videoUI != null && selectedItem != null && videoUI.getUasItem() != selectedItem)
                videoUI.attach(ControlFragment.this, parentPager, selectedItem);
            updateJoystickUI();
        }
    };

    /** The on-screen joystick shown over the video, or null. */
    private View joystickHolder;

    private final SharedPreferences.OnSharedPreferenceChangeListener joystickTypeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if ("uastool.pref_joystick_virtual_type".equals(key))
                post(videoBinder);
        }
    };

    /**
     * Shows the item's on-screen joystick buttons (UASItem.getLayoutId) while the virtual joystick
     * setting asks for buttons and the item has them; the buttons drive that item.
     */
    private void updateJoystickUI() {
        boolean show = selectedItem != null && selectedItem.supportsVirtualButtons()
                && VideoOverlaysMenu.getJoystickVirtualType() == JoystickUIBase.VirtualType.BUTTONS;
        JoystickUIBase shown = joystickHolder == null ? null : findByType((ViewGroup) joystickHolder, JoystickUIBase.class);
        if (shown != null && show && shown.getUasItem() == selectedItem)
            return;
        if (joystickHolder != null)
            ((ViewGroup) joystickHolder.getParent()).removeView(joystickHolder);
        joystickHolder = null;
        // over the video, in the frame that holds it (inside the page's column, under the quick bar)
        ViewGroup frame = getVideoUI() == null ? null : (ViewGroup) getVideoUI().getParent();
        if (!show || frame == null)
            return;
        RelativeLayout holder = new RelativeLayout(getContext());
        LayoutInflater.from(getContext()).inflate(selectedItem.getLayoutId(), holder, true);
        frame.addView(holder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        joystickHolder = holder;
        JoystickUIBase joystick = findByType(holder, JoystickUIBase.class);
        if (joystick != null)
            joystick.onSettingsChanged(selectedItem);
    }

    public ControlFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Touches on the video go to the gestures (drop POI, measure line, gimbal stick, zoom, detection taps). */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ArOverlayView overlay = getArOverlay();
        if (overlay != null)
            overlay.setOnTouchListener(new TouchGestureManager(this, overlay));
    }

    @Override
    public void attachTo(UASItem item, UASToolFragment toolScreen) {
        super.attachTo(item, toolScreen);
        post(videoBinder);
    }

    @Override
    public void setUASItem(UASItem item) {
        super.setUASItem(item);
        post(videoBinder);
    }

    public void setParentPager(UASToolPager pager) {
        this.parentPager = pager;
    }

    public UASToolPager getParentPager() {
        return parentPager;
    }

    /** Takes the item from the parent pager and refreshes for it. */
    public void updateItem() {
        if (parentPager != null)
            setUASItem(parentPager.getUASItem());
        updateControls();
    }

    public void updateControls() {
        refresh();
        UASToolDropDownReceiver ddr = UASToolDropDownReceiver.getInstance();
        if (ddr != null)
            ddr.notifyStatusChanged();
    }

    public void startMonitoring() {
        if (monitoring)
            return;
        monitoring = true;
        post(refresher);
    }

    public void stopMonitoring() {
        monitoring = false;
        removeCallbacks(refresher);
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    /**
     * Enables or disables every control in the page and tells the status observers that the
     * controls are locked (false) or unlocked (true).
     */
    public void setControlsEnabled(boolean enable) {
        controlsEnabled = enable;
        setEnabledRecursive(this, enable);
        UASToolDropDownReceiver ddr = UASToolDropDownReceiver.getInstance();
        if (ddr != null)
            ddr.notifyLockChanged(!enable);
    }

    public boolean areControlsEnabled() {
        return controlsEnabled;
    }

    private static void setEnabledRecursive(View v, boolean enable) {
        v.setEnabled(enable);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                setEnabledRecursive(g.getChildAt(i), enable);
        }
    }

    /** Hides the video views; the item keeps its stream. */
    public void releaseVideo() {
        View preview = getPreviewTexture();
        if (preview != null)
            preview.setVisibility(View.GONE);
        stopMonitoring();
    }

    /** The more menu opened or closed over the page: the page is laid out again. */
    public void onMoreMenuVisibilityChanged() {
        requestLayout();
        invalidate();
    }

    public UASItem getItem() {
        return selectedItem;
    }

    public VideoUIBase getVideoUI() {
        return findByName("video_ui", VideoUIBase.class);
    }

    public ArOverlayView getArOverlay() {
        return findByName("ar_overlay_view", ArOverlayView.class);
    }

    public ThermalOverlay getThermalOverlay() {
        return findByName("thermal_overlay_view", ThermalOverlay.class);
    }

    public JoystickUIBase getJoystickUI() {
        return findByName("joystick_ui", JoystickUIBase.class);
    }

    public OverlayView getDetectionOverlay() {
        return findByName("detection_overlay", OverlayView.class);
    }

    public PreviewTextureView getPreviewTexture() {
        return findByName("operator_preview", PreviewTextureView.class);
    }

    /**
     * The view of the id name in the page's layout when it is of the type, else the first view of
     * the type in the page; null when there is none.
     */
    private <T extends View> T findByName(String idName, Class<T> type) {
        Context c = getContext();
        int id = c.getResources().getIdentifier(idName, "id", c.getPackageName());
        View v = id == 0 ? null : findViewById(id);
        return type.isInstance(v) ? type.cast(v) : findByType(this, type);
    }

    private static <T extends View> T findByType(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof ViewGroup) {
                T found = findByType((ViewGroup) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(joystickTypeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMonitoring();
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(joystickTypeListener);
        super.onDetachedFromWindow();
    }
}
