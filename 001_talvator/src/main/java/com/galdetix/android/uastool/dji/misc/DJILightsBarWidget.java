/*
 * Shows a bar of buttons on the video view for the drone's lights: discreet mode, navigation
 * beacon, top and bottom auxiliary lights, and a spotlight group holding the spotlight toggle and
 * a brightness slider. On attach it reads each light's state and discreet mode from the DJIMonitor
 * service connection into local fields. It then registers a listener that overwrites those fields
 * and redraws. Button clicks send commands through the same connection and flip the button at
 * once, and the next state-change callback sets the true state. Every service call quietly does
 * nothing, or reports false, when no connection exists.
 */
package com.galdetix.android.uastool.dji.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.SeekBar;

import talvator.UASTool.UIConstants;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;
import com.galdetix.android.uastool.dji.enums.DJILightType;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.R;

/**
 * Video widget which contains the light button controls.
 **/
public class DJILightsBarWidget extends VideoWidget {
    /**
     * Delay that showSpotGroupTemporarily hands to its CountDownTimer.
     */
    public final static String TAG = "DJILightsBarWidget";

    /**
     * delay in milliseconds until the spotlight sub-group disappears automatically
     */
    public static final long HIDE_DELAY_MS = 3000;

    /**
     * Lowest allowed brightness value
     */
    public static final Integer MIN_BRIGHTNESS = 1;
    /**
     * Highest allowed brightness value
     */
    public static final Integer MAX_BRIGHTNESS = 100;
    /**
     * Brightness value the brightness dialog starts with.
     */
    public static final Integer DEFAULT_BRIGHTNESS = 50;

    // Plugin context used for string resources
    private final Context context;

    /**
     * Arrays are fixed-sized, storing the state of each light
     */
    private final boolean[] lightStates = new boolean[DJILightType.values().length];
    /**
     * Current discreet mode state
     */
    private boolean discreetMode = false;

    // ---Buttons--
    /**
     * Shows and hides the spotlight sub-group
     */
    private VideoUIButton spotGroupButton;
    /**
     * subset of Buttons, which can be shown and hidden by the spotGroup button
     */
    private VideoUIButton spotlightButton, brightnessButton;

    private VideoUIButton discreetModeButton;
    private VideoUIButton auxTopButton;
    private VideoUIButton auxBottomButton;
    private VideoUIButton navBeaconButton;

    /**
     * Non-null only while a temporary spot-group display is counting down;
     * setSpotGroupVisibility(GONE) cancels it and sets it to null.
     */
    private CountDownTimer hideTimer;

    /**
     * Added to DJIMonitor on attach and removed on detach
     */
    private DJIMonitor.Listener lightsListener;


    public DJILightsBarWidget(Context context) {
        super(context);
        // Ignores the given context for strings and takes the plugin context instead, in all three
        // constructors.
        this.context = UASToolDropDownReceiver.getInstance().getPluginContext();
    }

