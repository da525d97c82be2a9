/*
 * Builds a drawer editor around a single switch. When it is attached to a window, it finds the
 * switch and sends each change to onSwitchChanged, which saves and closes at once only when
 * neither save button is visible. setTitle and setValue post their work to the map activity's UI
 * thread, so they can be called from any thread.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.plugin.PluginResources;

public class ToggleEdit extends DrawerEdit {

    public static final String TAG = "ToggleEdit";

    /**
     * Assigned in onAttachedToWindow, so getValue, setTitle and setValue need the view to be
     * attached first.
     */
    protected Switch toggleSwitch;

    public ToggleEdit(Context context) {
        super(context);
    }

    public ToggleEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    public Boolean getValue() {
        return toggleSwitch.isChecked();
    }

    /**
     * With both save buttons hidden or absent, each flip commits immediately, and otherwise the
     * change waits for the user to save. A programmatic setChecked from setValue also reaches this
     * method when the state changes.
     */
    protected void onSwitchChanged(Boolean isOn) {
        boolean isSaveButtonVisible = saveButton != null && saveButton.getVisibility() == View.VISIBLE;
        boolean isSaveCloseButtonVisible = saveCloseButton != null && saveCloseButton.getVisibility() == View.VISIBLE;

        if (!isSaveButtonVisible && !isSaveCloseButtonVisible) {
            saveAndClose();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        toggleSwitch = findViewById(PluginResources.ViewIds.platform_toggleedit_switch);
        toggleSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onSwitchChanged(isChecked);
            }
        });


        // Button setup is skipped in the layout editor and applied only at runtime.
        if (!isInEditMode())
            setButtons(false, true, true);
    }

    public void setTitle(String title) {
        // Needs the map view to exist and its context to be an Activity, because runOnUiThread is
        // reached through that cast.
        MapView mapView = MapView.getMapView();

        Context context = mapView.getContext();

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toggleSwitch.setText(title);
                toggleSwitch.invalidate();
            }
        });
    }

    public void setValue(Boolean value) {
        MapView mapView = MapView.getMapView();

        Context context = mapView.getContext();

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toggleSwitch.setChecked(value);
                toggleSwitch.invalidate();
            }
        });
    }
}
