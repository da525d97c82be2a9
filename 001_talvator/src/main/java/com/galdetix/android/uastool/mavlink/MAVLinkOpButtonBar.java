/*
 * Builds the bottom button bar that a MAVLink vehicle shows in the video UI. It displays the armed
 * state and the flight mode, and holds buttons for the LM sidebar, the triggers bar, arming and
 * the fixed-wing widget. onAttachedToWindow looks up the child views and wires their clicks. It
 * then applies each visibility preference by calling prefChangeListener directly, and registers
 * that listener with UiPrefManager; onDetachedFromWindow removes it. setUasItem uses lmButton,
 * which is only looked up at attach, so the bar must be attached before an item is set.
 * updateStatus reads vehicle state on the calling thread and posts the view changes to the map
 * activity's UI thread.
 */
package com.galdetix.android.uastool.mavlink;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import talvator.UASTool.HoverflyEnums;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.UiPrefManager;
import talvator.UASTool.ControllerContext;
import talvator.UASTool.MavlinkLmDialect;
import talvator.UASTool.MavlinkPreferenceFragment2;
import talvator.UASTool.LinkHealth;
import talvator.UASTool.VehicleController;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ButtonBar;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;

public class MAVLinkOpButtonBar extends ButtonBar {

    public final static String TAG = "MavlinkOpButtonBar";
    /**
     * Set only by setUasItem, and only for a MAVLinkUASItem, so it stays null until then. It is
     * read by the arm click, the LM long click, updateBadges and the fixed-wing preference case.
     */
    private MAVLinkUASItem vehicle;

    private VideoUIButton lmButton;
    private LinearLayout statusContainer;
    private VideoUIButton triggersButton;
    private TextView armedTextView;
    private TextView modeTextView;
    /**
     * Null until onAttachedToWindow runs, which is why updateStatus checks it before setting the
     * icon.
     */
    public VideoUIButton armButton;
    private VideoUIButton fixedWingButton;

    public MAVLinkOpButtonBar(Context context) {
        super(context);
    }

