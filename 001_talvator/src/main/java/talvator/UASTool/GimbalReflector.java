package talvator.UASTool;

import android.content.Context;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.coremap.filesystem.FileSystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Video of a MAVLink gimbal camera: the stream its item reports. It also keeps the list of the
 * camera's images downloaded to the plug-in's image folder.
 */
public class GimbalReflector extends Reflector {
    private static final String IMAGE_DIRECTORY = "tools" + File.separator + "uastool" + File.separator + "images";

    private final List<File> images = new ArrayList<>();

    public GimbalReflector(Context pluginContext, UASItem item) {
        super(pluginContext, item);
        refreshImages();
    }

    /** Plays the stream the camera reports, else the item's video address. */
    @Override
    public void connectStream() {
        GimbalCameraDevice camera = item.getCameraDevice();
        String uri = camera == null ? null : camera.getCurrentUri();
        String url = uri == null || uri.isEmpty() ? item.getVideoUrl() : uri;
        if (url != null && !url.isEmpty())
            startVideo(url, null);
    }

    /** Reloads the list of downloaded images, newest first. */
    public synchronized void refreshImages() {
        images.clear();
        File[] files = new File(FileSystemUtils.getRoot(), IMAGE_DIRECTORY).listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            images.addAll(Arrays.asList(files));
        }
    }

    public synchronized List<File> getImages() {
        return new ArrayList<>(images);
    }
}
