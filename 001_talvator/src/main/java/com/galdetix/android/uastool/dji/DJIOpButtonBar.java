/*
 * Shows the DJI row of operation buttons on the video UI. Each button either acts on the companion
 * service connection held by DJIMonitor (switch camera, switch lens, launch the companion app) or
 * opens a sub-bar layout through showSubBar. onAttachedToWindow binds the eight buttons and their
 * click handlers. refresh then sets each button VISIBLE or GONE from live checks on the current
 * item, the service connection, the lights and the controller triggers. getNumVisibleFull repeats
 * those checks to count how many buttons would show, and both platform changes and visibility
 * updates end in refresh.
 */
package com.galdetix.android.uastool.dji;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;

import talvator.UASTool.DjiUasPlatform;
import talvator.UASTool.ControllerHub;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.dji.misc.DJILightsBarWidget;
import com.galdetix.android.uastool.dji.payload.DJIPayloadInfo;
import com.galdetix.android.uastool.dji.sound.DJISpeakerBarWidgetV5;
import com.galdetix.android.uastool.dji.thermal.DJIThermalBarWidget;
import com.galdetix.android.uastool.dji.thermal.DJIThermalSettingsLayout;
import com.galdetix.android.uastool.pagers.video_ui.ThermalOverlay;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ButtonBar;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.List;

public class DJIOpButtonBar extends ButtonBar {
    public static final String TAG = "DJIOpButtonBar";

    /**
     * These eight buttons stay null until onAttachedToWindow looks them up, so the runnable posted
     * by refresh relies on the view having been attached first.
     */
    private VideoUIButton switchCameraButton;
    private VideoUIButton lensButton;
    private VideoUIButton thermalButton;
    private VideoUIButton lightsButton;
    private VideoUIButton payloadButton;
    private VideoUIButton triggersButton;
    private VideoUIButton atakGoButton;
    private VideoUIButton speakerButton;

    public DJIOpButtonBar(Context context) {
        super(context);
    }

    public DJIOpButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJIOpButtonBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The thermal, triggers, payload, lights and speaker sub-bars all open through showSubBar with
     * their own layout id; only the speaker bar does further work after showing.
     */
    private void showThermalBar() {
        showSubBar(PluginResources.Layout.video_ui_dji_thermalbar);
    }

    private void showTriggersBar() {
        showSubBar(PluginResources.Layout.video_ui_dji_triggersbar);
    }

    /**
     * True only when DJIMonitor has a connection and that connection reports canSwitchCamera; a
     * null connection gives false and so hides the switch-camera button.
     */
    private boolean isServiceConnected() {
        ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        return connection != null && connection.canSwitchCamera();
    }

    /**
     * Same pattern as isServiceConnected, but it drives the lens button and is checked with
     * canSwitchLens.
     */
    private boolean isServiceActive() {
        ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        return connection != null && connection.canSwitchLens();
    }

    /**
     * The cast has no instanceof guard here; this method is reached only by clicking atakGoButton,
     * which refresh shows only when item is a DjiUasPlatform.
     */
    private void openAtakGo() {
        int version = ((DjiUasPlatform) item).getDetailVersion();
        DJIMonitor.launchAtakGo(version);
    }

    /**
     * Returns false for a missing connection, a null list or an empty list; any list with one or
     * more entries, even null ones, gives true.
     */
    private boolean hasPayloads() {
        ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();

        if (connection == null)
            return false;
        List<DJIPayloadInfo> payloadInfos = connection.getPayloadInfoList();
        return payloadInfos != null && !payloadInfos.isEmpty();
    }

    private void showPayloadControlBar() {
        showSubBar(PluginResources.Layout.video_ui_dji_payload_control);
    }

