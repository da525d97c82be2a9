package talvator.UASTool;

import atak.core.aht;

import com.galdetix.coremap.log.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Wraps all the read/write functionality for the json file that
 * stores the keys.
 */
public class SecurityKeyStore {

    private static final String TAG = "MavlinkSecurityConfigStore";
    private static SecurityKeyStore instance;
    /**
     * Read on every load and save, so the directory in effect at that moment is the one used.
     */
    private static String storageDir = "/storage/emulated/0/atak/tools/uastool/security";
    private static final String keysFileName = "keys.json";

    // nesting of hashmaps: <componentType, <uid, <encryptionType, keys>>>
    private HashMap<Integer, ComponentUids> keys;

    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();

    /**
     * The TypeToken keeps the generic types, so Gson rebuilds Integer keys and nested lists
     * instead of plain maps.
     */
    private final Type mapType = new TypeToken<HashMap<Integer, ComponentUids>>() {}.getType();

    /**
     * Private constructor for singleton pattern.
     */
    private SecurityKeyStore() {
        // Loading here creates the directory and, when nothing usable is read, writes an empty key
        // file.
        loadKeys();
    }

    /**
     * Public getter for only instance of SecurityKeyStore.
     * @return The one and only instance of SecurityKeyStore
     */
    public static SecurityKeyStore getInstance() {
        if (instance == null) {
            instance = new SecurityKeyStore();
        }
        return instance;
    }

    /**
     * Setter for the storage directory. This must be called before a client tries to
     * get the keys from the instance.
     * @param dir The directory path in which to save/load the keys file.
     */
    public static void setStorageDir(String dir) {
        // Keys already in memory stay as they are; the next load or save uses the new path.
        storageDir = dir;
    }

    /**
     * Save keys to keystore.
     * @return true if the keys were successfully written to JSON
     */
    private boolean saveKeys() {
        // Held for the whole write and released exactly once on either branch, so loadKeys in this
        // instance cannot read a half-written file.
        writeLock.lock();
        File dir = new File(storageDir);
        dir.mkdirs();

        GsonBuilder builder = new GsonBuilder().setPrettyPrinting();
        builder.serializeSpecialFloatingPointValues();
        Gson gson = builder.create();

        Writer writer = null;
        File keyfile = new File(dir, keysFileName);

        try {
            // false truncates the file, so each save replaces the whole map rather than appending
            // to it.
            writer = new FileWriter(keyfile, false);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found", e);
        } catch (IOException e) {
            e.printStackTrace();
        }

        boolean success = false;
        if (writer != null) {
            try {
                gson.toJson(keys, mapType, writer);
                success = true;
            } catch (JsonIOException e) {
                Log.e(TAG, "Could not write security config to JSON file");
            } finally {
                try {
                    writer.close();
                } catch (IOException e) {
                    //ignore
                }
                writeLock.unlock();
            }
        } else {
            writeLock.unlock();
        }
        return success;
    }

    /**
     * Add a key to the keystore
     * @param componentType The component type the key applies to (i.e. autopilot, GCS, camera)
     * @param uid The MAVLink2 UID unique to that payload
     * @param keyType The encryption type this key may be used for
     * @param passphrase The passphrase to be used
     * @return True if the keys were saved to the file successfully
     */
    public synchronized boolean addKey(int componentType, long uid, int keyType, String passphrase) {
        //refresh keys from JSON -- can't modify keys without checking for keys added by another thread
        loadKeys();

        // This is the live list inside keys, so adding to it changes the map that saveKeys writes.
        // It also creates any missing levels.
        ArrayList<String> keyList = getKeyList(componentType, uid, keyType);
        if (keyList == null){
            return false;
        } else if (keyList.contains(passphrase)){
            Log.e(TAG, "Passphrase already exists in keyfile");
            return true;
        }

        keyList.add(passphrase);

        //write to JSON file
        return saveKeys();
    }

    /**
     * Replace a key in the keystore
     * @param componentType The component type the key applies to (i.e. autopilot, GCS, camera)
     * @param uid The MAVLink2 UID unique to that payload
     * @param keyType The encryption type this key may be used for
     * @param oldPassphrase The old passphrase
     * @param newPassphrase The replacement passphrase
     * @return True if the replacement was successful
     */
    public synchronized boolean replaceKey(int componentType, long uid, int keyType, String oldPassphrase,
                              String newPassphrase) {
        //refresh keys from JSON -- can't modify keys without checking for keys added by another thread
        loadKeys();

        //remove the old key
        if (!removeKey(componentType, uid, keyType, oldPassphrase)) {
            // removeKey also succeeds when oldPassphrase is absent, so this fails only when the
            // list can't be reached or the save fails.
            return false;
        }
        //add the new key
        if (!addKey(componentType, uid, keyType, newPassphrase)) {
            return false;
        }

        //write to JSON file
        return saveKeys();
    }

    /**
     * Remove all keys associated with a given componentType, UID, and keyType
     * @param componentType The component type the key applies to (i.e. autopilot, GCS, camera)
     * @param uid The MAVLink2 UID unique to that payload
     * @param keyType The encryption type this key may be used for
     * @return True if the keys were successfully removed
     */
    public synchronized boolean removeUid(int componentType, long uid, int keyType) {
        //refresh keys json -- can't remove keys without checking for keys added by another thread
        loadKeys();

        // Uids are stored as string keys, matching getKeyList.
        String UID = Long.toString(uid);
        //remove keyType and all passphrases corresponding to it
        if (keys != null) {
            ComponentUids comp = keys.get(componentType);
            if (comp != null) {
                HashMap<Integer, ArrayList<String>> keyMap =
                        (HashMap<Integer, ArrayList<String>>) ComponentUids.getUids(comp).get(UID);
                if (keyMap != null) {
                    keyMap.remove(keyType);
                    // Empty levels are pruned upward, so no bare uid or component entry is saved.
                    if (keyMap.isEmpty()) {
                        //remove uid
                        ComponentUids.getUids(comp).remove(UID);
                    }
                    if (ComponentUids.getUids(comp).isEmpty()) {
                        //remove component type
                        keys.remove(componentType);
                    }
                    // An empty store becomes null; the next loadKeys turns that back into an empty
                    // map.
                    if (keys.isEmpty()) {
                        keys = null;
                    }

                    // write the keys + uids to the JSON file
                    return saveKeys();
                }
            }
        }

        // Nothing matched, so false is returned without writing.
        return false;
    }

