// Part of the stand-in for the DJI Mobile SDK v5 (the IMediaManager that MediaDataCenter gives): holds the media files
// of each camera; the list is read only while the manager is enabled.
package dji.v5.manager.datacenter.media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.SdkError;
import dji.v5.manager.interfaces.IMediaManager;

public class MediaManager implements IMediaManager {
    private final Map<ComponentIndexType, List<MediaFile>> files = new HashMap<>();
    private ComponentIndexType source = ComponentIndexType.LEFT_OR_MAIN;
    private boolean enabled;
    private MediaFileListData listData;

    /** The camera side: a file the camera stored (e.g. a photo taken). */
    public synchronized void addMediaFile(ComponentIndexType camera, MediaFile file) {
        files.computeIfAbsent(camera, k -> new ArrayList<>()).add(file);
    }

    public synchronized void enable(CommonCallbacks.CompletionCallback callback) {
        enabled = true;
        callback.onSuccess();
    }

    public synchronized void disable(CommonCallbacks.CompletionCallback callback) {
        enabled = false;
        listData = null;
        if (callback != null) callback.onSuccess();
    }

    public synchronized void setMediaFileDataSource(MediaFileListDataSource source) {
        this.source = source.indexType;
        listData = null;
    }

    public void pullMediaFileListFromCamera(PullMediaFileListParam param, CommonCallbacks.CompletionCallback callback) {
        synchronized (this) {
            if (!enabled) {
                callback.onFailure(new SdkError("NOT_ENABLED", "The media manager is not enabled"));
                return;
            }
            List<MediaFile> list = new ArrayList<>();
            for (MediaFile f : files.getOrDefault(source, new ArrayList<>())) {
                if (param.filter == null || param.filter == MediaFileFilter.ALL || f.isPhoto() == (param.filter == MediaFileFilter.PHOTO)) list.add(f);
            }
            listData = new MediaFileListData(list);
        }
        callback.onSuccess();
    }

    public synchronized MediaFileListData getMediaFileListData() {
        return listData;
    }

    public synchronized MediaFileListState getMediaFileListState() {
        return !enabled ? MediaFileListState.IDLE : listData == null ? MediaFileListState.UPDATING : MediaFileListState.UP_TO_DATE;
    }

    public void deleteMediaFiles(List<MediaFile> list, CommonCallbacks.CompletionCallback callback) {
        synchronized (this) {
            if (!enabled) {
                callback.onFailure(new SdkError("NOT_ENABLED", "The media manager is not enabled"));
                return;
            }
            files.getOrDefault(source, new ArrayList<>()).removeAll(list);
            if (listData != null) listData.getData().removeAll(list);
        }
        callback.onSuccess();
    }
}
