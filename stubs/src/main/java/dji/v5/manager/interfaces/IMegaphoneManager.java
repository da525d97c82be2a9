// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.interfaces.IMegaphoneManager: the megaphone payload.
package dji.v5.manager.interfaces;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.manager.aircraft.megaphone.FileInfo;
import dji.v5.manager.aircraft.megaphone.MegaphoneInfoListener;
import dji.v5.manager.aircraft.megaphone.PlayMode;
import dji.v5.manager.aircraft.megaphone.RealTimeTransimissionStateListener;
import dji.v5.manager.aircraft.megaphone.WorkMode;

public interface IMegaphoneManager {
    void addMegaphoneInfoListener(MegaphoneInfoListener listener);

    void addRealTimeTransmissionStateListener(RealTimeTransimissionStateListener listener);

    void setVolume(int volume, CommonCallbacks.CompletionCallback callback);

    void setPlayMode(PlayMode mode, CommonCallbacks.CompletionCallback callback);

    void getPlayMode(CommonCallbacks.CompletionCallbackWithParam<PlayMode> callback);

    void setWorkMode(WorkMode mode, CommonCallbacks.CompletionCallback callback);

    void startPushingFileToMegaphone(FileInfo file, CommonCallbacks.CompletionCallbackWithProgress<Integer> callback);

    void cancelPushingFileToMegaphone(CommonCallbacks.CompletionCallback callback);

    void startPlay(CommonCallbacks.CompletionCallback callback);

    void stopPlay(CommonCallbacks.CompletionCallback callback);
}
