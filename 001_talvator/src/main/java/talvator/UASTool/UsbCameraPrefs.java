/*
 * Settings page for USB video. The constructor builds five SettingsItems, loads their stored
 * values and adds them to items: a device spinner, a resolution spinner, horizontal and vertical
 * field-of-view sliders, and a pitch-override slider. It then registers a receiver for USB attach
 * and detach and for the update action. Each of these broadcasts calls refreshSizes, which reloads
 * the device list, rebuilds the resolution choices from the static sizes list, and notifies the
 * adapter. onClear unregisters the receiver.
 */
package talvator.UASTool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbManager;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.uastool.UASConfigBase;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.serenegiant.usb.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings for USB Video
 */

public class UsbCameraPrefs extends UASConfigBase {

    /**
     * Keys are prefix plus cameraPrefPrefix plus a suffix; for example, pitchOverrideKey is
     * "uastool.pref_usb_camera_pitch_override".
     */
    private static final String prefix = "uastool.";
    public static final String cameraPrefPrefix = "pref_usb_camera_";
    public static final String pitchOverrideKey = prefix + cameraPrefPrefix + "pitch_override";
    public static final String fovHorizontalKey = prefix + cameraPrefPrefix + "fov_override_horizontal";
    public static final String fovVerticalKey = prefix + cameraPrefPrefix + "fov_override_vertical";
    /**
     * Defaults are strings because they are assigned to each item's hint.
     */
    public static final String zeroDefault = "0";
    public static final String defaultFovHorizontal = "65";
    public static final String defaultFovVertical = "37";
    public static final String updateSettingsAction = "com.galdetix.uastool.USB_UPDATE_SETTINGS";

    /**
     * Static and shared by every instance. While it is null, the resolution choices fall back to
     * UsbReflector.resolutionOptions.
     */
    public static List<Size> sizes;

    SettingsItem videoSourcePref;
    SettingsItem resolutionPref;
    SettingsItem horizontalFovPref;
    SettingsItem verticalFovPref;
    SettingsItem pitchPref;

    @Override
    public String getPrefKey() {
        return "USB Camera";
    }

