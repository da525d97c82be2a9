/*
 * Base view for a platform's configuration page inside UASConfigSelector. Here its setup and
 * prepareSave hooks do nothing, getJSON returns null and requiresCameraComponent returns false, so
 * a platform view overrides the ones it needs. confirmPreset applies a chosen preset to the camera
 * selector and presses the selector dialog's OK. Static helpers copy a text or spinner value into
 * a preferences editor and fill a spinner from AdapterPrefs. While attached, the view listens for
 * preference changes and passes changes to the three sensor keys on to the drop-down receiver.
 */
package com.galdetix.android.uastool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import talvator.UASTool.AvahiListFragment;
import talvator.UASTool.ConnectionPreset;
import talvator.UASTool.ItemListAdapter;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.AdapterPrefs;
import com.galdetix.coremap.log.Log;

import org.json.JSONObject;

public class UASConfigSelectorView extends LinearLayout
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * These are set from the receiver's singleton before any constructor body runs, so the
     * receiver must exist when the view is created.
     */
    protected SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
    /**
     * One editor per view. saveViewValue only writes into the editor it is given, so callers must
     * apply it for values to persist.
     */
    protected SharedPreferences.Editor prefsEditor = prefs.edit();
    protected Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
    public static final String PLATFORM_KEY = "Platform";
    protected CameraComponentSelectorView cameraSelector;

    private static final String TAG = "UASConfigSelectorView";

    public UASConfigSelectorView(Context context) {
        super(context);

        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public UASConfigSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public UASConfigSelectorView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Reads the text of a TextView, or of a PluginSpinner's selected row view. Blank or
     * whitespace-only text removes the key; otherwise the trimmed text is stored, so "  udp " is
     * saved as "udp". Other view types are logged and skipped, a spinner with no selected view
     * writes nothing, and exceptions are logged rather than thrown.
     */
    protected static void saveViewValue(String key, View view,
            SharedPreferences.Editor prefEditor) {
        try {
            TextView text;
            if (view instanceof TextView) {
                text = (TextView) view;
            } else if (view instanceof PluginSpinner) {
                PluginSpinner spinner = (PluginSpinner) view;
                text = (TextView) spinner.getSelectedView();
            } else {
                Log.e(TAG, "Cannot load preference:" + key);
                return;
            }

            if (text != null && text.getText() != null) {
                if (text.getText()
                        .toString().trim().length() == 0) {
                    prefEditor
                            .remove(key);
                } else {
                    prefEditor.putString(key,
                            text.getText().toString().trim());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error Saving preference: " + e.getMessage(), e);
        }
    }

    /**
     * The spinner selects the index whose item equals value. If value appears more than once, the
     * last match wins; a null or unmatched value leaves the adapter's default selection.
     */
    protected static void populateSpinner(PluginSpinner spinner, String value) {

        String[] items = AdapterPrefs.getValues(false);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                UASToolDropDownReceiver.getInstance().getPluginContext(),
                PluginResources.Layout.spinner_text_white_view,
                items);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        if (value != null) {
            for (int i = 0; i < items.length; i++) {
                if (value.equals(items[i])) {
                    spinner.setSelection(i);
                }
            }
        }
    }

    public void setup(final ItemListAdapter.Listener configListener,
            LinearLayout vtSelectorView,
            AvahiListFragment platformSource,
            AvahiListFragment presetSource) {
    }

    public void prepareSave() {

    }

    public boolean requiresCameraComponent() {
        return false;
    }

    public JSONObject getJSON() {
        return null;
    }

    /**
     * Camera values are applied only when applyPlatform handed in a camera selector. Then OK is
     * clicked in code, which runs the selector dialog's save handler, and the shared reference is
     * cleared. selectorDialog must not be null here.
     */
    public void confirmPreset(ConnectionPreset preset, AlertDialog selectorDialog) {
        if (cameraSelector != null) {
            cameraSelector.applyValues(preset, selectorDialog);
        }
        selectorDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UASConfigSelector.selectorDialog = null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String s) {
        // Android may report a null key when preferences are cleared; that case is ignored.
        if (s != null) {
            // Only the MAVLink, CRSF and generic sensor keys are forwarded; any other key does
            // nothing.
            switch (s) {
                case "uastool.mavlink.pref_sensor":
                case "uastool.crsf.pref_sensor":
                case "uastool.generic.pref_sensor":
                    UASToolDropDownReceiver.getInstance().onSensorPreferenceChanged();
                    return;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super pairs with the registration in onAttachedToWindow.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }

    public void setCameraComponentSelectorView(CameraComponentSelectorView cameraSelector) {
        this.cameraSelector = cameraSelector;
    }
}
