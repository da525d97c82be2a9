package com.galdetix.android.uastool.tflite.model;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.tflite.TFLiteException;
import com.galdetix.android.uastool.tflite.TFLiteUtil;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.tensorflow.lite.support.metadata.MetadataExtractor;
import org.tensorflow.lite.support.metadata.schema.AssociatedFile;
import org.tensorflow.lite.support.metadata.schema.TensorMetadata;

/**
 * Loads the parts of a TFLite model we need
 */
public class TFLiteModel {

    private static final String TAG = "TFLITE/TFLiteModel";

    public final TFLiteConfig config;
    public final MappedByteBuffer byteBuffer;
    public final MetadataExtractor metaExtractor;
    public Vector<String> labelVector;

    /**
     * Order matters: the metadata extractor is built from the mapped buffer, and embedded labels
     * are read from the extractor. A label failure does not fail construction.
     */
    public TFLiteModel(AssetManager assetManager, String modelName)
            throws IOException, TFLiteException {

        // Load model config
        config = TFLiteUtil.readConfig(assetManager, modelName);

        // Load model bytebuffer
        byteBuffer = loadModelBuffer(assetManager, modelName);

        // Load model metadata extractor
        try {
            // Any Throwable from a malformed file is rethrown as one checked TFLiteException.
            metaExtractor = new MetadataExtractor(byteBuffer);
        } catch (Throwable t) {
            throw new TFLiteException("Invalid TFLite file", t);
        }

        // Load labels (either from file or TF metadata)
        String labelsFilename = FileSystemUtils.stripExtension(modelName);
        // The labels file is looked up under the model name with ".txt" in place of its extension.
        labelsFilename += ".txt";
        try {
            labelVector = loadLabelVector(assetManager, labelsFilename,
                    metaExtractor);
        } catch (IOException | TFLiteException e) {
            // Missing labels are logged, not thrown. labelVector stays null, and getLabelArray
            // then returns an empty list.
            Log.e(TAG, "Failed to load labels for " + modelName, e);
            labelVector = null;
        }
    }

