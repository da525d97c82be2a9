/*
 * Shows a platform button bar and a camera button bar for a UAS item, and sizes the dividers and
 * scroll row for full or compact mode. onAttachedToWindow must run first: it finds the child views
 * and layouts that the other methods use, reads the compact flag and registers for UI preference
 * changes. setUasItem builds both bars through ButtonBar's factories and places them in their
 * layouts. It hides the widget when neither bar exists, then recomputes the static bar widths and
 * the divider sizes. refresh rebuilds the camera bar when the item's camera has changed, and
 * refresh and updateValues pass through to whichever bars exist.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;

public class PlatformBarWidget extends VideoWidget {
    public static final String TAG = "PlatformBarWidget";

    /**
     * Caps on the button count used in the width formula; MAX_BUTTONS_COMPACT is used only in
     * compact mode outside full mode.
     */
    public static final float MAX_BUTTONS_FULL = 7f;
    public static final float MAX_BUTTONS_COMPACT = 6.5f;

    public static final float BUTTON_SIZE_FULL = UIConstants.uiButtonSizeFull;
    public static final float BUTTON_SIZE_COMPACT = UIConstants.uiButtonSizeHalf;
    /**
     * Static and reassigned by setUasItem, so the last item set on any instance decides the value
     * every reader sees.
     */
    public static float platformBarWidthFull = (BUTTON_SIZE_FULL + UIConstants.uiButtonMargin * 3) * MAX_BUTTONS_FULL;
    public static float platformBarWidthCompact = (BUTTON_SIZE_COMPACT + UIConstants.uiButtonMargin * 3) * MAX_BUTTONS_FULL;

    private View leftDivider;
    private View rightDivider;

    public static final float dividerWidthFull = UIConstants.platDivWidthFull;
    public static final float dividerHeightFull = UIConstants.platDivHeightFull;

    public static final float dividerWidthCompact = UIConstants.platDivWidthHalf;
    public static final float dividerHeightCompact = UIConstants.platDivHeightHalf;

    public static final float buttonMargin = UIConstants.uiButtonMargin;

    private ButtonBar platformButtonBar;
    private ButtonBar cameraButtonBar;
    /** The camera the camera bar was made for. */
    private Object barCamera;

    /**
     * Set from VideoUIView.isCompact() at attach, and chooses which cap setUasItem applies to the
     * button count.
     */
    private boolean compact;

    private HorizontalScrollView platformScrollView;

    private RelativeLayout platformOpLayout;
    private RelativeLayout cameraOpLayout;

    public PlatformBarWidget(Context context) {
        super(context);
    }

    public PlatformBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlatformBarWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setUasItem(UASItem uasItem) {
        super.setUasItem(uasItem);

        // Null means the item has no platform buttons; setCameraBar likewise leaves
        // cameraButtonBar null when there is no camera bar.
        platformButtonBar = ButtonBar.forPlatform(uasItem);
        setCameraBar(uasItem);

        // With no bar at all the widget is removed from layout; setCameraBar has already cleared
        // the camera layout, so the clear here repeats it.
        if (platformButtonBar == null && cameraButtonBar == null) {
            this.cameraOpLayout.removeAllViews();
            this.setVisibility(View.GONE);
        } else {
            // The previous item's platform bar is removed before the new one is added, so bars
            // never pile up across calls.
            this.platformOpLayout.removeAllViews();
            if (platformButtonBar != null) {
                this.platformOpLayout.addView(platformButtonBar);
                platformButtonBar.setUasItem(uasItem);
            }

            this.setVisibility(View.VISIBLE);
        }

        if (isFullMode()) {
            // Counts start at 3 plus the bar's visible buttons. Example: 2 visible gives 5; the
            // cap is 8 when not compact, so 5 stays. With 6 visible the count is 9, which becomes
            // 7 when compact and 8 when not. With no platform bar the count is 7 either way.
            float numButtons = 3;
            if (platformButtonBar != null) {
                numButtons += platformButtonBar.getNumVisibleFull();
            } else {
                numButtons = MAX_BUTTONS_FULL;
            }
            if (compact) {
                numButtons = Math.min(MAX_BUTTONS_FULL, numButtons);
            } else {
                numButtons = Math.min((MAX_BUTTONS_FULL + 1), numButtons);
            }
            platformBarWidthFull = (BUTTON_SIZE_FULL + UIConstants.uiButtonMargin * 3) * numButtons;

            // Divider size and margins come from fixed UIConstants values; these layout params are
            // changed in place, without a new setLayoutParams call.
            leftDivider.getLayoutParams().width = (int)dividerWidthFull;
            leftDivider.getLayoutParams().height = (int)dividerHeightFull;
            ((RelativeLayout.LayoutParams)leftDivider.getLayoutParams()).leftMargin = (int)buttonMargin;
            ((RelativeLayout.LayoutParams)leftDivider.getLayoutParams()).rightMargin = (int)buttonMargin;

            rightDivider.getLayoutParams().width = (int)dividerWidthFull;
            rightDivider.getLayoutParams().height = (int)dividerHeightFull;
            ((RelativeLayout.LayoutParams)rightDivider.getLayoutParams()).leftMargin = (int)buttonMargin;
            ((RelativeLayout.LayoutParams)rightDivider.getLayoutParams()).rightMargin = (int)buttonMargin;

            // Only full mode sets the scroll row height, to one full button size.
            platformScrollView.getLayoutParams().height = (int)BUTTON_SIZE_FULL;
        } else {
            if (compact) {
                // Compact mode ignores the item's button count and uses the fixed 6.5 or 7 slot
                // cap.
                platformBarWidthCompact = (BUTTON_SIZE_COMPACT + UIConstants.uiButtonMargin * 3) * MAX_BUTTONS_COMPACT;
            } else {
                platformBarWidthCompact = (BUTTON_SIZE_COMPACT + UIConstants.uiButtonMargin * 3) * MAX_BUTTONS_FULL;
            }
            leftDivider.getLayoutParams().width = (int)dividerWidthCompact;
            leftDivider.getLayoutParams().height = (int)dividerHeightCompact;
            ((RelativeLayout.LayoutParams)leftDivider.getLayoutParams()).leftMargin = (int)buttonMargin;
            ((RelativeLayout.LayoutParams)leftDivider.getLayoutParams()).rightMargin = (int)buttonMargin;

            rightDivider.getLayoutParams().width = (int)dividerWidthCompact;
            rightDivider.getLayoutParams().height = (int)dividerHeightCompact;
            ((RelativeLayout.LayoutParams)rightDivider.getLayoutParams()).leftMargin = (int)buttonMargin;
            ((RelativeLayout.LayoutParams)rightDivider.getLayoutParams()).rightMargin = (int)buttonMargin;
        }
    }

    /**
     * Shows the bar of the camera the item's controls drive in place of the one shown (none for a
     * null item).
     */
    private void setCameraBar(UASItem item) {
        this.cameraOpLayout.removeAllViews();
        cameraButtonBar = ButtonBar.forCamera(item);
        // Records the camera the bar was built for, so refresh can tell by identity when the
        // item's camera has changed.
        barCamera = item == null ? null : item.getCameraDevice();
        if (cameraButtonBar != null) {
            this.cameraOpLayout.addView(cameraButtonBar);
            // The bar is bound to the item after it is placed in the layout.
            cameraButtonBar.bindItem(item);
            this.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh() {
        // The camera bar follows the item's camera: made again for the camera switched to, one
        // made later (a CRSF or Generic item makes its cameras with its video), or the one left
        // when the camera it was made for is removed (and disposed). A bar finds its buttons once
        // in the window, so out of it (a refresh from the parent's attach) the old bar only goes.
        if (uasItem != null && uasItem.getCameraDevice() != barCamera)
            setCameraBar(isAttachedToWindow() ? uasItem : null);
        // The parent refreshes first, then each existing bar.
        super.refresh();

        if (platformButtonBar != null) {
            platformButtonBar.refresh();
        }

        if (cameraButtonBar != null) {
            cameraButtonBar.refresh();
        }
    }

    @Override
    public void updateValues() {
        // Either bar may be null, so each is checked before values are forwarded.
        if (platformButtonBar != null) {
            platformButtonBar.updateValues();
        }

        if (cameraButtonBar != null) {
            cameraButtonBar.updateValues();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // These references are null until attach, which is why setUasItem depends on this method
        // having run.
        leftDivider = this.findViewById(PluginResources.ViewIds.platform_op_divider_left);
        rightDivider = this.findViewById(PluginResources.ViewIds.platform_op_divider_right);

        platformScrollView = this.findViewById(PluginResources.ViewIds.platform_op_scroll);

        platformOpLayout = this.findViewById(PluginResources.ViewIds.platform_op_layout);
        cameraOpLayout = this.findViewById(PluginResources.ViewIds.camera_component_op_layout);

        // Preference access and listener registration are skipped in the layout editor preview.
        if (!this.isInEditMode()) {
            compact = VideoUIView.isCompact();

            UiPrefManager.addListener(this);
            compact = VideoUIView.isCompact();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregisters the listener added at attach, so a detached widget gets no preference
        // callbacks.
        UiPrefManager.removeListener(this);
    }
}
