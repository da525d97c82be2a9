package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;

import talvator.UASTool.UIConstants;

import com.galdetix.android.uastool.HealthScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.Drawer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;

/**
 * Colors a vehicle's health button by its health level (UASItem.getHealthLevel) and opens or
 * closes the vehicle's health screen in the right drawer.
 */
public class UASHealthIndicator {

    /** Health of a vehicle as its monitor reports it. */
    public enum HealthLevel {NONE, GOOD, WARN, ERROR}

    /** The same levels, as some vehicles report them (UASItem.getHealthStatus). */
    public enum Level {
        NONE, GOOD, WARN, ERROR;

        public HealthLevel toHealthLevel() {
            return HealthLevel.values()[ordinal()];
        }
    }

    private final UASItem vehicle;
    private final View button;
    private HealthLevel level = HealthLevel.NONE;
    private HealthScreen screen;

    public UASHealthIndicator(UASItem vehicle, View button) {
        this.vehicle = vehicle;
        this.button = button;
    }

    public HealthLevel getLevel() {
        return level;
    }

    /** Reads the vehicle's health and colors the button. */
    public void update() {
        HealthLevel l = vehicle == null ? null : vehicle.getHealthLevel();
        level = l == null ? HealthLevel.NONE : l;
        if (button != null)
            button.setBackgroundTintList(ColorStateList.valueOf(colorOf(level)));
    }

    static int colorOf(HealthLevel level) {
        switch (level) {
            case GOOD:
                return UIConstants.onColor;
            case WARN:
                return UIConstants.pendingColor;
            case ERROR:
                return UIConstants.dangerColor;
            default:
                return UIConstants.disabledColor;
        }
    }

    /** Opens the health screen, or closes it when it is open. */
    public void toggle() {
        DrawerManager drawers = DrawerManager.getInstance();
        if (screen != null && drawers.isRightVisible()) {
            drawers.closeDrawer(Drawer.DrawerSide.RIGHT);
            screen = null;
            return;
        }
        if (vehicle == null || button == null)
            return;
        screen = vehicle.createHealthScreen(LayoutInflater.from(button.getContext()));
        if (screen != null)
            drawers.showDrawerView(vehicle, Drawer.DrawerSide.RIGHT, screen, null);
    }
}