    @Override
    protected void onClear() {
        super.onClear();
        AtakBroadcast.getInstance().unregisterReceiver(receiver);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    public UsbCameraPrefs() {
        videoSourcePref = SettingsItem.createSpinnerFromResource(
                PluginResources.StringIds.video_source_adapter);
        videoSourcePref.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        videoSourcePref.subtitle = UsbReflector.videoSourceAdapterKey;
        // The device list is read here and again in each refreshSizes call.
        videoSourcePref.options = UsbDevices.listUsbDevices();
        videoSourcePref.listener = UASConfigBase.createUpdateListener();
        videoSourcePref.hint = UsbReflector.defaultUsbDeviceId;
        PrefsUtil.loadValue(videoSourcePref);
        items.add(videoSourcePref);

        resolutionPref = SettingsItem.createSpinner("Video Resolution");
        resolutionPref.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        resolutionPref.subtitle = UsbReflector.videoResolutionKey;
        resolutionPref.options = UsbReflector.resolutionOptions;
        resolutionPref.listener = UASConfigBase.createUpdateListener();
        resolutionPref.hint = UsbReflector.defaultVideoResolution;
        PrefsUtil.loadValue(resolutionPref);
        items.add(resolutionPref);

        horizontalFovPref = new SettingsItem();
        horizontalFovPref.label = "Horizontal Field of View(deg)";
        horizontalFovPref.itemType = SettingsItem.ItemType.SEEKBAR;
        horizontalFovPref.minValue = 0f;
        horizontalFovPref.maxValue = 120f;
        horizontalFovPref.scale = 1f;
        horizontalFovPref.subtitle = fovHorizontalKey;
        horizontalFovPref.listener = UASConfigBase.createUpdateListener();
        horizontalFovPref.hint = defaultFovHorizontal;
        horizontalFovPref.description = "Camera view width in degrees";
        PrefsUtil.loadValue(horizontalFovPref);
        items.add(horizontalFovPref);

        verticalFovPref = new SettingsItem();
        verticalFovPref.label = "Vertical Field of View(deg)";
        verticalFovPref.itemType = SettingsItem.ItemType.SEEKBAR;
        verticalFovPref.minValue = 0f;
        verticalFovPref.maxValue = 120f;
        verticalFovPref.scale = 1f;
        verticalFovPref.subtitle = fovVerticalKey;
        verticalFovPref.listener = UASConfigBase.createUpdateListener();
        verticalFovPref.hint = defaultFovVertical;
        verticalFovPref.description = "Camera view height in degrees";
        PrefsUtil.loadValue(verticalFovPref);
        items.add(verticalFovPref);

        pitchPref = new SettingsItem();
        pitchPref.label = UASToolDropDownReceiver.getInstance().getPluginContext().getString(
                PluginResources.StringIds.pref_camera_pitch_override);
        pitchPref.itemType = SettingsItem.ItemType.SEEKBAR;
        // The pitch slider covers -90 to 90 degrees and defaults to zeroDefault.
        pitchPref.minValue = -90f;
        pitchPref.maxValue = 90f;
        pitchPref.scale = 5f;
        pitchPref.subtitle = pitchOverrideKey;
        pitchPref.listener = UASConfigBase.createUpdateListener();
        pitchPref.hint = zeroDefault;
        pitchPref.description = UASToolDropDownReceiver.getInstance().getPluginContext().getString(
                PluginResources.StringIds.pref_camera_pitch_override_sum);
        PrefsUtil.loadValue(pitchPref);
        items.add(pitchPref);

        // receiver is a field initializer, which Java runs before the constructor body, so it is
        // already non-null here.
        AtakBroadcast.getInstance().registerReceiver(receiver, UsbDevices.usbFilter);

        AtakBroadcast.DocumentedIntentFilter filter = new AtakBroadcast.DocumentedIntentFilter();
        filter.addAction(updateSettingsAction);
        AtakBroadcast.getInstance().registerReceiver(receiver, filter);

        // Fills the resolution options from sizes as soon as the page is built.
        refreshSizes();
    }

    public void refreshSizes() {
        if (videoSourcePref != null) {
            videoSourcePref.options = UsbDevices.listUsbDevices();
        }

        if (sizes != null) {
            List<String> resolutionKeys = new ArrayList<>();
            List<SettingsItem.ChoiceEntry> resolutionEntries = new ArrayList<>();
            List<Integer> formatKeys = new ArrayList<>();
            List<SettingsItem.ChoiceEntry> formatEntries = new ArrayList<>();
            SettingsItem.ChoiceEntry entry;
            // Resolutions are deduplicated by pixel area, so 1280x720 and 720x1280, both 921600,
            // give a single entry labelled with the first one seen.
            for (int i = 0; i < sizes.size(); i++) {
                int type = sizes.get(i).type;
                String areaKey = String.valueOf(sizes.get(i).width * sizes.get(i).height);
                String label = String.format("%dx%d", sizes.get(i).width, sizes.get(i).height);

                if (!resolutionKeys.contains(areaKey)) {
                    resolutionKeys.add(areaKey);
                    entry = new SettingsItem.ChoiceEntry(areaKey, label);
                    resolutionEntries.add(entry);
                }

                if (!formatKeys.contains(type)) {
                    formatKeys.add(type);
                    entry = new SettingsItem.ChoiceEntry(String.valueOf(type), String.valueOf(type));
                    formatEntries.add(entry);
                }
            }

            // Only the resolution choices are replaced here.
            resolutionPref.options = resolutionEntries.toArray(new SettingsItem.ChoiceEntry[0]);
        } else {
            resolutionPref.options = UsbReflector.resolutionOptions;
        }

        // adapter may still be null when this runs from the constructor, so the notification is
        // skipped then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // UsbDevices recompute usb devices when this receiver triggers.
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action is ignored, and so is any action not listed below.
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    case updateSettingsAction:
                        refreshSizes();
                        break;
                }
            }
        }
    };
}
