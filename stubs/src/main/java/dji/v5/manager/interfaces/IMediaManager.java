// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.interfaces.IMediaManager: the camera's media files.
package dji.v5.manager.interfaces;

import java.util.List;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.manager.datacenter.media.MediaFile;
import dji.v5.manager.datacenter.media.MediaFileListData;
import dji.v5.manager.datacenter.media.MediaFileListDataSource;
import dji.v5.manager.datacenter.media.MediaFileListState;
import dji.v5.manager.datacenter.media.PullMediaFileListParam;

public interface IMediaManager {
    void enable(CommonCallbacks.CompletionCallback callback);

    void disable(CommonCallbacks.CompletionCallback callback);

    void setMediaFileDataSource(MediaFileListDataSource source);

    void pullMediaFileListFromCamera(PullMediaFileListParam param, CommonCallbacks.CompletionCallback callback);

    MediaFileListData getMediaFileListData();

    MediaFileListState getMediaFileListState();

    void deleteMediaFiles(List<MediaFile> files, CommonCallbacks.CompletionCallback callback);
}
