/*
 * Dialog content for choosing the UAS platform and its connection settings. showSelectorDialog
 * inflates this layout into an alert dialog whose OK button saves the chosen platform. On attach,
 * the view loads the platform names, restores the current platform and calls applyPlatform. That
 * method swaps in the platform's UASConfigSelectorView, hands it two AvahiListFragment sources
 * (discovered platforms and stored presets), starts discovery and shows or hides the camera
 * component selector. Preset rows report selection and deletion through the
 * ItemListAdapter.Listener callbacks, and the save button opens a naming dialog run by
 * PresetSaveListener. Detaching stops discovery and removes the listeners.
 */
package com.galdetix.android.uastool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import talvator.UASTool.AvahiListFragment;
import talvator.UASTool.ConnectionPreset;
import talvator.UASTool.ItemListAdapter;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.plugin.UASToolMapComponent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UASConfigSelector extends LinearLayout
        implements ItemListAdapter.Listener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "UASConfigSelector";
    /**
     * Static, so it holds one dialog for all instances; configuration views use it to press OK
     * when a preset is confirmed. It is cleared when either dialog button is used or a preset is
     * confirmed.
     */
    public static AlertDialog selectorDialog = null;

    /**
     * Once attached, this list includes "None Selected", inserted at index 0 when the loaded names
     * lack it. The entry at index 0 is the fallback when no platform is stored.
     */
    private List<String> platforms = new ArrayList<>();
    UASConfigSelectorView configView;
    private CameraComponentSelectorView cameraSelector;
    /**
     * Both sources are created anew on each attach, so they are null before the first attach;
     * onDetachedFromWindow checks them for that reason.
     */
    AvahiListFragment platformSource;
    AvahiListFragment presetSource;
    private Button platformButton;
    /** The presets list lies in the scrolling selector: it is fitted to its rows once it has a width. */
    private final OnLayoutChangeListener presetsFitter = (v, left, top, right, bottom,
            oldLeft, oldTop, oldRight, oldBottom) -> {
        // Only a width change triggers a refit, so the height change made by the fit itself does
        // not start another fit.
        if (right - left != oldRight - oldLeft) {
            fitPresets();
        }
    };

    public UASConfigSelector(Context context) {
        super(context);
    }

    public UASConfigSelector(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UASConfigSelector(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Fits the presets list to its rows at its width, after this layout pass. */
    void fitPresets() {
        final ListView list = findViewById(PluginResources.ViewIds.connection_presets_items_list);
        list.post(() -> ViewUtils.fitListViewHeight(list));
    }

    /**
     * Static accessor that PresetSaveListener uses to read the platform name shown on the button.
     */
    static Button getPlatformButton(UASConfigSelector selector) {
        return selector.platformButton;
    }

    private UASConfigSelectorView findConfigView(final String name) {
        if (name == null) {
            return null;
        }
        // A null name, or a name UASItem does not recognise, gives no view, and applyPlatform then
        // leaves the config holder empty.
        final UASItem item = UASItem.fromPlatform(name);
        if (item != null) {
            return item.getConfigSelectorView();
        }
        return null;
    }

    private void showSavePresetDialog() {
        final JSONObject platformJson = configView.getJSON();
        // A null camera JSON only leaves the camera part out of the preset, while a null platform
        // JSON stops the save below with a toast.
        final JSONObject cameraJson = cameraSelector.getJSON();

        if (platformJson == null) {
            UASToolDropDownReceiver.showToast("Unable To save settings for "
                    + platformButton.getText());
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(MapView
                .getMapView().getContext());
        final String message = "Please enter name of Connection Preset";
        builder.setTitle("Save Connection Preset");
        builder.setMessage(message);

        // Set up the input
        final EditText input = new EditText(MapView
                .getMapView().getContext());
        builder.setView(input);

        // Set up the buttons
        builder.setNegativeButton(UASToolDropDownReceiver.getPluginString(
                PluginResources.StringIds.cancel),
                null);

        builder.setPositiveButton(UASToolDropDownReceiver.getPluginString(
                PluginResources.StringIds.save),
                null);
        AlertDialog dialog = builder.create();
        // getButton returns the positive button only after show(), so the dialog must be shown
        // before its listener is replaced below.
        dialog.show();

        // replace the click handler so the dialog stays open while the name is invalid
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new PresetSaveListener(this, input, dialog,
                        message,
                        platformJson, cameraJson));
    }

    /**
     * Each call builds a new selector and dialog and stores the dialog in selectorDialog,
     * replacing any earlier reference.
     */
    public static void showSelectorDialog() {
        Context pluginContext = UASToolDropDownReceiver.getInstance()
                .getPluginContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(MapView
                .getMapView().getContext());

        final UASConfigSelector selector = (UASConfigSelector) LayoutInflater
                .from(pluginContext)
                .inflate(PluginResources.Layout.uas_config_selector,
                        null);
        builder.setView(selector);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Saves the platform and clears the shared reference; the dialog closes itself
                // after this handler.
                selector.savePlatformSettings();
                UASConfigSelector.selectorDialog = null;
            }
        });

        builder.setCancelable(true);
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UASConfigSelector.selectorDialog = null;
                    }
                });

        // This later call overrides setCancelable(true) above, so back presses and outside taps do
        // not dismiss the dialog, and selectorDialog is cleared only through the buttons.
        builder.setCancelable(false);

        // The assignment and setSelectorDialog both write the same static field.
        selector.setSelectorDialog(UASConfigSelector.selectorDialog = builder
                .create());
        UASConfigSelector.selectorDialog.show();
    }

    /**
     * Sets the visible configuration view for the selected platform and performs other utility work
     *
     * @param platform the platform to apply
     */
    private void applyPlatform(String platform) {
        // Before a platform is switched in, this selector stops listening to both lists and
        // platform discovery stops. The new view's setup then receives this selector as its
        // listener.
        if (platformSource.getListAdapter() != null) {
            platformSource.getListAdapter()
                    .removeListener(this);
            platformSource.stopDiscovery();
        }
        platformSource.setVisibility(View.GONE);

        if (presetSource.getListAdapter() != null) {
            presetSource.getListAdapter()
                    .removeListener(this);
        }

        // Only "MAVLink" shows the stored-presets section; every other name, "None Selected"
        // included, hides it.
        final int visibility = platform.equals("MAVLink")
                ? View.VISIBLE : View.GONE;

        findViewById(PluginResources.ViewIds.connection_presets_layout)
                .setVisibility(visibility);

        configView = findConfigView(platform);

        LinearLayout holder = findViewById(PluginResources.ViewIds.config_holder);
        // The previous platform's view is removed each time, so the holder shows at most one view.
        holder.removeAllViews();

        if (configView != null) {
            configView.setup(this, this, platformSource,
                    presetSource);
            // the platform's discovery (its view attached the service) runs while it is shown
            platformSource.startDiscovery();
            configView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.addView(configView);
        }

        // The camera selector is always shown for "Generic", even with no view, and for other
        // platforms only when their view requires a camera component. When it is hidden, the
        // view's reference is cleared, so confirmPreset applies no camera values.
        if (!"Generic".equals(platform) && (configView == null ||
                !configView.requiresCameraComponent())) {
            cameraSelector.setVisibility(GONE);
            if (configView != null) {
                configView.setCameraComponentSelectorView(null);
            }
        } else {
            cameraSelector.setPlatform(platform);
            cameraSelector.setVisibility(VISIBLE);
            if (configView != null) {
                configView.setCameraComponentSelectorView(cameraSelector);
            }
        }
    }

    @Override
    public void onItemDeleted(ConnectionPreset preset) {
        // only the stored connection presets (MAVLink's view lists them) are deleted; another
        // platform's discovered vehicles are none, and presetSource then has no list
        if (presetSource.getListAdapter() == null) {
            return;
        }

        List<ConnectionPreset> list = presetSource.getListAdapter().getItems();

        // The preset is deleted only if a listed preset has the same name. The loop stops at the
        // first match, after removing the stored key, reloading the list and refitting it.
        for (ConnectionPreset existing : list) {
            if (existing.getName().equals(preset.getName())) {
                SharedPreferences preferences = UASToolDropDownReceiver.getSharedPrefs();
                preferences.edit().remove(
                        "uastool.connection_preset." + preset.getName()).apply();
                presetSource.onListChanged();
                fitPresets();
                break;
            }
        }
    }

    @Override
    public void onItemSelected(ConnectionPreset preset) {
        // In the base view, confirmPreset applies camera values and clicks the selector dialog's
        // OK, which saves the platform.
        if (configView != null) {
            configView.confirmPreset(preset, selectorDialog);
        }
    }

    /**
     * Saves the selected platform, lets its configuration view prepare
     * its values for saving, and starts the platform's monitor.
     */
    public void savePlatformSettings() {

        SharedPreferences.Editor editor = UASToolDropDownReceiver.getSharedPrefs()
                .edit();

        // The view prepares its own values first; the platform name below is written through this
        // separate editor.
        if (configView != null) {
            configView.prepareSave();
        }

        // The platform name is stored under the key read on attach and in the chooser, so the next
        // opening restores this platform.
        editor.putString("uastool.pref_platform_detect",
                (String) ((Button) findViewById(PluginResources.ViewIds.config_platform_spinner))
                        .getText());
        editor.apply();
        // The monitor starts only after the platform preference has been applied.
        UASToolMapComponent.startPlatformMonitor();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        final Context pluginContext = UASToolDropDownReceiver.getInstance().getPluginContext();

        platformSource = new AvahiListFragment(pluginContext);
        presetSource = new AvahiListFragment(pluginContext);

        UASItem.loadPlatforms();
        platforms = UASItem.getPlatformNames();

        // The check prevents a duplicate entry when the loaded names already contain "None
        // Selected".
        if (!platforms.contains("None Selected")) {
            platforms.add(0, "None Selected");
        }

        final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        // Registered here and unregistered in onDetachedFromWindow, so the pair matches each
        // attach.
        prefs.registerOnSharedPreferenceChangeListener(this);
        platformButton = findViewById(PluginResources.ViewIds.config_platform_spinner);

        platformButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default is read at click time so the checked row matches the stored
                // platform. A stored name missing from the list gives index -1, and no row is
                // checked.
                final String defaultPlatform = prefs
                        .getString("uastool.pref_platform_detect",
                                platforms.get(0));

                AlertDialog.Builder builder = new AlertDialog.Builder(MapView
                        .getMapView().getContext());
                builder.setSingleChoiceItems(platforms
                                .toArray(new String[] {}),
                        platforms.indexOf(defaultPlatform),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A pick updates the button and the shown view at once, but it is
                                // only persisted when OK runs savePlatformSettings.
                                String newPlatform = platforms.get(which);
                                platformButton.setText(newPlatform);
                                applyPlatform(platforms.get(which));
                                platformSource.onListChanged();
                                presetSource.onListChanged();
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });

        // shown again (after a map pick in its platform's view) it keeps the platform picked in it
        String currentPlatform = configView != null ? String.valueOf(platformButton.getText())
                : prefs.getString("uastool.pref_platform_detect", platforms.get(0));
        platformButton.setText(currentPlatform);

        this.cameraSelector = this
                .findViewById(PluginResources.ViewIds.config_camera_component_selector_view);

        final ImageButton button = findViewById(
                PluginResources.ViewIds.av_connection_presets);
        final RelativeLayout presetsList = findViewById(
                PluginResources.ViewIds.connection_presets_list_layout);
        // Removed again in onDetachedFromWindow, so reattaching does not add a second fitter.
        presetsList.findViewById(PluginResources.ViewIds.connection_presets_items_list)
                .addOnLayoutChangeListener(presetsFitter);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is chosen from the state before the toggle: a visible list gets
                // arrow_right and is then hidden.
                button.setImageDrawable(
                        pluginContext.getDrawable(
                                presetsList.getVisibility() == View.VISIBLE
                                        ? PluginResources.Drawables.arrow_right
                                        : PluginResources.Drawables.action_down));
                presetsList.setVisibility(
                        presetsList.getVisibility() == View.VISIBLE ? View.GONE
                                : View.VISIBLE);
            }
        });

        ImageButton save = findViewById(PluginResources.ViewIds.preset_save);
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSavePresetDialog();
            }
        });

        save.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UASToolDropDownReceiver.getInstance()
                        .showHint("Save Connection Preset",
                                "Save current configuration as a preset.");
                // Returning true consumes the long press, so the save dialog does not also open.
                return true;
            }
        });

        // This runs last because applyPlatform uses cameraSelector and the two sources set up
        // above.
        applyPlatform(currentPlatform);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (platformSource != null) {
            if (platformSource.getListAdapter() != null) {
                platformSource.getListAdapter().removeListener(this);
            }
            platformSource.stopDiscovery();
        }
        if (presetSource != null) {
            if (presetSource.getListAdapter() != null) {
                presetSource.getListAdapter().removeListener(this);
            }
            presetSource.stopDiscovery();
        }

        findViewById(PluginResources.ViewIds.connection_presets_items_list)
                .removeOnLayoutChangeListener(presetsFitter);
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String s) {
    }

    /**
     * Writes the static field, so the dialog is shared by every selector instance.
     */
    public void setSelectorDialog(AlertDialog dialog) {
        UASConfigSelector.selectorDialog = dialog;
    }
}
