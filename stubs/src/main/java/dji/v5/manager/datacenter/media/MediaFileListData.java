// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.datacenter.media.MediaFileListData: a pulled file list.
package dji.v5.manager.datacenter.media;

import java.util.List;

public class MediaFileListData {
    final List<MediaFile> data;

    MediaFileListData(List<MediaFile> data) {
        this.data = data;
    }

    public List<MediaFile> getData() {
        return data;
    }
}
