/*
 * Shows a confirmation dialog for bringing in a TFLite model file and, optionally, a separate
 * label text file, then reports the chosen pair through ModelImportCallback. The constructor
 * guesses the label file by swapping .tflite for .txt in the model path, and treats labels as
 * embedded when no such file exists. The view's buttons and checkbox then update the shared fields
 * modelFile, labelFile and embeddedLabels. Pressing Import runs validateThenFinalizeConfig, which
 * checks the model format, the label choice and a name clash, in that order. It calls the callback
 * only once all checks pass or the user agrees to overwrite; callers construct the dialog and then
 * call show().
 */
package com.galdetix.android.uastool.tflite.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import talvator.UASTool.AlertDialogBuilder;

import com.atak.plugins.impl.PluginLayoutInflater;
import com.galdetix.android.gui.f;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tflite.TFLiteUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.FileChannel;

import org.tensorflow.lite.support.metadata.MetadataExtractor;

public class ModelImportDialog {
    private static final String TAG = "TFLITE/TFLiteConfigEditDialog";

    private final AlertDialog dialog;
    private final View dialogView;
    private final Context dialogCtx;
    private final UASItem uasItem;
    private final ModelImportCallback callback;

    /**
     * These three fields are written by the constructor and by the view listeners, and read at
     * import time; embeddedLabels decides whether labelFile is passed on at all.
     */
    private boolean embeddedLabels;
    private File modelFile;
    private File labelFile;

    /**
     * Receives the final choice; labelFile is null when labels are treated as embedded in the
     * model.
     */
    public interface ModelImportCallback {
        void importFinalized(File modelFile, File labelFile);
    }


    /**
     * pluginCtx is used only to inflate the plugin layout, while the second Context hosts this
     * dialog and every follow-up dialog. callback is stored after the dialog is built, which works
     * because it is only read from button clicks after show().
     */
    public ModelImportDialog(Context pluginCtx, Context mapView,
                             UASItem uasItem, File modelFile,
                             ModelImportCallback callback)
    {
        this.dialogCtx = mapView;
        this.uasItem = uasItem;
        this.modelFile = modelFile;
        // replaceAll takes a regex, so the dot is escaped, and every '.tflite' in the path is
        // swapped; for example /sd/models/det.tflite becomes /sd/models/det.txt.
        this.labelFile = new File(modelFile.getAbsolutePath().replaceAll("\\.tflite", ".txt"));
        this.embeddedLabels = !labelFile.exists();

        dialogView = initDialogView(pluginCtx);
        dialog = initDialog();
        this.callback = callback;
    }


    private void finalizeImport() {
        callback.importFinalized(modelFile, embeddedLabels ? null : labelFile);
    }


    public void show() {
        dialog.show();
    }


