/*
 * Holds the file path, file name, mission name and caller callback for one KMZ upload. run()
 * pushes the file through the shared mission manager, and a KmzPushCallback reads these fields to
 * report the result or launch the mission.
 */
package com.galdetix.android.atakgov5.util;

import com.galdetix.android.atakgov5.dji.UASInterface;

public class KmzUploadTask implements Runnable {
    public final String filePath;
    public final String fileName;
    public final String missionName;
    public final UASInterface.ActionCallback callback;

    public KmzUploadTask(String filePath, String fileName, String missionName, UASInterface.ActionCallback callback) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.missionName = missionName;
        this.callback = callback;
    }

    @Override
    public void run() {
        WPMLHelper.getMissionManager().pushKMZFileToAircraft(filePath,
                new KmzPushCallback(this));
    }
}