    /**
     * Remove a specific passphrase of a given componentType, UID, and keyType
     * @param componentType The component type the key applies to (i.e. autopilot, GCS, camera)
     * @param uid The MAVLink2 UID unique to that payload
     * @param keyType The encryption type this key may be used for
     * @param passphrase The key to be removed from the keystore
     * @return True if the removal was successful
     */
    public synchronized boolean removeKey(int componentType, long uid, int keyType, String passphrase) {
        //refresh keys from JSON -- can't modify keys without checking for keys added by another thread
        loadKeys();

        ArrayList<String> matchingKeys = getKeyList(componentType, uid, keyType);
        if (matchingKeys == null) {
            return false;
        }
        // Removing an absent passphrase leaves the list unchanged, but the file is still
        // rewritten.
        matchingKeys.remove(passphrase);

        //write to JSON file
        return saveKeys();
    }

    /**
     * Remove all keys from the key file
     * @return True if the removal was successful
     */
    public boolean clearKeyFile(){
        // Runs without the write lock. The next getKeyList or mutator reloads and writes a fresh
        // empty file. Returns true when there was no file.
        keys = null;
        File keyfile = new File(storageDir + "/" + keysFileName);
        if (keyfile.exists()) {
            return keyfile.delete();
        }
        return true;
    }

    /**
     * Get the list of keys associated with a given componentType, UID, and keyType
     * @param componentType The component type the key applies to (i.e. autopilot, GCS, camera)
     * @param uid The MAVLink2 UID unique to that payload
     * @param keyType The encryption type this key may be used for
     * @return The list of associated keys
     */
    public ArrayList<String> getKeyList(int componentType, long uid, int keyType) {
        String UID = Long.toString(uid); // json only allows string keys

        // Unlike the mutators, this reloads only when nothing is in memory, so changes made to the
        // file elsewhere are not seen.
        if (keys == null) {
            loadKeys();
        }

        //componentType hashmap doesn't exist yet
        ComponentUids comp = keys.get(componentType);
        // Missing levels are created in memory and persist with the next save, so a lookup can
        // grow the file.
        if (comp == null) {
            keys.put(componentType, new ComponentUids(new HashMap<>()));
            comp = keys.get(componentType);
            if (comp == null) {
                return null;
            }
        }

        //UIDs map missing from the component entry
        if (ComponentUids.getUids(comp) == null) {
            Log.e(TAG, "Found component type " + componentType +
                    " but UIDs is null. Likely invalid format when reading json file.");
            return null;
        }

        HashMap<Integer, ArrayList<String>> keyMap =
                (HashMap<Integer, ArrayList<String>>) ComponentUids.getUids(comp).get(UID);
        if (keyMap == null) {
            ComponentUids.getUids(comp).put(UID, new HashMap<>());
            keyMap = (HashMap<Integer, ArrayList<String>>) ComponentUids.getUids(comp).get(UID);
            if (keyMap == null) {
                return null;
            }
        }

        ArrayList<String> keyList = keyMap.get(keyType);
        if (keyList == null) {
            //keyType arraylist didn't exist yet
            keyMap.put(keyType, new ArrayList<>());
            keyList = keyMap.get(keyType);
        }

        return keyList;
    }

    /**
     * Do the magic to get the keys from the key file into memory
     */
    public void loadKeys() {
        File dir = new File(storageDir);
        dir.mkdirs();

        Gson gson = new Gson();
        Reader reader = null;
        File keyFile = new File(dir, keysFileName);

        if (keyFile.exists()) {
            // The read lock covers only the file read. It must be released before saveKeys below,
            // since a read lock cannot be upgraded to the write lock.
            readLock.lock();
            try {
                reader = new FileReader(keyFile);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "File not found", e);
            }

            if (reader != null) {
                try {
                    // On a parse error, keys keeps its previous value.
                    keys = gson.fromJson(reader, mapType);
                } catch (JsonIOException e) {
                    Log.e(TAG, "Data context was not readable", e);
                } catch (JsonSyntaxException e) {
                    Log.e(TAG, "The Json syntax was invalid when read from the data context", e);
                } finally {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        //ignore
                    }
                    readLock.unlock();
                }
            } else {
                readLock.unlock();
            }
        }
        // Null here means no file or a failed first read. The empty map is written only when
        // there is no file on disk.
        if (keys == null) {
            // initialize keys
            keys = new HashMap<>();
            if (!keyFile.exists()) {
                saveKeys();
            }
        }
    }

    /**
     * Helper structure
     */
    public static class ComponentUids {
        @aht
        private final HashMap<String, HashMap<Integer, ArrayList<String>>> UIDs;

        public ComponentUids(HashMap<String, HashMap<Integer, ArrayList<String>>> uids) {
            this.UIDs = uids;
        }

        /**
         * Returns the live raw map, hence the casts at each caller. Changes made through it alter
         * keys directly.
         */
        static HashMap getUids(ComponentUids uid) {
            return uid.UIDs;
        }
    }
}
