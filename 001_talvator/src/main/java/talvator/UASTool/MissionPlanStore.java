/*
 * Keeps one shared in-memory list of mission tasks read from a missions folder under the
 * file-system root, and writes a given list back to that folder. The first getInstance call builds
 * the store, creating the folder if it is absent, then loads every readable mission file once.
 * getMissions hands out that same list. saveMissions first empties the folder and then has the
 * file writer save each task it is given. resetInstance drops the shared store, so the next
 * getInstance reads the disk again.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Singleton class to access and store missions.
 * Missions are read and written from an app-specific path.
 */
public class MissionPlanStore {

    private static final String TAG = "MissionPlanStore";
    /**
     * Resolves to root/tools/uastool/missions, joined with the platform's separator character.
     */
    public static final String MISSIONS_DIR = FileSystemUtils.getRoot().getPath() + File.separatorChar + "tools" + File.separatorChar + "uastool" + File.separatorChar + "missions";

    private static MissionPlanStore instance;
    private final ArrayList<Task> missions;
    private final File missionsDirectory;

    private MissionPlanStore() {
        missionsDirectory = new File(MISSIONS_DIR);

        if (!missionsDirectory.exists()) {
            // A failed mkdirs is only logged. loadMissions then sees no folder and leaves the list
            // empty.
            if (!missionsDirectory.mkdirs()) {
                Log.e(TAG, "Could not create directory path");
            }
        }
        missions = new ArrayList<>();
    }

    public synchronized static MissionPlanStore getInstance() {
        if (instance == null) {
            instance = new MissionPlanStore();
            // getInstance is synchronized, so a concurrent first caller waits until loading has
            // finished.
            instance.loadMissions();
        }
        return instance;
    }

    private void loadMissions() {
        try {
            if (missionsDirectory.exists()) {
                File[] files = missionsDirectory.listFiles();
                MissionTask mission;
                // listFiles gives null when the path is not a readable folder.
                if (files != null) {
                    for (File file : files) {
                        // Subdirectories are skipped and files the reader returns null for are
                        // left out, as are files whose reading throws an exception.
                        if (file == null || file.isDirectory()) {
                            continue;
                        }
                        try {
                            mission = MissionFileReader.readMission(file, "MAVLink");
                        } catch (Exception e) {
                            Log.e(TAG, "Exception: ", e);
                            continue;
                        }
                        if (mission != null) {
                            missions.add(mission);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
        }
    }

    /**
     * Holders of the old store or its list keep them, and they are not refreshed.
     */
    public static void resetInstance() {
        instance = null;
    }

    public ArrayList<Task> getMissions() {
        // Returns the live list rather than a copy, so callers who change it change the store's
        // state.
        return missions;
    }

    /**
     * Remove all files in document path first.
     * Then re-write all existing missions.
     */
    public void saveMissions(ArrayList<Task> missions) {
        try {
            if (!missionsDirectory.exists()) {
                // When the folder or its listing is missing, nothing is deleted and nothing is
                // written.
                return;
            }
            File[] files = missionsDirectory.listFiles();
            if (files == null) {
                return;
            }

            for(File file : files) {
                file.delete();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
        }

        // Writes the argument list, not the store's own field. An exception while deleting is
        // logged and writing still goes ahead.
        MissionFileWriter writer = MissionFileWriter.getInstance();
        for (Task task : missions) {
            // Each task must be a MissionTask. Any other Task throws a ClassCastException and
            // stops the remaining saves.
            writer.save((MissionTask) task);
        }

    }
}
