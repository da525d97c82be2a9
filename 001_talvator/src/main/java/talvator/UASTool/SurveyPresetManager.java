/*
 * Keeps survey presets as JSON files in a presets folder under the filesystem root, mirrored in an
 * in-memory map keyed by file name. getInstance builds the single instance on its first call,
 * creating the folder if it is missing and parsing each file in it into the map. savePreset writes
 * a file and then records a new SurveyItem built from the input, and deletePreset removes the file
 * and then its map entry. getPreset hands out new items built from stored ones, while applyPreset
 * copies the stored fields onto a caller's item. Only getInstance is synchronized; the map itself
 * is a plain HashMap.
 */
package talvator.UASTool;

import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

public class SurveyPresetManager {
    private static final String TAG = "SurveyPresetManager";
    /**
     * Resolves to root/tools/uastool/missions/presets, built once when the class loads.
     */
    private static final String presetDirectory = FileSystemUtils.getRoot().getPath() + File.separatorChar +
            "tools" + File.separatorChar + "uastool" + File.separatorChar + "missions" + 
            File.separatorChar + "presets";
    
    /**
     * Stays null until the first getInstance call.
     */
    private static SurveyPresetManager instance = null;
    /**
     * Keys are file names inside directory, and values are the parsed or saved presets for those
     * files.
     */
    private final HashMap<String, SurveyItem> presets = new HashMap<>();
    private final File directory;

