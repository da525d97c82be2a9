package com.galdetix.android.uastool.pagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIBase;

/**
 * The view that the drop-down shows: it holds the fragments of one aircraft and hands the
 * selected item, refreshes and monitoring on to them.
 */
public abstract class UASToolPager extends FrameLayout {

    protected UASItem uasItem;

    public UASToolPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The fragment on screen, or null.
     */
    public abstract UASToolFragment getCurrentFragment();

    /**
     * Keeps the item and hands it to the current fragment.
     */
    public void setUASItem(UASItem item) {
        this.uasItem = item;
        UASToolFragment fragment = getCurrentFragment();
        if (fragment != null)
            fragment.setUASItem(item);
    }

    public UASItem getUASItem() {
        return uasItem;
    }

    /** Stops the current fragment. */
    public void stopFragment() {
        UASToolFragment fragment = getCurrentFragment();
        if (fragment != null)
            fragment.stop();
    }

    /** Called when the drop-down has been shown. */
    public void onShown() {
    }

    public void refreshCurrent() {
        UASToolFragment fragment = getCurrentFragment();
        if (fragment != null)
            fragment.refresh();
    }

    public void startMonitoring() {
    }

    public void stopMonitoring() {
    }

    /**
     * The control fragment of this pager: the current fragment when it is one, else null.
     */
    public ControlFragment getOperatorControlFragment() {
        UASToolFragment fragment = getCurrentFragment();
        return fragment instanceof ControlFragment ? (ControlFragment) fragment : null;
    }

    /** The video screen of the control fragment, or null. */
    public VideoUIBase getVideoUI() {
        ControlFragment cf = getOperatorControlFragment();
        return cf == null ? null : cf.getVideoUI();
    }

    /**
     * The video preview view; a pager without one gives null.
     */
    public View getPreviewTexture() {
        return null;
    }
}
