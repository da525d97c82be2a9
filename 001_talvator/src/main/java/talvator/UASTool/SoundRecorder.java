/*
 * Records microphone audio to an AAC file in a fixed directory using Android MediaRecorder, with
 * sample rate, channels and bit rate taken from an AudioConfig. startRecording and stopRecording
 * are synchronized and track state in the recording flag; deleteRecording stops first, then
 * removes the last file name used.
 */
package talvator.UASTool;

import android.media.MediaRecorder;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.dji.sound.AudioConfig;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;

import java.io.File;

public class SoundRecorder {

    private static final String TAG = "MediaRecorderHandler";

    private final String directory;
    private final AudioConfig settings;
    private MediaRecorder recorder;
    private boolean recording;
    private String fileName;

    public SoundRecorder(String directory, AudioConfig settings) {
        this.directory = directory;
        this.settings = settings;
        FileSystemUtils.ensureDataDirectory(directory, false);
    }

    public void deleteRecording() {
        stopRecording();
        // Nothing is deleted until a file name has been set by startRecording.
        if (!FileSystemUtils.isEmpty(directory) && !FileSystemUtils.isEmpty(fileName)) {
            File file = FileSystemUtils
                    .getItem(directory + File.separator + fileName);
            if (file.isFile()) {
                if (FileSystemUtils.deleteFile(file)) {
                    UASToolDropDownReceiver.displayMessage("Deleted sound file: " + fileName);
                } else {
                    UASToolDropDownReceiver.displayMessage("Failed to delete sound file: " + fileName);
                }
            }

        }
    }

    public String getRecordingPath() {
        if (!FileSystemUtils.isEmpty(directory) && !FileSystemUtils.isEmpty(fileName)) {
            return directory + File.separator + fileName;
        }
        return null;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isRecording() {
        return recording;
    }

    public synchronized void startRecording(String fileName) {
        try {
            // A second call while recording is ignored, so the current file keeps its name.
            if (recording) {
                return;
            }
            recorder = new MediaRecorder();
            // The name is stored before setup, so it stays set even if setup then fails.
            this.fileName = fileName;
            File outputFile = FileSystemUtils
                    .getItem(directory + File.separator + this.fileName);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The bit rate comes from the config's buffer size value.
            recorder.setAudioEncodingBitRate(settings.getBufferSize());
            recorder.setAudioChannels(settings.getChannels());
            recorder.setAudioSamplingRate(settings.getSampleRate());
            // prepare must succeed before start; recording is set only after both.
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (Exception e) {
            Log.e(TAG, "error", e);
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    public synchronized void stopRecording() {
        if (!recording || recorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, such
            // as stopping right after starting; it is logged and the recorder is still released.
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "error", e);
        }
        recorder.release();
        recorder = null;
        recording = false;
    }

}