    /**
     * A failed mkdirs is only logged. loadPresets then finds no directory and loads nothing, and
     * later saves fail with a logged IOException.
     */
    private SurveyPresetManager() {
        directory = new File(presetDirectory);
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Log.e(TAG, "Could not create directory path");
            }
        }
    }

    /**
     * The lock makes concurrent first callers wait, so only one instance is built and its presets
     * are loaded before any caller gets it.
     */
    public static synchronized SurveyPresetManager getInstance() {
        if (instance == null) {
            instance = new SurveyPresetManager();
            instance.loadPresets();
        }
        return instance;
    }

    /**
     * Each file is parsed on its own, so one bad file is logged and left out while the rest still
     * load. If listFiles returns null, nothing is loaded.
     */
    private void loadPresets() {
        try {
            if (directory.exists()) {
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file == null)
                            break;
                        try {
                            SurveyItem preset = readPresetFile(file);
                            if (preset != null) {
                                // The on-disk file name becomes the key, the same name savePreset
                                // and deletePreset use.
                                presets.put(file.getName(), preset);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error reading preset file: " + file.getName(), e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error loading presets", e);
        }
    }

    /**
     * Only IOException, including malformed JSON, is handled here by returning null. A wrong token
     * type or an unknown capture mode throws past this method to loadPresets.
     */
    private SurveyItem readPresetFile(File file) {
        try (android.util.JsonReader reader = new android.util.JsonReader(
                new java.io.FileReader(file))) {
            return readPreset(reader);
        } catch (IOException e) {
            Log.e(TAG, "Error reading preset file: " + file.getName(), e);
            return null;
        }
    }

    /**
     * Starts from a new SurveyItem, so keys missing from the file keep that item's defaults.
     * Unknown keys are skipped, so extra fields do not stop parsing. Keys are case sensitive and
     * must match the spellings writePreset uses.
     */
    private SurveyItem readPreset(android.util.JsonReader reader) throws IOException {
        SurveyItem preset = new SurveyItem();
        reader.beginObject();
        
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "altitude":
                    preset.setAltitude(reader.nextDouble());
                    break;
                case "angle":
                    preset.setAngle(reader.nextDouble());
                    break;
                case "pitch":
                    preset.setPitch(reader.nextDouble());
                    break;
                case "speed":
                    preset.setSpeed(reader.nextDouble());
                    break;
                case "HoverAndCapture":
                    preset.setHoverAndCapture(reader.nextBoolean());
                    break;
                case "Refly90Degrees":
                    preset.setRefly90Degrees(reader.nextBoolean());
                    break;
                case "CaptureMode":
                    // The string must equal an enum constant name exactly, or valueOf throws
                    // IllegalArgumentException and the whole file is dropped.
                    preset.setCaptureMode(SurveyItem.SurveyMode.valueOf(reader.nextString()));
                    break;
                case "CameraCalc":
                    readCameraCalc(reader, preset);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        
        reader.endObject();
        return preset;
    }

    /**
     * Camera-specific fields go into the object returned by getCamera, while overlap, footprint
     * and orientation fields are set on the preset itself.
     */
    private void readCameraCalc(android.util.JsonReader reader, SurveyItem preset) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "AdjustedFootprintFrontal":
                    preset.setAdjustedFootprintFrontal(reader.nextDouble());
                    break;
                case "AdjustedFootprintSide":
                    preset.setAdjustedFootprintSide(reader.nextDouble());
                    break;
                case "CameraName":
                    String cameraName = reader.nextString();
                    preset.getCamera().setName(cameraName);
                    break;
                case "FixedOrientation":
                    preset.setFixedOrientation(reader.nextBoolean());
                    break;
                case "FocalLength":
                    preset.getCamera().setFocalLength(reader.nextDouble());
                    break;
                case "FrontalOverlap":
                    preset.setFrontalOverlap(reader.nextDouble());
                    break;
                case "HFOV":
                    preset.getCamera().setHfov(reader.nextDouble());
                    break;
                case "Landscape":
                    preset.getCamera().setLandscape(reader.nextBoolean());
                    break;
                case "SensorHeight":
                    preset.getCamera().setSensorHeight(reader.nextDouble());
                    break;
                case "SensorWidth":
                    preset.getCamera().setSensorWidth(reader.nextDouble());
                    break;
                case "SideOverlap":
                    preset.setSideOverlap(reader.nextDouble());
                    break;
                case "VFOV":
                    preset.getCamera().setVfov(reader.nextDouble());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
    }

    /**
     * The name is used directly as the file name inside directory, and an existing file of that
     * name is overwritten. The map entry is recorded only after writePreset returns without an
     * IOException. A null preset is ignored.
     */
    public void savePreset(String name, SurveyItem preset) {
        if (preset == null)
            return;
        File file = new File(directory, name);
        try (java.io.Writer fileWriter = new java.io.FileWriter(file);
                java.io.PrintWriter printWriter = new java.io.PrintWriter(fileWriter);
                android.util.JsonWriter writer = new android.util.JsonWriter(printWriter)) {
            writer.setIndent("  ");
            writePreset(writer, preset);
            presets.put(name, new SurveyItem(preset));
        } catch (IOException e) {
            Log.e(TAG, "Error creating preset file", e);
        }
    }

    /**
     * Copies every stored field onto the caller's item. An unknown name or a null item leaves
     * everything unchanged.
     */
    public void applyPreset(String name, SurveyItem preset) {
        SurveyItem savedPreset = presets.get(name);
        if (savedPreset == null || preset == null)
            return;
        
        preset.setAltitude(savedPreset.getAltitude());
        preset.setAngle(savedPreset.getAngle());
        preset.setPitch(savedPreset.getPitch());
        preset.setSpeed(savedPreset.getSpeed());
        preset.setHoverAndCapture(savedPreset.isHoverAndCapture());
        preset.setRefly90Degrees(savedPreset.isRefly90Degrees());
        preset.setCaptureMode(savedPreset.getCaptureMode());
        preset.setCamera(savedPreset.getCamera());
        preset.setAdjustedFootprintFrontal(savedPreset.getAdjustedFootprintFrontal());
        preset.setAdjustedFootprintSide(savedPreset.getAdjustedFootprintSide());
        preset.setFixedOrientation(savedPreset.isFixedOrientation());
        preset.setFrontalOverlap(savedPreset.getFrontalOverlap());
        preset.setSideOverlap(savedPreset.getSideOverlap());
    }

    /**
     * Keys are written in a different order from readPreset's switch. This does not matter because
     * reading matches each key by name.
     */
    private void writePreset(android.util.JsonWriter writer, SurveyItem preset) throws IOException {
        writer.beginObject();
        writer.name("altitude").value(preset.getAltitude());
        writer.name("angle").value(preset.getAngle());
        writer.name("CaptureMode").value(preset.getCaptureMode().name());
        writer.name("HoverAndCapture").value(preset.isHoverAndCapture());
        writer.name("pitch").value(preset.getPitch());
        writer.name("Refly90Degrees").value(preset.isRefly90Degrees());
        writer.name("speed").value(preset.getSpeed());
        writeCameraCalc(writer, preset);
        writer.endObject();
    }

    private void writeCameraCalc(android.util.JsonWriter writer, SurveyItem preset) throws IOException {
        writer.name("CameraCalc").beginObject();
        writer.name("AdjustedFootprintFrontal").value(preset.getAdjustedFootprintFrontal());
        writer.name("AdjustedFootprintSide").value(preset.getAdjustedFootprintSide());
        writer.name("CameraName").value(preset.getCamera().getName());
        // For the manual camera, only the two footprints and the name are written. Reading such a
        // file back leaves the other camera, overlap and orientation fields at SurveyItem
        // defaults.
        if (!preset.getCamera().getName().equals("Manual (no camera specs)")) {
            writer.name("FixedOrientation").value(preset.isFixedOrientation());
            writer.name("FocalLength").value(preset.getCamera().getFocalLength());
            writer.name("FrontalOverlap").value(preset.getFrontalOverlap());
            writer.name("HFOV").value(preset.getCamera().getHfov());
            writer.name("Landscape").value(preset.getCamera().isLandscape());
            writer.name("SensorHeight").value(preset.getCamera().getSensorHeight());
            writer.name("SensorWidth").value(preset.getCamera().getSensorWidth());
            writer.name("SideOverlap").value(preset.getSideOverlap());
            writer.name("VFOV").value(preset.getCamera().getVfov());
        }
        writer.endObject();
    }

    /**
     * The map entry is removed only after the file is deleted. A name with no file on disk leaves
     * the map untouched, even if it is present there.
     */
    public void deletePreset(String name) {
        File f = new File(directory, name);
        if (f.exists()) {
            if (!f.delete()) {
                Log.e(TAG, "Could not delete preset file: " + name);
            } else {
                presets.remove(name);
            }
        }
    }

    /**
     * Returns the map's live key view, so later saves and deletes show through it. Removing a name
     * from this set also removes its preset from the map.
     */
    public Set<String> getPresetNames() {
        return presets.keySet();
    }

    /**
     * Returns a new SurveyItem built from the stored one, or null for an unknown name.
     */
    public SurveyItem getPreset(String name) {
        SurveyItem preset = presets.get(name);
        return preset != null ? new SurveyItem(preset) : null;
    }
}
