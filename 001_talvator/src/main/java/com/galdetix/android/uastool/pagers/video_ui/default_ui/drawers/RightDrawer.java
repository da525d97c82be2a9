/*
 * Right-side drawer that resizes its content to fit the pager. After each setView and each attach,
 * the fit runnable reads the content's requested size and replaces any MATCH_PARENT dimension with
 * pixels taken from the pager's measured size. Landscape and portrait use different formulas, and
 * fixed sizes pass through unchanged.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import talvator.UASTool.UIConstants;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

public class RightDrawer extends Drawer {

    public static final String TAG = "RightDrawer";

    public RightDrawer(@NonNull Context context) {
        super(context);
    }

    public RightDrawer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RightDrawer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RightDrawer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setView(final View pv, DrawerEdit.DrawerEditCallback callback) {
        // The superclass runnable runs or is queued first on the same UI thread, so fit sees the
        // new content.
        super.setView(pv, callback);

        ((Activity) MapView.getMapView().getContext()).runOnUiThread(fit);
    }

    /** A resize attaches the drawer again: its content takes the size of the pager then shown, once laid out. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(fit);
    }

    /** The content last sized, and the size it asked for (MATCH_PARENT taking the pager's). */
    private View fitted;
    private int askedWidth, askedHeight;

    private final Runnable fit = new Runnable() {
            @Override
            public void run() {
                if (contentView == null)
                    return;
                ViewGroup.LayoutParams p = contentView.getLayoutParams();
                // The requested size is captured only the first time a given view is fitted, and
                // later fits restore it before recomputing. A MATCH_PARENT request is therefore
                // recomputed against the current pager size instead of staying at the pixels set
                // last time.
                if (fitted != contentView) {
                    fitted = contentView;
                    askedWidth = p.width;
                    askedHeight = p.height;
                }
                p.width = askedWidth;
                p.height = askedHeight;

                if (UASToolDropDownReceiver.getInstance().isLandscape()) {
                    if (p.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                        // In landscape the width is half the pager's; for example, a measured
                        // width of 1920 gives 960.
                        p.width = UASToolDropDownReceiver.getInstance().getPager().getMeasuredWidth() / 2;
                    }
                    if (p.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                        // Landscape height leaves room for two full top bars and three bar
                        // paddings: a measured height of 1080 gives 1080 − 2·topBarHeightFull −
                        // 3·horizBarPadTop.
                        p.height = UASToolDropDownReceiver.getInstance().getPager().getMeasuredHeight() - (UIConstants.topBarHeightFull * 2) - (UIConstants.horizBarPadTop * 3);
                    }
                } else {
                    if (p.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                        // Portrait keeps almost the full pager, less half of uiButtonSizeHalf on
                        // each axis.
                        p.width = UASToolDropDownReceiver.getInstance().getPager().getMeasuredWidth() - (UIConstants.uiButtonSizeHalf / 2);
                    }
                    if (p.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                        p.height = UASToolDropDownReceiver.getInstance().getPager().getMeasuredHeight() - (UIConstants.uiButtonSizeHalf / 2);
                    }
                }
                // Setting the params again makes the new size take effect on the next layout.
                contentView.setLayoutParams(p);
            }
        };
}
