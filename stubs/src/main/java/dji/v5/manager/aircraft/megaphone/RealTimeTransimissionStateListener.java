// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.aircraft.megaphone.RealTimeTransimissionStateListener.
package dji.v5.manager.aircraft.megaphone;

public interface RealTimeTransimissionStateListener {
    void onProgress(long current, long total);

    void onUploadedStatus(UploadState state);
}
