/*
 * Turns presses on eight on-screen direction buttons into a four-axis velocity command passed to
 * altitudeLimit.setVelocity. Each button carries a direction string as its tag; a shared touch
 * listener adds or removes that tag in pressedDirections and then recomputes the whole command
 * from the set, scaled by the thrust slider's percentage. The slider value is saved to shared
 * preferences when a drag ends and read back when the view attaches, and a separate button shows
 * or hides the slider's layout. onAttachedToWindow looks up every child view and builds the
 * listeners, so the other methods rely on it having run outside edit mode.
 */
package com.galdetix.android.uastool.pagers.joystick_ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.HashSet;
import java.util.Set;

public class JoystickUIDPadButtonsView extends JoystickUIButtonBase {

    public JoystickUIDPadButtonsView(Context context) {
        super(context);
    }

    public JoystickUIDPadButtonsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public JoystickUIDPadButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected JoystickUIButton upButton;
    protected JoystickUIButton forwardButton;
    protected JoystickUIButton downButton;
    protected JoystickUIButton backwardButton;
    protected JoystickUIButton yawLeftButton;
    protected JoystickUIButton panLeftButton;
    protected JoystickUIButton yawRightButton;
    protected JoystickUIButton panRightButton;
    protected FrameLayout thrustLayout;
    protected SeekBar thrustSlider;
    protected JoystickUIButton toggleThrustSliderButton;

    protected View.OnTouchListener thrustSliderTouchListener;
    protected View.OnTouchListener toggleThrustSliderTouchListener;

    /**
     * Holds the tags of the buttons currently held down; because it is a set, a tag added twice
     * before release still counts only once.
     */
    protected final Set<String> pressedDirections = new HashSet<String>();

    /**
     * Static entry point that lets the anonymous touch listener trigger the private recompute on
     * this view.
     */
    static void refreshVelocity(JoystickUIDPadButtonsView view) {
        view.sendVelocity();
    }

    /**
     * Rebuilds the command from scratch on every call instead of applying deltas, so a release
     * simply drops that direction from the next result.
     */
    private void sendVelocity() {
        // With no target object, nothing is sent and the pressed set is left as it is.
        if (altitudeLimit == null) {
            logMessage("Null UASItem");
            return;
        }

        float strafeX = 0;
        float strafeY = 0;
        float thrust = 0;
        float turn = 0;

        // Opposite directions cancel: holding forward and backward together gives strafeX = -1 + 1
        // = 0. Tags that match no case add nothing.
        for (String direction : pressedDirections) {
            switch (direction) {
                case "forward":
                    strafeX += -1;
                    break;
                case "backward":
                    strafeX += 1;
                    break;
                case "panleft":
                    strafeY += -1;
                    break;
                case "panright":
                    strafeY += 1;
                    break;
                case "up":
                    thrust += -1;
                    break;
                case "down":
                    thrust += 1;
                    break;
                case "yawleft":
                    turn += -1;
                    break;
                case "yawright":
                    turn += 1;
                    break;
            }

        }

        // Slider progress is treated as a percentage, e.g. progress 50 gives 0.5, so holding
        // forward alone sends -0.5 as the second element.
        float multiplier = (float) thrustSlider.getProgress() / 100f;

        // Order: pan, forward/backward, yaw, vertical; each scaled by the slider percentage
        altitudeLimit.setVelocity(new float[]{strafeY * multiplier, strafeX * multiplier, turn * multiplier, thrust * multiplier});
    }

