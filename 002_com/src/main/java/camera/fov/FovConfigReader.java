/*
 * Loads per-lens field-of-view angles, in horizontal and vertical degrees, into one in-memory map
 * keyed by an uppercase lens key, and answers lookups from it. Config text from an Android asset,
 * a device file or a stream goes through readConfigLines, which sends each line either to the CSV
 * parser or to the key/value parser; the CSV parser turns the drone and camera names into a key
 * via resolveLensKey. Each accepted line is checked to lie in (0, 180] and stored, and a later
 * line with the same key replaces an earlier one. The init methods load once and set the
 * initialized flag, which getConfig requires before it answers; reset empties the map and clears
 * the flag so the next init loads again. A static helper keeps a DJI_FOV.csv copy in step between
 * a user and a system directory.
 */
package camera.fov;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared state is the configs map and the initialized flag; getInstance hands out one lazily
 * created instance for the process.
 */
public class FovConfigReader {
    public static final String LOG_TAG = "GOv5/FOVConfigReader";
    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed object, not a half-published reference.
     */
    public static volatile FovConfigReader instance;
    /**
     * Keys are uppercase lens keys. The synchronized init, reset and loadFromFile methods write
     * this HashMap, as do putConfig, removeConfig, loadFromAssets and loadFromStream, which take
     * no lock.
     */
    public final Map<String, LensFovSpec> configs = new HashMap<>();
    /**
     * Volatile because getConfig and isInitialized read it without taking the lock that the init
     * methods hold while setting it.
     */
    public volatile boolean initialized = false;