    private AlertDialog initDialog() {
        return new AlertDialogBuilder(dialogCtx, uasItem)
                .setTitle("Import TFLite Model")
                .setCustomView(dialogView)
                .setPositiveButton("Import", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        validateThenFinalizeConfig();
                    }
                })
                .setNegativeButton("Cancel", null)
                .setCancelable(false)
                .create();
    }


    private View initDialogView(Context pluginInflationContext) {
        final View view = PluginLayoutInflater.inflate(
                pluginInflationContext, PluginResources.Layout.tflite_model_import_dialog
        );

        final TextView tvModelFile =
                view.findViewById(PluginResources.ViewIds.tv_model_file);
        final TextView tvLabelFile =
                view.findViewById(PluginResources.ViewIds.tv_label_file);
        final ImageButton btnModelFile =
                view.findViewById(PluginResources.ViewIds.btn_model_file);
        final ImageButton btnLabelFile =
                view.findViewById(PluginResources.ViewIds.btn_label_file);
        final CheckBox cboxLabels =
                view.findViewById(PluginResources.ViewIds.cbox_labels);

        tvModelFile.setText(TFLiteUtil.shortSDPath(modelFile));

        if (embeddedLabels) {
            // no label file found next to the model, so labels are assumed
            // to be embedded and the label file selection stays hidden
            tvLabelFile.setText("No label file selected");
        } else {
            // This is set before the checkbox listener is attached, so it fires no callback; the
            // label row is therefore made visible by hand below.
            cboxLabels.setChecked(false);
            tvLabelFile.setText(TFLiteUtil.shortSDPath(labelFile));
            tvLabelFile.setVisibility(View.VISIBLE);
            btnLabelFile.setVisibility(View.VISIBLE);
        }

        // model file selection button
        btnModelFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f.a("Select a TFLite Model File",
                    new String[]{"tflite"},
                    new f.a() {
                        @Override
                        public void a() {}

                        @Override
                        public void a(File cFile) {
                            // Picking another model re-derives labelFile and the embedded-label
                            // choice from the new model path.
                            modelFile = cFile;
                            tvModelFile.setText(TFLiteUtil.shortSDPath(cFile));
                            // Same .tflite to .txt derivation as the constructor; for example,
                            // picking /sd/a/car.tflite looks for /sd/a/car.txt.
                            labelFile = new File(cFile.getAbsolutePath().replaceAll("\\.tflite", ".txt"));
                            embeddedLabels = !labelFile.exists();
                            tvLabelFile.setText(embeddedLabels ? "No label file selected"
                                    : TFLiteUtil.shortSDPath(labelFile));
                            // A change in checked state fires the listener below, which sets
                            // embeddedLabels to the same value and shows or hides the label row;
                            // if the state is unchanged, nothing fires.
                            cboxLabels.setChecked(embeddedLabels);
                        }
                    },
                    dialogCtx
                );
            }
        });

        btnLabelFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f.a("Select a TFLite Label Text File",
                    new String[]{"txt"},
                    new f.a() {
                        @Override
                        public void a() {}

                        @Override
                        public void a(File lFile) {
                            // Only the path changes here; embeddedLabels stays as the checkbox
                            // left it, so a picked label file is not used while the box is
                            // checked.
                            labelFile = lFile;
                            tvLabelFile.setText(TFLiteUtil.shortSDPath(lFile));
                        }
                    },
                    dialogCtx
                );
            }
        });

        cboxLabels.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // After construction the checkbox drives embeddedLabels; INVISIBLE keeps the row's
                // space in the layout, so the dialog does not resize.
                embeddedLabels = isChecked;

                final int visibility = embeddedLabels ? View.INVISIBLE : View.VISIBLE;
                tvLabelFile.setVisibility(visibility);
                btnLabelFile.setVisibility(visibility);
            }
        });

        return view;
    }


    /**
     * True when the file holds a TFLite model, that is when TensorFlow Lite's metadata reader
     * accepts it (a FlatBuffer with the "TFL3" identifier whose model table can be read). Any other
     * file, a missing one or an empty one gives false.
     */
    public static boolean isTFLiteModel(File file) {
        if (file == null || !file.isFile())
            return false;
        try (FileInputStream in = new FileInputStream(file);
             FileChannel channel = in.getChannel()) {
            // The whole file is mapped read-only, and the mapped buffer stays usable after
            // try-with-resources closes the channel and stream. Parse failures from
            // MetadataExtractor surface as exceptions and land in the catch.
            new MetadataExtractor(channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void validateThenFinalizeConfig() {
        // A file that is not a TFLite model is refused before anything is checked or copied.
        if (!isTFLiteModel(modelFile)) {
            new AlertDialogBuilder(dialogCtx, uasItem)
                    .setTitle("Invalid Model File")
                    .setMessage(modelFile.getName() + " is not a TensorFlow Lite model.")
                    .setNegativeButton("Cancel Import", null)
                    .create().show();
            return;
        }

        // This is checked only when labels are not embedded, because finalizeImport otherwise
        // ignores labelFile.
        if (!embeddedLabels) {
            if ((labelFile == null) || (!labelFile.exists())) {
                // labels aren't embedded, but a valid label file was not selected
                AlertDialogBuilder builder = new AlertDialogBuilder(dialogCtx, uasItem)
                        .setTitle("Invalid Import Configuration")
                        .setMessage("You indicated that labels are not embedded, but did not provide a valid label file.")
                        .setNeutralButton("Go Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Posting defers re-showing the import dialog until this click has
                                // been handled. It returns the user to the same form with its
                                // choices intact, since all the state lives on this object.
                                MapView.getMapView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        show();
                                    }
                                });
                            }
                        })
                        .setNegativeButton("Cancel Import", null);
                builder.create().show();
                return;
            }
        }

        // The clash test uses only the file name, so /downloads/det.tflite clashes with any stored
        // det.tflite, whichever folder it came from.
        final File existingModel = TFLiteUtil.sdFile(modelFile.getName());
        if (existingModel.exists()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(dialogCtx, uasItem)
                    .setTitle("Overwrite Existing Model?")
                    .setMessage("A model with that filename already exists. Do you want to overwrite it?");
            // Overwrite goes straight to finalizeImport, while Cancel Import only dismisses
            // without calling the callback, so nothing is imported.
            builder.setPositiveButton("Overwrite", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finalizeImport();
                        }
                    })
                    .setNeutralButton("Go Back", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MapView.getMapView().post(new Runnable() {
                                @Override
                                public void run() {
                                    show();
                                }
                            });
                        }
                    })
                    .setNegativeButton("Cancel Import", null);
                    builder.create().show();
            return;
        }

        // This is reached only when the model parses, the label choice is resolved and no model
        // with the same name exists.
        finalizeImport();
    }
}