    /**
     * Without a connection the click does nothing; which camera comes next is left to the
     * connection.
     */
    private void switchCamera() {
        ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection != null) {
            connection.switchToNextCamera();
        }
    }

    /**
     * Like switchCamera, this does nothing when DJIMonitor has no connection.
     */
    private void toggleLens() {
        ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        if (connection != null) {
            connection.switchToNextLens();
        }
    }

    private void showLightsBar() {
        showSubBar(PluginResources.Layout.video_ui_dji_lightsbar);
    }

    /**
     * The bar's voice and TTS buttons are those of the first speaker payload the companion
     * reports, which is selected for the speaker's work, as the payload control view does.
     */
    private void showSpeakerBar() {
        // The connection and side bar are read only after the sub-bar is shown; a missing
        // connection, a null list or a side bar that is not a DJISpeakerBarWidgetV5 leaves the bar
        // shown with no payload selected.
        showSubBar(PluginResources.Layout.video_ui_dji_speakerbar);
        ATAKGoServiceConnection connection = DJIMonitor.getServiceConnection();
        List<DJIPayloadInfo> payloadInfos = connection == null ? null : connection.getPayloadInfoList();
        if (payloadInfos == null || !(getSideBar() instanceof DJISpeakerBarWidgetV5))
            return;
        // Only the first non-null entry with active or required set is used: for [A inactive and
        // not required, B active], B's index is selected and the loop stops, while an empty list
        // selects nothing.
        for (DJIPayloadInfo info : payloadInfos) {
            if (info != null && (info.active || info.required)) {
                connection.selectPayload(info.index);
                ((DJISpeakerBarWidgetV5) getSideBar()).setSpeakerCapabilities(info.active, info.required);
                return;
            }
        }
    }

    /**
     * Super runs first. Saved thermal settings, if this item has any, are then applied and the
     * shared thermal overlay starts polling when one exists. refresh comes last so the button
     * visibility reflects the new item.
     */
    @Override
    public void onPlatformChanged(UASItem item) {
        super.onPlatformChanged(item);
        if (DJIThermalSettingsLayout.hasThermalSettings(item)) {
            DJIThermalSettingsLayout.applyThermalSettings(item);
            ThermalOverlay overlay = UASToolDropDownReceiver.getInstance().getThermalOverlay();
            if (overlay != null) {
                overlay.startPolling();
            }
        }
        refresh();
    }

    /**
     * Every visibility update from the base class is followed by a refresh of this bar's own
     * buttons.
     */
    @Override
    public void updateVisibility() {
        super.updateVisibility();
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();

        // The map view's context is cast to Activity so the visibility changes can be posted to
        // the UI thread; refresh can be called from any thread, but the buttons change later, not
        // before it returns.
        Activity context = (Activity) MapView.getMapView().getContext();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE rather than INVISIBLE takes a hidden button out of the layout, so the shown
                // buttons close up; with only payloads and triggers present, just those two
                // remain.
                if (isServiceConnected()) {
                    switchCameraButton.setVisibility(View.VISIBLE);
                } else {
                    switchCameraButton.setVisibility(View.GONE);
                }

                if (isServiceActive()) {
                    lensButton.setVisibility(View.VISIBLE);
                } else {
                    lensButton.setVisibility(View.GONE);
                }

                if (DJIThermalBarWidget.isThermalAvailable(item)) {
                    thermalButton.setVisibility(View.VISIBLE);
                } else {
                    thermalButton.setVisibility(View.GONE);
                }

                if (DJILightsBarWidget.anyLightEnabled()) {
                    lightsButton.setVisibility(View.VISIBLE);
                } else {
                    lightsButton.setVisibility(View.GONE);
                }

                if ((item instanceof DjiUasPlatform) && (((DjiUasPlatform) item).isAirLinkConnected())) {
                    speakerButton.setVisibility(View.VISIBLE);
                } else {
                    speakerButton.setVisibility(View.GONE);
                }

                if (hasPayloads()) {
                    payloadButton.setVisibility(View.VISIBLE);
                } else {
                    payloadButton.setVisibility(View.GONE);
                }

                if (ControllerHub.getInstance().hasTriggers()) {
                    triggersButton.setVisibility(View.VISIBLE);
                } else {
                    triggersButton.setVisibility(View.GONE);
                }

                // Like the speaker check, this cast has an instanceof guard. Because it runs
                // last, every other button's visibility is already set when it is reached.
                if ((item instanceof DjiUasPlatform)
                        && DJIMonitor.isAtakGoAvailable(((DjiUasPlatform) item).getDetailVersion())) {
                    atakGoButton.setVisibility(View.VISIBLE);
                } else {
                    atakGoButton.setVisibility(View.GONE);
                }

                // The buttons take the size of the UI shown now (half or full), also after a resize
                VideoUIButton.updateLayoutSizes(DJIOpButtonBar.this);
                // updateLayout and invalidate follow the size update so the bar is laid out again
                // and redrawn with the new visibilities.
                updateLayout();
                invalidate();
            }
        });
    }

    /**
     * Counts the buttons that refresh would show, using the same checks in the same order; for
     * example, it returns 3 when the connection can switch camera and lens, thermal is available
     * and no other check holds.
     */
    @Override
    public int getNumVisibleFull() {
        int rc = 0;
        try {
            if (isServiceConnected()) rc++;
            if (isServiceActive()) rc++;
            if (DJIThermalBarWidget.isThermalAvailable(item)) rc++;

            if (DJILightsBarWidget.anyLightEnabled()) rc++;
            if ((item instanceof DjiUasPlatform) && (((DjiUasPlatform) item).isAirLinkConnected())) rc++;
            if (hasPayloads()) rc++;
            if (ControllerHub.getInstance().hasTriggers()) {
                rc++;
            }

            // Unlike refresh, this cast has no instanceof check; for a null or non-DjiUasPlatform
            // item it throws, and the catch returns the count reached so far, so the atakGo button
            // is not counted then.
            int atakGoVersion = ((DjiUasPlatform) item).getDetailVersion();
            if (DJIMonitor.isAtakGoAvailable(atakGoVersion)) {
                rc++;
            }
        } catch (Exception e) {
            return rc;
        }
        return rc;
    }

    /**
     * Binds each button by id after super's attach, and each listener forwards to one private
     * method. The inflated layout must contain all eight ids, since setOnClickListener is called
     * on each lookup result without a null check.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        switchCameraButton = findViewById(PluginResources.ViewIds.bottom_op_dji_switchcamera);
        switchCameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });

        lensButton = findViewById(PluginResources.ViewIds.bottom_op_dji_lens);
        lensButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLens();
            }
        });

        thermalButton = findViewById(PluginResources.ViewIds.bottom_op_dji_thermal);
        thermalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showThermalBar();
            }
        });

        lightsButton = findViewById(PluginResources.ViewIds.bottom_dji_op_lights);
        lightsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLightsBar();
            }
        });

        speakerButton = findViewById(PluginResources.ViewIds.bottom_dji_op_speaker);
        speakerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeakerBar();
            }
        });

        payloadButton = findViewById(PluginResources.ViewIds.bottom_dji_op_payload);
        payloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayloadControlBar();
            }
        });

        triggersButton = findViewById(PluginResources.ViewIds.bottom_dji_op_triggers);
        triggersButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTriggersBar();
            }
        });

        atakGoButton = findViewById(PluginResources.ViewIds.bottom_dji_op_atakgo);
        atakGoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAtakGo();
            }
        });
    }

}