    public DJILightsBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = UASToolDropDownReceiver.getInstance().getPluginContext();
    }

    public DJILightsBarWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = UASToolDropDownReceiver.getInstance().getPluginContext();
    }

    private void showBrightnessDialog() {
        // The dialog always opens at 50 and does not read the drone's current brightness.
        int theBrightness = DEFAULT_BRIGHTNESS;
        AlertDialog.Builder dialog = new AlertDialog.Builder(((android.view.View) MapView.getMapView()).getContext());
        final SeekBar slider = new SeekBar(((android.view.View) MapView.getMapView()).getContext());
        // The slider runs 0 to 100, but clampBrightness raises 0 to 1, so the lowest value shown
        // and sent is 1.
        slider.setMax(MAX_BRIGHTNESS);
        slider.setProgress(theBrightness);

        dialog.setMessage(context.getString(R.string.spotlight_brightness) + theBrightness);
        dialog.setCancelable(true);
        dialog.setView(slider);
        final AlertDialog dialogNow = dialog.create();

        // Anchors the dialog to the bottom end of the screen.
        dialogNow.getWindow().setGravity(Gravity.BOTTOM | Gravity.END);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Every slider movement sends a brightness, so dragging from 50 to 60 can send up
                // to ten commands.
                int progress = clampBrightness(seekBar.getProgress());
                dialogNow.setMessage(context.getString(R.string.spotlight_brightness) + progress);
                setBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the final value once more when the drag ends.
                int progress = clampBrightness(seekBar.getProgress());
                setBrightness(progress);
            }
        });
        dialogNow.show();
    }


    /**
     * Asks the service whether any of the light types is enabled.
     *
     * @return true if any light type is enabled
     */
    public static boolean anyLightEnabled() {
        // Stops at the first enabled type, and returns false for all types when there is no
        // connection.
        for (DJILightType type : DJILightType.values()) {
            if (queryLightEnabled(type)) {
                return true;
            }
        }
        return false;
    }

    /********** Query Lights ************/

    /**
     * Return whether the given lightType is enabled.
     *
     * @param lightType light type
     * @return true if enabled, false if not or no service connection exists
     */
    private static boolean queryLightEnabled(DJILightType lightType) {
        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection == null) {
            return false;
        }
        return connection.hasLight(lightType);
    }

    private boolean queryDiscreetMode() {
        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection == null) {
            return false;
        }
        return connection.isDiscreetModeEnabled();
    }

    /********* Set Lights ************/

    /**
     * Sends the clamped brightness to the drone
     */
    private void setBrightness(int brightness) {
        // Clamps again, so callers from outside the slider also stay within 1 to 100.
        brightness = clampBrightness(brightness);
        ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection == null) {
            return;
        }
        connection.setSpotlightBrightness(brightness);
    }

    /**
     * sets the spot lights group visibility. Hiding the group also stops the hide timer.
     *
     * @param visibility visibility of the spot light buttons
     */
    private void setSpotGroupVisibility(int visibility) {
        // Hiding always ends any countdown, so a later timer callback cannot hide a group that was
        // reopened without one.
        if (visibility == GONE) {
            if (hideTimer != null) {
                hideTimer.cancel();
                hideTimer = null;
            }
        }

        // The spotlight sub-buttons can only be shown when the service reports a spotlight;
        // otherwise they are forced hidden, whatever was asked.
        if (queryLightEnabled(DJILightType.SPOTLIGHT)) {
            // Only changes visibility when it differs from the current value.
            if (spotlightButton.getVisibility() != visibility) {
                spotlightButton.setVisibility(visibility);
            }
            if (brightnessButton.getVisibility() != visibility) {
                brightnessButton.setVisibility(visibility);
            }
        } else {
            spotlightButton.setVisibility(GONE);
            brightnessButton.setVisibility(GONE);
        }
    }

    private boolean queryLightState(DJILightType light) {
        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection == null) {
            return false;
        }
        return connection.isLightOn(light);
    }

    private int clampBrightness(int brightness) {
        // Example: 0 becomes 1, 150 becomes 100, and 42 stays 42.
        if (brightness < MIN_BRIGHTNESS) {
            return MIN_BRIGHTNESS;
        }
        return brightness > MAX_BRIGHTNESS ? MAX_BRIGHTNESS : brightness;
    }

    private void showSpotGroupTemporarily() {
        // Cancelling the old timer restarts the 3 second window each time the group is opened.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        hideTimer = new CountDownTimer(HIDE_DELAY_MS, 1000L) {
            //Will auto-close the spot light selection buttons after HIDE_DELAY_MS
            @Override
            public void onFinish() {
                // Posts to this view so the hide runs on the view's UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setSpotGroupVisibility(GONE);
                        // Clears the field so the group counts as having no pending hide.
                        if (hideTimer != null) {
                            hideTimer.cancel();
                        }
                        hideTimer = null;
                    }
                });
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
        // The timer starts before the buttons are shown; there is no tick work, only onFinish.
        hideTimer.start();
        setSpotGroupVisibility(VISIBLE);
    }

    /**
     * Asks the drone to toggle discreet mode.
     */
    private void toggleDiscreetMode() {
        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection == null) {
            return;
        }
        // Asks for the opposite of the locally cached mode; the cache changes only when the
        // listener reports back.
        connection.setDiscreetModeEnabled(!discreetMode);
    }

    private void toggleLight(DJILightType type) {
        final ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection == null) {
            return;
        }
        // Sends the inverse of the cached state, so two quick taps before a callback both ask for
        // the same new state.
        connection.setLightState(type, !lightStates[type.ordinal()]);
    }

    /********** Draw Widget ************/

    @Override
    public void refresh() {
        super.refresh();
        updateWidget();
    }

    @Override
    public void updateWidget() {
        // The button updates run through runOnUiThread on the map's activity, so callers such as
        // the monitor listener may call this from any thread.
        super.updateWidget();

        ((Activity) ((android.view.View) MapView.getMapView()).getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the spotlight, aux top, aux bottom and beacon lights have buttons; the LEDS
                // state is tracked but not shown here.
                discreetModeButton.setOn(discreetMode);
                if (isLightEnabled(DJILightType.SPOTLIGHT)) {
                    // The spot group button follows spotlight availability; the sub-buttons keep
                    // their own visibility until setSpotGroupVisibility changes it.
                    spotGroupButton.setVisibility(VISIBLE);

                    spotlightButton.setOn(lightStates[DJILightType.SPOTLIGHT.ordinal()]);
                } else {
                    spotGroupButton.setVisibility(GONE);
                }
                if (isLightEnabled(DJILightType.AUX_TOP)) {
                    auxTopButton.setVisibility(VISIBLE);
                    auxTopButton.setOn(lightStates[DJILightType.AUX_TOP.ordinal()]);
                } else {
                    auxTopButton.setVisibility(GONE);
                }
                if (isLightEnabled(DJILightType.AUX_BOTTOM)) {
                    auxBottomButton.setVisibility(VISIBLE);
                    auxBottomButton.setOn(lightStates[DJILightType.AUX_BOTTOM.ordinal()]);
                } else {
                    auxBottomButton.setVisibility(GONE);
                }
                if (isLightEnabled(DJILightType.BEACON)) {
                    navBeaconButton.setVisibility(VISIBLE);
                    navBeaconButton.setOn(lightStates[DJILightType.BEACON.ordinal()]);
                } else {
                    navBeaconButton.setVisibility(GONE);
                }
            }
        });
    }


    @Override
    public int getGradPadBottom() {
        return UIConstants.widgetHolderGrab;
    }

    @Override
    public int getGravityHintY() {
        return 15;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Seeds the cached states before the listener is registered, so the first redraw starts
        // from service values.
        for (DJILightType type : DJILightType.values()) {
            lightStates[type.ordinal()] = queryLightState(type);
        }
        discreetMode = queryDiscreetMode();

        //What to do on change in light status
        DJIMonitor.addListener(lightsListener = new DJIMonitor.Listener() {
            @Override
            public void onLightStateChanged(DJILightType type, boolean enabled, boolean discreet) {
                // Each callback updates one light but always overwrites the discreet flag.
                lightStates[type.ordinal()] = enabled;
                discreetMode = discreet;
                updateWidget();
            }
        });

        this.discreetModeButton = (VideoUIButton) findViewById(com.galdetix.android.uastool.plugin.R.id.dji_lights_discreetmode_button);
        discreetModeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDiscreetMode();
                // Flips the button right away from the cached value, before the drone confirms,
                // and the listener's updateWidget later sets the true state.
                discreetModeButton.setOn(!discreetMode);
            }
        });
        this.navBeaconButton = (VideoUIButton) findViewById(com.galdetix.android.uastool.plugin.R.id.dji_lights_navbeacon_button);
        navBeaconButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLight(DJILightType.BEACON);
                navBeaconButton.setOn(!lightStates[DJILightType.BEACON.ordinal()]);
            }
        });
        this.auxTopButton = (VideoUIButton) findViewById(com.galdetix.android.uastool.plugin.R.id.dji_lights_auxtop_button);
        auxTopButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLight(DJILightType.AUX_TOP);
                auxTopButton.setOn(!lightStates[DJILightType.AUX_TOP.ordinal()]);
            }
        });
        this.auxBottomButton = (VideoUIButton) findViewById(com.galdetix.android.uastool.plugin.R.id.dji_lights_auxbottom_button);
        auxBottomButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLight(DJILightType.AUX_BOTTOM);
                auxBottomButton.setOn(!lightStates[DJILightType.AUX_BOTTOM.ordinal()]);
            }
        });
        this.spotlightButton = (VideoUIButton) findViewById(com.galdetix.android.uastool.plugin.R.id.dji_lights_spotlight_button);
        spotlightButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLight(DJILightType.SPOTLIGHT);
                spotlightButton.setOn(!lightStates[DJILightType.SPOTLIGHT.ordinal()]);
            }
        });

        this.brightnessButton = (VideoUIButton) findViewById(com.galdetix.android.uastool.plugin.R.id.dji_lights_brightness_button);
        brightnessButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBrightnessDialog();
            }
        });
        this.spotGroupButton = (VideoUIButton) findViewById(com.galdetix.android.uastool.plugin.R.id.dji_lights_spotgroup_button);
        spotGroupButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Treats the group as hidden only when both sub-buttons are not visible; otherwise
                // a tap hides it and cancels any timer.
                if (spotlightButton.getVisibility() != VISIBLE && brightnessButton.getVisibility() != VISIBLE) {//They were not previously showing
                    showSpotGroupTemporarily();//Start a timer, and display the spotlight buttons
                } else {
                    setSpotGroupVisibility(GONE);
                }
            }
        });
        spotGroupButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (spotlightButton.getVisibility() != VISIBLE && brightnessButton.getVisibility() != VISIBLE) {
                    // A long press opens the group without a hide timer, so it stays until a tap
                    // or long press closes it.
                    setSpotGroupVisibility(VISIBLE);//Shown without a hide timer
                } else {
                    setSpotGroupVisibility(GONE);
                }
                // Returning true consumes the long press, so the click handler does not also run.
                return true;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the listener first stops callbacks from redrawing a detached widget.
        DJIMonitor.removeListener(lightsListener);
        super.onDetachedFromWindow();
    }

    /**
     * Package-visible wrapper that lets other classes here use the private query.
     */
    static boolean isLightEnabled(DJILightType lightType) {
        return queryLightEnabled(lightType);
    }
}
