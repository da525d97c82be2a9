/*
 * A table row that pairs a controller key label with a spinner of action names. init loads the
 * selected controller's mappings and builds one adapter shared by all rows, so it must run before
 * any row is created. create inflates the row, stores the key code as a string tag, and sets the
 * label, falling back to the key code. It then preselects the spinner from the mapping whose key
 * code matches. The other factory methods all route to create or createFromResource.
 */
package com.galdetix.android.uastool.prefs.controllersetup;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import talvator.UASTool.ButtonMapping;
import talvator.UASTool.ControllerType;
import talvator.UASTool.NumberParser;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.filesystem.FileSystemUtils;

import java.util.ArrayList;

public class ControllerMappingRow extends TableRow {

    /**
     * Set only by init; populateSpinner iterates it for every new row.
     */
    public static ArrayList<ButtonMapping> buttonMappings;

    /** The same list as buttonMappings, under the name the setup views use. */
    public static ArrayList<ButtonMapping> keyOptions;

    /**
     * A single adapter over ControllerSetupConfig.ACTION_NAMES, set on every row's spinner, so
     * spinner positions index that array.
     */
    private static ArrayAdapter<String> spinnerAdapter;

    public static void initialize() {
        init();
    }

    public static ControllerMappingRow fromStringRes(int keyId, int labelRes) {
        return createFromResource(keyId, labelRes);
    }

    public static ControllerMappingRow createRow(int keyId, int labelRes) {
        return createFromResource(keyId, labelRes);
    }

    public static ControllerMappingRow createRowWithRes(int keyId, int labelRes) {
        return createFromResource(keyId, labelRes);
    }

    public static ControllerMappingRow fromLabel(int keyId, String label) {
        return create(keyId, label);
    }

    public static ControllerMappingRow createRowWithText(int keyId, String label) {
        return create(keyId, label);
    }

    public static ControllerMappingRow createTextRow(int keyId, String label) {
        return create(keyId, label);
    }

    public static void init() {
        // Loaded for whichever controller is selected at the time init runs; rows built later use
        // this list until init is called again.
        buttonMappings = ControllerMappingView.loadMappings(ControllerType.getSelectedController());
        keyOptions = buttonMappings;
        spinnerAdapter = new ArrayAdapter<String>(UASToolDropDownReceiver.getInstance().getPluginContext(),
                PluginResources.Layout.dark_spinner_item, ControllerSetupConfig.ACTION_NAMES);
        spinnerAdapter.setDropDownViewResource(PluginResources.Layout.dark_spinner_dropdown_item);
    }

    public static ControllerMappingRow createFromResource(int keyId, int labelRes) {
        // The label string is resolved with the plugin context, which is the context that holds
        // the plugin's string resources.
        return create(keyId, UASToolDropDownReceiver.getInstance().getPluginContext().getString(labelRes));
    }

    public static ControllerMappingRow create(int keyId, String label) {
        ControllerMappingRow row = (ControllerMappingRow) LayoutInflater
                .from(UASToolDropDownReceiver.getInstance().getPluginContext())
                .inflate(PluginResources.Layout.controller_mapping_row, null);
        // The key code is kept as a string tag; getKeyId parses it back.
        row.setTag(String.valueOf(keyId));

        TextView label_text = (TextView) row.findViewById(PluginResources.ViewIds.controller_mapping_text_box);
        if (label_text != null) {
            // An empty or null label falls back to the key code, so key 96 shows as "96".
            if (TextUtils.isEmpty(label))
                label_text.setText(String.valueOf(keyId));
            else
                label_text.setText(label);
        }

        row.populateSpinner();

        return row;
    }

    /**
     * Mirrors the last color passed to setBackgroundColor so getBackgroundColor can return it; it
     * starts at 0.
     */
    private int backgroundColor;

    public ControllerMappingRow(Context context) {
        super(context);
    }

    public ControllerMappingRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void populateSpinner() {
        PluginSpinner spinner = getChildSpinner();
        int keyId = getKeyId();

        spinner.setAdapter(spinnerAdapter);

        // Every mapping with this key code sets the selection in turn, so when key codes repeat,
        // the last matching mapping wins. A key with no mapping keeps the spinner's default
        // position.
        for (ButtonMapping entry : buttonMappings) {
            if (keyId == entry.getKeyCode()) {
                spinner.setSelection(ControllerSetupView.findFunctionIndex(entry.getFunction()));
            }
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Scans only direct children and returns the first PluginSpinner, or null when there is none.
     */
    public PluginSpinner getChildSpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            View spinner = getChildAt(i);
            if (spinner instanceof PluginSpinner)
                return ((PluginSpinner) spinner);
        }
        return null;
    }

    /**
     * Parses the tag set by create, so tag "96" gives 96. An empty or unparsable tag gives -1.
     */
    public int getKeyId() {
        String tag = (String) getTag();
        if (!FileSystemUtils.isEmpty(tag)) {
            return NumberParser.parseInt(tag, -1);
        }
        return -1;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        this.backgroundColor = color;
    }

    /**
     * When item is non-empty, the spinner selects the last adapter entry equal to it; an empty
     * item leaves the selection as it is. The enabled state is applied in both cases.
     */
    public void setSpinnerEnabled(boolean enabled, String item) {
        PluginSpinner spinner = getChildSpinner();

        // Check for valid name
        if (!TextUtils.isEmpty(item)) {
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                if (spinner.getAdapter().getItem(i).equals(item))
                    spinner.setSelection(i);
            }
        }

        spinner.setEnabled(enabled);
    }
}
