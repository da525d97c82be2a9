/*
 * Runs the video UI's top bar. It holds the battery, signal, gimbal pitch and heading, attitude
 * and left and right telemetry widgets, plus the mission, back and more buttons. It switches
 * between a compact closed form and a stretched open form, following the drop-down receiver's
 * expanded state. refreshState and refreshValues pass their work on to the child widgets.
 * updateLayout resizes the children and shows or hides them for the current state. The
 * update*Visibility methods combine UiPrefManager flags with the item's capabilities and post the
 * result to the UI thread. Children are found and listeners are registered on attach; the
 * listeners are removed on detach.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuManager;
import com.galdetix.android.uastool.plugin.R;

public class TopBarWidget extends VideoWidget implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String TAG = "TopBarWidget";

    /**
     * All child references are null until onAttachedToWindow looks them up.
     */
    private BatteryWidget batteryWidget;
    public UASAttitudeWidget attitudeWidget;
    public SignalWidget signalWidget;
    private TextLeftWidget leftTelemetry;
    private TextRightWidget rightTelemetry;
    private GimbalHeadingWidget headingWidget;
    private GimbalPitchWidget pitchWidget;
    private RelativeLayout pitchLayout;
    private VideoUIButton missionButton;
    private VideoUIButton backButton;
    private VideoUIButton moreButton;

    /**
     * Kept in a field so the exact object added to the mission controller's list can be removed on
     * detach; a new method reference each time would not match.
     */
    private ViewUtils.OnValueListener missionVisibilityListener = this::setMissionVisibility;

    public TopBarWidget(Context context) {
        super(context);
    }

    public TopBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopBarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lays out the bar, its buttons and its child widgets for the open or closed state.
     */
    private void updateLayout() {
        // Assumes the parent is a RelativeLayout, and must run after onAttachedToWindow because it
        // dereferences every child field.
        RelativeLayout.LayoutParams atp = (RelativeLayout.LayoutParams) getLayoutParams();

        // Used as the square size of the signal, pitch and attitude widgets and as the battery
        // height, so all of them scale with the open state.
        int quickwidth = isOpen() ? UIConstants.topBarHeightFull : UIConstants.topBarHeightHalf;


        if (isOpen()) {
            headingWidget.setVisibility(View.GONE);
            atp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // -1 is RelativeLayout.TRUE, which anchors the bar's end to the parent's end together
            // with the full width.
            atp.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
            backButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            // In the open state the mission button mirrors the mission controller's own
            // visibility.
            missionButton.setVisibility(UASToolDropDownReceiver.getInstance().getMissionController().getMissionVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        } else {
            headingWidget.setVisibility(View.VISIBLE);
            atp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            atp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            backButton.setVisibility(View.GONE);
            // with no vehicle there is no bottom bar to switch to the full-size UI: the more button
            // (its Settings choose the platform) stays
            moreButton.setVisibility(uasItem == null ? View.VISIBLE : View.GONE);
            missionButton.setVisibility(View.GONE);
        }

        missionButton.updateLayoutSize();
        missionButton.setEnabled(true);

        signalWidget.getLayoutParams().width = quickwidth;
        signalWidget.getLayoutParams().height = quickwidth;
        batteryWidget.getLayoutParams().height = quickwidth;
        pitchLayout.getLayoutParams().width = quickwidth;
        pitchLayout.getLayoutParams().height = quickwidth;
        attitudeWidget.getLayoutParams().width = quickwidth;
        attitudeWidget.getLayoutParams().height = quickwidth;

        // Edit mode skips the receiver singleton; isOpen is always false there.
        if (!isInEditMode()) {
            if (isOpen()) {
                UASToolDropDownReceiver.getInstance().getMissionController().onTopBarOpened();
            } else {
                UASToolDropDownReceiver.getInstance().getMissionController().onTopBarClosed();
            }
        }

        // When open, the right panel is made visible, but its relayoutOpen hides its inner texts;
        // when closed, both panels are GONE and the right padding is cleared.
        if (isOpen()) {
            if (leftTelemetry != null)
                leftTelemetry.relayoutOpen();
            if (rightTelemetry != null) {
                rightTelemetry.setVisibility(View.VISIBLE);
                rightTelemetry.relayoutOpen();
            }
        } else {
            if (leftTelemetry != null) {
                leftTelemetry.setVisibility(View.GONE);
                leftTelemetry.relayoutClosed();
            }
            if (rightTelemetry != null) {
                rightTelemetry.setVisibility(View.GONE);
                rightTelemetry.relayoutClosed();
                rightTelemetry.setPadding(0, 0, 0, 0);
            }
        }
    }

    private void applyBackgroundColor() {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on anything else.
        Activity activity = (Activity) MapView.getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                setBackgroundColor(Color.parseColor(UiPrefManager.osdBackgroundColor));
                invalidate();
            }
        });
    }

    private void updateAttitudeVisibility() {
        if (attitudeWidget != null) {
            // Unlike the other updates, this flag is computed on the calling thread and captured
            // by the posted runnable.
            boolean enabled = UiPrefManager.showAttitude
                    && UiPrefManager.osdOn
                    && uasItem != null
                    && uasItem.supportsAttitude();

            Activity activity = (Activity) MapView.getMapView().getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    attitudeWidget.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }
    }

    private void updateBatteryVisibility() {
        Activity activity = (Activity) MapView.getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (batteryWidget != null) {
                    boolean enabled = UiPrefManager.showBattery && uasItem != null && uasItem.supportsBattery() && UiPrefManager.osdOn;
                    batteryWidget.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    private void updateHeadingVisibility() {
        Activity activity = (Activity) MapView.getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Heading is hidden while open, matching updateLayout, which sets it GONE there.
                boolean enabled = UiPrefManager.cameraHeadingOn && !isOpen();
                headingWidget.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
                invalidate();
            }
        });
    }

    private void updatePitchVisibility() {
        if (pitchWidget != null) {
            Activity activity = (Activity) MapView.getMapView().getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean enabled = UiPrefManager.showGimbalPitch && UiPrefManager.osdOn;
                    pitchWidget.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }
    }

    private void sendToReceiver(final String msg, final String uid) {
        UASToolDropDownReceiver.getInstance().sendMessage(msg, uid);
    }

    private void updateAllVisibility() {
        updateLeftTelemetryVisibility();
        updateRightTelemetryVisibility();
        updateBatteryVisibility();
        updateSignalVisibility();
        updatePitchVisibility();
        updateAttitudeVisibility();
        updateHeadingVisibility();
    }

    private void updateSignalVisibility() {
        // The signal widget is GONE without an item, without signal support or after telemetry
        // loss; otherwise the preference picks VISIBLE or INVISIBLE.
        final boolean enabled = UiPrefManager.showSignal && UiPrefManager.osdOn;
        if (signalWidget != null) {
            Activity activity = (Activity) MapView.getMapView().getContext();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (uasItem != null && uasItem.supportsSignal() && !uasItem.isTelemetryLost()) {
                        signalWidget.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        signalWidget.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void updateLeftTelemetryVisibility() {
        if (leftTelemetry != null) {
            Activity activity = (Activity) MapView.getMapView().getContext();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Example: when open with the left telemetry preference off, the panel is
                    // INVISIBLE; when closed it is always GONE and takes no space.
                    boolean enabled = UiPrefManager.showTelemetryLeft && UiPrefManager.osdOn && isOpen();
                    leftTelemetry.setVisibility(enabled ? View.VISIBLE : isOpen() ? View.INVISIBLE : View.GONE);
                }
            });
        }
    }

    private void updateRightTelemetryVisibility() {
        if (rightTelemetry != null) {
            Activity activity = (Activity) MapView.getMapView().getContext();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Same rule as the left panel: shown only while open, GONE when closed.
                    boolean enabled = UiPrefManager.showTelemetryRight && UiPrefManager.osdOn && isOpen();
                    rightTelemetry.setVisibility(enabled ? View.VISIBLE : isOpen() ? View.INVISIBLE : View.GONE);
                }
            });
        }
    }

    private void setCallsign() {
        if (leftTelemetry != null)
            leftTelemetry.setCallsign();
    }

    @Override
    public void refreshState(final UASItem item) {
        super.refreshState(item);

        // These four are refreshed on the calling thread, while signal and telemetry are refreshed
        // inside the UI-thread runnable below.
        batteryWidget.refreshState(item);
        pitchWidget.refreshState(item);
        attitudeWidget.refreshState(item);
        headingWidget.refreshState(item);

        if (!isInEditMode()) {
            Activity activity = (Activity) MapView.getMapView().getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCallsign();
                    applyBackgroundColor();

                    signalWidget.refreshState(item);
                    leftTelemetry.refreshState(item);
                    rightTelemetry.refreshState(item);
                }
            });

            // Queued after the refresh runnable (or run after it if already on the UI thread), so
            // visibility is applied once the children have the new item.
            updateAllVisibility();
        }
    }

    /** The bar is open in the full-size UI: stretched, with its back and more buttons. */
    @Override
    public boolean isOpen() {
        // In edit mode the bar is always treated as closed.
        return !isInEditMode() && UASToolDropDownReceiver.getInstance().isExpanded();
    }

    @Override
    public void setUasItem(UASItem item) {
        super.setUasItem(item);
        // Before attach moreButton is null, the children are not found yet, and the layout happens
        // in onAttachedToWindow instead.
        if (moreButton != null)
            updateLayout();
    }

    @Override
    public void onExpand() {
        super.onExpand();
        updateLayout();
    }

    @Override
    public void onCollapse() {
        super.onCollapse();
        updateLayout();
    }

    @Override
    protected void relayoutOpen() {
        updateLayout();
    }

    @Override
    protected void relayoutClosed() {
        updateLayout();
    }

    @Override
    public void refreshValues() {
        // Without an item nothing is pushed.
        if (uasItem == null) return;

        batteryWidget.refreshValues();
        if (leftTelemetry != null)
            leftTelemetry.refreshValues();
        if (rightTelemetry != null)
            rightTelemetry.refreshValues();

        if (this.signalWidget != null)
            this.signalWidget.refreshValues();

        // Pitch and attitude values are pushed only when shown. Battery, telemetry, signal and
        // heading are always called; right telemetry checks its own preference and visibility.
        if (UiPrefManager.showGimbalPitch && UiPrefManager.osdOn)
            pitchWidget.refreshValues();
        if (UiPrefManager.showAttitude
                && UiPrefManager.osdOn)
            attitudeWidget.refreshValues();

        if (this.headingWidget != null) {
            this.headingWidget.refreshValues();
        }
        // The base class refresh runs after all children.
        super.refreshValues();
    }

    /**
     * Removes the heading widget from its current parent and returns it so the caller can place it
     * elsewhere. The field keeps the reference, so later refreshState, refreshValues and
     * updateLayout calls still reach it.
     */
    protected GimbalHeadingWidget detachHeadingWidget() {
        ViewGroup parent = (ViewGroup) headingWidget.getParent();
        if (parent != null) {
            parent.removeView(headingWidget);
        }
        invalidate();
        return headingWidget;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These lookups must come before updateLayout below, which dereferences every child.
        batteryWidget = findViewById(R.id.top_uas_battery);
        signalWidget = findViewById(R.id.top_uas_signal_layout);
        leftTelemetry = findViewById(R.id.top_telemetry_left);
        pitchWidget = findViewById(R.id.top_gimbal_pitch);
        pitchLayout = findViewById(R.id.top_gimbal_pitch_layout);
        rightTelemetry = findViewById(R.id.top_telemetry_right);
        attitudeWidget = findViewById(R.id.top_uas_attitude);
        headingWidget = findViewById(R.id.top_gimbal_heading);
        missionButton = findViewById(R.id.top_mission_button);
        missionButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                UASToolDropDownReceiver.getInstance().openMission(uasItem);
            }
        });

        // Registered on attach and removed in onDetachedFromWindow, so mission visibility changes
        // reach only an attached bar.
        UASToolDropDownReceiver.getInstance().getMissionController().missionVisibilityListeners.add(this.missionVisibilityListener);

        backButton = findViewById(R.id.quick_back_button);
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                UASToolDropDownReceiver.getInstance().onBackButtonPressed();
            }
        });
        moreButton = findViewById(R.id.quick_more_button);
        moreButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                MoreMenuManager.getInstance().toggle(null);
            }
        });
        if (!isInEditMode()) {
            // The initial signal visibility comes from the preference alone;
            // updateSignalVisibility later applies the item checks.
            signalWidget.setVisibility(UiPrefManager.showSignal ? View.VISIBLE : View.GONE);
        }
        updateLayout();


        // The bar receives preference changes only while attached; onDetachedFromWindow removes
        // it.
        UiPrefManager.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UiPrefManager.removeListener(this);
        UASToolDropDownReceiver.getInstance().getMissionController().missionVisibilityListeners.remove(this.missionVisibilityListener);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        // A null key is ignored.
        if (key == null) return;
        // Each key re-runs only its matching update; other keys are left to the base class.
        switch (key) {
            case "uastool.pref_ui_show_battery":
                updateBatteryVisibility();
                break;
            case "uastool.pref_ui_show_telemetry_left":
                updateLeftTelemetryVisibility();
                break;
            case "uastool.pref_ui_show_gimbal_pitch":
                updatePitchVisibility();
                break;
            case "uastool.pref_callsign":
                setCallsign();
                break;
            case "uastool.pref_ui_show_attitude":
                updateAttitudeVisibility();
                break;
            case "uastool.pref_osd_background_color":
                applyBackgroundColor();
                break;
            case "uastool.pref_ui_camera_heading_on":
                updateHeadingVisibility();
                break;
            case "uastool.pref_ui_show_telemetry_right":
                updateRightTelemetryVisibility();
                break;
            case "uastool.pref_ui_show_signal":
                updateSignalVisibility();
                break;
        }
    }

    /**
     * Called through missionVisibilityListener. A closed bar always hides the mission button,
     * whatever visibility is requested.
     */
    public void setMissionVisibility(int visibility) {
        if (missionButton != null) {
            if (isOpen()) {
                missionButton.setVisibility(visibility);
            } else {
                missionButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Does not call super, so the bar's own visibility never changes; only the inner container
        // is toggled, then every child's visibility is recomputed.
        this.findViewById(R.id.top_uas_visibility_container).setVisibility(visibility);
        updateAllVisibility();
    }
}
