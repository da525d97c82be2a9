/*
 * Keeps one shared record of a right drawer and a bottom drawer, which must be registered with
 * setDrawer before anything can be shown in them. showDrawer inflates a layout from the plugin
 * context, attaches the vehicle to UASToolScreen views and passes the layout id on as the key,
 * while showDrawerView takes a ready view and keys it by its own id. Both paths then reach
 * showRightView or showBottomView, which hide the drawer, swap in the view, write the key onto the
 * view's id and show the drawer. getRightDrawerId and getBottomDrawerId read that key back, which
 * lets closeRightIfId, closeBottomIfId and the toggle methods tell whether a drawer already holds
 * a given layout. Show failures go to the caller's callback when one is given, while close and
 * side failures go through reportError.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.coremap.log.Log;

/**
 * Singleton that controls the visibility and retention of the right & bottom drawers
 */
public class DrawerManager {
    public static final String TAG = "DrawerManager";

    /**
     * Created by the first getInstance call and shared by every later caller.
     */
    private static DrawerManager instance;

    /**
     * Both stay null until setDrawer is called, and every show and close path checks for null
     * before use.
     */
    private Drawer rightDrawer, bottomDrawer;

    private DrawerManager() {}

    /**
     * Uses the view's id when it has one and otherwise the hash of its class's canonical name. For
     * example, a view with id 42 gives 42, while two views of the same class with no id give the
     * same key.
     */
    private int viewKey(View view) {
        return view.getId() == View.NO_ID ? view.getClass().getCanonicalName().hashCode() : view.getId();
    }

    public static DrawerManager getInstance() {
        if (instance == null) {
            instance = new DrawerManager();
        }

        return instance;
    }

    /**
     * The drawer is checked before inflating, so nothing is built when no bottom drawer is
     * registered. Because layoutID doubles as the key, getBottomDrawerId returns that layout id
     * once the view is shown.
     */
    private View showBottomDrawer(UASItem vehicle, int layoutID, DrawerEdit.DrawerEditCallback callback) {
        if (this.bottomDrawer == null) {
            if (callback != null)
                callback.onError("Failed to show bottom drawer: null drawer");

            return null;
        }
        Context c = UASToolDropDownReceiver.getInstance().getPluginContext();
        // Inflated with no parent, so the view stays detached until the drawer takes it in
        // setView.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(c).inflate(layoutID, null);

        if (view == null) {
            if (callback != null)
                callback.onError("Failed to show bottom drawer - bad layoutId: " + layoutID);

            return null;
        }

        // The vehicle is attached before the view is placed in the drawer, so the screen already
        // has its vehicle when it is shown.
        if (view instanceof UASToolScreen) {
            ((UASToolScreen) view).attachTo(vehicle, null);
        }

        View screen = showBottomView(vehicle, view, layoutID, callback);

        return screen;
    }

