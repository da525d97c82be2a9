/*
 * Stand-in for the host map app's class com.galdetix.android.dropdown.DropDownReceiver: a broadcast
 * receiver that shows a view as a drop-down in the host activity (through DropDownManager).
 */
package com.galdetix.android.dropdown;

import android.content.BroadcastReceiver;
import android.view.View;

import com.galdetix.android.maps.MapView;

public abstract class DropDownReceiver extends BroadcastReceiver {

    public static final double FULL_WIDTH = 1d;
    public static final double HALF_WIDTH = 0.5d;
    public static final double THIRD_WIDTH = 1d / 3d;
    public static final double FULL_HEIGHT = 1d;
    public static final double HALF_HEIGHT = 0.5d;

    private final MapView mapView;
    private String associationKey;
    private boolean disposed;

    protected DropDownReceiver(MapView mapView) {
        this.mapView = mapView;
        this.associationKey = getClass().getName();
    }

    public MapView getMapView() {
        return mapView;
    }

    /** The key DropDownManager listeners register under for this receiver's drop-downs. */
    public String getAssociationKey() {
        return associationKey;
    }

    public void setAssociationKey(String key) {
        this.associationKey = key;
    }

    /**
     * Shows the view as this receiver's drop-down, taking the given fractions of the host
     * container's width and height (landscape, then portrait).
     */
    public void showDropDown(View view, double landscapeWidth, double landscapeHeight,
            double portraitWidth, double portraitHeight, boolean ignoreBackButton,
            boolean switchable, a.b listener) {
        DropDownManager.a().show(new a(this, view, landscapeWidth, landscapeHeight,
                portraitWidth, portraitHeight, ignoreBackButton, listener));
    }

    public void showDropDown(View view, double landscapeWidth, double landscapeHeight,
            double portraitWidth, double portraitHeight) {
        showDropDown(view, landscapeWidth, landscapeHeight, portraitWidth, portraitHeight, false,
                false, null);
    }

    public void closeDropDown() {
        DropDownManager.a().close(this);
    }

    public boolean isVisible() {
        return DropDownManager.a().isShowing(this);
    }

    public boolean isClosed() {
        return !isVisible();
    }

    /** The back key while this drop-down is on top; true when taken. */
    protected boolean onBackButtonPressed() {
        return false;
    }

    /** Closes the drop-down and calls disposeImpl once. */
    public void dispose() {
        if (disposed)
            return;
        disposed = true;
        closeDropDown();
        disposeImpl();
    }

    /** What a receiver frees on dispose; nothing by default. */
    protected void disposeImpl() {
    }
}
