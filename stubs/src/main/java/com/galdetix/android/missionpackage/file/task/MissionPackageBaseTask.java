/*
 * Stand-in for the host map app's class
 * com.galdetix.android.missionpackage.file.task.MissionPackageBaseTask: a job on a data package,
 * whose Callback is told when it ends.
 */
package com.galdetix.android.missionpackage.file.task;

import com.galdetix.android.missionpackage.file.MissionPackageManifest;

public abstract class MissionPackageBaseTask implements Runnable {

    /** Told when the task ends, and whether it worked. */
    public interface Callback {
        void onMissionPackageTaskComplete(MissionPackageBaseTask task, boolean success);
    }

    private final MissionPackageManifest manifest;
    protected final Callback callback;

    protected MissionPackageBaseTask(MissionPackageManifest manifest, Callback callback) {
        this.manifest = manifest;
        this.callback = callback;
    }

    public MissionPackageManifest getManifest() {
        return manifest;
    }
}
