/*
 * Sidebar of Indago controls acting on the selected item's Kestrel thread: lights, thermal mode,
 * laser, mission simulator, arm and comm-loss buttons, all wired in onAttachedToWindow. Most
 * actions open a dialog built by AlertDialogBuilder and change state only in its positive handler.
 * The lights control keeps its dialog in alertDialog so that its listener can close it through
 * dismissDialog. setPlatform stores an IndagoUASItem and tints the laser and simulator icons from
 * the thread's laser-armed and mission-sim flags. A visibility index steps through two labels and
 * is exposed through getters and setters.
 */
package com.galdetix.android.uastool.indago;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.ThermalPalette;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.indago.kestrel.IndagoSidebarLightsControl;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.IOException;

public class IndagoSidebarWidget extends VideoWidget {


    /**
     * Set only in setPlatform and only for Indago items. The arm button reads this field, while
     * the other handlers read selectedPlatform.
     */
    private IndagoUASItem platform;
    private VideoUIButton lightsButton;
    private VideoUIButton thermalButton;
    private VideoUIButton laserButton;
    private VideoUIButton simButton;


    public VideoUIButton armButton;
    private VideoUIButton commLossButton;


    /**
     * Index into visibilityOptions. It starts at 0, which is "Visible".
     */
    private int visibilityOptionsIndex;
    private final String[] visibilityOptions = {"Visible","IR"};

    /**
     * Holds only the lights dialog; the other dialogs are shown without keeping a reference.
     */
    protected AlertDialog alertDialog;



    public IndagoSidebarWidget(Context context) {
        super(context);
    }

    public IndagoSidebarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndagoSidebarWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows a spinner over ThermalPalette.NAMES, preselected at the thread's default value. On OK,
     * the chosen position is sent as the sensor mode.
     */
    private void showPaletteSelector() {
        LayoutInflater inflater = LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext());
        View view = inflater.inflate(PluginResources.Layout.indago_palette_selector, null);

        AlertDialogBuilder builder = new AlertDialogBuilder(selectedPlatform);
        builder.setCustomView(view);

        final PluginSpinner spinner = view.findViewById(PluginResources.ViewIds.indago_palette_spinner);
        int position = ((IndagoUASItem) selectedPlatform).kestrelThread.getDefaultValue();
        ViewUtils.populateSpinner(spinner, ThermalPalette.NAMES, "");

        // The default value is used directly as a spinner index, so it has to fall within the
        // length of NAMES.
        spinner.setSelection(position);

        builder.setTitle("Change Mode:");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The spinner position, not the label text, is what gets sent as the sensor mode.
                TextView textView = (TextView) spinner.getSelectedView();
                String mode = textView.getText().toString();
                ((IndagoUASItem) selectedPlatform).kestrelThread
                        .setSensorModeQuietly(spinner.getSelectedItemPosition());
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Red when the laser is on. An all-zero argb is a fully transparent filter, which leaves the
     * icon's own colors.
     */
    private void setLaserIconColor(boolean isOn) {
        if (laserButton != null) {
            if (isOn)
                laserButton.setColorFilter(Color.argb(255, 220, 0, 0)); // Set icon color to red
            else
                laserButton.setColorFilter(Color.argb(0, 0, 0, 0)); // Reset color filter
        }
    }

    /**
     * Green while the simulator is on; the transparent filter restores the icon when it is off.
     */
    private void setSimIconColor(boolean isOn) {
        if (simButton != null) {
            if (isOn)
                simButton.setColorFilter(Color.argb(255, 0, 220, 0)); // Set icon color to green
            else
                simButton.setColorFilter(Color.argb(0, 0, 0, 0)); // Reset color filter
        }
    }

    @Override
    public void setPlatform(UASItem platform) {
        super.setPlatform(platform);

        // For non-Indago items the field and the icon tints are left as they were.
        if (platform instanceof IndagoUASItem) {
            this.platform = (IndagoUASItem) platform;
            setLaserIconColor(((IndagoUASItem) platform).kestrelThread.isLaserArmed());
            setSimIconColor(((IndagoUASItem) platform).kestrelThread.isMissionSim());
        }
    }