    /**
     * Get the singleton instance
     * @return FOVConfigReader instance
     */
    public static FovConfigReader getInstance() {
        // The first null test skips locking once the instance exists; the second, under the class
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (FovConfigReader.class) {
                if (instance == null) {
                    instance = new FovConfigReader();
                }
            }
        }
        return instance;
    }

    /**
     * Build the lens key for a drone model and lens name
     * @return lens key (e.g., "M30_CAMERA_LENS_WIDE") or null if unknown
     */
    public final String resolveLensKey(String droneModel, String lensName) {
        // Both inputs are uppercased so matching ignores case; a null model or lens name throws
        // NullPointerException here.
        String droneModelUpper = droneModel.toUpperCase();
        String lensNameUpper = lensName.toUpperCase();

        // The blocks below are tried in order and the first match returns. A model that matches a
        // block whose lens tests all fail falls through to later blocks. For example, model "M30"
        // with lens "Zenmuse H20 Wide" misses the M30 wide and zoom tests, reaches the lens-only
        // Zenmuse block and returns ZENMUSE_H20_CAMERA_LENS_WIDE.
        if (droneModelUpper.equals("M30")) {
            if (lensNameUpper.contains("WIDE")) {
                return "M30_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("ZOOM")) {
                return "M30_CAMERA_LENS_ZOOM";
            }
        } else if (droneModelUpper.equals("M30T")) {
            if (lensNameUpper.contains("WIDE")) {
                return "M30T_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("ZOOM")) {
                return "M30T_CAMERA_LENS_ZOOM";
            } else if (lensNameUpper.contains("THERMAL")) {
                return "M30T_CAMERA_LENS_THERMAL";
            }
        }

        // Contains tests, so any model string holding "MAVIC 3 MULTISPECTRAL" lands here. "RED
        // EDGE" is tested before plain "RED", and the plain "RED" case also requires no "EDGE", so
        // "Red Edge" resolves to MS_RE rather than MS_R.
        if (droneModelUpper.contains("MAVIC 3 MULTISPECTRAL")) {
            if (lensNameUpper.contains("RGB")) {
                return "M3M_CAMERA_LENS_RGB";
            } else if (lensNameUpper.contains("GREEN")) {
                return "M3M_CAMERA_LENS_MS_G";
            } else if (lensNameUpper.contains("RED EDGE")) {
                return "M3M_CAMERA_LENS_MS_RE";
            } else if (lensNameUpper.contains("RED") && !lensNameUpper.contains("EDGE")) {
                return "M3M_CAMERA_LENS_MS_R";
            } else if (lensNameUpper.contains("NIR")) {
                return "M3M_CAMERA_LENS_MS_NIR";
            }
        } else if (droneModelUpper.contains("MAVIC 3 THERMAL")) {
            if (lensNameUpper.contains("WIDE")) {
                return "M3T_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("ZOOM")) {
                return "M3T_CAMERA_LENS_ZOOM";
            } else if (lensNameUpper.contains("THERMAL")) {
                return "M3T_CAMERA_LENS_THERMAL";
            }
        } else if (droneModelUpper.contains("MAVIC 3 ENTERPRISE")) {
            if (lensNameUpper.contains("WIDE")) {
                return "M3E_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("ZOOM")) {
                return "M3E_CAMERA_LENS_ZOOM";
            }
        } else if (droneModelUpper.contains("MAVIC 3 PRO")) {
            // "MEDIUM TELE" is tested before plain "TELE" because it also contains "TELE"; the
            // extra "MEDIUM" exclusion keeps the two keys apart whatever the order.
            if (lensNameUpper.contains("HASSELBLAD") || lensNameUpper.contains("L2D-20C")) {
                return "M3_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("MEDIUM TELE")) {
                return "M3_CAMERA_LENS_ZOOM";
            } else if (lensNameUpper.contains("TELE") && !lensNameUpper.contains("MEDIUM")) {
                return "M3_CAMERA_LENS_TELE";
            }
        } else if (droneModelUpper.equals("MAVIC 3") ||
                   droneModelUpper.contains("MAVIC 3 CLASSIC") ||
                   droneModelUpper.contains("MAVIC 3 CINE")) {
            // Only the Hasselblad main lens is mapped for these models, and it shares the M3 wide
            // key with the Mavic 3 Pro.
            if (lensNameUpper.contains("HASSELBLAD") || lensNameUpper.contains("L2D-20C")) {
                return "M3_CAMERA_LENS_WIDE";
            }
        }

        // The three Enterprise variants are told apart by the full suffix in the model string, so
        // each needs its own key.
        if (droneModelUpper.contains("MAVIC 2 ENTERPRISE ADVANCED")) {
            if (lensNameUpper.contains("WIDE")) {
                return "MAVIC_2_ENTERPRISE_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("THERMAL")) {
                return "MAVIC_2_ENTERPRISE_CAMERA_LENS_THERMAL";
            }
        } else if (droneModelUpper.contains("MAVIC 2 ENTERPRISE DUAL")) {
            if (lensNameUpper.contains("WIDE")) {
                return "MAVIC_2_ENTERPRISE_DUAL_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("THERMAL")) {
                return "MAVIC_2_ENTERPRISE_DUAL_CAMERA_LENS_THERMAL";
            }
        } else if (droneModelUpper.contains("MAVIC 2 ENTERPRISE ZOOM")) {
            if (lensNameUpper.contains("ZOOM")) {
                return "MAVIC_2_ZOOM_CAMERA_LENS_ZOOM";
            }
        }

        if (droneModelUpper.equals("MAVIC AIR 2S")) {
            if (lensNameUpper.contains("1-INCH WIDE")) {
                return "MAVIC_AIR_2S_CAMERA_LENS_WIDE";
            }
        } else if (droneModelUpper.equals("MAVIC AIR 2")) {
            if (lensNameUpper.contains("INTEGRATED WIDE")) {
                return "MAVIC_AIR_2_CAMERA_LENS_WIDE";
            }
        }

        if (droneModelUpper.equals("MAVIC MINI")) {
            if (lensNameUpper.contains("2.7K WIDE")) {
                return "MAVIC_MINI_CAMERA_LENS_WIDE";
            }
        } else if (droneModelUpper.equals("MINI 2")) {
            if (lensNameUpper.contains("4K WIDE")) {
                return "DJI_MINI_2_CAMERA_LENS_WIDE";
            }
        } else if (droneModelUpper.equals("MINI 3")) {
            if (lensNameUpper.contains("ROTATING WIDE")) {
                return "DJI_MINI_3_CAMERA_LENS_WIDE";
            }
        } else if (droneModelUpper.equals("MINI 3 PRO")) {
            if (lensNameUpper.contains("ROTATING WIDE")) {
                return "DJI_MINI_3_PRO_CAMERA_LENS_WIDE";
            }
        } else if (droneModelUpper.equals("MINI 4 PRO")) {
            if (lensNameUpper.contains("DUAL NATIVE ISO WIDE")) {
                return "DJI_MINI_4_PRO_CAMERA_LENS_WIDE";
            }
        } else if (droneModelUpper.equals("MINI 4K")) {
            if (lensNameUpper.contains("4K WIDE")) {
                return "MINI_4K_CAMERA_LENS_WIDE";
            }
        }

        // "PHANTOM 4 PRO V2.0" must come before "PHANTOM 4 PRO", which it contains; the V2.0, Pro
        // and RTK branches all yield the same P4P_V2 key, so their rows overwrite one another in
        // the map.
        if (droneModelUpper.contains("PHANTOM 4 PRO V2.0")) {
            if (lensNameUpper.contains("MECHANICAL-SHUTTER")) {
                return "P4P_V2_CAMERA_CAMERA_LENS_WIDE";
            }
        } else if (droneModelUpper.contains("PHANTOM 4 PRO")) {
            if (lensNameUpper.contains("MECHANICAL-SHUTTER")) {
                return "P4P_V2_CAMERA_CAMERA_LENS_WIDE";
            }
        } else if (droneModelUpper.contains("PHANTOM 4 RTK")) {
            if (lensNameUpper.contains("MECHANICAL-SHUTTER")) {
                return "P4P_V2_CAMERA_CAMERA_LENS_WIDE";
            }
        } else if (droneModelUpper.contains("PHANTOM 4 MULTISPECTRAL")) {
            // As in the Mavic 3 Multispectral block, the red-edge band is tested before plain red,
            // and red also requires no "EDGE".
            if (lensNameUpper.contains("RGB")) {
                return "P4M_CAMERA_LENS_RGB";
            } else if (lensNameUpper.contains("MULTISPECTRAL GREEN")) {
                return "P4M_CAMERA_LENS_MS_G";
            } else if (lensNameUpper.contains("MULTISPECTRAL RED EDGE")) {
                return "P4M_CAMERA_LENS_MS_RE";
            } else if (lensNameUpper.contains("MULTISPECTRAL RED") && !lensNameUpper.contains("EDGE")) {
                return "P4M_CAMERA_LENS_MS_R";
            } else if (lensNameUpper.contains("MULTISPECTRAL NIR")) {
                return "P4M_CAMERA_LENS_MS_NIR";
            }
        } else if (droneModelUpper.contains("PHANTOM 3 STANDARD")) {
            // All three Phantom 3 variants resolve to the P4A wide key, differing only in which
            // resolution text the lens name must hold.
            if (lensNameUpper.contains("2.7K")) {
                return "P4A_CAMERA_LENS_WIDE";
            }
        } else if (droneModelUpper.contains("PHANTOM 3 ADVANCED")) {
            if (lensNameUpper.contains("2.7K")) {
                return "P4A_CAMERA_LENS_WIDE";
            }
        } else if (droneModelUpper.contains("PHANTOM 3 PROFESSIONAL")) {
            if (lensNameUpper.contains("4K")) {
                return "P4A_CAMERA_LENS_WIDE";
            }
        }

        if (droneModelUpper.equals("DJI FPV")) {
            if (lensNameUpper.contains("ULTRA-WIDE FPV")) {
                return "DJI_FPV_CAMERA_LENS_WIDE";
            }
        } else if (droneModelUpper.equals("DJI AVATA 2")) {
            if (lensNameUpper.contains("ULTRA-WIDE")) {
                return "DJI_AVATA_2_CAMERA_LENS_WIDE";
            }
        } else if (droneModelUpper.equals("DJI AVATA")) {
            if (lensNameUpper.contains("ULTRA-WIDE")) {
                return "DJI_AVATA_CAMERA_LENS_WIDE";
            }
        } else if (droneModelUpper.equals("DJI SPARK")) {
            if (lensNameUpper.contains("HD WIDE")) {
                return "SPARK_CAMERA_LENS_WIDE";
            }
        }

        // For these two Matrice models only Zenmuse H30-series lens names resolve here. "ZENMUSE
        // H30T" is tested before "ZENMUSE H30" because a name with H30T also contains H30.
        if (droneModelUpper.contains("MATRICE 300 RTK") || droneModelUpper.contains("MATRICE 350 RTK")) {
            if (lensNameUpper.contains("ZENMUSE H30T")) {
                if (lensNameUpper.contains("WIDE")) {
                    return "ZENMUSE_H30T_CAMERA_LENS_WIDE";
                } else if (lensNameUpper.contains("ZOOM")) {
                    return "ZENMUSE_H30T_CAMERA_LENS_ZOOM";
                } else if (lensNameUpper.contains("THERMAL")) {
                    return "ZENMUSE_H30T_CAMERA_LENS_THERMAL";
                }
            } else if (lensNameUpper.contains("ZENMUSE H30")) {
                if (lensNameUpper.contains("WIDE")) {
                    return "ZENMUSE_H30_CAMERA_LENS_WIDE";
                } else if (lensNameUpper.contains("ZOOM")) {
                    return "ZENMUSE_H30_CAMERA_LENS_ZOOM";
                } else if (lensNameUpper.contains("THERMAL")) {
                    return "ZENMUSE_H30_CAMERA_LENS_THERMAL";
                }
            }
        }

        if (droneModelUpper.contains("MATRICE 350 RTK")) {
            if (lensNameUpper.contains("ZENMUSE H30T")) {
                if (lensNameUpper.contains("WIDE")) {
                    return "ZENMUSE_H30T_CAMERA_LENS_WIDE";
                } else if (lensNameUpper.contains("ZOOM")) {
                    return "ZENMUSE_H30T_CAMERA_LENS_ZOOM";
                } else if (lensNameUpper.contains("THERMAL")) {
                    return "ZENMUSE_H30T_CAMERA_LENS_THERMAL";
                }
            } else if (lensNameUpper.contains("ZENMUSE H30")) {
                if (lensNameUpper.contains("WIDE")) {
                    return "ZENMUSE_H30_CAMERA_LENS_WIDE";
                } else if (lensNameUpper.contains("ZOOM")) {
                    return "ZENMUSE_H30_CAMERA_LENS_ZOOM";
                } else if (lensNameUpper.contains("THERMAL")) {
                    return "ZENMUSE_H30_CAMERA_LENS_THERMAL";
                }
            }
        }

        // Lens-only matching for any drone model, reached when no model block returned. More
        // specific payload names are tested first: H30T before H30, and H20T and H20N before H20.
        // An H30 lens that is neither wide nor zoom is recognised by "IR" here rather than
        // "THERMAL".
        if (lensNameUpper.contains("ZENMUSE H30T")) {
            if (lensNameUpper.contains("WIDE")) {
                return "ZENMUSE_H30T_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("ZOOM")) {
                return "ZENMUSE_H30T_CAMERA_LENS_ZOOM";
            } else if (lensNameUpper.contains("THERMAL")) {
                return "ZENMUSE_H30T_CAMERA_LENS_THERMAL";
            }
        } else if (lensNameUpper.contains("ZENMUSE H30")) {
            if (lensNameUpper.contains("WIDE")) {
                return "ZENMUSE_H30_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("ZOOM")) {
                return "ZENMUSE_H30_CAMERA_LENS_ZOOM";
            } else if (lensNameUpper.contains("IR")) {
                return "ZENMUSE_H30_CAMERA_LENS_THERMAL";
            }
        } else if (lensNameUpper.contains("ZENMUSE H20T")) {
            if (lensNameUpper.contains("WIDE")) {
                return "ZENMUSE_H20T_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("ZOOM")) {
                return "ZENMUSE_H20T_CAMERA_LENS_ZOOM";
            } else if (lensNameUpper.contains("THERMAL")) {
                return "ZENMUSE_H20T_CAMERA_LENS_THERMAL";
            }
        } else if (lensNameUpper.contains("ZENMUSE H20N")) {
            if (lensNameUpper.contains("WIDE")) {
                return "ZENMUSE_H20N_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("ZOOM")) {
                return "ZENMUSE_H20N_CAMERA_LENS_ZOOM";
            }
        } else if (lensNameUpper.contains("ZENMUSE H20")) {
            if (lensNameUpper.contains("WIDE")) {
                return "ZENMUSE_H20_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("ZOOM")) {
                return "ZENMUSE_H20_CAMERA_LENS_ZOOM";
            }
        } else if (lensNameUpper.contains("ZENMUSE P1")) {
            // Both the 35 mm and 50 mm P1 lenses resolve to the same zoom key, so whichever row
            // comes later in the file is the one kept.
            if (lensNameUpper.contains("DL 24MM")) {
                return "ZENMUSE_P1_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("DL 35MM")) {
                return "ZENMUSE_P1_CAMERA_LENS_ZOOM";
            } else if (lensNameUpper.contains("DL 50MM")) {
                return "ZENMUSE_P1_CAMERA_LENS_ZOOM";
            }
        } else if (lensNameUpper.contains("ZENMUSE L2")) {
            // An L2 RGB lens name resolves to the ZENMUSE_L1 key.
            if (lensNameUpper.contains("RGB")) {
                return "ZENMUSE_L1_CAMERA_LENS_RGB";
            }
        }

        // "MATRICE 4TD" is tested before "MATRICE 4T", which it contains, and likewise "4T" and
        // "4E" come before "4D" only by their own text. Medium and plain tele lenses both map to
        // the zoom key here.
        if (droneModelUpper.contains("MATRICE 4TD")) {
            if (lensNameUpper.contains("WIDE")) {
                return "M4TD_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("MEDIUM TELE")) {
                return "M4TD_CAMERA_LENS_ZOOM";
            } else if (lensNameUpper.contains("TELE") && !lensNameUpper.contains("MEDIUM")) {
                return "M4TD_CAMERA_LENS_ZOOM";
            } else if (lensNameUpper.contains("THERMAL")) {
                return "M4TD_CAMERA_LENS_THERMAL";
            }
        } else if (droneModelUpper.contains("MATRICE 4T")) {
            if (lensNameUpper.contains("WIDE")) {
                return "M4T_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("MEDIUM TELE")) {
                return "M4T_CAMERA_LENS_ZOOM";
            } else if (lensNameUpper.contains("TELE") && !lensNameUpper.contains("MEDIUM")) {
                return "M4T_CAMERA_LENS_ZOOM";
            } else if (lensNameUpper.contains("THERMAL")) {
                return "M4T_CAMERA_LENS_THERMAL";
            }
        } else if (droneModelUpper.contains("MATRICE 4E")) {
            if (lensNameUpper.contains("WIDE")) {
                return "M4E_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("ZOOM") || lensNameUpper.contains("TELE")) {
                return "M4E_CAMERA_LENS_ZOOM";
            } else if (lensNameUpper.contains("THERMAL")) {
                return "M4E_CAMERA_LENS_THERMAL";
            }
        } else if (droneModelUpper.contains("MATRICE 4D")) {
            if (lensNameUpper.contains("WIDE")) {
                return "M4D_CAMERA_LENS_WIDE";
            } else if (lensNameUpper.contains("ZOOM") || lensNameUpper.contains("TELE")) {
                return "M4D_CAMERA_LENS_ZOOM";
            } else if (lensNameUpper.contains("THERMAL")) {
                return "M4D_CAMERA_LENS_THERMAL";
            }
        }

        // Null signals an unknown model/lens pair; parseCsvLine logs it and skips that row.
        return null;
    }

    /** Reset the configuration and mark as uninitialized */
    public synchronized void reset() {
        // After this the next init call reloads from its source instead of returning early.
        configs.clear();
        initialized = false;
        Log.i(LOG_TAG, "FOVConfigReader cleared and reset to uninitialized state");
    }

    /** Get a copy of the configurations */
    public Map<String, LensFovSpec> getConfigs() { return new HashMap<>(configs); }

    /** Get the number of loaded configurations */
    public int getConfigCount() { return configs.size(); }


    /**
     * Get FOV specification for a camera
     * @param camera Camera identifier
     * @return LensFovSpec or null if not found or not initialized
     */
    public LensFovSpec getConfig(String camera) {
        // Lookups need a completed init, or a loadFromFile call, even if putConfig already added
        // entries; hasConfig has no such check and can report true while this returns null.
        if (!initialized) {
            Log.w(LOG_TAG, "FOVConfigReader not initialized, returning null for camera: " + camera);
            return null;
        }
        if (camera == null) return null;
        // Uppercased to match stored keys, so "m30_camera_lens_wide" finds "M30_CAMERA_LENS_WIDE".
        return configs.get(camera.toUpperCase());
    }

    /** Check if a camera configuration exists */
    public boolean hasConfig(String camera) {
        if (camera == null) return false;
        return configs.containsKey(camera.toUpperCase());
    }

    /**
     * Initialize FOV configurations from assets file (one-time)
     * @param context Android context
     * @param assetPath Path to the FOV config file in assets
     * @return true if initialization was successful
     */
    public synchronized boolean initFromAssets(Context context, String assetPath) {
        // Once initialized, later calls return true without reading assetPath, even if it names
        // another file; call reset first to reload.
        if (initialized) {
            Log.w(LOG_TAG, "FOVConfigReader already initialized, skipping re-initialization");
            return true;
        }

        Log.i(LOG_TAG, "Initializing FOVConfigReader...");
        // The map is not cleared before loading, so entries added earlier with putConfig stay
        // unless a line with the same key overwrites them.
        boolean success = loadFromAssets(context, assetPath);

        if (success) {
            initialized = true;
            Log.i(LOG_TAG, "FOVConfigReader initialized successfully with " + configs.size() + " configurations");
        } else {
            Log.e(LOG_TAG, "Failed to initialize FOVConfigReader");
        }

        return success;
    }

    /**
     * Initialize FOV configurations from assets or file path as fallback
     * @param context Android context
     * @param assetPath Path to the FOV config file in assets
     * @param filePath Fallback file path if assets fails
     * @return true if initialization was successful
     */
    public synchronized boolean initFromAssetsOrFile(Context context, String assetPath, String filePath) {
        if (initialized) {
            Log.w(LOG_TAG, "FOVConfigReader already initialized, skipping re-initialization");
            return true;
        }

        Log.i(LOG_TAG, "Initializing FOVConfigReader...");
        // The asset path is tried first; the file path is read only if the asset can't be opened
        // or yields no valid line.
        boolean success = loadFromAssets(context, assetPath);

        if (!success) {
            Log.w(LOG_TAG, "Failed to read from assets, trying fallback file: " + filePath);
            // loadFromFile also sets initialized on success, so the flag is already true before
            // the check below.
            success = loadFromFile(filePath);
        }

        if (success) {
            initialized = true;
            Log.i(LOG_TAG, "FOVConfigReader initialized successfully with " + configs.size() + " configurations");
        } else {
            Log.e(LOG_TAG, "Failed to initialize FOVConfigReader with both assets and file path");
        }

        return success;
    }

    /**
     * Initialize FOV configurations from external file path
     * @param filePath Path to the FOV config file on device storage
     * @return true if initialization was successful
     */
    public synchronized boolean initFromFile(String filePath) {
        if (initialized) {
            Log.w(LOG_TAG, "FOVConfigReader already initialized, skipping re-initialization");
            return true;
        }

        Log.i(LOG_TAG, "Initializing FOVConfigReader from file: " + filePath);
        // Success means at least one line parsed; lines that failed are only logged.
        boolean success = loadFromFile(filePath);

        if (success) {
            initialized = true;
            Log.i(LOG_TAG, "FOVConfigReader initialized successfully with " + configs.size() + " configurations");
        } else {
            Log.e(LOG_TAG, "Failed to initialize FOVConfigReader from file: " + filePath);
        }

        return success;
    }

    /**
     * Check if the reader has been initialized
     * @return true if initialized and ready to use
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Parse CSV format line and insert into configs map
     * Uses column 0 (drone), 1 (camera), 7 (horizontal FOV) and 8 (vertical FOV)
     */
    public final boolean parseCsvLine(String line) {
        // String.split drops trailing empty fields, so a row ending in empty columns can count
        // fewer than nine parts and be rejected. Fields are not unquoted, so a comma inside a name
        // shifts the later columns.
        String[] parts = line.split(",");

        if (parts.length < 9) {
            Log.w(LOG_TAG, "CSV line has insufficient columns: " + parts.length);
            return false;
        }

        try {
            String drone = parts[0].trim();
            String camera = parts[1].trim();

            // Columns 7 and 8 are parsed before the key is resolved; a non-numeric value throws
            // and is caught below, so the row is skipped.
            double horizontalFov = Double.parseDouble(parts[7].trim());
            double verticalFov = Double.parseDouble(parts[8].trim());

            String cameraKey = resolveLensKey(drone, camera);
            if (cameraKey == null) {
                Log.w(LOG_TAG, "Could not build camera key for: " + drone + " / " + camera);
                return false;
            }

            // Both angles must lie in (0, 180]; for example h=0 or v=200 rejects the row, and
            // nothing is stored.
            if (horizontalFov <= 0 || horizontalFov > 180 || verticalFov <= 0 || verticalFov > 180) {
                Log.w(LOG_TAG, "Invalid FOV values for " + cameraKey + ": h=" + horizontalFov + ", v=" + verticalFov);
                return false;
            }

            LensFovSpec spec = new LensFovSpec(horizontalFov, verticalFov);
            // Put overwrites. A Phantom 4 Pro row and a later Phantom 4 RTK row both resolve to
            // P4P_V2_CAMERA_CAMERA_LENS_WIDE, so the RTK angles are the ones kept.
            configs.put(cameraKey, spec);

            Log.d(LOG_TAG, "Loaded CSV FOV for " + cameraKey + " (" + drone + " " + camera + "): " + horizontalFov + "°H x " + verticalFov + "°V");
            return true;

        } catch (NumberFormatException e) {
            Log.w(LOG_TAG, "Invalid number format in CSV line: " + line, e);
            return false;
        }
    }

    /**
     * Read and parse configuration lines from a reader, automatically detecting format
     * @param reader BufferedReader to read from
     * @return true if at least one configuration was loaded successfully
     */
    public final boolean readConfigLines(BufferedReader reader) throws IOException {
        // Becomes true as soon as any one line parses, so a file with one good line and many bad
        // ones still counts as loaded.
        boolean success = false;
        String line;
        int lineNumber = 0;
        boolean isCsvFormat = false;

        // Read lines and detect format
        while ((line = reader.readLine()) != null) {
            // Counts every physical line, including blank and comment lines skipped next, so the
            // lineNumber == 1 test below applies only when the very first line is data or a
            // header.
            lineNumber++;
            line = line.trim();

            // Skip empty lines and comments
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("//")) {
                continue;
            }

            // Detect if this is CSV format by checking the header line or first data line
            if (lineNumber == 1 || (!isCsvFormat && line.contains(","))) {
                // Check if this looks like a CSV header
                if (line.toLowerCase().contains("drone") && line.toLowerCase().contains("camera") &&
                    line.toLowerCase().contains("video_hfov") && line.toLowerCase().contains("video_vfov")) {
                    // A header needs all four tokens, case-insensitive; once set, the CSV flag
                    // stays on for the rest of the stream and every later line goes to
                    // parseCsvLine.
                    isCsvFormat = true;
                    Log.d(LOG_TAG, "Detected CSV format with header");
                    // The header row has no numbers to parse, so it is skipped rather than counted
                    // as a failed line.
                    continue; // Skip header line
                }
                // If it doesn't look like a header but has enough columns, assume CSV
                else if (!isCsvFormat && line.split(",").length >= 9) {
                    // A comma line with nine or more fields turns CSV mode on and is parsed as
                    // data. A shorter comma line such as "KEY = 84.0, 53.0" leaves the flag off
                    // and goes to the key/value parser.
                    isCsvFormat = true;
                    Log.d(LOG_TAG, "Detected CSV format without header");
                    // Process this line as data, not header
                }
            }

            try {
                boolean lineProcessed = false;

                // Format is chosen per line from the sticky flag: before CSV is detected lines are
                // treated as key/value, after it as CSV.
                if (isCsvFormat) {
                    // Parse CSV format line
                    lineProcessed = parseCsvLine(line);
                } else {
                    // Parse key-value format
                    lineProcessed = parseKeyValueLine(line);
                }

                if (lineProcessed) {
                    success = true; // At least one valid line read
                } else {
                    Log.w(LOG_TAG, "Failed to parse line " + lineNumber + ": " + line);
                }
            } catch (Exception e) {
                // parseKeyValueLine does not catch its own NumberFormatException, so this catch is
                // what keeps one malformed line from ending the whole read.
                Log.w(LOG_TAG, "Error parsing line " + lineNumber + ": " + line, e);
            }
        }

        Log.i(LOG_TAG, "Loaded " + configs.size() + " FOV configurations");
        return success;
    }

    /**
     * Parse key=value, key: h v or whitespace-separated line and insert into configs map
     * @param line Line to parse
     * @return true if line was parsed successfully
     */
    public final boolean parseKeyValueLine(String line) {
        String cameraKey;
        String fovValues;
        double horizontalFov, verticalFov;

        // Three forms are accepted, for example "KEY = 84.0, 53.0", "KEY: 84.0 53.0" and "KEY 84.0
        // 53.0". '=' is checked first, so a line holding both '=' and ':' uses the '=' form. Keys
        // are stored uppercased as written, without resolveLensKey.
        if (line.contains("=")) {
            String[] parts = line.split("=", 2);
            if (parts.length != 2) return false;

            cameraKey = parts[0].trim().toUpperCase();
            fovValues = parts[1].trim();

            String[] fovParts = fovValues.split(",");
            // Exactly two comma-separated angles; "KEY = 84.0" or "KEY = 84.0, 53.0, 1" returns
            // false.
            if (fovParts.length != 2) return false;

            horizontalFov = Double.parseDouble(fovParts[0].trim());
            verticalFov = Double.parseDouble(fovParts[1].trim());

        } else if (line.contains(":")) {
            String[] parts = line.split(":", 2);
            if (parts.length != 2) return false;

            cameraKey = parts[0].trim().toUpperCase();
            fovValues = parts[1].trim();

            // Angles after ':' are separated by any run of whitespace; a comma here leaves one
            // token and the line is rejected.
            String[] fovParts = fovValues.split("\\s+");
            if (fovParts.length != 2) return false;

            horizontalFov = Double.parseDouble(fovParts[0].trim());
            verticalFov = Double.parseDouble(fovParts[1].trim());

        } else {
            // Relies on readConfigLines having trimmed the line. A leading space would give an
            // empty first token and four parts, so the line would be rejected.
            String[] parts = line.split("\\s+");
            if (parts.length != 3) return false;

            cameraKey = parts[0].trim().toUpperCase();
            horizontalFov = Double.parseDouble(parts[1].trim());
            verticalFov = Double.parseDouble(parts[2].trim());
        }

        // Same (0, 180] range as the CSV path, applied to all three forms.
        if (horizontalFov <= 0 || horizontalFov > 180 || verticalFov <= 0 || verticalFov > 180) {
            Log.w(LOG_TAG, "Invalid FOV values for " + cameraKey + ": h=" + horizontalFov + ", v=" + verticalFov);
            return false;
        }

        LensFovSpec spec = new LensFovSpec(horizontalFov, verticalFov);
        configs.put(cameraKey, spec);

        Log.d(LOG_TAG, "Loaded FOV for " + cameraKey + ": " + horizontalFov + "°H x " + verticalFov + "°V");
        return true;
    }


    /** Manual add one fov config*/
    public void putConfig(String camera, LensFovSpec spec) {
        // Null arguments are ignored silently. Unlike the parsers, this applies no range check and
        // does not depend on or change the initialized flag.
        if (camera == null || spec == null) {
            return;
        }
        configs.put(camera.toUpperCase(), spec);
    }

    /** Load fov config from asset file */
    public boolean loadFromAssets(Context context, String assetPath) {
        // Try-with-resources closes the reader and the asset stream; a missing asset shows up as
        // an IOException and yields false.
        try (InputStream inputStream = context.getAssets().open(assetPath);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {

            return readConfigLines(reader);

        } catch (IOException e) {
            Log.e(LOG_TAG, "Error reading FOV config from assets: " + assetPath, e);
            return false;
        }
    }

    /** Load fov config from file */
    public synchronized boolean loadFromFile(String filePath) {
        // Synchronized like the init methods because it can set the flag itself, so a direct call
        // is enough to make getConfig answer.
        try (FileInputStream fis = new FileInputStream(filePath);
             BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {

            boolean success = readConfigLines(reader);
            // Only the first successful load flips the flag; later loads just add or overwrite
            // entries.
            if (success && !initialized) {
                initialized = true;
                Log.i(LOG_TAG, "FOVConfigReader initialized from file: " + filePath);
            }
            return success;

        } catch (IOException e) {
            Log.e(LOG_TAG, "Error reading FOV config file: " + filePath, e);
            return false;
        }
    }
    /** Load from an input stream */
    public boolean loadFromStream(InputStream inputStream) {
        // Closing the reader also closes the caller's stream. This path never sets initialized, so
        // getConfig still returns null until an init or loadFromFile succeeds.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            return readConfigLines(reader);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error reading FOV config from stream", e);
            return false;
        }
    }

    /** Remove a specific configuration */
    public LensFovSpec removeConfig(String camera) {
        if (camera == null) return null;
        // Returns the removed spec, or null when no entry had that uppercased key.
        return configs.remove(camera.toUpperCase());
    }


    /**
     * Copy DJI_FOV.csv between user and system directories
     * If the user file exists it overwrites the system file, otherwise the system file is copied to the user directory
     * @param userDir User directory
     * @param systemDir System FOV configuration directory
     * @return true if a file was copied or the system file can be used
     */
    public static boolean syncConfigFiles(String userDir, String systemDir) {
        // Files, Paths and Path need API level 26 (O) or higher; on older devices nothing is
        // copied and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Path userPath = Paths.get(userDir);
            Path systemPath = Paths.get(systemDir);

            // check if user directory exist
            if (!Files.exists(userPath)) {
                try {
                    // A failure here is only logged; a later copy into the missing directory then
                    // fails and is handled by its own catch.
                    Files.createDirectories(userPath);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Error creating user directory: " + userDir, e);
                }
            }

            Path userFile = userPath.resolve("DJI_FOV.csv");
            Path systemFile = systemPath.resolve("DJI_FOV.csv");

            boolean userFileExists = Files.exists(userFile);
            boolean systemFileExists = Files.exists(systemFile);

            // If user file exists, always overwrite system file
            if (userFileExists) {
                try {
                    // The user copy takes precedence and replaces any system copy; a failed copy
                    // returns false.
                    Files.copy(userFile, systemFile, StandardCopyOption.REPLACE_EXISTING);
                    Log.i(LOG_TAG, "Copied DJI_FOV.csv from user to system directory");
                    return true;
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Error copying DJI_FOV.csv from user to system directory", e);
                    return false;
                }
            }
            // If system file exists but user file doesn't, try to copy (may fail due to permissions)
            else if (systemFileExists) {
                try {
                    // Only reached when there is no user copy; a copy failure still returns true
                    // because the system file stays readable where it is.
                    Files.copy(systemFile, userFile, StandardCopyOption.REPLACE_EXISTING);
                    Log.i(LOG_TAG, "Copied DJI_FOV.csv from system to user directory");
                    return true;
                } catch (IOException e) {
                    Log.w(LOG_TAG, "Cannot copy DJI_FOV.csv from system to user directory due to permissions, will use system file directly", e);
                    return true; // Still return true as system file will be used
                }
            }
            // Neither exists
            else {
                // With neither copy present there is nothing to load, so false tells the caller to
                // skip file-based init.
                Log.w(LOG_TAG, "DJI_FOV.csv does not exist in either directory");
                Log.w(LOG_TAG, "User Directory: " + userDir.toString());
                Log.w(LOG_TAG, "System Directory: " + systemDir.toString());
                return false;
            }
        } else {
            Log.w(LOG_TAG, "Android API level too low for NIO operations, skipping file sync");
            return false;
        }
    }
}
