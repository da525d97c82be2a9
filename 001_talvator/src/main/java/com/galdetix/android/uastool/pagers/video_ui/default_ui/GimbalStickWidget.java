/*
 * Provides an on-screen gimbal stick and an optional roll slider for the current UAS item inside a
 * bottom drawer. onAttachedToWindow wires the stick drawing view, the settings and pin buttons and
 * the slider, reads the gimbal stick mode and registers for preference changes.
 * onDetachedFromWindow sends a final STOP and unregisters. Stick events pass through
 * sendStickInput, which applies the stick mode inversion, the yaw and pitch signs and the virtual
 * expo before handing the values to the item. The slider's range and position come from the item's
 * roll limits, set both in setUASItem and when the show-roll preference changes.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.SeekBar;

import talvator.UASTool.ConnectionUtils;
import talvator.UASTool.JoystickSensitivityManager;
import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.Drawer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.GimbalSettingsDialog;
import com.galdetix.android.util.aq;
import com.galdetix.coremap.log.Log;

public class GimbalStickWidget extends DrawerWidget implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = "GimbalStickWidget";
    private ImageButton editButton;
    private ImageButton pinButton;
    private SeekBar rollSeekBar;
    /**
     * Slider progress runs from 0 to rollMax minus rollOffset. rollOffset holds the item's minimum
     * roll, so progress p means a roll of rollOffset plus p.
     */
    private float rollOffset = 0f;
    private float rollMax = 100;
    private float rollValue = 0;
    /**
     * Cached stick mode, refreshed when the gimbal stick mode preference changes; only
     * HYBRID_INVERTED changes how input is sent.
     */
    private ConnectionUtils.StickModeDefaults rcStickMode;


    public GimbalStickWidget(Context context) {
        super(context);
    }

    public GimbalStickWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GimbalStickWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Drawer.DrawerSide getDrawerType() {
        return Drawer.DrawerSide.BOTTOM;
    }

    @Override
    public int getEditLayoutId() {
        return 0;
    }

    @Override
    public int getGravityHintX() {
        return 20;
    }

    @Override
    public int getGravityHintY() {
        return 12;
    }

    @Override
    public int getGradPadRight() {
        return UIConstants.widgetHolderGrab;
    }

    @Override
    public void toggleLayout() {
        // do nothing
    }

    @Override
    public void toggleEdit() {
        // do nothing
    }

    @Override
    protected void setEditView(View edit) {
        super.setEditView(edit);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        GimbalStickWidgetDraw m = (GimbalStickWidgetDraw)findViewById(PluginResources.ViewIds.gimbalstick_draw);
        // Each stick event maps to one StickAction. Only MOVE carries the drawn x and y; the
        // others send zero deflection.
        m.setCallback(new StickCallback() {
            @Override
            public void onStart() {
                sendStickInput(0, 0, StickAction.START);
            }

            @Override
            public void onMove(float x, float y) {
                sendStickInput(x,y, StickAction.MOVE);
            }

            @Override
            public void onRelease() {
                sendStickInput(0, 0, StickAction.UP);
            }

            @Override
            public void onStop() {
                sendStickInput(0, 0, StickAction.STOP);
            }
        });

        editButton = findViewById(PluginResources.ViewIds.gimbalstick_edit);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                GimbalSettingsDialog.show(uasItem);
            }
        });
        pinButton = findViewById(PluginResources.ViewIds.gimbalstick_pin);
        pinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pinGimbal();
            }
        });
        // The pin button gets its click handler but is hidden on every attach.
        pinButton.setVisibility(GONE);

        rollSeekBar = (SeekBar) findViewById(PluginResources.ViewIds.gimbalstick_roll);
        rollSeekBar.setOnSeekBarChangeListener(new aq() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags send roll commands, because setProgress calls made from this
                // class report fromUser as false.
                if (fromUser) rollGimbalTo(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the slider snaps it back to the zero-roll position without sending a
                // roll command.
                resetRollSlider();
            }
        });

        rcStickMode = ConnectionUtils.StickModeDefaults.fromValue(UiPrefManager.gimbalRcStickMode);
        UiPrefManager.addListener(this);

        setWillNotDraw(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A STOP with zero deflection ends any stick input still in progress when the view goes
        // away.
        sendStickInput(0, 0, StickAction.STOP);
        UiPrefManager.removeListener(this);
        this.setOnTouchListener(null);
    }

    private void pinGimbal() {
        performAction("pin");
    }

    /**
     * Vertical input is negated for HYBRID_INVERTED. Then x is multiplied by the yaw sign and the
     * vertical value by the pitch sign, and each goes through the virtual expo; the results are
     * sent as the R and C inputs. Without an item the input is only logged and dropped.
     */
    private void sendStickInput(float x, float y, StickAction action) {
        if (uasItem != null) {
            float up = y;
            if (rcStickMode == ConnectionUtils.StickModeDefaults.HYBRID_INVERTED) {
                up = -up;
            }
            float inputR = JoystickSensitivityManager.applyVirtualExpo(x * JoystickSensitivityManager.getYawSign());
            float inputC = JoystickSensitivityManager.applyVirtualExpo(up * JoystickSensitivityManager.getPitchSign());
            uasItem.sendGimbalStick(inputR, inputC, action);
        } else {
            Log.d(TAG, "gimbalstick report null UASItem");
        }
    }

    private void rollGimbalTo(int r) {
        // With rollOffset at -45, progress 55 gives a roll of 10.
        rollValue = rollOffset + r;
        if (uasItem != null) {
            uasItem.setGimbalRoll(rollValue);
        } else {
            Log.d(TAG, "gimbalstick rollGimbal null UASItem");
        }
    }


    private void resetRollSlider() {
        rollValue = 0;
        // With rollOffset at -45 this sets progress to 45, the slider position for zero roll; the
        // gimbal itself is not told.
        rollSeekBar.setProgress(Math.round(rollValue - rollOffset));
    }

    @Override
    public void setUASItem(UASItem host) {
        super.setUASItem(host);

        // A null item leaves the slider as it was. The slider is found in onAttachedToWindow, so a
        // non-null item must arrive after attach.
        if (host == null) return;

        // The slider is hidden when the preference is off or the item cannot roll. Otherwise, for
        // limits of -45 and 45 and a current roll of 10, the max becomes 90 and the progress 55.
        if (!UiPrefManager.showGimbalRoll || (!host.supportsGimbalRoll())) {
            rollSeekBar.setVisibility(GONE);
        } else {
            rollValue = (float) host.getGimbalRoll();
            rollOffset = host.getGimbalRollMin();
            rollMax = host.getGimbalRollMax();
            rollSeekBar.setMax(Math.round(rollMax-rollOffset));
            rollSeekBar.setProgress(Math.round(rollValue-rollOffset));
            rollSeekBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // SharedPreferences can report a null key, which is ignored here.
        if(key == null) return;
        if (key.equals("uastool.controller.pref_gimbal_rcstick_mode")) {
            rcStickMode = ConnectionUtils.StickModeDefaults.fromValue(UiPrefManager.gimbalRcStickMode);
        } else if (key.equals("uastool.pref_ui_show_gimbalroll")) {
            // Repeats the slider setup from setUASItem, with an added null check because the
            // preference can change while no item is set.
            if (!UiPrefManager.showGimbalRoll || uasItem == null || (!uasItem.supportsGimbalRoll())) {
                rollSeekBar.setVisibility(GONE);
            } else {
                rollValue = (float) uasItem.getGimbalRoll();
                rollOffset = uasItem.getGimbalRollMin();
                rollMax = uasItem.getGimbalRollMax();
                rollSeekBar.setMax(Math.round(rollMax-rollOffset));
                rollSeekBar.setProgress(Math.round(rollValue-rollOffset));
                rollSeekBar.setVisibility(VISIBLE);
            }
            this.invalidate();
        }
    }

    /**
     * Implemented in onAttachedToWindow and handed to the GimbalStickWidgetDraw view, which
     * reports stick touches through it.
     */
    public interface StickCallback {
        void onStart();
        void onMove(float x, float y);
        void onRelease();
        void onStop();
    }

    /**
     * UP and STOP both go out with zero deflection; they differ only in the action passed to
     * sendGimbalStick.
     */
    public enum StickAction {
        START,
        MOVE,
        UP,
        STOP
    }
}
