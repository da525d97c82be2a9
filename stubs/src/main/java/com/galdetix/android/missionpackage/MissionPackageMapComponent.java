/*
 * Stand-in for the host map app's class com.galdetix.android.missionpackage.MissionPackageMapComponent:
 * saves data packages — the manifest's files zipped into its path on a worker thread, the callback
 * told on the main thread.
 */
package com.galdetix.android.missionpackage;

import android.os.Handler;
import android.os.Looper;

import com.galdetix.android.missionpackage.file.MissionPackageManifest;
import com.galdetix.android.missionpackage.file.task.MissionPackageBaseTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MissionPackageMapComponent {

    /** Saves packages. */
    public static class Saver {
        private final ExecutorService worker = Executors.newSingleThreadExecutor();

        public void save(MissionPackageManifest manifest, MissionPackageBaseTask.Callback callback) {
            worker.execute(new SaveTask(manifest, callback));
        }
    }

    private static final class SaveTask extends MissionPackageBaseTask {
        SaveTask(MissionPackageManifest manifest, Callback callback) {
            super(manifest, callback);
        }

        @Override
        public void run() {
            boolean ok;
            try {
                zip(getManifest());
                ok = true;
            } catch (IOException e) {
                ok = false;
            }
            final boolean success = ok;
            if (callback != null)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMissionPackageTaskComplete(SaveTask.this, success);
                    }
                });
        }
    }

    static void zip(MissionPackageManifest m) throws IOException {
        File out = new File(m.getPath());
        File dir = out.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs())
            throw new IOException("cannot make " + dir);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(out))) {
            byte[] buf = new byte[8192];
            for (Map.Entry<String, File> e : m.getFiles().entrySet()) {
                zos.putNextEntry(new ZipEntry(e.getKey()));
                try (InputStream in = new FileInputStream(e.getValue())) {
                    int n;
                    while ((n = in.read(buf)) > 0)
                        zos.write(buf, 0, n);
                }
                zos.closeEntry();
            }
        }
    }

    private static final MissionPackageMapComponent instance = new MissionPackageMapComponent();

    private final Saver saver = new Saver();

    public static MissionPackageMapComponent a() {
        return instance;
    }

    public Saver c() {
        return saver;
    }
}