    /**
     * Detaches every listener when disabled, so touches on the buttons, slider and toggle no
     * longer change the set, the preference or the layout, and reattaches the same listener
     * objects when enabled. The pressed set is not touched here.
     */
    @Override
    protected void setTouchListenersEnabled(boolean enabled) {
        if (enabled) {
            upButton.setOnTouchListener(takeoffFlag);
            forwardButton.setOnTouchListener(takeoffFlag);
            downButton.setOnTouchListener(takeoffFlag);
            backwardButton.setOnTouchListener(takeoffFlag);
            yawLeftButton.setOnTouchListener(takeoffFlag);
            panLeftButton.setOnTouchListener(takeoffFlag);
            yawRightButton.setOnTouchListener(takeoffFlag);
            panRightButton.setOnTouchListener(takeoffFlag);

            thrustSlider.setOnTouchListener(thrustSliderTouchListener);
            toggleThrustSliderButton.setOnTouchListener(toggleThrustSliderTouchListener);
        } else {
            upButton.setOnTouchListener(null);
            forwardButton.setOnTouchListener(null);
            downButton.setOnTouchListener(null);
            backwardButton.setOnTouchListener(null);
            yawLeftButton.setOnTouchListener(null);
            panLeftButton.setOnTouchListener(null);
            yawRightButton.setOnTouchListener(null);
            panRightButton.setOnTouchListener(null);

            toggleThrustSliderButton.setOnTouchListener(null);
            thrustSlider.setOnTouchListener(null);
        }
    }

