package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import talvator.UASTool.HoodTechCameraComponent;
import talvator.UASTool.MavlinkCameraComponent;
import talvator.UASTool.MavlinkLmCameraComponent;
import talvator.UASTool.SideBarManager;
import talvator.UASTool.UIConstants;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.epsilon.OctopusCameraComponent;
import com.galdetix.android.uastool.nextvision.NextVisionCameraComponent;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.trillium.TrilliumCameraComponent;

/**
 * A platform's or camera's row of operator buttons in the platform bar. forPlatform() and
 * forCamera() inflate the bar the item or its camera names; the bar's buttons open their tools in
 * the side bar (showSubBar and the like toggle a side-bar layout).
 */
public class ButtonBar extends VideoWidget {

    public static final String TAG = "ButtonBar";

    /** Side-bar layout this bar opens with its main button (setSideBarLayout). */
    protected int sideBarLayout = -1;

    public ButtonBar(Context context) {
        super(context);
    }

    public ButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The item's own bar (UASItem.getButtonBarLayout), or null when it has none. */
    public static ButtonBar forPlatform(UASItem item) {
        if (item == null)
            return null;
        return inflateBar(item.getButtonBarLayout());
    }

    /** The bar of the item's camera component, or null when it has no camera. */
    public static ButtonBar forCamera(UASItem item) {
        Object camera = item == null ? null : item.getCameraDevice();
        if (camera == null)
            return null;
        int layout;
        if (camera instanceof NextVisionCameraComponent)
            layout = ((NextVisionCameraComponent) camera).getButtonBarLayout();
        else if (camera instanceof HoodTechCameraComponent)
            layout = PluginResources.Layout.video_ui_hoodtech_camera_component_buttonbar;
        else if (camera instanceof MavlinkCameraComponent || camera instanceof MavlinkLmCameraComponent)
            layout = PluginResources.Layout.video_ui_mavlink_camera_component_buttonbar;
        else if (camera instanceof OctopusCameraComponent)
            layout = PluginResources.Layout.video_ui_octopus_camera_component_buttonbar;
        else if (camera instanceof TrilliumCameraComponent)
            layout = ((TrilliumCameraComponent) camera).getButtonBarLayout();
        else
            layout = PluginResources.Layout.video_ui_generic_camera_component_buttonbar;
        return inflateBar(layout);
    }

    private static ButtonBar inflateBar(int layout) {
        if (layout <= 0)
            return null;
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
        View view = LayoutInflater.from(context).inflate(layout, null);
        return view instanceof ButtonBar ? (ButtonBar) view : null;
    }

    /** Buttons shown in the full UI: the visible children. */
    public int getNumVisibleFull() {
        return getNumberButtonsVisible();
    }

    /** Enables, highlights and labels the buttons from the item's state. */
    public void updateButtonStates() {
    }

    /** Lays the buttons out again (full or compact size). */
    public void updateLayout() {
        requestLayout();
    }

    @Override
    public void refresh() {
        updateButtonStates();
        refreshButtons();
        super.refresh();
        VideoUIButton.updateLayoutSizes(this);
    }

    // Other names subclasses use for the same hooks
    public void setComponent(UASItem item) {
        assignItem(item);
    }

    public void onBind() {
    }

    public void onClear() {
    }

    public void onPlatformCleared() {
    }

    public void reset() {
    }

    public void onTelemetry() {
        refresh();
    }

    public void updateStatus() {
    }

    public void updateBadges() {
    }

    public void updateButtonColors() {
    }

    public void refreshButtons() {
    }

    @Override
    public void bindItem(UASItem item) {
        setComponent(item);
        super.bindItem(item);
        if (item == null) {
            onClear();
            onPlatformCleared();
        } else {
            onBind();
        }
    }

    /** Shows or hides one button; the bar is laid out again when that changes the count. */
    public void setButtonVisibility(View button, int visibility) {
        if (button == null || button.getVisibility() == visibility)
            return;
        button.setVisibility(visibility);
        updateLayout();
    }

    /** Marks a button as on (highlighted) or off. */
    public void setButtonHighlighted(View button, boolean highlighted) {
        if (button == null)
            return;
        button.setSelected(highlighted);
        button.setActivated(highlighted);
        if (button.getBackground() != null)
            button.getBackground().setTint(highlighted ? UIConstants.onColor : UIConstants.enabledFullColor);
    }

    /** Opens the layout in the side bar, or closes it when it is the one open. */
    public void showSubBar(int layoutId) {
        SideBarManager.hideSidebar(layoutId);
    }

    public void showButtonBar(int layoutId) {
        showSubBar(layoutId);
    }

    public void showMenu(int layoutId) {
        showSubBar(layoutId);
    }

    @Override
    public void showLayout(int layoutId) {
        showSubBar(layoutId);
    }

    /** Sets the bar's side-bar layout and opens it. */
    public void setSideBarLayout(int layoutId) {
        sideBarLayout = layoutId;
        showSubBar(layoutId);
    }

    /** The widget open in the side bar, if any. */
    public View getSideBar() {
        return SideBarManager.getCurrentWidget();
    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
