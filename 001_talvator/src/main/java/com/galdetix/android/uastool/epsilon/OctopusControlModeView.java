/*
 * Widget that fills a grid with one toggle button per selectable GimbalMode3 and keeps the checked
 * button in step with the aircraft's active control mode. Each onUpdate takes the camera from the
 * UAS item and makes a fresh button array. It posts a rebuild that removes earlier mode buttons
 * and inflates new ones, then registers the widget for telemetry. Telemetry checks the button
 * matching the reported control mode. Tapping a button sends its mode to the camera, checks that
 * button and closes the widget.
 */
package com.galdetix.android.uastool.epsilon;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridLayout;
import android.widget.ToggleButton;

import talvator.UASTool.AircraftTelemetry;
import talvator.UASTool.GimbalMode3;
import talvator.UASTool.StatusFlags;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.R;

public class OctopusControlModeView extends VideoWidget implements OctopusNetworkInterface.CommandListener {


    /**
     * Indexed in the same order as GimbalMode3.getSelectableModes(). Entries stay null until the
     * posted rebuild fills them, and setCheckedBtn skips null entries.
     */
    private ToggleButton modeButtons[];
    OctopusCameraComponent camera;

    public OctopusControlModeView(Context context) {
        super(context);
    }

    public OctopusControlModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OctopusControlModeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Walks the buttons beside the selectable modes at the same index and checks only the button
     * whose mode equals the given one; all other buttons are unchecked.
     */
    private void setCheckedBtn(GimbalMode3 mode) {
        if (modeButtons != null) {
            for (int i = 0; i < modeButtons.length; ++i) {
                ToggleButton btn = modeButtons[i];
                GimbalMode3 iterItem = GimbalMode3.getSelectableModes()[i];
                boolean checkedState = iterItem.equals(mode);
                if (btn != null) {
                    btn.setChecked(checkedState);
                }
            }
        }
    }

    @Override
    public void onUpdate(UASItem item) {
        super.onUpdate(item);
        camera = (OctopusCameraComponent) uasItem.getComponent();

        // The plugin's context is used so inflation and dimension lookups resolve the plugin's own
        // layouts and resources.
        final Context context = UASToolDropDownReceiver.getInstance().getPluginContext();

        final GridLayout grid = (GridLayout) findViewById(R.id.octopus_controlmode_grid);
        final GimbalMode3 modes[] = GimbalMode3.getSelectableModes();
        // A new array on each update drops references to the previous buttons before the posted
        // rebuild creates new ones.
        modeButtons = new ToggleButton[GimbalMode3.getSelectableModes().length];

        // The grid is changed inside post so it happens on the view's UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                // Iterates backwards so that removing a child does not shift the indices still to
                // be visited. Only children tagged with a GimbalMode3 are removed, so the grid's
                // other views stay.
                for (int c = grid.getChildCount() - 1; c >= 0; --c) {
                    if (grid.getChildAt(c).getTag() instanceof GimbalMode3) {
                        grid.removeViewAt(c);
                    }
                }
                for (int i = 0; i < modes.length; ++i) {
                    final GimbalMode3 mode = modes[i];
                    ToggleButton controlModeButton = (ToggleButton) LayoutInflater.from(context).inflate(R.layout.mavlink_mode_button, null);

                    modeButtons[i] = controlModeButton;

                    controlModeButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the mode and checks the button right away, without waiting for
                            // telemetry. Then the menu (open in the side bar) is closed.
                            camera.setInputMode(mode);
                            setCheckedBtn(mode);
                            closeWidget(R.layout.octopus_drawer_controlmode_view);
                        }
                    });

                    // A weight of 1 in both the row and the column spec makes the buttons share
                    // the grid's space evenly.
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                            GridLayout.spec(GridLayout.UNDEFINED, 1f),
                            GridLayout.spec(GridLayout.UNDEFINED, 1f));

                    // Button height follows the full-screen state when the grid is rebuilt, using
                    // the full or half button size dimension.
                    if (UASToolDropDownReceiver.getInstance().isFullScreen()) {
                        params.height = (int) context.getResources().getDimension(R.dimen.uastool_ui_button_size_full);
                    } else {
                        params.height = (int) context.getResources().getDimension(R.dimen.uastool_ui_button_size_half);
                    }

                    controlModeButton.setLayoutParams(params);

                    // The checked state shows the label in brackets: a mode labelled L reads "[L]"
                    // when on and "L" when off.
                    controlModeButton.setTextOn("[" + mode.label + "]");
                    controlModeButton.setTextOff(mode.label);
                    controlModeButton.setText(mode.label);

                    // This tag is what the removal loop above matches on the next rebuild.
                    controlModeButton.setTag(mode);

                    grid.addView(controlModeButton);
                }

            }
        });
        // Registration happens on update rather than on attach, so telemetry reaches the widget
        // only after its first update.
        OctopusNetworkInterface.addCommandListener(this);
    }

    @Override
    public void onCommand(final AircraftTelemetry telemetry) {
        // The flags are read on the callback's thread; only the button check runs on the UI
        // thread.
        final StatusFlags flags = telemetry.getSerial();
        Activity activity = (Activity) MapView.getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCheckedBtn(flags.getActiveControlMode());
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

}