    /**
     * After the base class handles the new settings, each direction button is reset as well.
     */
    @Override
    public void onSettingsChanged(UASItem fakeUAS) {
        super.onSettingsChanged(fakeUAS);

        upButton.reset();
        forwardButton.reset();
        downButton.reset();
        backwardButton.reset();
        yawLeftButton.reset();
        panLeftButton.reset();
        yawRightButton.reset();
        panRightButton.reset();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Listeners are built before the views are looked up because each lookup below attaches
        // one of them straight away. All three are recreated on every attach.
        takeoffFlag = new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                JoystickUIButton b = (JoystickUIButton) view;
                switch (motionEvent.getAction()) {
                    // Press: highlights the button, records its direction and sends the updated
                    // command. Returning false leaves the event unconsumed so the button's own
                    // touch handling still runs.
                    case MotionEvent.ACTION_DOWN:
                        onUserInteraction();
                        b.setColor(true);
                        pressedDirections.add((String) view.getTag());
                        JoystickUIDPadButtonsView.refreshVelocity(JoystickUIDPadButtonsView.this);
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        onUserInteraction();
                        return false;
                    // Release and cancel are handled alike, so a gesture taken over by a parent
                    // still removes the direction and resends the command.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        pressedDirections.remove((String) view.getTag());
                        b.setColor(false);
                        JoystickUIDPadButtonsView.refreshVelocity(JoystickUIDPadButtonsView.this);
                        return false;
                }
                return false;
            }
        };

        thrustSliderTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onUserInteraction();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        onUserInteraction();
                        return false;
                    // The value is saved only on release, not on each move, so a cancelled drag is
                    // not stored. apply() writes asynchronously, and the progress is stored as a
                    // string, which is the form the preference handler below parses back.
                    case MotionEvent.ACTION_UP:
                        if (altitudeLimit != null && thrustSlider != null) {
                            UASToolDropDownReceiver.getPreferences().edit().putString(
                                    "uastool.pref_button_speed_multiplier",
                                    Integer.toString(thrustSlider.getProgress())
                            ).apply();
                        }
                        return false;
                }
                return false;
            }
        };

        toggleThrustSliderTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // Consuming the down event makes the view keep receiving this gesture, so the
                    // following up event reaches this listener.
                    case MotionEvent.ACTION_DOWN:
                        return true;
                    // No break: after toggling, control falls through to the cancel case and
                    // returns false.
                    case MotionEvent.ACTION_UP:
                        onUserInteraction();
                        toggleThrustLayout();
                    case MotionEvent.ACTION_CANCEL:
                        return false;
                }
                return false;
            }
        };

        // In the layout editor's preview the child lookups and listener wiring are skipped,
        // leaving the view fields null.
        if (!isInEditMode()) {
            upButton = (JoystickUIButton) findViewById(PluginResources.ViewIds.dpad_joystick_up_button);
            // The tag strings must match the case labels in sendVelocity exactly, or the button
            // has no effect on the command.
            upButton.setTag("up");
            upButton.setOnTouchListener(takeoffFlag);

            forwardButton = (JoystickUIButton) findViewById(PluginResources.ViewIds.dpad_joystick_forward_button);
            forwardButton.setTag("forward");
            forwardButton.setOnTouchListener(takeoffFlag);

            downButton = (JoystickUIButton) findViewById(PluginResources.ViewIds.dpad_joystick_down_button);
            downButton.setTag("down");
            downButton.setOnTouchListener(takeoffFlag);

            backwardButton = (JoystickUIButton) findViewById(PluginResources.ViewIds.dpad_joystick_backward_button);
            backwardButton.setTag("backward");
            backwardButton.setOnTouchListener(takeoffFlag);

            yawLeftButton = (JoystickUIButton) findViewById(PluginResources.ViewIds.dpad_joystick_yaw_left_button);
            yawLeftButton.setTag("yawleft");
            yawLeftButton.setOnTouchListener(takeoffFlag);

            panLeftButton = (JoystickUIButton) findViewById(PluginResources.ViewIds.dpad_joystick_pan_left_button);
            panLeftButton.setTag("panleft");
            panLeftButton.setOnTouchListener(takeoffFlag);

            yawRightButton = (JoystickUIButton) findViewById(PluginResources.ViewIds.dpad_joystick_yaw_right_button);
            yawRightButton.setTag("yawright");
            yawRightButton.setOnTouchListener(takeoffFlag);

            panRightButton = (JoystickUIButton) findViewById(PluginResources.ViewIds.dpad_joystick_pan_right_button);
            panRightButton.setTag("panright");
            panRightButton.setOnTouchListener(takeoffFlag);

            thrustLayout = (FrameLayout) findViewById(PluginResources.ViewIds.joystick_button_thrust_layout);
            thrustSlider = (SeekBar) findViewById(PluginResources.ViewIds.joystick_button_thrust_slider);
            toggleThrustSliderButton = (JoystickUIButton) findViewById(PluginResources.ViewIds.joystick_button_toggle_thrust_slider);
            thrustSlider.setOnTouchListener(thrustSliderTouchListener);
            toggleThrustSliderButton.setOnTouchListener(toggleThrustSliderTouchListener);
        }

        // Runs the preference handler by hand so the stored multiplier and background colour apply
        // at attach time. This class handles only the multiplier key; the colour key is left to
        // the base class.
        onSharedPreferenceChanged(UASToolDropDownReceiver.getPreferences(), "uastool.pref_button_speed_multiplier");
        onSharedPreferenceChanged(UASToolDropDownReceiver.getPreferences(), "uastool.pref_osd_background_color");
    }

    /**
     * Reads the value from UASToolDropDownReceiver.getPreferences() rather than from sp, and uses
     * 50 when nothing is stored, which gives a multiplier of 0.5.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        super.onSharedPreferenceChanged(sp, key);

        if (key != null) {
            if (key.equals("uastool.pref_button_speed_multiplier")) {
                String speedMultiplier = UASToolDropDownReceiver.getPreferences().getString("uastool.pref_button_speed_multiplier", "50");
                // This handler can be called before onAttachedToWindow has found the slider, and
                // in edit mode, so a null slider is skipped.
                if (thrustSlider != null) {
                    this.thrustSlider.setProgress(Integer.parseInt(speedMultiplier));
                }
            }
        }
    }

    /**
     * Only VISIBLE switches to GONE; any other state, INVISIBLE included, switches to VISIBLE. The
     * slider's progress is not changed here.
     */
    protected void toggleThrustLayout() {
        if (thrustLayout == null) {
            return;
        }

        if (thrustLayout.getVisibility() == View.VISIBLE) {
            thrustLayout.setVisibility(View.GONE);
        } else {
            thrustLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The four animation getters return fixed values that the base class reads in place of its
     * own. Alpha goes from 0.8 at the start to 0.3 at the end.
     */
    @Override
    protected long getAnimDuration() {
        return 1000L;
    }

    @Override
    protected long getAnimDelay() {
        return 1000L;
    }

    @Override
    protected float getAnimStartAlpha() {
        return 0.8f;
    }

    @Override
    protected float getAnimEndAlpha() {
        return 0.3f;
    }
}