    /**
     * Extract text labels embedded in the metadata of a model
     *
     * @param metadata Metadata from a tflite model
     * @return Vector of class name strings
     */
    private static Vector<String> getEmbeddedLabels(
            MetadataExtractor metadata) throws IOException {
        // Lines from every label file of every output tensor are appended in order into one
        // vector.
        Vector<String> result = new Vector<>();
        for (int i = 0; i < metadata.getOutputTensorCount(); i++) {
            TensorMetadata outputTensor = metadata.getOutputTensorMetadata(i);
            for (int j = 0; j < outputTensor.associatedFilesLength(); j++) {
                AssociatedFile af = outputTensor.associatedFiles(j);
                // Axis labels (2) or value labels (3)
                if (af.type() == 2 || af.type() == 3) {
                    // The reader wraps this stream, so try-with-resources closes it too.
                    int start = result.size();
                    InputStream is = metadata.getAssociatedFile(af.name());
                    try (BufferedReader br = new BufferedReader(
                            new InputStreamReader(is))) {
                        String line;
                        while ((line = br.readLine()) != null)
                            result.add(line);
                    }
                    // Parse labels from the names object in the first line
                    if (af.name().equals("temp_meta.txt")) {
                        Vector<String> parsed = parseLabelsFromJavascript(
                                result.get(start));
                        result.subList(start, result.size()).clear();
                        result.addAll(parsed);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Attempt to load a labels text file into a class vector
     *
     * @param assetManager Asset manager instance
     * @param labelsFile   Labels text file (assets or SD card)
     * @return Vector of string labels
     */
    private static Vector<String> getLabelsFromFile(
            AssetManager assetManager,
            String labelsFile) throws IOException {
        Vector<String> result = new Vector<>();
        // An SD card file of the same name takes precedence over the bundled asset.
        File ext = TFLiteUtil.sdFile(labelsFile);
        InputStream is = ext.exists() ? new FileInputStream(ext) :
                assetManager.open(TFLiteUtil.assetFilename(labelsFile));
        try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = br.readLine()) != null)
                result.add(line);
        }
        return result;
    }

    /**
     * Load labels from one of the following sources (in order):
     * 1. Text file
     * 2. TF Metadata
     *
     * @param assetManager Asset manager instance
     * @param labelsFile   Name of text file (optional)
     * @param metadata     Model metadata
     * @return Vector of class labels
     */
    private static Vector<String> loadLabelVector(
            AssetManager assetManager,
            String labelsFile,
            MetadataExtractor metadata)
            throws IOException, TFLiteException {
        // A labels text file wins over metadata. Any failure while reading metadata labels becomes
        // a TFLiteException.
        if (!TFLiteUtil.assetOrFileExists(assetManager, labelsFile)) {
            try {
                return getEmbeddedLabels(metadata);
            } catch (Throwable t) {
                throw new TFLiteException("Failed to extract labels", t);
            }
        } else {
            return getLabelsFromFile(assetManager, labelsFile);
        }
    }

    /**
     * Load tflite model as memory buffer
     *
     * @param assetManager Asset manager instance
     * @param modelFile    Model filename (assets or SD card)
     * @return Memory-mapped byte buffer
     * @throws IOException If the model failed to load
     */
    private static MappedByteBuffer loadModelBuffer(AssetManager assetManager,
            String modelFile) throws IOException {
        // The stream is closed in finally, but a mapping from FileChannel.map stays valid after
        // its channel is closed.
        FileInputStream is = null;
        try {
            long position;
            long size;
            if (TFLiteUtil.sdFile(modelFile).exists()) {
                is = new FileInputStream(TFLiteUtil.sdFile(modelFile));
                // For a plain file, available() is taken as the file size and the mapping starts
                // at 0.
                size = is.available();
                position = 0L;
            } else {
                AssetFileDescriptor fd = assetManager.openFd(
                        TFLiteUtil.assetFilename(modelFile));
                is = new FileInputStream(fd.getFileDescriptor());
                // An asset can sit inside the APK, so only its region is mapped, from its start
                // offset for its declared length. openFd requires the asset to be stored
                // uncompressed.
                position = fd.getStartOffset();
                size = fd.getDeclaredLength();
            }
            FileChannel fileChannel = is.getChannel();
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, position,
                    size);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    public static Vector<String> parseLabelsFromJavascript(String specs)
            throws TFLiteException {
        // Expects text like "'names': {0: 'person', 1: 'car'}" and yields ["person", "car"]. The
        // first "}" after the key ends the list, so nested braces are not supported.
        final int namesIndex = specs.indexOf("'names': {");
        final int closingIndex = specs.indexOf("}", namesIndex);
        if (namesIndex == -1 || closingIndex == -1) {
            throw new TFLiteException("Error Parsing Labels");
        }
        // 10 is the length of "'names': {", so the substring holds only the entries.
        String namesOnly = specs.substring(namesIndex + 10, closingIndex);
        // Entries are split on commas, so a label containing a comma would be split in two.
        String[] namesArr = namesOnly.split(",");
        Vector<String> labels = new Vector<>();
        for (String name : namesArr) {
            try {
                // " 1: 'car'" splits on ": '" into [" 1", "car'"], and removing quotes gives
                // "car". An entry without ": '" shows a toast and fails the whole parse.
                labels.add(name.split(": '")[1].replace("'", "").trim());
            } catch (ArrayIndexOutOfBoundsException ignored) {
                UASToolDropDownReceiver.showToast(
                        "Error Parsing Labels");
                throw new TFLiteException("Error Parsing Labels");
            }
        }
        return labels;
    }

    /**
     * Returns the distinct class labels
     *
     * @return List of class labels
     */
    public List<String> getLabelArray() {
        // Keeps the first occurrence of each label in original order. The contains() check makes
        // this quadratic in the label count.
        List<String> labelArray = new ArrayList<>();
        if (labelVector != null) {
            for (String label : labelVector) {
                if (!labelArray.contains(label)) {
                    labelArray.add(label);
                }
            }
        }
        return labelArray;
    }

}
