/*
 * Hosts a single content view at one side of the video UI and shows or hides it. setView stores
 * the edit callback at once, then on the map activity's UI thread swaps in the new child and
 * reports it through onViewCreated, or reports onError for a null view. show and hide also work on
 * that thread. hide first closes any open fragment screen and then detaches the content, so a
 * later show without setView shows an empty drawer.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.UASToolFragment;

public abstract class Drawer extends FrameLayout {

    public static final String TAG = "Drawer";

    public enum DrawerSide {
        RIGHT, BOTTOM
    }

    private DrawerSide side;

    /**
     * The one child currently shown: setView sets it, hide clears it, and subclasses such as
     * RightDrawer read it when sizing the content.
     */
    protected View contentView;

    /**
     * Callback from the last setView call; hide leaves it in place, and only a later setView
     * replaces it.
     */
    private DrawerEdit.DrawerEditCallback editListener;

    public Drawer(@NonNull Context context) {
        super(context);
    }

    public Drawer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Drawer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Drawer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void hide() {
        // Any screen open in the pager's current fragment is closed before the drawer hides; a
        // null fragment or no current screen skips this step.
        final UASToolFragment fragment = UASToolDropDownReceiver.getInstance().getPager().getCurrentFragment();
        if (fragment != null && fragment.getCurrentScreen() != null) {
            fragment.closeCurrentScreen();
        }

        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                if (contentView != null) {
                    contentView.setVisibility(GONE);
                    View old = contentView;
                    contentView = null;
                    // The view is removed, not just hidden, so show alone cannot bring the old
                    // content back; setView must supply it again.
                    Drawer.this.removeView(old);
                }
                invalidate();
            }
        });
    }

    public void show() {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (contentView != null) {
                    contentView.setVisibility(VISIBLE);
                }
                setVisibility(VISIBLE);
                // A layout shown over the video lies in front of the video UI and so of its
                // drawers: once laid out, the drawer closes those it would lie under.
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the check runs once per show, not on every later layout
                        // pass.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        UASToolDropDownReceiver.getInstance().hideLayoutsOver(Drawer.this);
                    }
                });
                invalidate();
            }
        });
    }

    public void setView(final View pv, DrawerEdit.DrawerEditCallback callback) {
        // Layout previews return here, before the map activity is looked up.
        if (isInEditMode()) return;
        // Stored before posting so that the runnable, and any callback it fires, finds the
        // listener through getEditListener.
        editListener = callback;
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pv == null) {
                    String error = "Failed to set drawer view: null view";
                    if (getEditListener(Drawer.this) != null)
                        getEditListener(Drawer.this).onError(error);
                    return;
                }
                contentView = pv;
                // Clearing first keeps the drawer at one child, so the new content replaces the
                // previous content instead of stacking on it.
                removeAllViews();
                addView(contentView);

                if (getEditListener(Drawer.this) != null)
                    getEditListener(Drawer.this).onViewCreated(contentView);

                invalidate();
            }
        });
    }

    /**
     * Package-level accessor that lets other classes in this package reach a drawer's callback; it
     * returns null until setView has been called.
     */
    static DrawerEdit.DrawerEditCallback getEditListener(Drawer d) {
        return d.editListener;
    }

    /**
     * Supplies drawer content for a given side and layout, and is told when content moves to the
     * other side.
     */
    public interface DrawerViewFactory {
        /**
         * Creates a new view to be used as drawer content
         * @param drawer the drawer side
         * @param resId layout id of the view
         * @param callback edit callback for the view
         * @return the new view
         */
        View createView(DrawerSide drawer, int resId, DrawerEdit.DrawerEditCallback callback);

        /**
         * @param to the new drawer side
         */
        void onSideChanged(DrawerSide to);
    }
}
