/*
 * A video-overlay bar with left and right trigger buttons and a settings button. Trigger presses
 * go straight to the shared ControllerHub singleton, and settings opens a modal dialog.
 * onAttachedToWindow finds and wires the buttons, and records in shared preferences that the bar
 * has been shown. updateUI enables the trigger buttons only while the hub reports a connection,
 * and it needs those buttons to be bound first. initWidget hides the whole bar when no controller
 * is connected.
 */
package com.galdetix.android.uastool.dji.osdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import talvator.UASTool.ControllerHub;
import talvator.UASTool.UIConstants;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;

public class DJITriggersBarWidget extends VideoWidget {
    public static final String TAG = "DJITriggersBarWidget";
    public VideoUIButton settingsButton;
    public VideoUIButton leftButton;
    public VideoUIButton rightButton;
    private Context pluginContext;

    public DJITriggersBarWidget(Context context) {
        super(context);
    }

    public DJITriggersBarWidget(Context context, AttributeSet attersSet) {
        super(context, attersSet);
    }

    public DJITriggersBarWidget(Context context, AttributeSet attersSet, int defaultStyle) {
        super(context, attersSet, defaultStyle);
    }

    /**
     * Static handlers take the widget explicitly, and each click listener routes through one of
     * them.
     */
    static void handleLeftClick(DJITriggersBarWidget me) {
        me.triggerLeft();
    }

    static void handleRightClick(DJITriggersBarWidget me) {
        me.triggerRight();
    }

    static void handleSettingsClick(DJITriggersBarWidget me) {
        me.showSettingsDialog();
    }

    /**
     * The widget keeps no trigger state; every press is forwarded to the process-wide hub.
     */
    private void triggerLeft() {
        ControllerHub.getInstance().pressLeftTrigger();
    }

    private void triggerRight() {
        ControllerHub.getInstance().pressRightTrigger();
    }

    private void showSettingsDialog() {
        // Inflated with a null parent, so the layout gets its layout params only when the dialog
        // installs it as its view.
        final DJITriggersSettingsLayout settingsLayout = (DJITriggersSettingsLayout) LayoutInflater.from(this.getContext()).inflate(PluginResources.Layout.video_ui_dji_triggers_settings, null);
        // Built on the map view's context, which updateUI also treats as an Activity, rather than
        // on this widget's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(MapView.getMapView().getContext());
        // With cancel disabled, back and outside touches do nothing, so the dialog closes only
        // through the button handlers set in onShow.
        builder.setCancelable(false);
        builder.setView(settingsLayout);
        // Null listeners just create the buttons. The real handlers replace the default click
        // behaviour in onShow, because that default would dismiss the dialog whatever saving
        // returned.
        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Cancel", null);
        final AlertDialog dialog = builder.create();
        // Buttons are wired after showing so that "Save" only closes the dialog when saving succeeds
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogS) {
                // getButton returns null until the dialog
                // is shown, so this lookup must stay inside onShow.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When saveSettings returns false, the dialog stays open with the entered
                        // values still in the layout.
                        if (settingsLayout.saveSettings()) {
                            dialog.dismiss();
                        }

                    }
                });
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        this.updateUI();
        // Visibility is changed only here; updateUI toggles enabled state but never shows the bar
        // again.
        if (!ControllerHub.getInstance().isConnected()) {
            // The bar takes no space until a controller is connected.
            this.setVisibility(View.GONE);
        }

    }

    @Override
    public void updateUI() {
        super.updateUI();
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ControllerHub.getInstance().isConnected()) {
                    DJITriggersBarWidget.this.leftButton.setEnabled(true);
                    DJITriggersBarWidget.this.rightButton.setEnabled(true);
                } else {
                    DJITriggersBarWidget.this.leftButton.setEnabled(false);
                    DJITriggersBarWidget.this.rightButton.setEnabled(false);
                }

            }
        });
    }

    @Override
    public int getGradPadBottom() {
        return UIConstants.widgetHolderGrab;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SharedPreferences prefs = null;
        // In the layout editor preview no preferences are fetched, so prefs stays null and the
        // method returns before binding anything.
        if (!this.isInEditMode()) {
            prefs = UASToolDropDownReceiver.getPreferences();
        }

        // A missing preferences object also ends here, which leaves all three button fields null.
        if (prefs == null) {
            return;
        }

        this.pluginContext = UASToolDropDownReceiver.getInstance().getPluginContext();
        SharedPreferences.Editor editor = prefs.edit();
        // The flag is stored as the string "true" rather than as a boolean preference.
        editor.putString("com.galdetix.android.uastool.dji.triggersShown", Boolean.toString(true));
        editor.apply();
        // The ids are looked up within this widget's own children, so the bar's layout must
        // contain all three buttons or the casts and listener calls fail.
        this.settingsButton = (VideoUIButton) this.findViewById(PluginResources.ViewIds.dji_triggers_settings_button);
        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DJITriggersBarWidget.handleSettingsClick(DJITriggersBarWidget.this);
            }
        });
        this.leftButton = (VideoUIButton) this.findViewById(PluginResources.ViewIds.dji_triggers_left_button);
        this.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DJITriggersBarWidget.handleLeftClick(DJITriggersBarWidget.this);
            }
        });
        this.rightButton = (VideoUIButton) this.findViewById(PluginResources.ViewIds.dji_triggers_right_button);
        this.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DJITriggersBarWidget.handleRightClick(DJITriggersBarWidget.this);
            }
        });
    }
}
