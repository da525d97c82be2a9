package com.galdetix.android.uastool.epsilon;

import talvator.UASTool.SideBarManager;

import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * Each method only picks a layout id and passes it to SideBarManager.hideSidebar.
 */
public class OctopusViews {
    /**
     * Resolves the settings view and shows in sidebar.
     * @param oct Octopus Camera Component to choose between the IR and EO settings view
     */
    public static void showSettingsView(OctopusCameraComponent oct) {
        // isRecordingMode true selects the IR settings layout, and false the EO one.
        SideBarManager.hideSidebar((oct.isRecordingMode() ? PluginResources.Layout.octopus_ir_settings_view : PluginResources.Layout.octopus_eo_settings_view));
    }

    /**
     * Resolves the control mode view and shows in side bar.
     */
    public static void showControlModeView() {
        SideBarManager.hideSidebar(PluginResources.Layout.octopus_drawer_controlmode_view);
    }

    /**
     * Shows the Ethernet Display Settings view
     */
    protected static void showEthernetDisplaySettings() {
        SideBarManager.hideSidebar(PluginResources.Layout.octopus_ethernet_display_settings);
    }

    /**
     * Shows the Network Settings view
     */
    public static void showNetworkSettings() {
        SideBarManager.hideSidebar(PluginResources.Layout.octopus_network_settings_screen);
    }

    /**
     * Shows the Video Settings view
     */
    protected static void showVideoSettings() {
        SideBarManager.hideSidebar(PluginResources.Layout.video_ui_octopus_settings_view);
    }

}
