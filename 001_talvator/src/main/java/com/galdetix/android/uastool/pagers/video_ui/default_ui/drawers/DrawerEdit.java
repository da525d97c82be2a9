/*
 * Base editor panel placed inside a drawer. When attached, it finds its optional save,
 * save-and-close and cancel buttons by id and wires them to the callback given through
 * setCallbacks, mapping them to onSaved, onClosed and onCancel. A static flag shared by every
 * editor reports whether one is in use: setCallbacks sets it and any detach clears it. The
 * background comes from the OSD colour preference with a floor on transparency, and it is redone
 * when that preference changes.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.graphics.ColorUtils;

import talvator.UASTool.UiPrefManager;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.plugin.PluginResources;

public class DrawerEdit extends RelativeLayout implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String TAG = "DrawerEdit";

    public interface DrawerEditCallback {
        /**
         * Invoked after the view has been added to the drawer
         * @param view the view added to the drawer
         * @return the view
         */
        View onViewCreated(View view);

        /**
         * Invoked on Save initiated, often the save button
         */
        void onSaved();

        void onClosed();

        void onError(String lastError);

        void onCancel();
    }

    protected VideoUIButton saveButton;
    protected VideoUIButton saveCloseButton;
    protected VideoUIButton cancelButton;

    /**
     * May be null; each button action then does nothing.
     */
    protected DrawerEditCallback callback;

    protected UASItem host;

    public DrawerEdit(Context context) {
        super(context);
    }


    public DrawerEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public DrawerEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * One flag for all editors: it turns true on any setCallbacks and false on any detach, so with
     * two editors attached, detaching one clears it.
     */
    private static boolean editing = false;

    public static boolean isEditing() {
        return editing;
    }

    protected void cancel() {
        if (callback != null)
            callback.onCancel();
    }

    public void setCallbacks(UASItem host, DrawerEditCallback cb) {
        this.host = host;
        callback = cb;
        editing = true;
    }

    public void save() {
        if (callback != null)
            callback.onSaved();
    }

    /**
     * Reports onClosed, not onSaved; what closing does with the value is left to the callback.
     */
    protected void saveAndClose() {
        if (callback != null) {
            callback.onClosed();
        }
    }

    public void showError(String err) {
        if (isInEditMode()) return;
        UASToolDropDownReceiver.showToast(err);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode())
            return;

        // Each button is optional in the layout; an absent one is skipped and stays null, and
        // setButtons also allows for that.
        saveButton = findViewById(PluginResources.ViewIds.platform_edit_save);
        if (saveButton != null) saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        saveCloseButton = findViewById(PluginResources.ViewIds.platform_edit_saveclose);
        if (saveCloseButton != null) saveCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndClose();
            }
        });


        cancelButton = findViewById(PluginResources.ViewIds.platform_edit_cancel);
        if (cancelButton != null) cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Applied on every attach, so a colour change made while the panel was detached is picked
        // up when it comes back.
        setColor();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        editing = false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor changes; only a change to this panel
        // itself reaches the boolean hook.
        if (changedView == this)
            onVisibilityChanged(visibility == VISIBLE);
    }

    /** The editor was shown or hidden. */
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // A null key is ignored, and only the background colour key triggers a repaint.
        if (s == null)
            return;

        if (s.equals("uastool.pref_osd_background_color"))
            setColor();
    }

    /**
     * On the UI thread, shows or hides each button that exists. When save-and-close is shown
     * without save, its icon becomes the plain save icon; for example, (false, true, true) gives
     * save-and-close with that icon, plus cancel.
     */
    public void setButtons(final boolean showSave, final boolean showSaveClose, final boolean showCancel) {
        if (isInEditMode()) return;
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (saveButton != null)
                    saveButton.setVisibility(showSave ? VISIBLE : GONE);
                if (saveCloseButton != null)
                    saveCloseButton.setVisibility(showSaveClose ? VISIBLE : GONE);
                if (cancelButton != null)
                    cancelButton.setVisibility(showCancel ? VISIBLE : GONE);

                if (showSaveClose && !showSave && saveCloseButton != null) {
                    saveCloseButton.setImageResource(PluginResources.Drawables.action_save);
                }

                invalidate();
            }
        });
    }

    /**
     * Parses the preference string with Color.parseColor and keeps the colour unless its alpha is
     * under 80. For example, #20000000 has alpha 32, so it becomes alpha 140 with the same RGB,
     * while a colour with alpha 200 stays as it is.
     */
    public void setColor() {
        if (isInEditMode()) return;
        // initialize background color
        int bgc = Color.parseColor(UiPrefManager.osdBackgroundColor);

        // if background is mostly transparent, raise its alpha to 140
        if (Color.alpha(bgc) < 80) {
            bgc = ColorUtils.setAlphaComponent(bgc, 140);
        }
        // set bg color
        setBackgroundColor(bgc);
    }
}
