/*
 * Video-overlay widget that opens an editor in a side drawer when tapped. Touches go through a
 * gesture detector. A confirmed single tap calls toggleEdit, which asks DrawerManager to show this
 * widget's edit layout on its drawer side and routes the editor's callbacks back to overridable
 * hooks. A long press or double tap swaps between a compact and a full layout. editView marks the
 * open editor, and each close path here clears it. Outside layout previews, the detector and the
 * touch and preference listeners are set up on attach, and the touch and preference listeners are
 * dropped on detach.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import atak.core.uk;

import talvator.UASTool.UiPrefManager;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

abstract public class DrawerWidget extends VideoWidget implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String TAG = "DrawerWidget";

    /**
     * Full layout, hidden on attach; its background follows the OSD colour at half alpha.
     */
    protected RelativeLayout layout;
    /**
     * Compact layout, shown on attach and swapped with the full one by toggleLayout.
     */
    protected RelativeLayout smallLayout;

    /**
     * The open editor view, or null; toggleEdit uses it to choose between opening and closing.
     */
    protected View editView;

    protected GestureDetector gestureDetector;

    protected DrawerTouchListener touchListener;

    public DrawerWidget(Context context) {
        super(context);
    }

    public DrawerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void closeEditor() {
        // Closing goes through DrawerManager by side, so it closes whatever content that drawer
        // holds.
        DrawerManager.getInstance().closeDrawer(getDrawerType());
        editView = null;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    private View openEditor(int resId, DrawerEdit.DrawerEditCallback callback) {
        // The view returned by showDrawer stays as editView until onViewCreated replaces it, and
        // onViewCreated does so only when the view is a DrawerEdit.
        editView = DrawerManager.getInstance().showDrawer(host, getDrawerType(), resId, callback);
        return editView;
    }

    /**
     * Selects the drawer that openEditor and closeEditor act on.
     */
    abstract public Drawer.DrawerSide getDrawerType();

    /** Places the drawer below the wind widget holder; drawers that move override it. */
    protected void layoutBelowWindHolder() {
    }

    /** Places the drawer above the bottom bar; drawers that move override it. */
    protected void layoutAboveBottomBar() {
    }

    /**
     * Layout id of the editor; a negative value makes toggleEdit refuse to open it.
     */
    abstract public int getEditLayoutId();

    private void updateBackground() {
        if (isInEditMode() || layout == null) return;

        int c = Color.parseColor(UiPrefManager.osdBackgroundColor);
        // Alpha is fixed at 128 whatever the preference's own alpha is; for example, #FF336699
        // gives argb(128, 0x33, 0x66, 0x99).
        layout.setBackgroundColor(Color.argb(128, Color.red(c), Color.green(c), Color.blue(c)));
    }

    protected void cancelEdit() {
        closeEditor();
        editView = null;
    }

    protected void showError(final String err) {
        showMessage("ERROR: " + err);
        Log.d(TAG, "DrawerWidget ERROR: " + err);
    }

    /**
     * Hook for subclasses; the base class keeps the editor open after a save.
     */
    protected void onEditSaved() {
    }

    protected void onEditClosed() {
        closeEditor();
        editView = null;
    }

    protected void setEditView(final View view) {
        // Other view types are ignored, so editView keeps the value that openEditor set.
        if (view instanceof DrawerEdit) {
            editView = view;
        }
    }

    public void toggleEdit() {

        int e = getEditLayoutId();
        if (e < 0) {
            showMessage("Failed to toggle edit: bad edit resId");
            Log.d(TAG, "Failed to toggle edit: bad edit resId");
            return;
        }
        // An editor that exists but is hidden counts as closed, so a tap opens a new one instead
        // of closing it.
        if (editView == null || editView.getVisibility() != VISIBLE) {
            openEditor(e, new DrawerEdit.DrawerEditCallback() {
                @Override
                public View onViewCreated(View view) {
                    setEditView(view);
                    return view;
                }

                @Override
                public void onClosed() {
                    onEditClosed();
                }

                @Override
                public void onSaved() {
                    onEditSaved();
                }

                @Override
                public void onError(String lastError) {
                    showError(lastError);
                }

                @Override
                public void onCancel() {
                    cancelEdit();
                }
            });
        } else {
            closeEditor();
        }
    }

    @Override
    @uk(finding = "Null Dereference", rational = "false positive, it is fine to set setOnTouchListener to null, because we want java to remove the touch listener at runtime")
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnTouchListener(null);
        UiPrefManager.removeListener(this);
    }

    public void toggleLayout() {
        // Needs both layouts; a widget whose layout lacks either id does nothing here.
        if (smallLayout == null || layout == null) return;
        if (smallLayout.getVisibility() == GONE) {
            layout.setVisibility(GONE);
            smallLayout.setVisibility(VISIBLE);
        } else {
            smallLayout.setVisibility(GONE);
            layout.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        RelativeLayout pl = findViewById(PluginResources.ViewIds.widget_layout_small);
        smallLayout = pl;
        if (smallLayout != null) {
            smallLayout.setVisibility(VISIBLE);
        }

        RelativeLayout cl = findViewById(PluginResources.ViewIds.widget_layout);
        layout = cl;
        if (layout != null) {
            layout.setVisibility(GONE);
        }
        updateBackground();
        // Layouts and background are prepared above even in a layout preview, but touch handling
        // and preference listening are skipped there.
        if (isInEditMode()) return;

        gestureDetector = new GestureDetector(UASToolDropDownReceiver.getInstance().getPluginContext(), new DrawerWidget.DrawerGestureListener());
        touchListener = new DrawerTouchListener();
        setOnTouchListener(touchListener);

        UiPrefManager.addListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String s) {
        super.onSharedPreferenceChanged(pref, s);
        if (s == null)
            return;

        if (s.equals("uastool.pref_osd_background_color"))
            updateBackground();
    }

    protected class DrawerGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleEdit();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the down event, so the detector goes on to receive the rest of
            // the gesture and can report taps and long presses.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            toggleLayout();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap toggles once; onSingleTapConfirmed does not fire for it, so it does not
            // also open the editor.
            toggleLayout();
            return true;
        }
    }

    public class DrawerTouchListener implements View.OnTouchListener {

        protected DrawerTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The detector's answer decides whether the widget consumes the event.
            return gestureDetector.onTouchEvent(event);
        }
    }
}
