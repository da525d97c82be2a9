/*
 * Shows a camera-switch button in the video button bar when the current camera device reports more
 * than one stream URI, and hides it otherwise. The device comes from setUASItem. Visibility is
 * re-checked there, on refresh, on attach, and whenever a shared preference changes whose key
 * starts with the generic source URI key, which is how a URI saved by GenericUASConfigView reaches
 * this bar. The preference listener is registered on attach and unregistered on detach. A tap
 * polls the device, and a long press opens a camera component selector dialog.
 */
package com.galdetix.android.uastool.generic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.GimbalCameraDevice;

import com.galdetix.android.uastool.CameraComponentSelectorView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ButtonBar;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.plugin.PluginResources;

public class GenericCameraComponentButtonBar extends ButtonBar {

    public static final String TAG = "GenericCameraComponentButtonBar";

    /**
     * Camera device of the current item; null until setUASItem runs, and updateSwitchVisibility
     * and the tap handler do nothing while it is null.
     */
    private GimbalCameraDevice platform;
    private VideoUIButton switchCameraButton;

    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The prefix test also matches longer keys that begin with the source URI key. The
            // null check is needed because Android passes a null key when the preferences are
            // cleared.
            if (key != null && key.startsWith("uastool.generic.pref_src_uri")) {
                updateSwitchVisibility();
            }
        }
    };

    public GenericCameraComponentButtonBar(Context context) {
        super(context);
    }

    public GenericCameraComponentButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericCameraComponentButtonBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With a device set, shows the switch button when the device has several URIs and hides it
     * (GONE, so it takes no space) when it has one. It then lays out the bar again so the change
     * takes effect.
     */
    private void updateSwitchVisibility() {
        if (platform != null) {
            if (platform.hasMultipleUris()) {
                setButtonVisibility(switchCameraButton, View.VISIBLE);
            } else {
                setButtonVisibility(switchCameraButton, View.GONE);
            }
            updateLayout();
        }
    }

    /**
     * Inflates the selector through the plugin context, which owns the layout resource, and ties
     * it to the device's model name. It hides the selector's own component button and label, so
     * the dialog shows only the rest of the selector.
     */
    private void showComponentSelectorDialog() {
        AlertDialogBuilder b = new AlertDialogBuilder(context);
        CameraComponentSelectorView view = (CameraComponentSelectorView) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(
                PluginResources.Layout.camera_component_selector_view, null, false);
        view.setPlatform(platform.getModelName());

        // Hide the camera component button and its label.
        Button uriSelectorButton = view.findViewById(PluginResources.ViewIds.camera_component_button);
        TextView uriSelectorLabel = view.findViewById(PluginResources.ViewIds.camera_component_button_text);
        // Each view is hidden only if the inflated layout contains it.
        if (uriSelectorButton != null) {
            uriSelectorButton.setVisibility(View.GONE);
        }
        if (uriSelectorLabel != null) {
            uriSelectorLabel.setVisibility(View.GONE);
        }

        b.setCustomView(view);
        b.setNeutralButton("Dismiss", null);
        b.show();
    }

    @Override
    public void setUASItem(UASItem item) {
        super.setUASItem(item);
        // The device must be stored before updateSwitchVisibility, which reads it.
        this.platform = item.getCameraDevice();

        updateSwitchVisibility();
    }

    @Override
    public void refresh() {
        super.refresh();
        updateSwitchVisibility();
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
    }


    @Override
    public void refreshState() {
        super.refreshState();
    }

    @Override
    public int getNumVisibleFull() {
        // Counts the visible child views and adds one. For example, three visible children give 4,
        // and a bar with none visible gives 1.
        int visButtons = 1;
        for(int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if(v.getVisibility() == View.VISIBLE) {
                visButtons++;
            }
        }
        return visButtons;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The button is looked up here, before updateSwitchVisibility below reads it.
        switchCameraButton = findViewById(PluginResources.ViewIds.fpv_camera_buttonbar_switch_camera);
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (platform != null) {
                    platform.poll();
                }
            }
        });

        // Paired with the unregister in onDetachedFromWindow, so a detached bar stops reacting to
        // preference changes.
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(preferenceListener);

        // Applies the current device's URI count at once, without waiting for a preference change.
        updateSwitchVisibility();
        switchCameraButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press.
                showComponentSelectorDialog();
                return true;
            }
        }, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }
}
