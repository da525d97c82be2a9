/*
 * Edits the Indago connection and video-source settings as a form backed by SharedPreferences.
 * When the view is attached, it fills two spinners and four text fields from stored values or
 * defaults. It also wires the connection spinner to show or hide the fields that each connection
 * type needs. prepareSave writes the six fields back through the inherited editor, and getJSON
 * returns the same six values as a JSON object. When a stored connection key changes, the shared
 * drop-down receiver is notified through onConnectionSettingsChanged.
 */
package com.galdetix.android.uastool.indago;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.uastool.UASConfigSelectorView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class IndagoUASConfigView extends UASConfigSelectorView {

    public IndagoUASConfigView(Context context) {
        super(context);
    }

    public IndagoUASConfigView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
    }

    public IndagoUASConfigView(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
    }

    /**
     * Fills the connection-type spinner with its three fixed labels and selects the one equal to
     * defValue. The loop bound 3 matches the array length, so both must change together. A stored
     * "" or an unknown label matches nothing and leaves the selection as the adapter set it.
     */
    private void populateConnectionSpinner(PluginSpinner selection, String defValue) {
        String[] connectionTypes = {"Unicast", "Multicast", "Legacy Trellisware"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, PluginResources.Layout.spinner_text_white_view, connectionTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selection.setAdapter(adapter);
        if (defValue != null) {
            for (int i = 0; i < 3; i++) {
                if (defValue.equals(connectionTypes[i])) {
                    selection.setSelection(i);
                }
            }
        }
    }

    @Override
    public void prepareSave() {
        super.prepareSave();

        // Each field goes into the inherited prefsEditor under its own key. These key strings must
        // match the ones read in onAttachedToWindow, getJSON and onSharedPreferenceChanged, or
        // values are lost or ignored.
        UASConfigSelectorView.saveViewValue("uastool.indago.pref_src_adapter", findViewById(PluginResources.ViewIds.indago_video_source_adapter), prefsEditor);
        UASConfigSelectorView.saveViewValue("uastool.indago.pref_connection_type", findViewById(PluginResources.ViewIds.indago_connection_type), prefsEditor);
        UASConfigSelectorView.saveViewValue("uastool.indago.pref_indago_ip_address", findViewById(PluginResources.ViewIds.indago_ip_address), prefsEditor);
        UASConfigSelectorView.saveViewValue("uastool.indago.pref_indago_autopilot_port", findViewById(PluginResources.ViewIds.indago_autopilot_port), prefsEditor);
        UASConfigSelectorView.saveViewValue("uastool.indago.pref_src_ip", findViewById(PluginResources.ViewIds.indago_video_ip), prefsEditor);
        UASConfigSelectorView.saveViewValue("uastool.indago.pref_src_port", findViewById(PluginResources.ViewIds.indago_video_port), prefsEditor);

        // apply writes the batched edits in the background. A changed connection key then reaches
        // onSharedPreferenceChanged while this view is still a listener.
        prefsEditor.apply();
    }

    /** The values prepareSave stores, under the same keys, for a connection preset. */
    @Override
    public JSONObject getJSON() {
        // keys and ids are index-aligned, so entry i of each names the same field. Reordering one
        // array without the other would pair values with the wrong keys.
        String[] keys = {"uastool.indago.pref_src_adapter", "uastool.indago.pref_connection_type",
                "uastool.indago.pref_indago_ip_address", "uastool.indago.pref_indago_autopilot_port",
                "uastool.indago.pref_src_ip", "uastool.indago.pref_src_port"};
        int[] ids = {PluginResources.ViewIds.indago_video_source_adapter, PluginResources.ViewIds.indago_connection_type,
                PluginResources.ViewIds.indago_ip_address, PluginResources.ViewIds.indago_autopilot_port,
                PluginResources.ViewIds.indago_video_ip, PluginResources.ViewIds.indago_video_port};
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keys.length; i++) {
                View view = findViewById(ids[i]);
                // Spinners report their selected item and text fields their text. Any other view
                // type in ids would fail the TextView cast.
                Object value = view instanceof AdapterView ? ((AdapterView<?>) view).getSelectedItem()
                        : ((TextView) view).getText();
                // Blank values are skipped and the rest are trimmed. For example, a port field of
                // " 3001 " yields "3001", while an empty IP field leaves its key out entirely.
                if (value != null && !value.toString().trim().isEmpty())
                    json.put(keys[i], value.toString().trim());
            }
        } catch (JSONException e) {
            // A JSONException ends the loop early, and the keys added before it are still
            // returned.
            Log.e("IndagoUASConfigView", "Error saving SharedPreference: " + e.getMessage());
        }
        return json;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        {
            PluginSpinner selection = findViewById(PluginResources.ViewIds.indago_connection_type);
            String initValue = prefs.getString("uastool.indago.pref_connection_type", "");
            populateConnectionSpinner(selection, initValue);
        }

        {
            PluginSpinner selection = (PluginSpinner) findViewById(PluginResources.ViewIds.indago_video_source_adapter);
            String initValue = prefs.getString("uastool.indago.pref_src_adapter", "");
            UASConfigSelectorView.populateSpinner(selection, initValue);
        }

        {
            TextView portView = (TextView) findViewById(PluginResources.ViewIds.indago_video_port);
            // The literal defaults in these blocks are used only when a key has never been saved;
            // stored values always win.
            String initValue = prefs.getString("uastool.indago.pref_src_port", "3001");
            portView.setText(initValue);
        }

        {
            TextView textView = (TextView) findViewById(PluginResources.ViewIds.indago_video_ip);
            String initValue = prefs.getString("uastool.indago.pref_src_ip", "224.100.10.10");
            textView.setText(initValue);
        }

        {
            TextView textView = (TextView) findViewById(PluginResources.ViewIds.indago_ip_address);
            String initValue = prefs.getString("uastool.indago.pref_indago_ip_address", "239.1.1.200");
            textView.setText(initValue);
        }

        {
            TextView textView = (TextView) findViewById(PluginResources.ViewIds.indago_autopilot_port);
            String initValue = prefs.getString("uastool.indago.pref_indago_autopilot_port", "20000");
            textView.setText(initValue);
        }


        PluginSpinner connectionSpinner = findViewById(PluginResources.ViewIds.indago_connection_type);
        // Visibility follows the selected label. Unicast shows the unicast message and the
        // autopilot port; Multicast shows the IP address and the autopilot port; Legacy
        // Trellisware shows only the IP address. The labels compared here must match those in
        // populateConnectionSpinner exactly.
        connectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                boolean unicastConnection = (connectionSpinner.getSelectedItem().equals("Unicast"));
                boolean multicastConnection = (connectionSpinner.getSelectedItem().equals("Multicast")) || (connectionSpinner.getSelectedItem().equals("Legacy Trellisware"));

                boolean autoPilotNecessary = (connectionSpinner.getSelectedItem().equals("Multicast")) || (connectionSpinner.getSelectedItem().equals("Unicast"));

                // Show messages based on connection type
                findViewById(PluginResources.ViewIds.indago_unicast_message).setVisibility(unicastConnection ? View.VISIBLE : View.GONE);

                findViewById(PluginResources.ViewIds.indago_ip_address).setVisibility(multicastConnection ? View.VISIBLE : View.GONE);
                findViewById(PluginResources.ViewIds.indago_ip_address_textView).setVisibility(multicastConnection ? View.VISIBLE : View.GONE);

                findViewById(PluginResources.ViewIds.indago_autopilot_port).setVisibility(autoPilotNecessary ? View.VISIBLE : View.GONE);
                findViewById(PluginResources.ViewIds.indago_autopilot_port_textView).setVisibility(autoPilotNecessary ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops preference changes from reaching onSharedPreferenceChanged once the view has left
        // the window.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A null key is ignored, and the video-source keys fall through without action. Only the
        // three connection keys trigger onConnectionSettingsChanged.
        if (key != null) {
            switch (key) {
                case "uastool.indago.pref_connection_type":
                case "uastool.indago.pref_indago_ip_address":
                case "uastool.indago.pref_indago_autopilot_port":
                    // Connection settings changed
                    UASToolDropDownReceiver.getInstance().onConnectionSettingsChanged();
                    break;
            }
        }
    }
}
