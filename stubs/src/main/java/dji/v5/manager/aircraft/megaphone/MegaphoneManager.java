// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.megaphone.MegaphoneManager: holds the megaphone's
// volume, modes, status and the uploaded audio, and reports each change to its listeners.
package dji.v5.manager.aircraft.megaphone;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.SdkError;
import dji.v5.manager.interfaces.IMegaphoneManager;

public class MegaphoneManager implements IMegaphoneManager {
    private static final MegaphoneManager INSTANCE = new MegaphoneManager();
    private final List<MegaphoneInfoListener> infoListeners = new CopyOnWriteArrayList<>();
    private final List<RealTimeTransimissionStateListener> transmissionListeners = new CopyOnWriteArrayList<>();
    private int volume = 50;
    private PlayMode playMode = PlayMode.SINGLE;
    private WorkMode workMode = WorkMode.VOICE;
    private MegaphoneStatus status = MegaphoneStatus.IDLE;
    private MegaphoneIndex index = MegaphoneIndex.PORTSIDE;
    private byte[] audio;

    public static MegaphoneManager getInstance() {
        return INSTANCE;
    }

    private void changed() {
        MegaphoneInfo info = new MegaphoneInfo(volume, playMode, status);
        for (MegaphoneInfoListener l : infoListeners) l.onUpdateMegaphoneInfo(info);
    }

    public void addMegaphoneInfoListener(MegaphoneInfoListener listener) {
        infoListeners.add(listener);
        listener.onUpdateMegaphoneInfo(new MegaphoneInfo(volume, playMode, status)); // the current state first
    }

    public void addRealTimeTransmissionStateListener(RealTimeTransimissionStateListener listener) {
        transmissionListeners.add(listener);
    }

    public void getMegaphoneIndex(CommonCallbacks.CompletionCallbackWithParam<MegaphoneIndex> callback) {
        callback.onSuccess(index);
    }

    public void setMegaphoneIndex(MegaphoneIndex index, CommonCallbacks.CompletionCallback callback) {
        this.index = index;
        callback.onSuccess();
    }

    public void setVolume(int volume, CommonCallbacks.CompletionCallback callback) {
        if (volume < 0 || volume > 100) {
            callback.onFailure(new SdkError("INVALID_PARAM", "Volume must be 0-100"));
            return;
        }
        this.volume = volume;
        callback.onSuccess();
        changed();
    }

    public void setPlayMode(PlayMode mode, CommonCallbacks.CompletionCallback callback) {
        playMode = mode;
        callback.onSuccess();
        changed();
    }

    public void getPlayMode(CommonCallbacks.CompletionCallbackWithParam<PlayMode> callback) {
        callback.onSuccess(playMode);
    }

    public void setWorkMode(WorkMode mode, CommonCallbacks.CompletionCallback callback) {
        workMode = mode;
        callback.onSuccess();
    }

    /** Uploads the audio in ten steps, reporting progress in percent. */
    public void startPushingFileToMegaphone(FileInfo file, CommonCallbacks.CompletionCallbackWithProgress<Integer> callback) {
        byte[] data = file.data;
        try {
            if (data == null) data = Files.readAllBytes(file.file.toPath());
        } catch (IOException | RuntimeException e) {
            callback.onFailure(new SdkError("FILE_NOT_READABLE", "Cannot read " + file.file));
            return;
        }
        status = MegaphoneStatus.IN_TRANSMISSION;
        changed();
        for (int step = 1; step <= 10; step++) {
            for (RealTimeTransimissionStateListener l : transmissionListeners) {
                l.onProgress(data.length * step / 10L, data.length);
                l.onUploadedStatus(step < 10 ? UploadState.UPLOADING : UploadState.UPLOAD_SUCCESS);
            }
            callback.onProgressUpdate(step * 10);
        }
        audio = data;
        status = MegaphoneStatus.IDLE;
        callback.onSuccess();
        changed();
    }

    public void cancelPushingFileToMegaphone(CommonCallbacks.CompletionCallback callback) {
        if (status == MegaphoneStatus.IN_TRANSMISSION) status = MegaphoneStatus.IDLE;
        callback.onSuccess();
        changed();
    }

    public void startPlay(CommonCallbacks.CompletionCallback callback) {
        if (audio == null) {
            callback.onFailure(new SdkError("NO_AUDIO", "No audio has been uploaded"));
            return;
        }
        status = MegaphoneStatus.PLAYING;
        callback.onSuccess();
        changed();
    }

    public void stopPlay(CommonCallbacks.CompletionCallback callback) {
        status = MegaphoneStatus.IDLE;
        if (callback != null) callback.onSuccess();
        changed();
    }
}
