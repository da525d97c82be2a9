/*
 * Stand-in for the host map app's class com.galdetix.android.missionpackage.file.MissionPackageManifest:
 * a data package — its name, the zip file it is saved as, and the files it holds.
 */
package com.galdetix.android.missionpackage.file;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class MissionPackageManifest {

    private final String name;
    private final String uid;
    private final String path;
    private final Map<String, File> files = new LinkedHashMap<>();

    public MissionPackageManifest(String name, String uid, String path) {
        this.name = name;
        this.uid = uid;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getUID() {
        return uid;
    }

    /** The zip file the package is saved as. */
    public String getPath() {
        return path;
    }

    /** Adds the file under the name it gets in the package; false when the name is taken. */
    public synchronized boolean addFile(File file, String nameInPackage) {
        if (files.containsKey(nameInPackage))
            return false;
        files.put(nameInPackage, file);
        return true;
    }

    public synchronized Map<String, File> getFiles() {
        return new LinkedHashMap<>(files);
    }

    public synchronized boolean isEmpty() {
        return files.isEmpty();
    }
}