    /**
     * Clearing the field after dismissing makes a second call do nothing.
     */
    public void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }


    /**
     * Inflates the lights control and binds it to the selected item, this widget and a listener.
     * The dialog is kept in alertDialog so the listener can close it.
     */
    protected void showLightsControl() {
        LayoutInflater inflater = LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext());
        IndagoSidebarLightsControl lightsControl = (IndagoSidebarLightsControl) inflater.inflate(PluginResources.Layout.indago_sidebar_lights_control, null);
        LightSettingListener listener = new LightSettingListener() {
            @Override
            public void onLightSettingChanged(int lightIntensity, String lightVisibility) {
                // selectedPlatform is read again when the setting arrives, so the item selected at
                // that moment receives it. Visibility is sent before intensity.
                if (selectedPlatform != null && selectedPlatform instanceof IndagoUASItem) {
                    IndagoUASItem platform = (IndagoUASItem) selectedPlatform;
                    try {
                        platform.setLightVisibility(lightVisibility);
                        platform.setLightIntensity(lightIntensity);
                    } catch (IOException e) {
                        // On IOException the error is logged and the dialog is still dismissed
                        // below.
                        Log.e("VideoWidget", "error", e);
                    }
                }
                dismissDialog();
            }
        };
        lightsControl.bind(selectedPlatform, this, listener);
        AlertDialogBuilder b = new AlertDialogBuilder(selectedPlatform);
        b.setCustomView(lightsControl);
        alertDialog = b.create();
        alertDialog.show();
    }

    /**
     * Sends the start location through sendGimbalOffsets as latitude, longitude and EGM96
     * mean-sea-level altitude, then switches the item into mission-sim mode and tints the icon.
     */
    protected void startSimulator() {
        try {
            GeoPoint location = MapView.getMapView().getSelfMarker().getPoint();

            // A missing or invalid self position falls back to fixed coordinates and altitude.
            if (location != null && location.isValid()) {
                ((IndagoUASItem) selectedPlatform).kestrelThread.sendGimbalOffsets((float) location.getLatitude(),
                        (float) location.getLongitude(), (float) EGM96.getMSL(location));

            } else {
                ((IndagoUASItem) selectedPlatform).kestrelThread.sendGimbalOffsets(-37.688644f, -113.0755f, 1550.0f);
            }
        } catch (Exception e) {
            // Any failure while sending the location returns before sim mode starts, so the icon
            // stays untinted.
            Log.e("VideoWidget", "Error setting mission sim start location", e);
            return;
        }
        if (selectedPlatform != null && selectedPlatform instanceof IndagoUASItem) {
            IndagoUASItem platform = (IndagoUASItem) selectedPlatform;
            platform.startMissionSimMode();
            setSimIconColor(true);
        }

    }


    /**
     * Wraps past the last option, so with two labels the index goes 0, 1, 0.
     */
    public void cycleVisibilityOption() {
        ++visibilityOptionsIndex;
        if (visibilityOptionsIndex >= visibilityOptions.length){
            visibilityOptionsIndex = 0;
        }
    }

    public int getVisibilityOptionsIndex(){
        return visibilityOptionsIndex;
    }
    /**
     * Stored as given. getVisibilityString indexes the array directly, so the value has to be 0 or
     * 1.
     */
    public void setVisibilityOptionsIndex(int index){
        visibilityOptionsIndex = index;
    }

    public String getVisibilityString(){
        return visibilityOptions[visibilityOptionsIndex];
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        lightsButton = findViewById(PluginResources.ViewIds.indago_lights_button);
        lightsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLightsControl();
            }
        });

        thermalButton = findViewById(PluginResources.ViewIds.indago_thermal_button);
        thermalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends sensor mode 0. Any exception, such as one from a non-Indago selection, is
                // only logged.
                try {
                    ((IndagoUASItem) selectedPlatform).kestrelThread.setSensorModeQuietly(0);
                } catch (Exception e) {
                    Log.d("VideoWidget", "Cant switch mode: ", e);
                }
            }
        });


        laserButton = findViewById(PluginResources.ViewIds.indago_laser_button);
        laserButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The laser controls open only when the payload status names the expected payload;
                // otherwise an information dialog is shown and the method returns.
                if (!((IndagoUASItem) selectedPlatform).kestrelThread.getPayloadStatus().contains("Noctis")) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(selectedPlatform);
                    builder.setTitle("No compatible payload detected");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    return;
                }

                // Captured when the dialog opens. Confirm sends the opposite of this value, so the
                // action matches the title even if the state changes while the dialog is open.
                boolean laserWasEnabled = ((IndagoUASItem) selectedPlatform).kestrelThread.isLaserEnabled();
                AlertDialogBuilder builder = new AlertDialogBuilder(selectedPlatform);
                builder.setTitle((laserWasEnabled) ? "Confirm laser disable" : "Confirm laser enable");

                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tint comes from the inverse of the armed flag, read before
                        // setLaserEnabled is sent.
                        setLaserIconColor(!((IndagoUASItem) selectedPlatform).kestrelThread.isLaserArmed());
                        ((IndagoUASItem) selectedPlatform).kestrelThread.setLaserEnabled(!laserWasEnabled);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });


        simButton = findViewById(PluginResources.ViewIds.indago_mission_sim_button);
        simButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialogBuilder builder = new AlertDialogBuilder(selectedPlatform);
                // The dialog warns that enabling the simulator crashes an airborne vehicle;
                // startSimulator runs only on Confirm.
                builder.setTitle("Enable simulator mode?\nVehicle will crash if airborne");

                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSimulator();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });



        armButton = findViewById(PluginResources.ViewIds.indago_arm_button);
        armButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The armed state is read from the platform field set in setPlatform, and the
                // toggle sent on confirm is its inverse.
                boolean isArmed = platform.isArmed();

                AlertDialogBuilder builder = new AlertDialogBuilder(selectedPlatform);
                builder.setTitle(isArmed ? "Confirm Disarming" : "Confirm Arming");
                builder.setPositiveButton(isArmed ? "Disarm" : "Arm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        platform.setArmed(!isArmed);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });


        commLossButton = findViewById(PluginResources.ViewIds.indago_commloss_button);
        commLossButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm flips whether sending is paused. The op bar's refresh shows this through
                // isKestrelIdle on the comm-loss icon.
                boolean isPaused = ((IndagoUASItem) selectedPlatform).kestrelThread.isSendingPaused();
                AlertDialogBuilder builder = new AlertDialogBuilder(selectedPlatform);
                builder.setTitle(isPaused ? "Confirm return of communication" : "Confirm loss of communication");

                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((IndagoUASItem) selectedPlatform).kestrelThread.setSendingPaused(!isPaused);
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Implemented in showLightsControl and handed to the lights control's bind. It receives the
     * chosen intensity and visibility label.
     */
    public interface LightSettingListener {
        void onLightSettingChanged(int lightIntensity, String lightVisibility);
    }

}
