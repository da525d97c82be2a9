/*
 * Drawer editor that picks one string from a list with a spinner. setValue takes the list and the
 * current entry, refills the spinner's adapter and selects that entry while the item listener is
 * detached. A later user choice goes to onItemChosen, which closes the editor at once only when no
 * save button is shown. values holds the list, so getValue maps the spinner position back to its
 * string.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ColorTextView;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;

public class SelectEdit extends DrawerEdit {

    public static final String TAG = "SelectEdit";

    protected PluginSpinner spinner;

    protected ColorTextView titleText;

    /**
     * The list from the last successful setValue, kept by reference; it is empty until then.
     */
    protected ArrayList<String> values;

    public SelectEdit(Context context) {
        super(context);
    }

    public SelectEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getIndex() {
        return spinner.getSelectedItemPosition();
    }

    public String getValue() {
        return values.get(spinner.getSelectedItemPosition());
    }

    protected void onItemChosen(int i) {
        // Button visibility here comes from setButtons, which runs on the UI thread. Attach sets
        // (false, true, true), so save-and-close is shown and no auto close happens unless the
        // buttons are changed.
        boolean hasSave = saveButton != null && saveButton.getVisibility() == VISIBLE;
        boolean hasSaveClose = saveCloseButton != null && saveCloseButton.getVisibility() == VISIBLE;

        // only auto save if no save button
        if (hasSave || hasSaveClose) return;

        saveAndClose();
    }

    private AdapterView.OnItemSelectedListener itemListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            onItemChosen(i);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;
        Context ctx = UASToolDropDownReceiver.getInstance().getPluginContext();

        titleText = findViewById(PluginResources.ViewIds.platform_selectedit_text);

        // Starts empty on first attach, so the spinner shows nothing until setValue supplies a range.
        if (values == null) values = new ArrayList<String>();

        spinner = findViewById(PluginResources.ViewIds.platform_selectedit_spinner);
        // The prior selection is read before a new adapter replaces the old one, then restored
        // without animation, so reattaching keeps the chosen entry. On first attach there is no
        // adapter, the position is -1, and the restore is skipped.
        int selected = spinner.getSelectedItemPosition();

        // The adapter gets a copy of values, so clearing it later in setValue does not empty the
        // list that values refers to.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, PluginResources.Layout.spinner_smalltext_white_view, new ArrayList<String>(values));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (selected >= 0) spinner.setSelection(selected, false);

        // assign listener after adapter set
        spinner.setOnItemSelectedListener(itemListener);

        setButtons(false, true, true);
    }

    public void setIndex(final int index) {

        // An index at or past the adapter's count is rejected with a toast and a log entry; for
        // example, 3 is rejected when there are three entries.
        if (index >= ((ArrayAdapter<String>) ((AbsSpinner) spinner).getAdapter()).getCount()) {
            String err = "Failed to set index: index out of bounds " + index;
            showError(err);
            Log.d(TAG, err);
            return;
        }
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                spinner.setSelection(index);
                spinner.invalidate();
            }
        });
    }

    public void setTitle(final String title) {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleText.setText(title);
                titleText.invalidate();
            }
        });
    }

    public void setValue(final String value, ArrayList<String> valueRange) {

        // The value must be in the range; otherwise nothing changes, including values.
        final int index = valueRange.indexOf(value);

        if (index < 0) {
            String err = "Failed to set value: value not found in value range " + value;
            showError(err);
            Log.d(TAG, "Failed to set value: value not found in valueRange " + value);
            return;
        }

        this.values = valueRange;

        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is off while the adapter is refilled and the entry selected, so
                // this programmatic selection does not reach onItemChosen and cannot close the
                // editor.
                spinner.setOnItemSelectedListener(null);

                ArrayAdapter<String> ad = ((ArrayAdapter<String>) ((AbsSpinner) spinner).getAdapter());
                ad.clear();
                ad.addAll(values);

                spinner.setAdapter(ad);

                spinner.setSelection(index, false);

                spinner.invalidate();

                // reassign listener after updating
                spinner.setOnItemSelectedListener(itemListener);
            }
        });
    }
}
