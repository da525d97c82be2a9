/*
 * Builds the settings rows for a camera component and keeps them in step with saved preferences.
 * The constructor adds the source adapter and video URI rows. setCameraSelector adds the telemetry
 * source, local port, remote port and IP rows, loads each one from preferences, and then sets
 * which network rows are editable. The telemetry source choice drives that enabling and a check
 * against the selected platform. Changes to the telemetry or network preference keys restart the
 * connection.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetix.android.uastool.CameraComponentSelectorView;
import com.galdetix.android.uastool.UASConfigBase;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.AdapterPrefs;

public class NextVisionCameraComponent extends UASConfigBase {
    /**
     * Only sourceAdapterItem and videoUriItem exist after construction; the other four stay null
     * until setCameraSelector runs, and updateFieldStates reads them.
     */
    SettingsItem videoUriItem, ipItem, remotePortItem, localPortItem, telemetrySourceItem, sourceAdapterItem;

    public NextVisionCameraComponent()
    {
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();

        sourceAdapterItem = new SettingsItem();
        sourceAdapterItem.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        sourceAdapterItem.label = context.getString(PluginResources.StringIds.video_source_adapter);
        sourceAdapterItem.subtitle = "uastool.nextvision.source_adapter";
        sourceAdapterItem.hint = "System Default";
        sourceAdapterItem.options = SettingsItem.ChoiceEntry.fromStrings(AdapterPrefs.getSourceAdapterNames(false));
        sourceAdapterItem.listener = createUpdateListener();
        PrefsUtil.loadValue(sourceAdapterItem);
        items.add(sourceAdapterItem);

        videoUriItem = new SettingsItem();
        videoUriItem.itemType = SettingsItem.ItemType.VIDEO;
        videoUriItem.label = context.getString(PluginResources.StringIds.video_uri);
        videoUriItem.subtitle = "uastool.nextvision.video_uri";
        videoUriItem.hint = "rtp://0.0.0.0:11024";
        videoUriItem.listener = createUpdateListener();
        PrefsUtil.loadValue(videoUriItem);
        items.add(videoUriItem);
    }

    @Override
    public String getPrefKey() {
        return "NextVision Camera";
    }

    @Override
    public void setCameraSelector(final CameraComponentSelectorView selector) {
        super.setCameraSelector(selector);
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();

        telemetrySourceItem = new SettingsItem();
        telemetrySourceItem.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        telemetrySourceItem.label = "Telemetry Source";
        telemetrySourceItem.options = SettingsItem.ChoiceEntry.fromEnums(NextVisionPreferenceFragment.SourceAdapter.values());
        telemetrySourceItem.subtitle = "uastool.nextvision.pref_nextvision_telemtry_source";
        telemetrySourceItem.hint = NextVisionPreferenceFragment.DEFAULT_ADAPTER;

        // Saves the new choice before working out which rows are enabled, then rechecks it against
        // the platform with the selector captured here.
        telemetrySourceItem.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                PrefsUtil.saveStringValue(telemetrySourceItem);
                refreshFieldStates(NextVisionCameraComponent.this);
                handleTelemetrySourceChange(NextVisionCameraComponent.this, selector, item);
            }
        };
        PrefsUtil.loadValue(telemetrySourceItem);
        // Checked once on load, so a saved MAVLINK_UAS choice under the Generic platform shows its
        // message at once, not only after a change.
        validateTelemetrySource(selector, telemetrySourceItem);
        items.add(telemetrySourceItem);

        localPortItem = new SettingsItem();
        // Each network row starts disabled; updateFieldStates at the end sets its real state from
        // the loaded telemetry source.
        localPortItem.enabled = false;
        localPortItem.itemType = SettingsItem.ItemType.LEFT_EDIT;
        localPortItem.label = context.getString(PluginResources.StringIds.platform_local_port);
        localPortItem.subtitle = "uastool.nextvision.pref_nextvision_local_port";
        localPortItem.hint = "14550";
        localPortItem.listener = createUpdateListener();
        PrefsUtil.loadValue(localPortItem);
        items.add(localPortItem);

        remotePortItem = new SettingsItem();
        remotePortItem.enabled = false;
        remotePortItem.itemType = SettingsItem.ItemType.LEFT_EDIT;
        remotePortItem.label = context.getString(PluginResources.StringIds.platform_port);
        remotePortItem.subtitle = "uastool.nextvision.pref_nextvision_remote_port";
        remotePortItem.hint = "14550";
        remotePortItem.listener = createUpdateListener();
        PrefsUtil.loadValue(remotePortItem);
        items.add(remotePortItem);

        ipItem = new SettingsItem();
        ipItem.enabled = false;
        ipItem.itemType = SettingsItem.ItemType.LEFT_EDIT;
        ipItem.label = context.getString(PluginResources.StringIds.platform_ip);
        ipItem.subtitle = "uastool.nextvision.pref_nextvision_ip";
        ipItem.hint = "";
        ipItem.listener = createUpdateListener();
        PrefsUtil.loadValue(ipItem);
        items.add(ipItem);

        // Must run after all four rows exist, since it sets the enabled flag on ipItem,
        // remotePortItem and localPortItem.
        updateFieldStates();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // A null key returns before the switch, which would throw NullPointerException on a null
        // string.
        if (key == null)
            return;

        switch (key) {
            // Only the telemetry source and the three network keys restart the connection. Every
            // other key is ignored here.
            case "uastool.nextvision.pref_nextvision_telemtry_source":
            case "uastool.nextvision.pref_nextvision_remote_port":
            case "uastool.nextvision.pref_nextvision_ip":
            case "uastool.nextvision.pref_nextvision_local_port":
                UASToolDropDownReceiver.getInstance().restartConnection();
                return;
            default:
                break;
        }
    }

    private void validateTelemetrySource(final CameraComponentSelectorView selector, final SettingsItem item) {
        // Invalid only for the Generic platform combined with MAVLINK_UAS; every other pair
        // passes. The value is read from telemetrySourceItem, not from the item argument.
        final boolean valid = !selector.getPlatform().equals("Generic") || !telemetrySourceItem.value.equals(NextVisionPreferenceFragment.SourceAdapter.MAVLINK_UAS.name());

        // The status message and list refresh are queued through selector.post instead of running
        // inline.
        selector.post(new Runnable() {
            @Override
            public void run() {
                PrefsUtil.applyStatusMessage(item, valid, "Telemetry Source can not be Mavlink Uas when Generic Platform is selected");
                selector.refreshList();
            }
        });
    }

    /**
     * Static forwarders used by the telemetry listener; each calls the matching private method on
     * the given component.
     */
    static void handleTelemetrySourceChange(NextVisionCameraComponent c, CameraComponentSelectorView selector, SettingsItem item)
    {
        c.validateTelemetrySource(selector, item);
    }

    static void refreshFieldStates(NextVisionCameraComponent c)
    {
        c.updateFieldStates();
    }

    private void updateFieldStates() {
        // A null value or a name not in the enum makes valueOf throw, and the UDP default below is
        // used.
        NextVisionPreferenceFragment.SourceAdapter sourceAdapter = null;
        try {
            sourceAdapter = NextVisionPreferenceFragment.SourceAdapter.valueOf(telemetrySourceItem.value);
        } catch (IllegalArgumentException | NullPointerException e) {
            // Unknown or missing value; the default below applies.
        }
        if (sourceAdapter == null)
            sourceAdapter = NextVisionPreferenceFragment.SourceAdapter.UDP;
        // MAVLINK_UAS locks all three network rows, UDP unlocks only the local port, and every
        // other source unlocks IP, remote port and local port.
        switch (sourceAdapter) {
            case MAVLINK_UAS:
                ipItem.enabled = false;
                remotePortItem.enabled = false;
                localPortItem.enabled = false;
                break;
            case UDP:
                ipItem.enabled = false;
                remotePortItem.enabled = false;
                localPortItem.enabled = true;
                break;
            default:
                ipItem.enabled = true;
                remotePortItem.enabled = true;
                localPortItem.enabled = true;
                break;
        }

        // Both redraws are skipped while the inherited selector or list adapter is still null.
        if (cameraSelector != null)
            cameraSelector.refreshList();

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