    public MAVLinkOpButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAVLinkOpButtonBar(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setUasItem(UASItem item) {
        super.setUasItem(item);
        // A non-MAVLink item leaves the vehicle field holding whatever it held before, but
        // updateStatus still returns early because it checks the item itself.
        if (item instanceof MAVLinkUASItem) {
            vehicle = (MAVLinkUASItem) item;

            // only LM controllers get the LM button
            if (!vehicle.isLmController()) {
                lmButton.setVisibility(GONE);
            }

            // Fixed-wing visibility depends on the vehicle's plane type. At attach time the
            // vehicle may still have been null, which made the button GONE, so it is worked out
            // again now that the vehicle is known.
            prefChangeListener.onSharedPreferenceChanged(UASToolDropDownReceiver
                    .getSharedPrefs(), "uastool.mavlink.pref_fixed_wing_toolbar");
        }

        updateStatus();
    }

    @Override
    public void refresh() {
        super.refresh();
        updateStatus();
    }

    @Override
    public void updateStatus() {
        super.updateStatus();

        // Only a MAVLinkUASItem has a status to show. Armed state and mode are read here, on the
        // calling thread, and the UI thread only sees those captured values.
        if (!(item instanceof MAVLinkUASItem))
            return;
        // This local shadows the field. The Runnable below uses it only through the captured armed
        // and mode values, and reaches the field explicitly for the LM checks.
        final MAVLinkUASItem vehicle = (MAVLinkUASItem) item;
        final boolean armed = vehicle.isArmed();
        final String mode = vehicle.getFlightMode();
        final Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
        // Set by any change made inside the Runnable, and it decides whether the bar is
        // invalidated at the end.
        final boolean[] needsUpdate = new boolean[1];
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView v = getArmedTextView();
                TextView modeStatus = getModeTextView();
                String armed_text = context.getString(PluginResources.StringIds.armed);
                String disarmed_text = context.getString(PluginResources.StringIds.disarmed);
                // The mode text changes only when a new non-null mode differs from the shown one.
                // The toast is skipped while the label still shows the "none operator"
                // placeholder. For example, a placeholder followed by "LOITER" updates silently,
                // and a later "RTL" shows a toast reading "RTL".
                if (mode != null && !mode.equals(
                        modeStatus.getText().toString())) {
                    needsUpdate[0] = true;
                    if (!UASToolDropDownReceiver.getInstance().getPluginContext().getResources()
                            .getString(
                                    PluginResources.StringIds.video_ui_none_operator).equals(
                            getModeTextView().getText().toString()))
                        UASToolDropDownReceiver.showToast(mode, Toast.LENGTH_LONG);
                    modeStatus.setText(mode);
                }
                // The label and its colour are rewritten only when the text actually differs,
                // green for armed and red for disarmed.
                if (armed && !armed_text.equals(v.getText().toString())) {
                    needsUpdate[0] = true;
                    v.setText(armed_text);
                    v.setTextColor(Color.GREEN);
                } else if (!armed && !disarmed_text.equals(v.getText().toString())) {
                    needsUpdate[0] = true;
                    v.setText(disarmed_text);
                    v.setTextColor(Color.RED);
                }
                // One of these two branches always runs, so needsUpdate is true on every pass. The
                // arm icon is reset and the bar is invalidated on each call.
                if (armed) {
                    needsUpdate[0] = true;
                    Drawable drawable = context.getDrawable(PluginResources.Drawables.power_on);
                    if (armButton != null) {
                        armButton.setImageDrawable(drawable);
                    }

                } else if (!armed) {
                    needsUpdate[0] = true;
                    Drawable drawable = context.getDrawable(PluginResources.Drawables.power_off);
                    if (armButton != null) {
                        armButton.setImageDrawable(drawable);
                    }
                }

                // The tether badge reads 'T' while the tether controller's telemetry link is
                // healthy. Otherwise it reads '0' with a count of 0. updateBadges also writes this
                // badge ('L'), so whichever method runs last decides what is shown.
                if (MAVLinkOpButtonBar.this.vehicle.isLmController()) {
                    VehicleController tVC = MAVLinkOpButtonBar.this.vehicle.getTetherController();
                    if (tVC != null) {
                        needsUpdate[0] = true;
                        LinkHealth tLH = tVC.getTelemetryLink();
                        if (tLH != null && tLH.isHealthy()) {
                            lmButton.setBadgeChar('T');
                        } else {
                            lmButton.setBadgeChar('0');
                            lmButton.setBadgeCount(0);
                        }
                    }
                }
                if (needsUpdate[0]) {
                    MAVLinkOpButtonBar.this.invalidate();
                }
            }
        });
    }

    @Override
    public void updateBadges() {
        super.updateBadges();
        // Returns without touching the badge when there is no vehicle, no controller, or the
        // controller's link field is null.
        if (vehicle == null || vehicle.getController() == null
                || vehicle.getController().link == null)
            return;

        if(vehicle.getController().isConnected()){
            lmButton.setBadgeChar('L');
        }else{
            lmButton.setBadgeChar('0');
            lmButton.setBadgeCount(0);
        }
    }

    public TextView getArmedTextView() {
        return armedTextView;
    }

    public TextView getModeTextView() {
        return modeTextView;
    }

    @Override
    public int getNumVisibleFull() {
        // The count starts at 1 and adds one per visible child. With three visible children this
        // returns 4.
        int visible = 1;
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChildAt(i).getVisibility() == View.VISIBLE)
                ++visible;
        }
        return visible;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each lookup here must come before the preference call that toggles the same view,
        // because the listener dereferences these fields.
        lmButton = (VideoUIButton) findViewById(
                PluginResources.ViewIds.bottom_op_mavlink_lm_buttonbar);
        lmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLmSidebar();
            }
        });

        lmButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // For an LM controller, a long press marks the flight stack initialized before
                // opening the sidebar. The cast assumes an LM controller's flight stack is a
                // MavlinkLmDialect.
                if (vehicle != null && vehicle.isLmController()) {
                    ControllerContext cc = vehicle.getVehicle();
                    if (cc != null) {
                        MavlinkLmDialect lm = (MavlinkLmDialect) cc.getFlightStack();
                        lm.markInitialized();
                    }
                }
                showLmSidebar();
                return true;
            }
        });
        // Shared by the whole status container, so tapping the mode or the armed text toggles the
        // mode-edit bottom drawer for the current item.
        View.OnClickListener changeMode = new OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerManager.getInstance().toggleBottomDrawer(item,
                        PluginResources.Layout.mavlink_drawer_mode_edit);
            }
        };

        modeTextView = (TextView) findViewById(
                PluginResources.ViewIds.bottom_op_mavlink_mode_status);

        armedTextView = (TextView) findViewById(
                PluginResources.ViewIds.bottom_op_mavlink_status);

        statusContainer = (LinearLayout) findViewById(
                PluginResources.ViewIds.bottom_op_mavlink_status_container);
        statusContainer.setOnClickListener(changeMode);

        // Calling the listener directly with the key applies the stored preference now, instead of
        // waiting for a change to be reported.
        prefChangeListener.onSharedPreferenceChanged(UASToolDropDownReceiver
                .getSharedPrefs(), "uastool.mavlink.pref_mode_button");

        triggersButton = (VideoUIButton) findViewById(
                PluginResources.ViewIds.bottom_op_mavlink_triggers);
        triggersButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTriggersBar();
            }
        });

        prefChangeListener.onSharedPreferenceChanged(UASToolDropDownReceiver
                .getSharedPrefs(), "uastool.mavlink.pref_triggerbar");

        armButton = (VideoUIButton) findViewById(
                PluginResources.ViewIds.mavlink_arm_button);
        armButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vehicle == null)
                    return;

                if (vehicle.isHoverflyController()) {
                    HoverflyEnums.toggleArm(vehicle);
                } else {
                    vehicle.toggleArm();
                }
            }
        });
        prefChangeListener.onSharedPreferenceChanged(UASToolDropDownReceiver
                .getSharedPrefs(), "uastool.mavlink.pref_arm_button");

        fixedWingButton = (VideoUIButton) findViewById(
                PluginResources.ViewIds.bottom_op_mavlink_fw);
        fixedWingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLayout(PluginResources.Layout.fixed_wing_widget_layout);
            }
        });

        prefChangeListener.onSharedPreferenceChanged(UASToolDropDownReceiver
                .getSharedPrefs(), "uastool.mavlink.pref_fixed_wing_toolbar");

        // Registered only after every view it touches has been found. It is removed in
        // onDetachedFromWindow so a detached bar gets no further callbacks.
        UiPrefManager.addListener(prefChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        UiPrefManager.removeListener(prefChangeListener);
    }

    private void showLmSidebar() {
        showLayout(PluginResources.Layout.video_ui_mavlink_lm_sidebar);
    }

    private void showTriggersBar() {
        // Casts item without a check, so it expects a MAVLinkUASItem. Vendor-D controllers get the
        // LM triggers layout, and all others, including a null controller, get the standard one.
        ControllerContext cc = ((MAVLinkUASItem) item).getVehicle();
        if (cc != null && cc.isVendorD()) {
            showLayout(PluginResources.Layout.video_ui_mavlink_lm_triggersbar);
        } else {
            showLayout(PluginResources.Layout.video_ui_mavlink_triggersbar);
        }
    }


    SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
                    // A switch on a null String throws NullPointerException, so a null key returns
                    // first.
                    if (s == null)
                        return;

                    switch (s) {
                        case "uastool.mavlink.pref_mode_button":
                            // The mode and arm buttons read their flags from UiPrefManager's
                            // static fields. The triggers and fixed-wing cases read the
                            // SharedPreferences passed in, with defaults from
                            // MavlinkPreferenceFragment2. Keys not listed here are ignored.
                            setButtonVisibility(statusContainer, UiPrefManager.modeButton ? VISIBLE : GONE);
                            break;
                        case "uastool.mavlink.pref_triggerbar":
                            boolean isTriggerBtnSet = sharedPreferences.getBoolean(s,
                                    MavlinkPreferenceFragment2.DEFAULT_TRIGGERBAR);
                            setButtonVisibility(triggersButton, isTriggerBtnSet ? VISIBLE : GONE);
                            break;
                        case "uastool.mavlink.pref_arm_button":
                            setButtonVisibility(armButton, UiPrefManager.armButton ? VISIBLE : GONE);
                            break;
                        case "uastool.mavlink.pref_fixed_wing_toolbar":
                            boolean isFixedWingBtnSet = sharedPreferences.getBoolean(s,
                                    MavlinkPreferenceFragment2.DEFAULT_FIXED_WING_TOOLBAR);
                            boolean isPlane = false;
                            if (vehicle != null) {
                                ControllerContext controller = vehicle.getVehicle();
                                if (controller != null)
                                    isPlane = controller.isPlaneType();
                            }
                            // Shown only when the preference is on and the vehicle's controller
                            // reports a plane type. For example, preference true with no vehicle
                            // yet gives GONE. This case sets visibility directly rather than
                            // through setButtonVisibility.
                            fixedWingButton.setVisibility(isFixedWingBtnSet && isPlane ? VISIBLE : GONE);
                            break;
                    }
                }
            };


}
