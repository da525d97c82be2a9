/*
 * A bottom drawer widget that shows the state of component 194 and lets the user arm or disarm it.
 * A heartbeat listener keeps only heartbeats from that component. It takes the state from
 * system_status and a timing value from custom_mode, refreshes the views on the UI thread, and
 * restarts a 5-second timeout that resets the state to UNKNOWN when heartbeats stop. The arm
 * button opens a dialog only in the enabled or armed states, and the choice is sent as a
 * MAV_CMD_USER_1 command-long. initialize obtains the controller context, creates the handler and
 * registers the listener. onAttachedToWindow looks up the views, and onDetachedFromWindow
 * unregisters the listener.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.ControllerContext;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.UIConstants;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ColorTextView;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.Drawer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerWidget;
import com.galdetix.android.uastool.plugin.PluginResources;

public class MAVLinkLMVultureWidget extends DrawerWidget
{
    public static final String TAG = "VultureWidget";

    /**
     * Serves both to filter incoming heartbeats and as the target component of arm and disarm
     * commands.
     */
    private static final int COMPID = 194;

    /**
     * Each constant pairs the code reported in heartbeat system_status with a short display label.
     * Codes run from 0 to 12 in declaration order, and showArmDialog's range check relies on that
     * order.
     */
    enum VultureState
    {
        UNKNOWN(0, "UNKN"),
        START_UP(1, "STRT"),
        IDLE(2, "IDLE"),
        SAFE_SEPARATION_TIME(3, "SAFE"),
        INPUT_WARNING(4, "IWRN"),
        ENABLED_4(5, "EN_4"),
        ENABLED_6(6, "EN_6"),
        ENABLED_8(7, "EN_8"),
        ARMED_4(8, "ARM_4"),
        ARMED_6(9, "ARM_6"),
        ARMED_8(10, "ARM_8"),
        TRIGGERED(11, "TRGR"),
        ERROR_MISSION_TIMEOUT(12, "ERTO");

        private final int code;
        private final String label;

        VultureState(int code, String label)
        {
            this.code = code;
            this.label = label;
        }

        /**
         * Linear search over all constants. A code outside 0..12 throws IllegalArgumentException,
         * which propagates out of the heartbeat listener.
         */
        static VultureState fromCode(int code)
        {
            for (VultureState state : VultureState.values())
            {
                if (state.getCode() == code){
                    return state;
                }
            }
            throw new IllegalArgumentException("Invalid Status value: " + code);
        }

        String getLabel()
        {
            return label;
        }

        /**
         * Static accessor for the numeric code, used by the range comparisons in showArmDialog.
         */
        static int codeOf(VultureState state)
        {
            return state.code;
        }

        public int getCode()
        {
            return code;
        }
    }

    /**
     * Written by the heartbeat listener and the timeout runnable, and read by updateView and
     * showArmDialog.
     */
    private VultureState state = VultureState.UNKNOWN;
    /**
     * Comes from the heartbeat's custom_mode and is displayed only in the SAFE_SEPARATION_TIME
     * state.
     */
    private int safeTimingValue = 0;

    private ColorTextView stateText;
    private ColorTextView safeTimingText;
    private VideoUIButton armButton;

    private Handler handler;
    private Runnable timeoutRunnable;

    /**
     * Milliseconds of heartbeat silence before the state falls back to UNKNOWN.
     */
    private final int timeoutMillis = 5000;

    private ControllerContext mavLinkThread;

    public MAVLinkLMVultureWidget(Context context)
    {
        super(context);
    }

    public MAVLinkLMVultureWidget(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public MAVLinkLMVultureWidget(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }


    private final ControllerContext.MessageListener heartbeatListener = new ControllerContext.MessageListener(msg_heartbeat.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if (msg instanceof msg_heartbeat) {
                msg_heartbeat heartbeat = (msg_heartbeat) msg;

                // Heartbeats from other components of the same vehicle are ignored.
                if (heartbeat.compid != COMPID) {
                    return;
                }
                Log.i(TAG, "Heartbeat for compid = " + heartbeat.compid);
                // custom_mode is cast to int before it is stored as the timing value.
                safeTimingValue = (int) heartbeat.custom_mode;
                state = VultureState.fromCode(heartbeat.system_status);
                updateView();
                // Each accepted heartbeat pushes the deadline forward, so UNKNOWN appears only
                // after 5 seconds without one.
                scheduleTimeout();
            }
        }
    };

    private void scheduleTimeout()
    {
        // Removing the pending callback first keeps at most one timeout queued.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    /**
     * Without a controller context the user is notified and nothing is sent. Otherwise the command
     * targets the vehicle's system id and component 194, with param1 set to 1.0 to arm or 0.0 to
     * disarm.
     */
    private void sendArmCommand(boolean armed)
    {
        if (mavLinkThread == null) {
            UASToolDropDownReceiver.notifyUser("Mavlink thread is null");
            return;
        }
        msg_command_long armCmd = new msg_command_long();
        armCmd.target_system = mavLinkThread.getTargetSystemId();
        armCmd.target_component = COMPID;
        armCmd.command = MAV_CMD.MAV_CMD_USER_1;
        armCmd.param1 = armed ? 1.0F : 0.0F;
        mavLinkThread.sendMessage(armCmd);
    }

    private void showArmDialog()
    {
        // Only codes 5 through 10 (ENABLED_4 to ARMED_8) pass. For example, SAFE_SEPARATION_TIME
        // (3) or TRIGGERED (11) returns without showing a dialog.
        if (VultureState.codeOf(state) < VultureState.codeOf(VultureState.ENABLED_4)
                || VultureState.codeOf(state) > VultureState.codeOf(VultureState.ARMED_8)){
            return;
        }

        AlertDialogBuilder alert = new AlertDialogBuilder(context);
        alert.setTitle("Vulture Command");
        // Enabled states offer Arm and armed states offer Disarm. The range check above ensures
        // exactly one of these branches applies.
        if (state == VultureState.ENABLED_4
                || state == VultureState.ENABLED_6
                || state == VultureState.ENABLED_8)
        {
            alert.setPositiveButton("Arm", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendArmCommand(true);
                }
            });
        }
        else if (state == VultureState.ARMED_4
                || state == VultureState.ARMED_6
                || state == VultureState.ARMED_8)
        {
            alert.setPositiveButton("Disarm", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendArmCommand(false);
                }
            });
        }

        alert.setNegativeButtonId(PluginResources.StringIds.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    private void updateView()
    {
        // post queues the update onto this view's UI thread, so the listener and the timeout can
        // call it from any thread.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                stateText.setText(state.getLabel());

                // Armed states draw the state label in red and all other states in white.
                int stateColor = (state == VultureState.ARMED_4
                        || state == VultureState.ARMED_6
                        || state == VultureState.ARMED_8) ? Color.RED : Color.WHITE;

                stateText.setTextColor(stateColor);

                switch (state){
                    case ENABLED_4:
                    case ENABLED_6:
                    case ENABLED_8:
                        safeTimingText.setVisibility(GONE);
                        armButton.setColorFilter(Color.WHITE);
                        armButton.setEnabled(true);
                        break;
                    case ARMED_4:
                    case ARMED_6:
                    case ARMED_8:
                        safeTimingText.setVisibility(GONE);
                        armButton.setEnabled(true);
                        armButton.setColorFilter(Color.RED);
                        break;
                    case SAFE_SEPARATION_TIME:
                        armButton.setColorFilter(Color.WHITE);
                        safeTimingText.setVisibility(VISIBLE);
                        safeTimingText.setText(String.valueOf(safeTimingValue));
                        // A timing value of 10 or less turns red. For example, 11 is shown white
                        // and 10 is shown red.
                        if (safeTimingValue <= 10){
                            safeTimingText.setTextColor(Color.RED);
                        }else{
                            safeTimingText.setTextColor(Color.WHITE);
                        }
                        armButton.setEnabled(false);
                        break;
                    default:
                        safeTimingText.setVisibility(GONE);
                        armButton.setColorFilter(Color.WHITE);
                        armButton.setEnabled(false);
                        break;
                }
            }
        });
    }

    @Override
    public void initialize(UASItem uasItem)
    {
        super.initialize(uasItem);
        Log.d(TAG, "Initializing Vulture Widget...");

        // For items that are not MAVLink vehicles, the widget gets no handler, no timeout and no
        // listener.
        if (uasItem instanceof MAVLinkUASItem)
        {
            mavLinkThread = ((MAVLinkUASItem) uasItem).getVehicle();
            if (mavLinkThread == null) {
                UASToolDropDownReceiver.notifyUser("Mavlink thread is null");
                return;
            }
        }
        else
        {
            return;
        }
        // The button stays disabled until a heartbeat reports an enabled or armed state.
        armButton.setEnabled(false);

        // Falls back to UNKNOWN when no heartbeat arrives in time
        timeoutRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                state = VultureState.UNKNOWN;
                updateView();
            }
        };
        // The handler is bound to the main looper, so the timeout runnable runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // The first timeout starts before any heartbeat arrives. If none ever comes, the view is
        // refreshed with UNKNOWN after 5 seconds.
        handler.postDelayed(timeoutRunnable, timeoutMillis);
        mavLinkThread.addMessageListener(heartbeatListener);
    }

    /**
     * Nothing is needed here, because the view refreshes from heartbeats and from the timeout.
     */
    @Override
    public void refresh()
    {
    }

    @Override
    public Drawer.DrawerSide getDrawerType()
    {
        return Drawer.DrawerSide.BOTTOM;
    }

    @Override
    public int getEditLayoutId()
    {
        return 0;
    }

    @Override
    public int getGradPadLeft()
    {
        return UIConstants.widgetHolderGrab;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        updateView();

        // In the layout editor, views are not looked up and no click handler is attached.
        if (isInEditMode())
        {
            return;
        }

        // The text views and the button are looked up by the plugin's resource ids each time the
        // widget is attached.
        stateText = findViewById(PluginResources.ViewIds.vulture_widget_kracken_state_text);
        safeTimingText = findViewById(PluginResources.ViewIds.vulture_widget_kracken_safe_timing_text);
        armButton = findViewById(PluginResources.ViewIds.vulture_widget_arm_button);

        armButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showArmDialog();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The listener is removed only when initialize obtained a controller context.
        if (mavLinkThread != null) {
            mavLinkThread.removeMessageListener(heartbeatListener);
        }
    }
}
