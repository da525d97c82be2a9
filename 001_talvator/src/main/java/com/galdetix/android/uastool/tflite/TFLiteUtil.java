/*
 * Manages TFLite object-detection models and their JSON configs, which live either as bundled
 * assets under "tflite/" or as files in a "tflite" folder under the tools directory, with the SD
 * copy winning whenever both exist. Dialog helpers drive import, selection, deletion, config
 * editing and processor choice, writing the chosen model or processor into shared preferences.
 * After a change to model files or config, checkToResetCurrentModel compares the touched filename
 * with the stored current model and either restarts detection or turns it off. getDetector turns a
 * model's config algorithm string into a concrete detector instance.
 */
package com.galdetix.android.uastool.tflite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atak.core.uk;

import talvator.UASTool.AlertDialogBuilder;

import com.galdetix.android.gui.f;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tflite.detector.Detector;
import com.galdetix.android.uastool.tflite.detector.TFLiteDetector;
import com.galdetix.android.uastool.tflite.detector.VmtiDetector;
import com.galdetix.android.uastool.tflite.detector.YoloV4Detector;
import com.galdetix.android.uastool.tflite.detector.YoloV5Detector;
import com.galdetix.android.uastool.tflite.detector.YoloV8Detector;
import com.galdetix.android.uastool.tflite.dialog.ConfigEditDialog;
import com.galdetix.android.uastool.tflite.dialog.ModelImportDialog;
import com.galdetix.android.uastool.tflite.model.TFLiteConfig;
import com.galdetix.android.uastool.tflite.model.TFLiteModel;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TFLiteUtil {
    /**
     * Shared tag prefix so every TFLite-related class logs under the same "TFLITE/" family.
     */
    public final static String TAG_PREFIX = "TFLITE/";
    private final static String TAG = TAG_PREFIX + "FileUtil";

    /**
     * These extensions also name folders: "tflite" is both the asset subfolder and the SD
     * subfolder under the tools directory.
     */
    public static final String EXT_TFLITE = "tflite";
    public static final String EXT_TXT = "txt";
    public static final String EXT_TFCONFIG = "tfconfig";

    /**
     * One default-configured Gson instance reads and writes every config, so a field format change
     * affects both directions at once.
     */
    public static final Gson GSON = new GsonBuilder().create();

    public static void showModelImportDialog(Context pluginCtx,
                                             Context dialogCtx, @Nullable UASItem item) {
        // Same as the full overload with no completion listener.
        showModelImportDialog(pluginCtx, dialogCtx, item, null);
    }

    public static void showModelImportDialog(Context pluginCtx,
                                             Context dialogCtx, @Nullable UASItem item,
                                             ImportCompleteListener importCompleteListener) {

        String title = "Select a TFLite Model File";
        String[] exts = {EXT_TFLITE};
        // The anonymous callback receives the picked model File and opens a ModelImportDialog on
        // it; the import itself only happens once that dialog reports a finalized model and label.
        f.a(title, exts, new f.a() {
            @Override
            public void a(File model) {
                new ModelImportDialog(pluginCtx, dialogCtx, item,
                        model, new ModelImportDialog.ModelImportCallback() {
                    @Override
                    public void importFinalized(File model, File label) {
                        // importModelFiles catches its own copy failures, so the listener below
                        // runs after the call returns whether the import succeeded or failed.
                        importModelFiles(pluginCtx, dialogCtx, item,
                                model, label);
                        if (importCompleteListener != null)
                            importCompleteListener.onImportComplete();
                    }
                }).show();
            }

            @Override
            public void a() {
            }
        }, dialogCtx);
    }

    /**
     * Package-visible entry point so other classes in this package can trigger the
     * restart-or-disable check after touching a model.
     */
    static void applyCurrentModelChange(String modelFilename, boolean success) {
        checkToResetCurrentModel(modelFilename, success);
    }

    /**
     * Splits the path into parent folder and filename, lists the parent in the asset manager and
     * looks for an exact name match. Example: "tflite/a.tfconfig" lists "tflite" and compares each
     * entry with "a.tfconfig".
     */
    public static boolean assetExists(AssetManager assets, String path) {

        Path p = Paths.get(path);
        if (p == null)
            return false;

        Path filename = p.getFileName();
        Path directory = p.getParent();

        // A bare name such as "a.tflite" has no parent, so it is reported as absent instead of
        // listing the asset root.
        if (directory == null || filename == null) {
            return false;
        }

        try {
            for (String a : assets.list(directory.toString())) {
                if (a.equals(filename.toString())) {
                    return true;
                }
            }
        } catch (IOException ignore) {
        } // If AssetManager cannot list the asset path

        return false;
    }

    public static String assetFilename(String name) {
        // Builds the asset path for a name inside the "tflite" asset folder, e.g. "a.tfconfig"
        // becomes "tflite/a.tfconfig".
        return EXT_TFLITE + "/" + name;
    }

    /**
     * Check if asset or equivalent file exists.
     *
     * @param manager the asset manager
     * @param name    the filename
     * @return True if file or asset exists, false otherwise.
     */
    public static boolean assetOrFileExists(AssetManager manager,
                                            String name) {
        // The SD copy is checked first; the asset folder is only consulted when no file exists
        // under the tools directory.
        File file = sdFile(name);
        if (file.exists()) {
            return true;
        }
        String assetName = EXT_TFLITE + File.separator + name;
        return assetExists(manager, assetName);
    }

    /**
     * Package-visible wrappers around the private delete helpers; SecurityException from
     * File.delete is left to the caller, which shows an access-denied toast.
     */
    static void removeConfig(String model) {
        deleteConfig(model);
    }

    static void removeModel(String model) {
        deleteModel(model);
    }

    /**
     * Only acts when the touched filename equals the stored current-model preference exactly,
     * including extension. On success detection is restarted so the new files are loaded; on
     * failure the enabled preference is cleared and the user is told detection stopped.
     */
    private static void checkToResetCurrentModel(String model, boolean success) {
        String pref = ObjectDetectionManager.getCurrentModelPref();
        if (pref.equals(model)) {
            if (success) {
                UASToolDropDownReceiver.getInstance().getObjectDetectionManager()
                        .restartDetection();
            } else {
                ObjectDetectionManager.setEnabledPref(false);
                UASToolDropDownReceiver
                        .toast("Object detection stopped due to model change");
            }
        }
    }

    /**
     * Forwards to importModel, which does the copying and reports its own success or failure.
     */
    static void importModelFiles(Context pluginContext,
                                 Context dialogContext, UASItem item,
                                 File model, File label) {
        importModel(pluginContext, dialogContext, item, model,
                label);
    }

    /**
     * Removes only the .tfconfig next to the model. Delete results are ignored, so a missing
     * config is not an error.
     */
    private static void deleteConfig(@NonNull String modelFilename) throws SecurityException {
        String name = FileSystemUtils.stripExtension(modelFilename);
        if (TextUtils.isEmpty(name)) {
            UASToolDropDownReceiver.toast("Cannot delete config, empty file name");
            return;
        }
        sdFile(name + ext(EXT_TFCONFIG)).delete();
    }

    /**
     * Removes both the .tflite and the .txt label derived from the stripped name, so a later
     * import without labels cannot pick up a stale label file.
     */
    private static void deleteModel(@NonNull String modelFilename) throws SecurityException {
        String name = FileSystemUtils.stripExtension(modelFilename);
        if (TextUtils.isEmpty(name)) {
            UASToolDropDownReceiver.toast("Cannot delete model, empty file name");
            return;
        }
        sdFile(name + ext(EXT_TFLITE)).delete();
        sdFile(name + ext(EXT_TXT)).delete();
    }

    /**
     * Package-visible wrapper so the config edit flow can persist a config without exposing
     * writeConfig.
     */
    static void saveConfig(String modelFilename, TFLiteConfig config) throws IOException {
        writeConfig(modelFilename, config);
    }

    /**
     * Prefix the extension with a dot
     *
     * @param name the extension
     * @return the extension with a leading dot
     */
    public static String ext(String name) {
        return "." + name;
    }

    /**
     * Retrieve the list of models within the package and SD
     *
     * @return the model name list
     */
    public static String[] getAllModelNames(Context context) {

        List<String> models = new ArrayList<>();
        try {
            String[] fileList = context.getAssets().list(
                    EXT_TFLITE);
            if (fileList != null) {
                for (String f : fileList) {
                    if (f.endsWith(ext(EXT_TFLITE))) {
                        models.add(f.replace(
                                ext(EXT_TFLITE), ""));
                    }
                }
            }
        } catch (Exception e) {
            // A failing asset listing is logged and the SD models are still returned.
            Log.e(TAG, "Failed to get asset list", e);
        }
        Collections.sort(models);

        models.addAll(Arrays.asList(getFileModelNames()));
        String[] modelArray = new String[models.size()];
        models.toArray(modelArray);

        return modelArray;
    }

    /**
     * Returns the config file name for the specified model
     * Assumes the .tfconfig extension
     *
     * @param filename String
     * @return String
     */
    public static String getConfigFilename(String filename) {
        // Example: "net.tflite" and "net" both map to "net.tfconfig", so callers may pass names
        // with or without the extension.
        return FileSystemUtils.stripExtension(filename)
                + ext(EXT_TFCONFIG);
    }

    /**
     * Builds a best-guess config from keywords in the lowercased filename, used when no config can
     * be read. Example: "MyNet_YOLOv5_Tiny.tflite" becomes YOLO version 5 with isTiny set; a name
     * without "yolo" stays SSD.
     */
    private static TFLiteConfig getConfigFromFilename(String filename) {

        TFLiteConfig config = new TFLiteConfig();
        String name = FileSystemUtils.stripExtension(filename).toLowerCase();

        TFLiteConfig.Algorithm alg = TFLiteConfig.Algorithm.SSD;
        // YOLO names without "yolov5" get the enum's minimum YOLO version as their default.
        int version = TFLiteConfig.Algorithm.YOLO.min;
        if (name.contains("yolo")) {
            alg = TFLiteConfig.Algorithm.YOLO;
            if (name.contains("yolov5")) {
                version = 5;
            }
        }
        // The version suffix such as "v5" is appended only for algorithms whose enum entry handles
        // versions; getDetector later splits this string on "v".
        config.algorithm = alg.name() + (alg.handleVersions ? "v" + version : "");

        if (name.contains("tiny")) {
            config.isTiny = true;
        }

        if (name.contains("quantized")) {
            config.isQuantized = true;
        }

        return config;
    }

    /**
     * The literal "VMTI.tflite" returns a VMTI detector before any TFLiteModel or config is loaded
     * for it.
     */
    public static Detector getDetector(String filename) throws IOException {

        if ("VMTI.tflite".equals(filename))
            return new VmtiDetector();

        TFLiteModel model = new TFLiteModel(
                UASToolDropDownReceiver.getInstance()
                        .getPluginContext().getAssets(), filename);

        // Splits the algorithm string on "v": "YOLOv8" gives YOLO and 8, while "SSD" gives one
        // part and version 0. An unknown name makes valueOf throw IllegalArgumentException, and a
        // non-numeric suffix makes parseInt throw NumberFormatException.
        String[] configInfo = model.config.algorithm.split("v");
        TFLiteConfig.Algorithm algorithm = TFLiteConfig.Algorithm.valueOf(configInfo[0].trim());
        int version = 0;
        if (configInfo.length > 1) {
            version = Integer.parseInt(configInfo[1]);
        }

        switch (algorithm) {
            case SSD:
                return TFLiteDetector.create(model);
            case YOLO:
                // Only YOLO versions 4, 5 and 8 have detectors; any other version throws
                // TFLiteException naming the algorithm and version.
                switch (version) {
                    case 4:
                        return YoloV4Detector.create(model);
                    case 5:
                        return YoloV5Detector.create(model);
                    case 8:
                        return YoloV8Detector.create(model);
                    default:
                        throw new TFLiteException(algorithm.name() + " v" + version + " is not supported");
                }
            case VMTI:
                return new VmtiDetector();
            default:
                // Any algorithm value not handled above yields null, so callers must handle a
                // missing detector.
                return null;
        }
    }

    /**
     * Lists only SD files ending in ".tflite", keeping the extension, sorted by name; bundled
     * assets are not included, so only imported models can be chosen for deletion.
     */
    public static String[] getFileModelNames() {
        // get file models
        List<String> models = new ArrayList<>();
        try {
            File sdDir = new File(FileSystemUtils
                    .getItem("tools"),
                    EXT_TFLITE);
            String[] fileList = sdDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(ext(EXT_TFLITE));
                }
            });
            // File.list returns null when the folder does not exist or cannot be read, which gives
            // an empty result.
            if (fileList != null) {
                models.addAll(Arrays.asList(fileList));
            }
        } catch (SecurityException e) {
            Log.e(TAG, "Failed to get file list", e);
        }
        Collections.sort(models);
        String[] modelArray = new String[models.size()];
        models.toArray(modelArray);
        return modelArray;
    }

    /**
     * Copies the model, optional label and any sibling .tfconfig into the SD model folder under
     * the model's stripped name. An existing model of the same name is deleted first together with
     * its label and config. When the source folder has no config, a prompt to create one is shown,
     * while the success toast and detection restart still follow immediately.
     */
    private static void importModel(Context pluginContext,
                                    Context dialogContext, @Nullable UASItem item,
                                    File curModelFile, File curLabelFile) {
        String model = curModelFile.getName();
        String name = FileSystemUtils.stripExtension(model);
        if (TextUtils.isEmpty(name)) {
            UASToolDropDownReceiver.toast("Cannot import model, invalid model filename");
            return;
        }

        File destModelFile = sdFile(name + ext(TFLiteUtil.EXT_TFLITE));
        // No label was chosen, so no label destination is made; the label copy below is skipped.
        File destLabelFile = curLabelFile == null ? null
                : sdFile(name + ext(TFLiteUtil.EXT_TXT));

        // The config is looked for beside the source model with the same base name, e.g.
        // "/x/net.tflite" pairs with "/x/net.tfconfig".
        File curConfigFile = new File(curModelFile.getParent(),
                name + ext(TFLiteUtil.EXT_TFCONFIG));
        File destConfigFile = sdFile(name + ext(TFLiteUtil.EXT_TFCONFIG));

        Log.d(TAG, curConfigFile + "\n" + destConfigFile);

        if (destModelFile.exists()) {
            deleteModel(model);
            deleteConfig(model);
        }

        File tfliteDir = new File(FileSystemUtils
                .getItem("tools"),
                TFLiteUtil.EXT_TFLITE);
        try {
            // Copying is attempted only when the model folder exists or can be created; if mkdirs
            // fails control falls through to the failure path below.
            if (tfliteDir.exists() || tfliteDir.mkdirs()) {
                FileSystemUtils.copyFile(curModelFile, destModelFile);
                if (destLabelFile != null) {
                    FileSystemUtils.copyFile(curLabelFile, destLabelFile);
                }
                if (curConfigFile.exists()) {
                    FileSystemUtils.copyFile(curConfigFile, destConfigFile);
                } else {
                    showMissingConfigPrompt(pluginContext, dialogContext, item, model, null);
                }

                UASToolDropDownReceiver.toast("Import successful");
                checkToResetCurrentModel(model, true);
                return;
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to copy model", e);
        }
        // Reached on a copy IOException or when the folder could not be made; detection is
        // disabled if this model was the current one.
        UASToolDropDownReceiver.toast("Import failed");
        checkToResetCurrentModel(model, false);
    }

    /**
     * Callback from the model choice dialog with the list entry the user tapped, which may or may
     * not carry the ".tflite" extension.
     */
    interface ModelSelectListener {
        void onModelSelect(String modelFilename);
    }

    private static AlertDialog modelChoiceDialogWithCallback(Context context, UASItem item,
                                                             String title,
                                                             String[] models,
                                                             @NonNull ModelSelectListener callback) {

        // Preselect the current model, stored with its extension
        String currentModel = UASToolDropDownReceiver.getSharedPrefs()
                .getString("uastool.pref_objectdetection_model",
                        "VisDrone_yolov5n_w640_h640_SRCtrained.tflite");
        // The preference is stored with its extension, so SD entries match directly; asset entries
        // lack the extension, so a second lookup with ".tflite" removed is tried. If both miss,
        // indexOf gives -1 and no item starts checked.
        int checkedItem = Arrays.asList(models).indexOf(currentModel);
        if (checkedItem < 0) {
            checkedItem = Arrays.asList(models).indexOf(currentModel.replace(ext(EXT_TFLITE), ""));
        }

        return new AlertDialogBuilder(context, item)
                .setTitle(title)
                .setSingleChoiceItems(models, checkedItem,
                        (dialogInterface, i) -> {
                            // Passes the entry exactly as listed, then closes the choice dialog.
                            callback.onModelSelect(models[i]);
                            dialogInterface.dismiss();
                        })
                .setNeutralButton("Cancel", null).create();
    }

    /**
     * Looks for "<name>.tfconfig" in the SD folder first and falls back to the "tflite/" asset of
     * that name only when a manager is given. With a null manager and no SD file, a toast is shown
     * and null returned. A missing asset makes manager.open throw IOException to the caller.
     */
    public static TFLiteConfig readConfig(AssetManager manager,
                                          @NonNull String filename)
            throws IOException, JsonSyntaxException {

        String name = FileSystemUtils.stripExtension(filename);
        if (TextUtils.isEmpty(name)) {
            UASToolDropDownReceiver.toast("Cannot read config, empty file name");
            return null;
        }

        name += ext(EXT_TFCONFIG);
        File file = sdFile(name);
        String json;
        if (file.exists()) {
            json = FileSystemUtils.copyStreamToString(file);
        } else if (manager != null) {
            InputStream inputStream = manager.open(assetFilename(name));
            json = FileSystemUtils.copyStreamToString(inputStream, true, StandardCharsets.UTF_8);
        } else {
            UASToolDropDownReceiver
                    .toast("Could not open object detection model config:\n "
                            + filename);
            return null;
        }

        // throws JsonSyntaxException if Json file is bad
        return GSON.fromJson(json, TFLiteConfig.class);
    }

    /**
     * Resolves a name inside the SD model folder; nothing is created on disk.
     */
    public static File sdFile(String name) {
        File tfliteDir = new File(FileSystemUtils
                .getItem("tools"),
                EXT_TFLITE);
        return new File(tfliteDir, name);
    }

    public static String shortSDPath(File file) {
        // Strips a leading "/storage/emulated/0/" for shorter display, e.g.
        // "/storage/emulated/0/a/b.tflite" becomes "a/b.tflite"; other paths are returned
        // unchanged.
        return file.getPath().replaceAll("^/storage/emulated/0/", "");
    }

    /**
     * Shows the config edit dialog
     *
     * @param pluginContext Context used to access assets
     * @param dialogContext Theme context used to show dialog
     * @param model         Model filename
     * @param callback      Optional callback to execute if config creation succeeds
     */
    public static void showConfigEditDialog(Context pluginContext,
                                            Context dialogContext, @Nullable UASItem item, String model,
                                            @Nullable ConfigEditDialog.ConfigEditCallback callback) {

        String name = FileSystemUtils.stripExtension(model);
        if (TextUtils.isEmpty(name)) {
            UASToolDropDownReceiver.toast("Cannot create config, invalid model filename");
            return;
        }
        TFLiteConfig existingConfig;
        try {
            // A null manager restricts the read to the SD config, so editing always starts from
            // the user's own file or a fresh guess.
            existingConfig = readConfig(null, model);
        } catch (IOException | JsonSyntaxException e) {
            existingConfig = null;
        }
        if (existingConfig == null) {
            existingConfig = getConfigFromFilename(model);
        }

        final TFLiteConfig config = existingConfig;

        File tfliteDir = new File(FileSystemUtils
                .getItem("tools"),
                TFLiteUtil.EXT_TFLITE);

        new ConfigEditDialog(pluginContext, dialogContext, item, config,
                (editedConfig) -> {
                    try {
                        // The edited config is saved only if the model folder exists or can be
                        // created. Success restarts detection when this model is current and then
                        // runs the optional callback; a write failure disables detection for the
                        // current model instead.
                        if (tfliteDir.exists() || tfliteDir.mkdirs()) {
                            saveConfig(model, editedConfig);
                            applyCurrentModelChange(model, true);
                            if (callback != null) {
                                callback.editFinalized(editedConfig);
                            }
                            return;
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Failed to write config", e);
                    }
                    UASToolDropDownReceiver.toast("Config write failed");
                    applyCurrentModelChange(model, false);
                }
        ).show();
    }


    /**
     * Shown after GPU is selected. "Yes" keeps GPU and restarts detection; "No" writes CPU back to
     * the processor preference before restarting, so detection always restarts either way.
     */
    public static void showGPUWarningDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.setTitleId(PluginResources.StringIds.gpu_warning_title);
        builder.setMessageId(PluginResources.StringIds.gpu_warning_message);
        builder.setPositiveButtonId(PluginResources.StringIds.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UASToolDropDownReceiver.getInstance()
                        .getObjectDetectionManager().restartDetection();
            }
        });
        builder.setNegativeButtonId(PluginResources.StringIds.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UASToolDropDownReceiver.getSharedPrefs()
                        .edit().putString("uastool.pref_objectdetection_processor", "CPU").apply();
                UASToolDropDownReceiver.getInstance()
                        .getObjectDetectionManager().restartDetection();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Show confirmation dialog to prompt creation of a new config file
     * Do this when attempting load a model from the choice dialog
     *
     * @param pluginContext Context used to access assets
     * @param dialogContext Theme context used to show dialog
     * @param model         Model filename
     * @param callback      Optional callback to execute if config creation succeeds
     */
    public static void showMissingConfigPrompt(Context pluginContext,
                                               Context dialogContext, UASItem item, String model,
                                               @Nullable ConfigEditDialog.ConfigEditCallback callback) {
        // Only the "Create Config" button leads on to the edit dialog; cancelling leaves no
        // config, and the callback, if given, never runs.
        new AlertDialogBuilder(dialogContext, item)
                .setTitle("Create Model Config?")
                .setMessage("No configuration exists for this model. " +
                        "Create one?")
                .setPositiveButton("Create Config", (dialog, which) -> {
                    showConfigEditDialog(pluginContext, dialogContext, item, model, callback);
                })
                .setNegativeButton("Cancel", null)
                .create().show();
    }

    /**
     * Offers only SD models from getFileModelNames. A confirmation dialog then deletes either
     * model, label and config, or only the config.
     */
    public static void showModelDeleteDialog(Context dialogContext, UASItem item) {
        modelChoiceDialogWithCallback(dialogContext, item, "Delete Object Detection Model",
                TFLiteUtil.getFileModelNames(), modelFilename -> {
                    AlertDialogBuilder builder = new AlertDialogBuilder(dialogContext, item)
                            .setTitle("Delete Model?")
                            .setMessage("Confirm deletion of model: \n    "
                                    + modelFilename)
                            .setPositiveButton("Delete Model", (dialog, which) -> {
                                try {
                                    removeModel(modelFilename);
                                    removeConfig(modelFilename);
                                    UASToolDropDownReceiver.toast("Model deleted");
                                    // The deleted file can no longer be loaded, so if it was
                                    // current the enabled preference is cleared instead of
                                    // restarting.
                                    applyCurrentModelChange(modelFilename, false);
                                } catch (SecurityException e) {
                                    UASToolDropDownReceiver.toast("Delete failed: access denied");
                                }
                            })
                            .setNeutralButton("Only Delete Model Config", (dialog, which) -> {
                                try {
                                    removeConfig(modelFilename);
                                    UASToolDropDownReceiver.toast("Model config deleted");
                                    // Deleting only the config also disables detection when this
                                    // model is current, since its config is gone.
                                    applyCurrentModelChange(modelFilename, false);
                                } catch (SecurityException e) {
                                    UASToolDropDownReceiver.toast("Delete failed: access denied");
                                }
                            })
                            .setNegativeButton("Cancel", null);
                    builder.create().show();
                }).show();
    }

    /**
     * Lists assets and SD models together and stores the choice in the model preference with a
     * ".tflite" extension, e.g. asset entry "a" is saved as "a.tflite".
     */
    public static void showModelSelectDialog(Context pluginContext,
                                             Context dialogContext, UASItem item) {
        modelChoiceDialogWithCallback(dialogContext, item, "Select Object Detection Model",
                TFLiteUtil.getAllModelNames(pluginContext), modelFilename -> {
                    // The contains check keeps names that already carry ".tflite" and adds it to
                    // asset entries, which were listed without it.
                    String storedModelFilename = modelFilename.contains(TFLiteUtil.ext(TFLiteUtil.EXT_TFLITE))
                            ? modelFilename
                            : modelFilename + TFLiteUtil.ext(TFLiteUtil.EXT_TFLITE);
                    // The config name is derived from the listed entry and looked for first on SD,
                    // then in assets; the preference changes right away only when a config exists.
                    if (assetOrFileExists(pluginContext.getAssets(), getConfigFilename(modelFilename))) {
                        UASToolDropDownReceiver.getSharedPrefs()
                                .edit().putString("uastool.pref_objectdetection_model", storedModelFilename).apply();
                    } else {
                        // If config does not exist, prompt to create one.
                        // If config creation is cancelled do not change the model.
                        showMissingConfigPrompt(pluginContext, dialogContext, item,
                                modelFilename, config
                                        -> UASToolDropDownReceiver.getSharedPrefs()
                                        .edit().putString("uastool.pref_objectdetection_model", storedModelFilename).apply());
                    }
                }).show();
    }

    public static void showProcessorSelectDialog(Context pluginContext,
                                                 Context dialogContext, UASItem item) {

        // Default to the cpu processor
        String[] processors = {"CPU", "GPU"};
        String currentProcessor = UASToolDropDownReceiver.getSharedPrefs()
                .getString("uastool.pref_objectdetection_processor",
                        "CPU");
        // If the stored processor is neither "CPU" nor "GPU", checkedItem is -1 and any tap counts
        // as a change.
        int checkedItem = Arrays.asList(processors).indexOf(currentProcessor);

        new AlertDialogBuilder(dialogContext, item)
                .setTitle("Select Processor")
                .setSingleChoiceItems(processors, checkedItem,
                        (dialogInterface, i) -> {
                            // Tapping the already selected processor only dismisses the dialog,
                            // without writing the preference or restarting detection.
                            if (i != checkedItem) {
                                UASToolDropDownReceiver.getSharedPrefs()
                                        .edit().putString("uastool.pref_objectdetection_processor", processors[i]).apply();

                                // GPU goes through the warning dialog, which itself restarts
                                // detection; CPU restarts straight away.
                                if (processors[i].equals("GPU")) {
                                    showGPUWarningDialog();
                                } else {
                                    UASToolDropDownReceiver.getInstance()
                                            .getObjectDetectionManager().restartDetection();
                                }
                            }
                            dialogInterface.dismiss();
                        })
                .setNeutralButton("Cancel", null).create().show();
    }

    @uk(finding = "Unreleased Resource: Streams",
            rational = "FileSystemUtils.write closes the stream")
    private static void writeConfig(@NonNull String modelFilename, TFLiteConfig config)
            throws IOException {

        // Writes "<stripped name>.tfconfig" into the SD model folder as JSON from the shared Gson
        // instance. The folder must already exist; the edit flow creates it before calling
        // saveConfig.
        String name = FileSystemUtils.stripExtension(modelFilename);
        if (TextUtils.isEmpty(name)) {
            UASToolDropDownReceiver.toast("Cannot write config, empty file name");
            return;
        }

        File tfliteDir = new File(FileSystemUtils
                .getItem("tools"),
                EXT_TFLITE);
        File configFile = new File(tfliteDir, name + ext(EXT_TFCONFIG));
        FileOutputStream outStream = new FileOutputStream(
                configFile);
        FileSystemUtils.write(outStream, GSON.toJson(config));
        outStream.close();
    }

    /**
     * Notified after an import dialog's finalize step has run importModelFiles, whatever the copy
     * outcome.
     */
    public interface ImportCompleteListener {
        void onImportComplete();
    }
}
