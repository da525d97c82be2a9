/*
 * Builds the thermal control bar over DJI video: four buttons (link zoom, thermal toggle,
 * settings, temps) whose visibility and enabled state come from queries against the shared
 * DJIMonitor service connection. onAttachedToWindow looks up and wires the buttons, so
 * refreshThermalButtons relies on that having run first. It also registers a link-zoom listener
 * that keeps linkZoomEnabled in sync, and onDetachedFromWindow removes it. The settings and temps
 * buttons open dialogs built from inflated layouts bound to the current platform. Each static
 * capability check returns false when there is no service connection.
 */
package com.galdetix.android.uastool.dji.thermal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import talvator.UASTool.UIConstants;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

/**
 * Thermal control bar widget for DJI platforms.
 */
public class DJIThermalBarWidget extends VideoWidget {
    public static final String TAG = "DJIThermalBarWidget";

    private VideoUIButton toggleButton;
    private VideoUIButton settingsButton;
    private VideoUIButton linkZoomButton;
    private VideoUIButton tempsButton;

    /**
     * Local copy of the link-zoom state. It is seeded from the service on attach, overwritten by
     * the DJIMonitor listener, and read on click and on refresh.
     */
    private boolean linkZoomEnabled = false;

    /** Added to DJIMonitor on attach and removed on detach. */
    private DJIMonitor.LinkZoomListener linkZoomListener;

    public DJIThermalBarWidget(Context context) {
        super(context);
    }

    public DJIThermalBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJIThermalBarWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void toggleThermal() {
        // With no service connection the click does nothing, and no local state is changed either
        // way.
        ATAKGoServiceConnection atakGoServiceConnection = DJIMonitor.getServiceConnection();
        if (atakGoServiceConnection != null) {
            atakGoServiceConnection.toggleThermal();
        }
    }

    private void showThermalSettings() {

        // Inflated with no parent because the layout becomes the dialog's content view, not a
        // child of this bar.
        DJIThermalSettingsLayout settingsLayout = (DJIThermalSettingsLayout) LayoutInflater.from(this.getContext())
                .inflate(PluginResources.Layout.video_ui_dji_thermal_settings, null);

        settingsLayout.setPlatform(platform);

        // The dialog is built on the MapView's context rather than this view's, is cancelable, and
        // is anchored to the bottom-start of the window.
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MapView.getMapView().getContext());
        alertBuilder.setCancelable(true);

