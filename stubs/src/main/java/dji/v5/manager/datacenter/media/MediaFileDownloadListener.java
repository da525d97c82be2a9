// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.datacenter.media.MediaFileDownloadListener.
package dji.v5.manager.datacenter.media;

import dji.v5.common.error.IDJIError;

public interface MediaFileDownloadListener {
    void onStart();

    void onProgress(long current, long total);

    void onRealtimeDataUpdate(byte[] data, long position);

    void onFinish();

    void onFailure(IDJIError error);
}
