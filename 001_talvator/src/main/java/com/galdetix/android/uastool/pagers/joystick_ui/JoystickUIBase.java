package com.galdetix.android.uastool.pagers.joystick_ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

/**
 * Base of the on-screen joysticks. It holds the vehicle the sticks drive, follows the joystick
 * preferences while attached, fades out when fading is on, and shows the stick positions of a
 * hand controller.
 */
public abstract class JoystickUIBase extends RelativeLayout
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "JoystickUIBase";
    public static final String PREF_FADE = "uastool.pref_ui_joystick_fade";

    /** Which on-screen joystick is shown; stored as its name, empty for none. */
    public enum VirtualType {
        NONE,
        BUTTONS,
        DUALSTICKS;

        /** NONE for a null, empty or unknown name. */
        public static VirtualType fromString(String name) {
            if (name != null) {
                for (VirtualType type : values()) {
                    if (type.name().equalsIgnoreCase(name.trim()))
                        return type;
                }
            }
            return NONE;
        }
    }

    /** The vehicle the sticks drive; null until onSettingsChanged gives one. */
    protected UASItem altitudeLimit;
    /** Touch handler of the stick or button views, set by the subclass. */
    protected View.OnTouchListener takeoffFlag;
    protected boolean editMode;
    /** Last hand-controller stick positions: left x, left y, right x, right y. */
    protected final float[] sticks = new float[4];

    public JoystickUIBase(Context context) {
        super(context);
    }

    public JoystickUIBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JoystickUIBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Takes the vehicle to drive and re-applies the settings. */
    public void onSettingsChanged(UASItem item) {
        this.altitudeLimit = item;
    }

    public UASItem getUasItem() {
        return altitudeLimit;
    }

    /** In edit mode the sticks can be moved on screen and do not drive the vehicle. */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
        setTouchListenersEnabled(!edit);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Attaches or removes the touch handlers of the stick views. */
    protected void setTouchListenersEnabled(boolean enabled) {
    }

    /** Shows where a hand controller holds the sticks. */
    public void updateSticks(float lx, float ly, float rx, float ry) {
        sticks[0] = lx;
        sticks[1] = ly;
        sticks[2] = rx;
        sticks[3] = ry;
        postInvalidate();
    }

    protected void logMessage(String message) {
        Log.d(TAG, message);
    }

    protected long getAnimDuration() {
        return 500L;
    }

    protected long getAnimDelay() {
        return 2000L;
    }

    protected float getAnimStartAlpha() {
        return 1f;
    }

    protected float getAnimEndAlpha() {
        return 0.4f;
    }

    /** Fades the joystick from the start to the end alpha after the delay, when fading is on. */
    protected void startFade() {
        animate().cancel();
        setAlpha(getAnimStartAlpha());
        if (UASToolDropDownReceiver.getSharedPrefs().getBoolean(PREF_FADE, false)) {
            animate().alpha(getAnimEndAlpha()).setStartDelay(getAnimDelay())
                    .setDuration(getAnimDuration()).start();
        }
    }

    /** A touch on the joystick: shows it fully again and restarts the fade. */
    protected void onUserInteraction() {
        startFade();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (PREF_FADE.equals(key))
            startFade();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode())
            return;
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(this);
        startFade();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode())
            return;
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(this);
    }
}
