// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.datacenter.MediaDataCenter: gives the media manager.
package dji.v5.manager.datacenter;

import dji.v5.manager.datacenter.media.MediaManager;
import dji.v5.manager.interfaces.IMediaManager;

public class MediaDataCenter {
    private static final MediaDataCenter INSTANCE = new MediaDataCenter();
    private final MediaManager mediaManager = new MediaManager();

    public static MediaDataCenter getInstance() {
        return INSTANCE;
    }

    public IMediaManager getMediaManager() {
        return mediaManager;
    }
}