        alertBuilder.setView(settingsLayout);
        Dialog d = alertBuilder.create();
        d.getWindow().setGravity(Gravity.BOTTOM | Gravity.START);
        d.show();
    }

    private void showThermalTempsDialog() {

        // Same dialog setup as the settings dialog, but with the temps layout bound to the current
        // platform.
        DJIThermalTempsLayout tempsLayout = (DJIThermalTempsLayout) LayoutInflater.from(this.getContext())
                .inflate(PluginResources.Layout.video_ui_dji_thermal_temps, null);

        tempsLayout.setPlatform(platform);

        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MapView.getMapView().getContext());
        alertBuilder.setCancelable(true);

        alertBuilder.setView(tempsLayout);
        Dialog d = alertBuilder.create();
        d.getWindow().setGravity(Gravity.BOTTOM | Gravity.START);
        d.show();
    }

    private void showThermalTemps() {
        // Dispatches on platform.detailTag: "_DJI_" opens the dialog, "_DJIV5_" only shows a
        // message, and any other tag only logs. platform and its tag must be non-null, since a
        // switch on a null String throws.
        switch (platform.detailTag) {
            case "_DJI_":
                showThermalTempsDialog();
                break;
            case "_DJIV5_":
                showMessage("DJI isotherm temps not yet implemented");
                break;
            default:
                Log.d(TAG, "DJI failed to toggle thermal: unexpected PLATFORM_DETAIL_TAG");
                break;
        }
    }

    private void toggleLinkZoom() {
        ATAKGoServiceConnection atakGoServiceConnection = DJIMonitor.getServiceConnection();
        if (atakGoServiceConnection != null) {
            // Requests the inverse of the cached flag. linkZoomEnabled itself is not changed here;
            // it changes only when the DJIMonitor listener reports the new value.
            atakGoServiceConnection.setLinkZoomEnabled(!linkZoomEnabled);
        }
    }

    public static boolean hasIsoTemps(UASItem platform) {
        // Only "_DJI_" returns true. refreshThermalButtons uses this to show or hide the temps
        // button, so a "_DJIV5_" platform ends up with that button hidden.
        switch (platform.detailTag) {
            case "_DJI_":
                return true;
            case "_DJIV5_":
                return false;
            default:
                Log.d(TAG, "DJI failed to check hasISOTemps: unexpected PLATFORM_DETAIL_TAG");
                return false;
        }
    }

    public static boolean isThermalToggleSupported(UASItem platform) {
        ATAKGoServiceConnection atakGoServiceConnection = DJIMonitor.getServiceConnection();
        if (atakGoServiceConnection != null) {
            // The result comes from the connection's hasMSX, and is false when there is no
            // connection.
            return atakGoServiceConnection.hasMSX();
        } else {
            return false;
        }
    }

    private boolean getLinkZoomEnabled() {
        ATAKGoServiceConnection atakGoServiceConnection = DJIMonitor.getServiceConnection();
        if (atakGoServiceConnection != null) {
            return atakGoServiceConnection.getLinkZoomEnabled();
        } else {
            return false;
        }
    }

    public static boolean isThermalSettingsSupported(UASItem platform) {
        ATAKGoServiceConnection atakGoServiceConnection = DJIMonitor.getServiceConnection();
        if (atakGoServiceConnection != null) {
            // Settings support is reported by the connection's isArmed, and is false without a
            // connection.
            return atakGoServiceConnection.isArmed();
        } else {
            return false;
        }
    }

    public static boolean isThermalAvailable(UASItem platform) {
        ATAKGoServiceConnection atakGoServiceConnection = DJIMonitor.getServiceConnection();
        if (atakGoServiceConnection != null) {
            return atakGoServiceConnection.hasThermalCamera();
        } else {
            return false;
        }
    }

    @Override
    public int getGradPadBottom() {
        return UIConstants.widgetHolderGrab;
    }

    @Override
    public void onPlatformChanged(UASItem platform) {
        super.onPlatformChanged(platform);
    }

    @Override
    public void updateVisibility() {
        // Order matters: super applies its visibility, the buttons are refreshed, and then the
        // whole widget is forced to GONE when no thermal camera is reported, overriding what super
        // set.
        super.updateVisibility();

        refreshThermalButtons();

        if (!isThermalAvailable(platform)) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshThermalButtons() {

        super.refreshThermalButtons();
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isThermalAvailable(platform)) {

                    linkZoomButton.setVisibility(View.VISIBLE);
                    // The on state mirrors the cached flag rather than querying the service again.
                    linkZoomButton.setOn(linkZoomEnabled);

                    // The toggle button is shown when either MSX or the armed check is reported.
                    if (isThermalToggleSupported(platform) || isThermalSettingsSupported(platform)) {
                        toggleButton.setVisibility(View.VISIBLE);
                    } else {
                        toggleButton.setVisibility(View.GONE);
                    }

                    linkZoomButton.setEnabled(true);
                    toggleButton.setEnabled(true);
                    settingsButton.setEnabled(true);
                    settingsButton.setVisibility(View.VISIBLE);

                    if (hasIsoTemps(platform)) {
                        tempsButton.setVisibility(View.VISIBLE);
                    } else {
                        tempsButton.setVisibility(View.GONE);
                    }
                } else {
                    // Without thermal, the link-zoom and toggle buttons are only disabled and keep
                    // their previous visibility, while the settings and temps buttons are hidden.
                    linkZoomButton.setEnabled(false);
                    toggleButton.setEnabled(false);
                    settingsButton.setVisibility(View.GONE);
                    tempsButton.setVisibility(View.GONE);
                }

            }
        });

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Seeds the cache before any button is wired, so the first refresh shows the service's
        // current value.
        linkZoomEnabled = getLinkZoomEnabled();

        linkZoomButton = (VideoUIButton) this.findViewById(PluginResources.ViewIds.dji_thermal_link_zoom_button);
        linkZoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLinkZoom();
                // Optimistic update: if the cache is false, the service is asked for true and the
                // button shows on at once. When the monitor then reports true, the listener stores
                // it and a refresh sets the button from the cache.
                linkZoomButton.setOn(!linkZoomEnabled);
            }
        });

        // The listener is kept in a field so onDetachedFromWindow can remove the same instance.
        // Each attach registers a new one, and each detach removes the last one registered.
        DJIMonitor.addLinkZoomListener(linkZoomListener = new DJIMonitor.LinkZoomListener() {
            @Override
            public void onLinkZoomChanged(boolean enabled) {
                linkZoomEnabled = enabled;
                refreshThermalButtons();
            }
        });

        toggleButton = (VideoUIButton) this.findViewById(PluginResources.ViewIds.dji_thermal_toggle_button);
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleThermal();
            }
        });

        settingsButton = (VideoUIButton) this.findViewById(PluginResources.ViewIds.dji_thermal_settings_button);
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showThermalSettings();
            }
        });

        tempsButton = (VideoUIButton) this.findViewById(PluginResources.ViewIds.dji_thermal_temps_button);
        tempsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showThermalTemps();
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is removed before super runs, so no link-zoom change refreshes buttons on a
        // detached view.
        DJIMonitor.removeLinkZoomListener(linkZoomListener);
        super.onDetachedFromWindow();
    }
}
