/*
 * Keeps a single object that forwards megaphone commands to the SDK megaphone manager and mirrors
 * the device state that manager reports. Creating the instance registers it as both info listener
 * and real-time transmission listener, and requests the current megaphone index. Every manager
 * call is asynchronous. index and workMode change only in success callbacks, while volume,
 * playMode and status change only in onUpdateMegaphoneInfo. Whenever those three change, or upload
 * progress arrives during transmission, pushStatus sends a snapshot through
 * GOv5Service.callRemote.
 */
package media;

import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.dji.UASInterface;
import com.galdetix.android.atakgov5.dji.DjiRemote;
import com.galdetix.android.atakgov5.util.LogHelper;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.common.recorder.PCMTools;
import dji.v5.manager.aircraft.megaphone.FileInfo;
import dji.v5.manager.aircraft.megaphone.MegaphoneIndex;
import dji.v5.manager.aircraft.megaphone.MegaphoneInfo;
import dji.v5.manager.aircraft.megaphone.MegaphoneInfoListener;
import dji.v5.manager.aircraft.megaphone.MegaphoneManager;
import dji.v5.manager.aircraft.megaphone.MegaphoneStatus;
import dji.v5.manager.aircraft.megaphone.PlayMode;
import dji.v5.manager.aircraft.megaphone.RealTimeTransimissionStateListener;
import dji.v5.manager.aircraft.megaphone.UploadState;
import dji.v5.manager.aircraft.megaphone.UploadType;
import dji.v5.manager.aircraft.megaphone.WorkMode;
import dji.v5.manager.aircraft.payload.PayloadIndexType;
import dji.v5.manager.interfaces.IMegaphoneManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class MegaphoneController implements MegaphoneInfoListener, RealTimeTransimissionStateListener {
    private static final String TAG = "GOv5/MegaphoneController";

    ///////////////////////////////////////////////////////////////////
    // Static members
    ///////////////////////////////////////////////////////////////////
    private static MegaphoneController instance;



    ///////////////////////////////////////////////////////////////////
    // Members
    ///////////////////////////////////////////////////////////////////
    private Integer volume = 0;
    private PlayMode playMode = PlayMode.UNKNOWN;
    private WorkMode workMode = WorkMode.UNKNOWN;
    /**
     * Starts null and is set only by onUpdateMegaphoneInfo. Upload progress is forwarded only
     * while it equals IN_TRANSMISSION.
     */
    private MegaphoneStatus status;
    /**
     * Stays UNKNOWN until the first getMegaphoneIndex request succeeds. A failed request leaves
     * the last value in place.
     */
    private MegaphoneIndex index = MegaphoneIndex.UNKNOWN;
    /**
     * Last upload percentage from either push method, shown by pushStatus during transmission.
     */
    private Integer progress = 0;


    private IMegaphoneManager manager;

    /**
     * Lazily created under the class lock, so the listeners are registered once.
     */
    public synchronized static MegaphoneController getInstance(){
        if(instance==null){
            instance = new MegaphoneController();
        }
        return instance;
    }
    private MegaphoneController(){
        init();
    }

    /**
     * Registers this object for megaphone info and real-time transmission updates before asking
     * for the index.
     */
    private void init(){
        manager = MegaphoneManager.getInstance();
        manager.addMegaphoneInfoListener(this);
        manager.addRealTimeTransmissionStateListener(this);

        fetchIndex();
    }
    /**
     * Calls MegaphoneManager.getInstance() directly rather than the stored manager. A failed
     * request changes nothing.
     */
    public void fetchIndex(){
        MegaphoneManager.getInstance().getMegaphoneIndex(new CommonCallbacks.CompletionCallbackWithParam<MegaphoneIndex>() {
            @Override
            public void onSuccess(MegaphoneIndex m) {
                MegaphoneIndex remapped = m;

                index = remapped;
            }
            @Override
            public void onFailure(@NonNull IDJIError djiError) {

            }
        });
    }

    public void applyMegaphoneIndex(MegaphoneIndex idx){
        // Compares against the cached index, which may lag behind the device. On success the index
        // is fetched again, so the cache follows what the device reports rather than assuming idx.
        if(idx!=index) {
            MegaphoneManager.getInstance().setMegaphoneIndex(idx, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onSuccess() {
                    fetchIndex();
                }

                @Override
                public void onFailure(@NonNull IDJIError djiError) {

                }
            });
        }
    }
    /**
     * Maps a payload slot to a megaphone index and applies it, but only if the payload registry
     * has a controller for that slot. For example, RIGHT maps to STARBOARD, and both EXTERNAL and
     * EXTERNAL_PORT map to OSDK. A missing controller or an unmapped type falls through to the
     * debug log.
     */
    public void setIndexForPayload(PayloadIndexType type){
        if(UASInterface.getInstance().getPayloadRegistry().getController(type) != null){
            MegaphoneIndex lookup;
            if(type==PayloadIndexType.LEFT_OR_MAIN){
                lookup = MegaphoneIndex.PORTSIDE;
            }else if(type==PayloadIndexType.RIGHT) {
                lookup = MegaphoneIndex.STARBOARD;
            }else if(type==PayloadIndexType.UP){
                lookup = MegaphoneIndex.UPSIDE;
            }else if(type==PayloadIndexType.PORT_1 ) {
                lookup = MegaphoneIndex.PORT_1;
            } else if(type==PayloadIndexType.PORT_2 ) {
                lookup = MegaphoneIndex.PORT_2;
            } else if(type==PayloadIndexType.PORT_3 ) {
                lookup = MegaphoneIndex.PORT_3;
            } else if(type==PayloadIndexType.PORT_4 ) {
                lookup = MegaphoneIndex.PORT_4;
            } else if(type==PayloadIndexType.PORT_5 ) {
                lookup = MegaphoneIndex.PORT_5;
            } else if(type==PayloadIndexType.PORT_6 ) {
                lookup = MegaphoneIndex.PORT_6;
            } else if(type==PayloadIndexType.PORT_7 ) {
                lookup = MegaphoneIndex.PORT_7;
            } else if(type==PayloadIndexType.EXTERNAL) {
                lookup = MegaphoneIndex.OSDK;
            } else if(type==PayloadIndexType.EXTERNAL_PORT){
                lookup = MegaphoneIndex.OSDK;
            } else {
                lookup = null;
            }

            if(lookup!=null) {
                applyMegaphoneIndex(lookup);

                return;
            }
        }
        LogHelper.debug(TAG, "Megaphone set index not found for payload type - " + type.name());
    }

    /**
     * m is a raw PlayMode value, and values that find maps to UNKNOWN are ignored. The current
     * mode is read first, and setPlayMode is sent only if it differs. The cached playMode is not
     * touched here; it changes only when the device reports new info.
     */
    public void applyPlayMode(int m){
        PlayMode requested = PlayMode.find(m);
        if(requested!=PlayMode.UNKNOWN) {
            this.manager.getPlayMode(new CommonCallbacks.CompletionCallbackWithParam<PlayMode>() {
                @Override
                public void onSuccess(PlayMode mode) {
                    LogHelper.debug(TAG, "Megaphone get playmode success");
                    if (mode!=requested) {
                        manager.setPlayMode(requested, new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onSuccess() {
                                LogHelper.debug(TAG, "Megaphone set playmode success");
                            }

                            @Override
                            public void onFailure(@NonNull IDJIError djiError) {
                                LogHelper.debug(TAG, "Megaphone set playmode failure: " + djiError);
                            }
                        });

                    }
                }

                @Override
                public void onFailure(@NonNull IDJIError djiError) {
                    LogHelper.debug(TAG, "Megaphone get playmode failure: " + djiError);
                }
            });
        }
    }
    /**
     * modeName must be an exact PlayMode constant name. Enum valueOf throws IllegalArgumentException for
     * any other name.
     */
    public void applyPlayModeName(String modeName){
        PlayMode mode = PlayMode.valueOf(modeName);

        // UNKNOWN passes valueOf but is then ignored, matching applyPlayMode.
        if(mode!=PlayMode.UNKNOWN){
            applyPlayMode(mode.value);
        }
    }
    /**
     * v goes to the manager unchanged. The cached volume changes only when onUpdateMegaphoneInfo
     * reports it.
     */
    public void setVolume(int v){
        manager.setVolume(v, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.debug(TAG, "Megaphone set volume success");
            }

            @Override
            public void onFailure(@NonNull IDJIError djiError) {
                LogHelper.debug(TAG, "Megaphone set volume failure: ");
            }
        });
    }
    public void applyWorkMode(int m){
        WorkMode requested = WorkMode.find(m);
        if(requested!=WorkMode.UNKNOWN){
            this.manager.setWorkMode(requested, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onSuccess() {
                    // workMode is written only here, and pushAudio and pushStatus read it. It
                    // therefore reflects the last successful request, not a device report.
                    workMode = requested;
                    LogHelper.debug(TAG, "Megaphone set workmode success - " + workMode);
                }

                @Override
                public void onFailure(@NonNull IDJIError djiError) {
                    LogHelper.debug(TAG, "Megaphone set workmode failure: ");
                }
            });
        }
    }

    public void startPlay(){
        this.manager.startPlay(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.debug(TAG, "Megaphone start play success");
            }

            @Override
            public void onFailure(@NonNull IDJIError djiError) {
                LogHelper.debug(TAG, "Megaphone start play failure: " + djiError);
            }
        });
    }

    /**
     * Stops playback whenever the device reports any play mode other than UNKNOWN. stopPlay gets a
     * null callback, so its outcome is not observed.
     */
    public void stopPlayIfActive(){
        manager.getPlayMode(new CommonCallbacks.CompletionCallbackWithParam<PlayMode>() {
            @Override
            public void onSuccess(PlayMode m) {
                if (m != PlayMode.UNKNOWN){
                    manager.stopPlay(null);
                }
            }

            @Override
            public void onFailure(@NonNull IDJIError djiError) {
                LogHelper.debug(TAG, "Megaphone getPlayMode failure:" + djiError);
            }
        });
    }

    public void pushFileToMegaphone(@NonNull String path){
        File f = new File(path);
        // A voice file upload carries the file and no byte data.
        FileInfo fi = new FileInfo(UploadType.VOICE_FILE, f, null);
        manager.startPushingFileToMegaphone(fi, new CommonCallbacks.CompletionCallbackWithProgress<Integer>() {
            @Override
            public void onProgressUpdate(Integer progress1) {

                // Every progress value is cached, but it is pushed to the remote only while status
                // is IN_TRANSMISSION, as set by the last info update.
                progress = progress1;
                LogHelper.debug(TAG, "Megaphone push file progress: " + progress1);
                if(status==MegaphoneStatus.IN_TRANSMISSION) {
                    pushStatus();
                }
            }

            @Override
            public void onFailure(@NonNull IDJIError djiError) {
                LogHelper.notifyUser(TAG, "Megaphone push file failure: " + djiError);
            }

            @Override
            public void onSuccess() {
                LogHelper.debug(TAG, "Megaphone push file success");
            }
        });
    }
    public void pushTtsToMegaphone(@NonNull String text){
        // The text is sent as UTF-8 bytes with no file. Progress is handled as in
        // pushFileToMegaphone.
        FileInfo fi = new FileInfo(UploadType.TTS_DATA, null, text.getBytes(StandardCharsets.UTF_8));
        manager.startPushingFileToMegaphone(fi, new CommonCallbacks.CompletionCallbackWithProgress<Integer>() {
            @Override
            public void onProgressUpdate(Integer progress1) {

                progress = progress1;
                LogHelper.debug(TAG, "Megaphone push tts progress: " + progress1);
                if(status==MegaphoneStatus.IN_TRANSMISSION) {
                    pushStatus();
                }
            }

            @Override
            public void onFailure(@NonNull IDJIError djiError) {
                LogHelper.notifyUser(TAG, "Megaphone push tts failure: " + djiError);
            }

            @Override
            public void onSuccess() {
                LogHelper.debug(TAG, "Megaphone push tts success");
            }
        });
    }
    public void cancelUpload(){
        this.manager.cancelPushingFileToMegaphone(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.debug(TAG, "Megaphone cancel upload success:");
            }

            @Override
            public void onFailure(@NonNull IDJIError djiError) {
                LogHelper.debug(TAG, "Megaphone cancel upload failure:" + djiError);
            }
        });
    }

    /**
     * Chooses the upload by the cached workMode. In TTS mode the string is sent as TTS text. In
     * any other mode, including UNKNOWN, it is opened as a file path.
     */
    public void pushAudio(String path){
        if(workMode == WorkMode.TTS){
            pushTtsToMegaphone(path);
        }else{
            pushFileToMegaphone(path);
        }
    }

    /**
     * Converts the file to PCM, then the PCM file to Opus. An empty or null path from either step
     * counts as failure, and a PCM failure skips the Opus step. The resulting paths are neither
     * returned nor stored.
     */
    public void convertAudioFile(String path) {
        PCMTools pcmTools = PCMTools.INSTANCE;

        String pcmPath = pcmTools.convertToPcmFileSync(path);
        if (TextUtils.isEmpty(pcmPath)) {
            LogHelper.notifyUser(TAG, "Failed to convert audiofile to PCM");
            return;
        }
        String opusPath = pcmTools.convertToOpusFileSync(pcmPath);
        if (TextUtils.isEmpty(opusPath)) {
            LogHelper.notifyUser(TAG, "Failed to convert audiofile to OPUS");
        }
    }

    public String getPlayModeName(){
        return this.playMode.name();
    }
    public String getWorkModeName(){
        return this.workMode.name();
    }
    /**
     * Returns the last volume reported by the device, or 0 before any report or after a null
     * report.
     */
    public int getVolume(){
        return this.volume;
    }

    /**
     * Only logs real-time transmission progress; it does not update the progress field.
     */
    @Override
    public void onProgress(long curr, long total) {
        LogHelper.debug(TAG, "Megaphone realtime xmit: " + curr + "/" + total);
    }

    /**
     * A null report resets volume, playMode and status to defaults without pushing them. Otherwise
     * the three values are compared with the cache, and pushStatus runs only if at least one
     * changed, so repeated identical reports never reach the remote.
     */
    @Override
    public void onUpdateMegaphoneInfo(MegaphoneInfo megaphoneInfo) {
        if(megaphoneInfo==null){
            volume = 0;
            playMode= PlayMode.UNKNOWN;
            status= MegaphoneStatus.UNKNOWN;
            return;
        }

        Integer v = megaphoneInfo.getVolume();
        PlayMode vPm = megaphoneInfo.getPlayMode();
        MegaphoneStatus vStatus = megaphoneInfo.getStatus();

        // Objects.equals is used because volume is a boxed Integer, where != would compare
        // references rather than values.
        if(!Objects.equals(volume, v) || this.playMode!=vPm || this.status!=vStatus){
            this.volume = v;
            this.playMode = vPm;
            this.status = vStatus;

            LogHelper.debug(TAG, "Megaphone status set to: " + status);

            pushStatus();
        }
    }

    @Override
    public void onUploadedStatus(UploadState uploadState) {
        LogHelper.debug(TAG, "Megaphone realtime upload status: " + uploadState.name());
    }

    /**
     * Fields are read when onRemote runs, not when pushStatus is called, so the snapshot carries
     * whatever values are cached at that moment.
     */
    private void pushStatus(){
        GOv5Service.callRemote(new GOv5Service.UasCallback() {
            @Override
            public void onRemote(DjiRemote dji) throws RemoteException {
                String xmit = status.name();

                // During transmission the upload percentage is appended. For example, status
                // IN_TRANSMISSION with progress 42 gives IN_TRANSMISSION - 42.
                if(status==MegaphoneStatus.IN_TRANSMISSION){
                    xmit += " - " + progress;
                }

                // workMode here is the last successfully applied mode, while the other values come
                // from device reports.
                dji.updateMegaphoneStatus(volume, playMode.value , workMode.value(), xmit);
            }
        });
    }
}