    /**
     * Reports onError when no bottom drawer was set through setDrawer. The old
     * content is hidden before the new view is swapped in. The wrapper forwards each event only
     * when a callback was given.
     */
    private View showBottomView(UASItem vehicle, View view, int viewKey,
                                DrawerEdit.DrawerEditCallback callback) {
        if (view == null) {
            if (callback != null)
                callback.onError("Failed to show bottom drawer - null view: ");

            return null;
        }

        if (bottomDrawer == null) {
            if (callback != null)
                callback.onError("Failed to show bottom drawer: null drawer");

            return null;
        }

        bottomDrawer.hide();
        bottomDrawer.setView(view, new DrawerEdit.DrawerEditCallback() {
                    @Override
                    public View onViewCreated(View child) {
                        if (callback != null) {
                            callback.onViewCreated(child);
                        }
                        return child;
                    }

                    @Override
                    public void onClosed() {
                        if (callback != null) {
                            callback.onClosed();
                        }
                    }

                    @Override
                    public void onSaved() {
                        if (callback != null) {
                            callback.onSaved();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });

        // Set after setView and before show. For a view from showDrawerView this keeps its id,
        // except that a view with no id is given its class-name hash.
        view.setId(viewKey);
        bottomDrawer.show();

        // setCallbacks runs on a new background thread and can finish after this method returns.
        // It receives the caller's own callback, which may be null, not the wrapper above.
        if (view instanceof DrawerEdit) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ((DrawerEdit) view).setCallbacks(vehicle, callback);
                }
            }).start();
        }

        return view;
    }

    /**
     * Mirrors showBottomDrawer for the right side, and likewise uses layoutID as the content key.
     */
    private View showRightDrawer(UASItem vehicle, int layoutID, DrawerEdit.DrawerEditCallback callback) {
        if (this.rightDrawer == null) {
            if (callback != null)
                callback.onError("Failed to show right drawer: null drawer");

            return null;
        }

        Context c = UASToolDropDownReceiver.getInstance().getPluginContext();
        @SuppressLint("InflateParams") View view = LayoutInflater.from(c).inflate(layoutID, null);

        if (view == null) {
            if (callback != null)
                callback.onError("Failed to show right drawer - bad layoutId: " + layoutID);

            return null;
        }

        if (view instanceof UASToolScreen) {
            ((UASToolScreen) view).attachTo(vehicle, null);
        }

        View screen = showRightView(vehicle, view, layoutID, callback);

        return screen;
    }

    private View showRightView(UASItem vehicle, View view, int viewKey,
                               DrawerEdit.DrawerEditCallback callback) {
        if (view == null) {
            if (callback != null)
                callback.onError("Failed to show right drawer - null View: ");

            return null;
        }

        if (rightDrawer == null) {
            if (callback != null)
                callback.onError("Failed to show right drawer: null drawer");

            return null;
        }

        rightDrawer.hide();
        rightDrawer.setView(view, new DrawerEdit.DrawerEditCallback() {
            @Override
            public View onViewCreated(View child) {
                if (callback != null) {
                    callback.onViewCreated(child);
                }
                return child;
            }

            // Unlike the bottom wrapper, closing or cancelling the right drawer also hides the
            // bottom drawer before the caller is told. If no bottom drawer is registered, this
            // reports an error instead.
            @Override
            public void onClosed() {
                closeBottomDrawer();
                if (callback != null) {
                    callback.onClosed();
                }
            }

            @Override
            public void onSaved() {
                if (callback != null) {
                    callback.onSaved();
                }
            }

            @Override
            public void onError(String message) {
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            public void onCancel() {
                closeBottomDrawer();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        view.setId(viewKey);
        rightDrawer.show();

        if (view instanceof DrawerEdit) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ((DrawerEdit) view).setCallbacks(vehicle, callback);
                }
            }).start();
        }

        return view;
    }

    /**
     * Sends the message to the user through UASToolDropDownReceiver rather than to any callback.
     */
    private void reportError(String err) {
        UASToolDropDownReceiver.showError(err);
    }

    /**
     * Replaces any drawer already stored for that side, and passing null unregisters it. A side
     * other than RIGHT or BOTTOM is reported and ignored.
     */
    public void setDrawer(Drawer.DrawerSide side, Drawer drawer) {
        switch (side) {
            case RIGHT:
                this.rightDrawer = drawer;
                break;
            case BOTTOM:
                this.bottomDrawer = drawer;
                break;
            default:
                reportError("Unknown drawer type: " + side);
                break;
        }
    }

    /**
     * Closes the bottom drawer by hiding it
     */
    public void closeBottomDrawer() {
        // Both reports the error to the user and logs it, then returns without side effects.
        if (this.bottomDrawer == null) {
            reportError("Failed to close bottom drawer: null drawer");
            Log.d(TAG, "Failed to close bottom drawer: null drawer");

            return;
        }

        this.bottomDrawer.hide();
    }

    /**
     * Matches on the content key only and ignores visibility, so it hides the drawer and returns
     * true even if the matching content is already hidden.
     */
    public boolean closeBottomIfId(int id) {
        if ((this.bottomDrawer != null) && (getBottomDrawerId() == id)) {
            this.bottomDrawer.hide();

            return true;
        }

        return false;
    }

    /**
     * Closes the specified drawer by hiding it
     *
     * @param side the specific drawer (right/bottom)
     */
    public void closeDrawer(Drawer.DrawerSide side) {
        switch (side) {
            case RIGHT:
                closeRightDrawer();
                break;
            case BOTTOM:
                closeBottomDrawer();
                break;
            default:
                reportError("Unknown drawer type: " + side);
                break;
        }
    }

    /**
     * Closes both drawers; a drawer not set up is skipped.
     */
    public void closeAll() {
        if (this.rightDrawer != null)
            this.rightDrawer.hide();
        if (this.bottomDrawer != null)
            this.bottomDrawer.hide();
    }

    /**
     * Closes the right drawer by hiding it
     */
    public void closeRightDrawer() {
        if (this.rightDrawer == null) {
            reportError("Failed to close right drawer: null drawer");
            Log.d(TAG, "Failed to close right drawer: null drawer");

            return;
        }

        this.rightDrawer.hide();
    }

    /**
     * Same rule as closeBottomIfId, applied to the right drawer.
     */
    public boolean closeRightIfId(int id) {
        if ((this.rightDrawer != null) && (getRightDrawerId() == id)) {
            this.rightDrawer.hide();

            return true;
        }

        return false;
    }

    /**
     * Returns View.NO_ID when no drawer is registered or the drawer holds no content.
     */
    public int getBottomDrawerId() {
        if ((this.bottomDrawer != null) && (this.bottomDrawer.contentView != null)) {
            return viewKey(this.bottomDrawer.contentView);
        }

        return View.NO_ID;
    }

    public int getRightDrawerId() {
        if ((this.rightDrawer != null) && (this.rightDrawer.contentView != null)) {
            return viewKey(this.rightDrawer.contentView);
        }

        return View.NO_ID;
    }

    /**
     * INVISIBLE and GONE both count as not visible.
     */
    public boolean isBottomVisible() {
        if (this.bottomDrawer == null) {
            return false;
        }

        return this.bottomDrawer.getVisibility() == View.VISIBLE;
    }

    public boolean isDrawerVisible() {
        return this.isRightVisible() || this.isBottomVisible();
    }

    public boolean isRightVisible() {
        if (this.rightDrawer == null) {
            return false;
        }

        return this.rightDrawer.getVisibility() == View.VISIBLE;
    }

    /**
     * Closes an open drawer by prioritizing (right/bottom)
     *
     * @return If there was a drawer to close, true. otherwise, false
     */
    public boolean closeAnyDrawer() {
        // The right drawer is checked first. A UASToolScreen gets a chance to handle back itself,
        // and the drawer is closed only when goBack returns false. True is returned in either
        // case, because the back press was consumed.
        if (isRightVisible()) {
            if (this.rightDrawer.contentView instanceof UASToolScreen) {
                UASToolScreen screen = (UASToolScreen) this.rightDrawer.contentView;

                boolean andClose = screen.goBack();
                if (!andClose)
                    closeRightDrawer();
            } else {
                closeRightDrawer();
            }
            return true;
        } else if (isBottomVisible()) {
            closeBottomDrawer();
            return true;
        }

        return false;
    }

    /**
     * Shows a drawer with the given parameters
     *
     * @param vehicle the vehicle that is associated with this view
     * @param side the desired side of the screen to display on
     * @param layoutId layout of view
     */
    public View showDrawer(UASItem vehicle, Drawer.DrawerSide side, int layoutId, DrawerEdit.DrawerEditCallback callback) {
        // Layout ids of zero or less are rejected before any inflation. An unknown side is
        // reported through reportError and does not reach the callback.
        if (layoutId <= 0) {
            if (callback != null) {
                callback.onError("Failed to show drawer: bad layout");
            }
            return null;
        }
        switch (side) {
            case RIGHT:
                return showRightDrawer(vehicle, layoutId, callback);
            case BOTTOM:
                return showBottomDrawer(vehicle, layoutId, callback);
            default:
                reportError("Unknown drawer type: " + side);
                break;
        }

        return null;
    }

    /**
     * Shows a specific view inside a specific drawer given the parameters
     *
     * @param vehicle the vehicle that is associated with this view
     * @param view the view that will be displayed inside the drawer
     * @param side the desired side of the screen to display on
     */
    public View showDrawerView(UASItem vehicle, Drawer.DrawerSide side, View view, DrawerEdit.DrawerEditCallback callback) {
        // The key comes from the view itself, so a view that already has an id keeps it once it is
        // in the drawer.
        int viewKey = viewKey(view);
        switch (side) {
            case RIGHT:
                return showRightView(vehicle, view, viewKey, callback);
            case BOTTOM:
                return showBottomView(vehicle, view, viewKey, callback);
            default:
                reportError("Unknown drawer type: " + side);
                break;
        }

        return null;
    }

    /**
     * Toggles by layout id. For example, the first call with 7 shows layout 7 and keys it 7, and
     * the next call finds key 7 and hides it instead. No callback is passed, so show failures are
     * not reported.
     */
    public void toggleBottomDrawer(UASItem vehicle, int layoutId) {
        if (getInstance().closeBottomIfId(layoutId))
            return;
        getInstance().showDrawer(vehicle, Drawer.DrawerSide.BOTTOM, layoutId, null);
    }

    /**
     * Same toggle rule as toggleBottomDrawer, applied to the right drawer.
     */
    public void toggleRightDrawer(UASItem vehicle, int layoutId) {
        if (getInstance().closeRightIfId(layoutId))
            return;
        getInstance().showDrawer(vehicle, Drawer.DrawerSide.RIGHT, layoutId, null);
    }
}
