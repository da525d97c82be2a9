/*
 * Shows a dialog for editing a TFLite model config: algorithm, version, tiny and quantized. The
 * constructor parses the incoming config into fields, builds the view bound to those fields and
 * then builds the dialog. Widgets update the fields as the user works, and only Confirm turns them
 * into a new TFLiteConfig passed to the callback. The config handed to the constructor is only
 * read, never written.
 */
package com.galdetix.android.uastool.tflite.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import talvator.UASTool.AlertDialogBuilder;

import com.atak.plugins.impl.PluginLayoutInflater;
import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tflite.model.TFLiteConfig;

import java.util.Arrays;

public class ConfigEditDialog {

    private static final String TAG = "TFLITE/TFLiteConfigEditDialog";

    private final Context      dialogCtx;
    private final UASItem      uasItem;
    private final View         dialogView;
    private final AlertDialog  dialog;
    private final ConfigEditCallback callback;

    /**
     * Defaults kept when the incoming config's algorithm name or version cannot be parsed.
     */
    private TFLiteConfig.Algorithm algorithm = TFLiteConfig.Algorithm.SSD;
    private int version = TFLiteConfig.Algorithm.YOLO.min;
    private boolean tiny = false;
    private boolean quantized = false;

    public ConfigEditDialog(Context pluginCtx, Context dialogCtx, UASItem uasItem, TFLiteConfig config,
                            @NonNull ConfigEditCallback callback) {
        this.dialogCtx = dialogCtx;
        this.uasItem = uasItem;

        // The algorithm string is split on the letter "v", so "YOLOv5" gives "YOLO" and "5". A
        // name without "v" gives one part and leaves version at its default.
        String[] algoAndVer = config.algorithm.split("v");

        try {
            algorithm = TFLiteConfig.Algorithm.valueOf(algoAndVer[0].trim());
        } catch (IllegalArgumentException e) {
            // An unknown name keeps the SSD default and only shows a toast; the constructor still
            // completes.
            UASToolDropDownReceiver.toast("'" + algoAndVer[0].trim() + "' is not a known TF algorithm");
        }

        if (algoAndVer.length > 1) {
            try {
                // A non-numeric suffix leaves version at its default and shows a toast; the number
                // is not checked against the algorithm's range here.
                version = Integer.parseInt(algoAndVer[1]);
            } catch (NumberFormatException e) {
                UASToolDropDownReceiver.toast("'" + algoAndVer[1] + "' is not a valid version number");
            }
        }

        tiny = config.isTiny;
        quantized = config.isQuantized;

        // dialogView must exist before initDialog, which embeds it. The callback is assigned last
        // but is only read when Confirm is pressed, after construction.
        this.dialogView = initDialogView(pluginCtx);
        this.dialog = initDialog();

        this.callback = callback;
    }

    private void finalizeEdit() {
        TFLiteConfig config = new TFLiteConfig();

        // The version suffix is written only for algorithms that handle versions. For those, the
        // name plus "v" and the number rebuilds the same form the constructor parses.
        config.algorithm = algorithm.name() + (algorithm.handleVersions ? "v" + version : "");

        config.isTiny = tiny;
        config.isQuantized = quantized;

        callback.editFinalized(config);
    }

    /**
     * Applies the step, then clamps into the algorithm's min..max range and warns. Pressing plus
     * at max makes version max + 1, which is pulled back to max with a toast.
     */
    private void incrementVersion(int increment) {
        version += increment;

        if (version < algorithm.min || algorithm.max < version) {
            version = Math.max(algorithm.min, Math.min(algorithm.max, version));
            UASToolDropDownReceiver.toast(algorithm.name() + " versions " + algorithm.min + " - " + algorithm.max +
                    " are supported");
        }
    }

    private AlertDialog initDialog() {
        // Only Confirm calls finalizeEdit. Cancel has no listener, so the callback is not called
        // and the edited fields go unused.
        return new AlertDialogBuilder(dialogCtx, uasItem).setTitle("Edit TFLite Config")
                .setCustomView(dialogView)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finalizeEdit();
                    }
                })
                .setNegativeButton("Cancel", null)
                .setCancelable(false)
                .create();
    }

    private View initDialogView(Context pluginCtx) {
        View view = PluginLayoutInflater.inflate(pluginCtx, PluginResources.Layout.tflite_config_edit_dialog);

        TextView tvVersion = view.findViewById(PluginResources.ViewIds.tv_version);
        ImageButton btnMinus = view.findViewById(PluginResources.ViewIds.btn_yolo_minus);
        ImageButton btnPlus = view.findViewById(PluginResources.ViewIds.btn_yolo_plus);
        CheckBox cboxTiny = view.findViewById(PluginResources.ViewIds.cbox_tiny);
        CheckBox cboxQuantized = view.findViewById(PluginResources.ViewIds.cbox_quantized);

        PluginSpinner spinAlgo = view.findViewById(PluginResources.ViewIds.spin_algorithm);
        ArrayAdapter<TFLiteConfig.Algorithm> adapterAlgo = new ArrayAdapter<>(pluginCtx, android.R.layout.simple_spinner_item, TFLiteConfig.Algorithm.values());
        adapterAlgo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinAlgo.setAdapter(adapterAlgo);

        // A separate button opens the spinner's drop-down by forwarding a click to it.
        view.findViewById(PluginResources.ViewIds.spin_algorithm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinAlgo.performClick();
            }
        });



        View viewVersionControls = view.findViewById(PluginResources.ViewIds.view_version_controls);
        // Widgets are primed from the parsed fields before the change listeners are attached, so
        // the initial state mirrors the incoming config.
        spinAlgo.setSelection(Arrays.asList(TFLiteConfig.Algorithm.values()).indexOf(algorithm));

        tvVersion.setText(String.valueOf(version));
        viewVersionControls.setVisibility(algorithm.handleVersions ? View.VISIBLE : View.INVISIBLE);

        cboxTiny.setChecked(tiny);
        cboxQuantized.setChecked(quantized);

        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementVersion(-1);
                tvVersion.setText(String.valueOf(version));
            }
        });

        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementVersion(1);
                tvVersion.setText(String.valueOf(version));
            }
        });

        // Checkboxes write straight into the fields that finalizeEdit reads.
        cboxTiny.setOnCheckedChangeListener((buttonView, isChecked) -> tiny = isChecked);
        cboxQuantized.setOnCheckedChangeListener((buttonView, isChecked) -> quantized = isChecked);
        spinAlgo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions match Algorithm.values(), the same array given to the adapter.
                // Changing the algorithm only shows or hides the version controls; version keeps
                // its value and is not re-clamped to the new range.
                algorithm = TFLiteConfig.Algorithm.values()[position];
                viewVersionControls.setVisibility(algorithm.handleVersions ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    public void show() {
        dialog.show();
    }

    public interface ConfigEditCallback {
        void editFinalized(TFLiteConfig config);
    }
}
