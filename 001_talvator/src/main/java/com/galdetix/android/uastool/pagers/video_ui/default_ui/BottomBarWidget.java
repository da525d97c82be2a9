/*
 * Base bar along the bottom of the video view, holding a platform status bar and a row of buttons
 * for message log, camera settings, pan-to, vehicle switching, resizing, resection, health and
 * camera choice. onAttachedToWindow finds the buttons, wires their click handlers, sets their
 * first visibility and registers for preference and vehicle-list changes; onDetachedFromWindow
 * undoes those registrations and detaches the vehicle's video. refresh brings each button's
 * visibility and badge in line with the preferences, the vehicle and the vehicle count. It runs
 * directly, from setVehicle, and posted to the UI thread from the preference and list listeners.
 * Subclasses supply the layout.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import talvator.UASTool.GimbalCameraDevice;
import talvator.UASTool.SideBarManager;
import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.status.StatusList;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.Drawer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.quickbar.MapPointPicker;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

public abstract class BottomBarWidget extends VideoWidget implements StatusList.ChangeListener {
    public static final String TAG = "BottomBarWidget";

    protected PlatformBarWidget platformBar;

    protected VideoUIButton resectionButton;
    protected VideoUIButton notificationButton;
    protected VideoUIButton cameraComponentButton;
    protected VideoUIButton cameraSettingsButton;
    protected VideoUIButton pantoButton;
    protected VideoUIButton vehicleSwitchButton;
    protected VideoUIButton resizeButton;
    protected VideoUIButton videoFunctionButton;
    protected VideoUIButton healthButton;
    protected UASHealthIndicator healthIndicator;

    /** The stream state the video button shows; none until the first refresh sets the button up. */
    protected Reflector.StreamState reflectorState;

    public BottomBarWidget(Context context) {
        super(context);
    }

    public BottomBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Toggle the resection UI for the given widget
     */
    static void triggerResection(BottomBarWidget widget) {
        widget.toggleResection();
    }

    /**
     * Leave resection if it is active, otherwise open the location drawer
     */
    private void toggleResection() {
        if (UASLocationWidget.isEditing()) {
            UASLocationWidget.deactivate();
        } else {
            DrawerManager.getInstance().showDrawer(
                    vehicle,
                    Drawer.DrawerSide.BOTTOM,
                    PluginResources.Layout.video_ui_uas_location_drawer,
                    null);
        }
    }

    @Override
    public void setVehicle(UASItem vehicle) {
        // platformBar is found in onAttachedToWindow and used here without a null check, so this
        // call needs the widget to be attached first.
        super.setVehicle(vehicle);
        platformBar.setVehicle(vehicle);
        try {
            // The settings button shows if the selected camera component has a settings screen, or
            // if the vehicle supplies a settings layout id greater than 0. Any exception while
            // checking is logged and leaves the button's visibility as it was.
            if ((vehicle.getCameraComponent() != null && vehicle.getCameraComponent().getSettingsScreen() != null)
                    || vehicle.getCameraSettingsLayout() > 0) {
                cameraSettingsButton.setVisibility(View.VISIBLE);
            } else {
                cameraSettingsButton.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error", ex);
        }
        refresh();
    }

    @Override
    public void onHide() {
        super.onHide();
        if (platformBar != null) {
            platformBar.onHide();
        }
    }

    @Override
    protected void applyExpandedMargins() {
        super.applyExpandedMargins();
        // contentView must sit in a RelativeLayout. The operator layout puts the bar after the
        // minimap's holder (toEndOf), which leaves the minimap free; a margin of its width more
        // would push the bar out of the window.
        RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) contentView.getLayoutParams());
        lp.setMarginStart(0);
    }

    /**
     * As in the expanded case, the start margin is forced to 0 so the bar keeps its position
     * beside the minimap holder.
     */
    @Override
    protected void applyCollapsedMargins() {
        super.applyCollapsedMargins();
        RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) contentView.getLayoutParams());
        lp.setMarginStart(0);
    }

    @Override
    public void refresh() {
        // Each view is null-checked because refresh can run before onAttachedToWindow has looked
        // the views up.
        if (platformBar != null) {
            platformBar.refresh();
        }
        VideoUIButton.updateLayoutSizes(this);

        if (notificationButton != null) {
            // The badge is updated only when the log is shown. When it is hidden, the old count
            // stays on the gone button.
            if (UiPrefManager.showMessageLog) {
                notificationButton.setBadgeCount(UASToolDropDownReceiver.unreadMessageCount);
            }
            int newVisibility = UiPrefManager.showMessageLog ? View.VISIBLE : View.GONE;
            // Each visibility is written only when it changes, which avoids asking for a new
            // layout on every refresh.
            if (newVisibility != notificationButton.getVisibility()) {
                notificationButton.setVisibility(newVisibility);
            }
        }

        if (vehicle != null) {
            if (resectionButton != null) {
                final GeoPoint p = vehicle.getManualLocation();
                // A set and valid manual location puts an 'R' badge on the resection button and
                // turns it on. A null or invalid one clears the badge with a count of 0 and turns
                // the button off.
                if (p != null && p.isValid()) {
                    resectionButton.setBadgeChar('R');
                    resectionButton.setOn(true);
                } else {
                    resectionButton.setBadgeCount(0);
                    resectionButton.setOn(false);
                }

                final int newVisibility =
                        UiPrefManager.showResectionToolbar ? View.VISIBLE : View.GONE;
                if (newVisibility != resectionButton.getVisibility()) {
                    resectionButton.setVisibility(newVisibility);
                }
            }

            if (cameraComponentButton != null) {
                // Choosing a camera only makes sense with two or more camera components, so with
                // one or none the button is GONE.
                final int newVisibility = vehicle.cameraComponents.size() > 1 ? View.VISIBLE : View.GONE;
                if (newVisibility != cameraComponentButton.getVisibility()) {
                    cameraComponentButton.setVisibility(newVisibility);
                }
            }
        }

        if (pantoButton != null) {
            final int newVisibility = UiPrefManager.showPantoButton ? View.VISIBLE : View.GONE;
            if (newVisibility != pantoButton.getVisibility()) {
                pantoButton.setVisibility(newVisibility);
            }
        }

        if (vehicleSwitchButton != null) {
            // The switch button needs both the preference and more than one vehicle in StatusList.
            // With the preference on but one vehicle listed, it stays GONE.
            final int newVisibility = UiPrefManager.showMapSwapButton
                    && StatusList.getInstance().size() > 1
                    ? View.VISIBLE : View.GONE;
            if (newVisibility != vehicleSwitchButton.getVisibility()) {
                vehicleSwitchButton.setVisibility(newVisibility);
            }
        }
    }

    protected void startPanto() {
        UASToolDropDownReceiver.getInstance().panTo(vehicle);
    }

    /**
     * Full screen is left first so the map is usable for picking. A second call while a manual
     * location is set clears it instead and shows a toast.
     */
    protected void toggleManualGps() {
        if (UASToolDropDownReceiver.getInstance().isFullScreen()) {
            UASToolDropDownReceiver.getInstance().exitFullScreen();
        }

        if (vehicle.getManualLocation() != null) {
            vehicle.setManualLocation(null);
            UASToolDropDownReceiver.showToast(PluginResources.StringIds.manual_gps_mode_canceled);
        } else {
            MapPointPicker.pickPoint(
                    new MapPointPicker.PointPickListener() {
                        @Override
                        public void onPointPicked(GeoPoint point) {
                            // The picked point becomes the manual location; on the next refresh
                            // this gives the resection button its 'R' badge.
                            vehicle.setManualLocation(point);
                            MapPointPicker.stopPicking();
                        }
                    });
        }
    }

    @Override
    public void onChanged() {
        // StatusList changes may arrive off the UI thread, so refresh is posted to run on it.
        post(this::refresh);
    }

    @Override
    public int getGradPadTop() {
        return UIConstants.widgetHolderGrab;
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    // Only the keys for the buttons' visibility flags cause a refresh; other
                    // preference changes are ignored, and so is a null key.
                    if (key != null) {
                        switch (key) {
                            case "uastool.pref_show_resection_toolbar":
                            case "uastool.pref_show_mapswap_button":
                            case "uastool.pref_show_panto_button":
                            case "uastool.pref_ui_show_message_log":
                            case "uastool.pref_ui_health_on":
                                post(() -> refresh());
                                break;
                        }
                    }
                }
            };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In the layout editor no views are looked up or wired. The listeners are still registered
        // below.
        if (!isInEditMode()) {
            platformBar = findViewById(
                    PluginResources.ViewIds.bottom_platformbar
            );

            notificationButton = findViewById(
                    PluginResources.ViewIds.bottom_notification_button
            );
            notificationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SideBarManager.hideSidebar(PluginResources.Layout.toastlog_video_widget_layout);
                }
            });
            notificationButton.setVisibility(
                    UiPrefManager.showMessageLog ? View.VISIBLE : View.GONE);

            cameraSettingsButton = findViewById(
                    PluginResources.ViewIds.bottom_camera_component_settings_button);
            cameraSettingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GimbalCameraDevice camera = vehicle != null ? vehicle.getCameraComponent() : null;
                    SettingsScreen setting = camera != null ? camera.getSettingsScreen() : null;
                    // A vehicle layout is used only when the camera has no settings screen of its
                    // own. The inflated view gets the vehicle and is shown in a drawer on the
                    // right.
                    if (vehicle != null && setting == null && vehicle.getCameraSettingsLayout() > 0) {
                        // the platform's own camera settings view (DJI)
                        CameraSettingsView view = (CameraSettingsView) android.view.LayoutInflater.from(getContext())
                                .inflate(vehicle.getCameraSettingsLayout(), null);
                        view.setController(vehicle);
                        DrawerManager.getInstance().showDrawerView(vehicle, Drawer.DrawerSide.RIGHT, view, null);
                    } else if (setting != null) {
                        // The settings screen is attached to the vehicle before it is shown in the
                        // right drawer.
                        setting.attachTo(vehicle, null);
                        DrawerManager.getInstance().showDrawerView(
                                vehicle,
                                Drawer.DrawerSide.RIGHT,
                                setting,
                                null);
                    }
                }
            });
            // The long press is consumed so that it does nothing.
            cameraSettingsButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Do nothing
                    return true;
                }
            });

            pantoButton = findViewById(
                    PluginResources.ViewIds.bottom_panto_button
            );
            pantoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPanto();
                }
            });
            pantoButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press sends an intent with the LOCK_CAM action and the vehicle uid;
                    // nothing is sent when there is no vehicle.
                    if (vehicle != null) {
                        Intent i = new Intent();
                        i.setAction("com.galdetix.android.map.action.LOCK_CAM");
                        i.putExtra("uid", vehicle.getUid());
                        AtakBroadcast.a().a(i);
                    }
                    return true;
                }
            }, true);

            pantoButton.setVisibility(
                    UiPrefManager.showPantoButton ? View.VISIBLE : View.GONE);


            vehicleSwitchButton = findViewById(
                    PluginResources.ViewIds.bottom_vehicle_switch_button
            );
            vehicleSwitchButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UASToolDropDownReceiver
                            .getInstance()
                            .showWidgetLayout(
                                    PluginResources.Layout.uas_switcher_layout
                            );
                }
            });
            // The first visibility uses the same rule as refresh, so the button looks right before
            // the first refresh runs.
            vehicleSwitchButton.setVisibility(
                    UiPrefManager.showMapSwapButton
                            && StatusList.getInstance().size() > 1
                            ? VISIBLE : View.GONE
            );

            resizeButton = findViewById(
                    PluginResources.ViewIds.bottom_resize_button
            );

            resizeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UASToolDropDownReceiver.getInstance().toggleFullScreen();
                }
            });

            resectionButton = findViewById(
                    PluginResources.ViewIds.bottom_resection_button);
            resectionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    triggerResection(BottomBarWidget.this);
                }
            });
            resectionButton.setVisibility(
                    UiPrefManager.showResectionToolbar ? View.VISIBLE : View.GONE);

            healthButton = findViewById(
                    PluginResources.ViewIds.bottom_health_button);
            healthButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // healthIndicator is not set in this class, so the button does nothing until
                    // it is set.
                    if (healthIndicator != null) {
                        healthIndicator.toggle();
                    }
                }
            });

            cameraComponentButton = findViewById(
                    PluginResources.ViewIds.bottom_camera_component_button);
            // A long press steps to the next camera component, while a click passes the selector
            // layout to SideBarManager.hideSidebar.
            cameraComponentButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    vehicle.cycleCameraComponent();
                    return true;
                }
            });
            cameraComponentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SideBarManager.hideSidebar(PluginResources.Layout.camera_component_selector_widget);
                }
            });

            // Resizing is turned off while the host is in portrait orientation. It is checked only
            // at attach time, so a later rotation does not change it.
            if (UASToolDropDownReceiver.getInstance().getHostContext().getResources().
                    getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                resizeButton.setEnabled(false);
            }
            videoFunctionButton = findViewById(
                    PluginResources.ViewIds.bottom_video_function);
        }
        UiPrefManager.addListener(preferenceListener);

        StatusList.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching the widget also detaches the vehicle's video.
        if (vehicle != null) {
            vehicle.detachVideo();
            // attached again, the video button is built for the vehicle's next video
            reflectorState = null;
        }

        // These removals match the registrations made in onAttachedToWindow, so no callbacks reach
        // a detached widget.
        UiPrefManager.removeListener(preferenceListener);
        StatusList.getInstance().removeListener(this);
    }

}
