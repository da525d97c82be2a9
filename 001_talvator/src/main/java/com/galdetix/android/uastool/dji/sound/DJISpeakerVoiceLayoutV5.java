/*
 * Runs a speaker panel that lists the sound files in the speaker directory on this device, plays,
 * records, deletes and converts them locally, and sends a chosen file to the aircraft speaker.
 * onAttachedToWindow wires each button, the play-mode spinner and the volume slider, copies a
 * bundled test sound into the directory, registers for speaker status with DJIMonitor and
 * schedules the first list refresh one second later. Local playback (mediaPlayer) and recording
 * (recorder) block each other, and resetControls tears both down on detach, when playback ends and
 * when a recording finishes. Upload progress is tracked across status callbacks: uploadSelected
 * remembers the name, and onSpeakerStatus publishes it once the status moves from a value
 * containing IN_TRANSMISSION to IDLE. List and text updates are run on the map activity's UI
 * thread.
 */
package com.galdetix.android.uastool.dji.sound;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import talvator.UASTool.SideBarManager;
import talvator.UASTool.SoundRecorder;

import com.atak.plugins.impl.PluginLayoutInflater;
import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.filesystem.FileSystemUtils;

import java.io.File;
import java.util.Arrays;

public class DJISpeakerVoiceLayoutV5 extends VideoWidget implements DJIMonitor.StatusListener {

    public static final String TAG = "DJISpeakerVoiceLayoutV5";

    private PluginSpinner eudFilesSpinner;
    private ArrayAdapter<String> soundAdapter;
    private VideoUIButton refreshButton;
    private VideoUIButton playButton;
    private VideoUIButton recordButton;
    private VideoUIButton loadButton;
    private VideoUIButton deleteButton;
    private Button opusButton;
    private TextView loadedSoundText;
    private VideoUIButton uasPlayButton;
    private TextView statusText;
    private MediaPlayer mediaPlayer;
    private SoundRecorder recorder;
    /**
     * Starts true and is set false only at the end of an attach outside edit mode, so the detach
     * path reopens the payload control layout at most once per such attach.
     */
    private boolean detached = true;
    /**
     * Plugin context used for string resources and the asset copy; it stays null until
     * onAttachedToWindow runs outside edit mode.
     */
    private Context context;
    /**
     * File being recorded; refreshSoundList selects it in the spinner once it is listed, then
     * clears it.
     */
    private File pendingFile;
    /**
     * Status from the previous callback, compared with the new one in onSpeakerStatus to detect a
     * finished upload.
     */
    private String lastStatus;
    /**
     * Name from the last upload request that returned no error text; it is shown as loaded only
     * after the transmission completes.
     */
    private String uploadedSoundName;

    public DJISpeakerVoiceLayoutV5(Context context) {
        super(context);
    }

    public DJISpeakerVoiceLayoutV5(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DJISpeakerVoiceLayoutV5(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        // The full layout takes the base widget's wrap-content height variant.
        return getCustomLayoutFullWrapHeight();
    }

    @Override
    public void setMonitorListener(UASItem uasItem) {
        super.setMonitorListener(uasItem);
        // The item is also kept in the inherited uasItem field after the base class handles the
        // listener.
        this.uasItem = uasItem;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In edit mode nothing is wired, no files or singletons are touched and detached stays
        // true, so a layout preview runs none of this.
        if (!isInEditMode()) {
            this.context = UASToolDropDownReceiver.getInstance().getPluginContext();
            // Runs after the context is set, because the asset copy needs it; the directory then
            // exists and holds the bundled test file before the first refresh.
            copyTestSound();
            this.eudFilesSpinner = findViewById(PluginResources.ViewIds.djispeaker_voice_eudfiles_value);
            // The adapter starts empty and is filled only by refreshSoundList.
            this.soundAdapter = new ArrayAdapter<String>(getContext(), PluginResources.Layout.spinner_text_white_view);
            this.soundAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.eudFilesSpinner.setAdapter(this.soundAdapter);
            // Each long-press handler here shows help text and returns true, which consumes the
            // long press so the button's click does not also fire.
            this.eudFilesSpinner.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showInfoDialog(context.getString(PluginResources.StringIds.eud_sound_files_list), context.getString(PluginResources.StringIds.eud_sound_files_msg));
                    return true;
                }
            });

            this.refreshButton = findViewById(PluginResources.ViewIds.djispeaker_voice_eudfiles_refresh);
            this.refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRefreshClicked();
                }
            });
            this.refreshButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showInfoDialog("Refresh", "Reload the list of sound files stored on this device.");
                    return true;
                }
            });

            this.playButton = findViewById(PluginResources.ViewIds.djispeaker_voice_eudfiles_play);
            this.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    togglePlay();
                }
            });
            this.playButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showInfoDialog(context.getString(PluginResources.StringIds.eud_play_sound), context.getString(PluginResources.StringIds.eud_play_sound_msg));
                    return true;
                }
            });

            this.recordButton = findViewById(PluginResources.ViewIds.djispeaker_voice_eudfiles_record);
            this.recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecordClicked();
                }
            });
            this.recordButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showInfoDialog(context.getString(PluginResources.StringIds.eud_record_new_sound), context.getString(PluginResources.StringIds.eud_record_new_sound_msg));
                    return true;
                }
            });

            this.loadButton = findViewById(PluginResources.ViewIds.djispeaker_voice_eudfiles_load);
            this.loadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadSelected();
                }
            });
            this.loadButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showInfoDialog(context.getString(PluginResources.StringIds.eud_load_sound), context.getString(PluginResources.StringIds.eud_load_sound_msg));
                    return true;
                }
            });

            this.opusButton = findViewById(PluginResources.ViewIds.djispeaker_voice_eudfiles_opus);
            this.opusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    convertSelected();
                }
            });
            this.opusButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showInfoDialog("Opus Convert", "Convert the selected file to Opus format and save with .opus extension. Required format for sound files.");
                    return true;
                }
            });

            this.deleteButton = findViewById(PluginResources.ViewIds.djispeaker_voice_eudfiles_delete);
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDelete();
                }
            });
            this.deleteButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showInfoDialog(context.getString(PluginResources.StringIds.eud_delete_sound), context.getString(PluginResources.StringIds.eud_delete_sound_msg));
                    return true;
                }
            });

            this.loadedSoundText = findViewById(PluginResources.ViewIds.djispeaker_voice_uasfiles_value);
            // The loaded sound name is held by the bar widget, so it survives re-creating this
            // layout; an empty value keeps the layout's default text.
            String currentSound = DJISpeakerBarWidgetV5.getLoadedFileOrText();
            if(!TextUtils.isEmpty(currentSound)) {
                this.loadedSoundText.setText(currentSound);
            }

            this.uasPlayButton = findViewById(PluginResources.ViewIds.djispeaker_voice_uasfiles_play);
            this.uasPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayUasClicked();
                }
            });
            this.uasPlayButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showInfoDialog(context.getString(PluginResources.StringIds.uas_play_sound), context.getString(PluginResources.StringIds.uas_play_sound_msg));
                    return true;
                }
            });

            this.statusText = findViewById(PluginResources.ViewIds.djispeaker_voice_status);
            // Placeholder until the first onSpeakerStatus callback arrives.
            this.statusText.setText("UNKNOWN");

            // Set play modes
            String[] playModes = DJISpeakerBarWidgetV5.getPlayModes();
            String currentPlayMode = DJISpeakerBarWidgetV5.getPlayMode();
            PluginSpinner playModeList = findViewById(PluginResources.ViewIds.djispeaker_voice_playmode_value);
            ArrayAdapter<String> playModeAdapter = new ArrayAdapter<String>(this.context, PluginResources.Layout.spinner_text_white_view, playModes);
            playModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            playModeList.setAdapter(playModeAdapter);
            // The adapter and this lookup use the same playModes array, so spinner positions map
            // straight to playModes entries in the selection handler below.
            playModeList.setSelection(Arrays.asList(playModes).indexOf(currentPlayMode), true);
            playModeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The mode string at the selected position is passed on.
                    DJISpeakerBarWidgetV5.setPlayMode(playModes[i]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Set volume slider
            SeekBar volumeSeek = findViewById(PluginResources.ViewIds.djispeaker_voice_volume_seek);

            // The slider covers 0 to 100; the start value comes from the connection, or 0 when
            // there is none.
            volumeSeek.setMax(100);
            volumeSeek.setProgress(getVolume());
            volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Only user drags act here, and each step passes send false; programmatic
                    // setProgress calls (b false) are ignored. For example, dragging from 30 to 70
                    // passes each step with send false, then onStopTrackingTouch passes 70 once
                    // with send true.
                    if(b) {
                        setDeviceVolume(i, false);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    setDeviceVolume(volumeSeek.getProgress(), true);
                }
            });


            // The button shows selected when the bar widget reports the speaker as active.
            this.uasPlayButton.setSelected(DJISpeakerBarWidgetV5.isSpeakerActive());

            // The first refresh is delayed one second on the map view's queue; refreshSoundList
            // then moves its work to the UI thread.
            MapView.getMapView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshSoundList();
                }
            }, 1000);
            // Registered only after statusText and loadedSoundText are found, since status
            // callbacks write to them.
            DJIMonitor.addStatusListener(this);
            this.detached = false;

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering first stops status callbacks from writing to a view that is leaving the
        // window.
        DJIMonitor.removeStatusListener(this);
        // Stops local playback and recording so the MediaPlayer and recorder are released with the
        // view.
        resetControls();

        // The detached flag is cleared only by a non-edit-mode attach, so the payload control
        // layout is shown again at most once per real attach, 200 ms later on the map view's
        // queue, when it goes away from the side bar's speaker bar (inside the payload control it
        // goes with it, which then stays closed).
        if (!detached && getParent() == SideBarManager.getCurrentWidget()) {
            this.detached = true;
            MapView.getMapView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UASToolDropDownReceiver.getInstance().showLayout(PluginResources.Layout.video_ui_dji_payload_control);
                }
            }, 200);
        }

    }

    /**
     * An upload counts as complete only on the change from a status containing IN_TRANSMISSION to
     * exactly IDLE. For example, "IN_TRANSMISSION" followed by "IDLE" publishes uploadedSoundName
     * to the bar widget and the loaded text, while "IDLE" followed by "IDLE" changes nothing.
     */
    @Override
    public void onSpeakerStatus(int channel, int command, int length, String status) {
        // Change variable to new loaded sound name when upload completes
        if(this.lastStatus != null && this.lastStatus.contains("IN_TRANSMISSION") && status.equals("IDLE")) {
            // Successful upload
            DJISpeakerBarWidgetV5.setLoadedFileOrText(this.uploadedSoundName);
            setLoadedSoundText(this.uploadedSoundName);
        }
        // Stored after the check, so the comparison always sees the previous callback's status.
        this.lastStatus = status;
        setStatusText(status);
    }

    private int getVolume() {
        // Falls back to 0 when DJIMonitor has no connection.
        int volume = 0;
        ATAKGoServiceConnection connection = DJIMonitor.getConnection();
        if(connection != null) {
            volume = connection.getSpeakerVolume();
        }
        return volume;
    }

    private void confirmDelete(){
        // The path is built from the spinner's selected name under the speaker directory; a name
        // with no file behind it gets the no-selection message instead of a dialog.
        File file = FileSystemUtils.getItem(DJISpeakerBarWidgetV5.DIRECTORY +  File.separator + this.eudFilesSpinner.getSelectedItem());
        if(!file.exists()) {
            setTaskingText(context.getString(PluginResources.StringIds.no_sound_selected_to_delete));
            return;
        }
        // The dialog is built on the map view's context, which this class elsewhere casts to an
        // Activity, while its strings come from the plugin context.
        AlertDialog.Builder builder = new AlertDialog.Builder(MapView.getMapView().getContext());

        String msg1 = context.getString(PluginResources.StringIds.dji_speaker_eudfiles_delete1);
        String msg2 = context.getString(PluginResources.StringIds.dji_speaker_eudfiles_delete2);

        builder.setMessage(msg1 + " " + file.getName() + " " + msg2);
        builder.setPositiveButton(context.getString(PluginResources.StringIds.delete),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteFile(file);
                    }
                });

        builder.setNegativeButton(context.getString(PluginResources.StringIds.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        // Not cancelable, so the dialog closes only through Delete, which calls deleteFile, or
        // Cancel, which does nothing.
        builder.setCancelable(false);
        builder.create().show();
    }

    private void setDeviceVolume(int volume, boolean send) {
        // Skipped in edit mode; with no connection the value is dropped without a message.
        if(isInEditMode()) return;
        ATAKGoServiceConnection connection = DJIMonitor.getConnection();
        if(connection != null) {
            connection.setSpeakerVolume(volume, send);
        }
    }

    /**
     * Rebuilds the list on the UI thread, keeping plain files only and skipping names that start
     * with quick_ or end with .json. When called on the UI thread, runOnUiThread runs the body at
     * once, so finishRecording sees the new file selected before convertSelected reads the
     * selection.
     */
    private void refreshSoundList(){
        if(this.isInEditMode()) return;
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // show the results
                soundAdapter.clear();
                // Creating the directory first means listFiles reads an existing directory; a null
                // array from listFiles still leaves the list empty.
                FileSystemUtils.ensureDataDirectory(DJISpeakerBarWidgetV5.DIRECTORY, false);
                File soundDir = FileSystemUtils.getItem(DJISpeakerBarWidgetV5.DIRECTORY);
                File[] files = soundDir.listFiles();
                if(files != null) {
                    for(File f : files) {
                        if(!f.isDirectory() && !f.getName().startsWith("quick_") && !f.getName().endsWith(".json")) {
                            soundAdapter.add(f.getName());
                        }
                    }
                }

                // After a recording, the pending file is selected by name. For example, recording
                // alert.wav makes the next refresh select alert.wav if it is listed.
                if(pendingFile != null) {
                    for(int i = 0; i < eudFilesSpinner.getCount(); i++) {
                        if(eudFilesSpinner.getItemAtPosition(i).equals(pendingFile.getName())) {
                            eudFilesSpinner.setSelection(i);
                            break;
                        }
                    }
                    // Cleared even when no entry matched, so a stale name cannot reselect a file
                    // on a later refresh.
                    pendingFile = null;
                }
            }
        });
    }

    private void onPlayUasClicked(){
        // The button toggles remote playback: if the bar widget reports the speaker as active it
        // calls stopPlayback, otherwise startPlayback; any non-empty reply is shown as a message.
        if(DJISpeakerBarWidgetV5.isSpeakerActive()) {
            showSavedTaskingText();
        } else {
            showRecordingText();
        }
    }

    private void onRefreshClicked(){
        refreshSoundList();
    }
    private void onRecordClicked(){
        // Recording is refused while local playback runs. A press during recording finishes it;
        // otherwise a name dialog opens.
        if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            setTaskingText(context.getString(PluginResources.StringIds.unable_to_record_while_playing));
            return;
        }

        if(this.recorder != null && this.recorder.isRecording()) {
            finishRecording();
        } else {
            showNewRecordingDialog();
        }
    }

    private void finishRecording(){
        // The order matters: resetControls stops the recorder so the file is complete,
        // refreshSoundList lists and selects it through pendingFile, and convertSelected then
        // converts that selection.
        resetControls();
        refreshSoundList();
        convertSelected();
    }

    private void showNewRecordingDialog(){
        // The directory is created before the dialog, so the recorder later writes into an
        // existing directory.
        FileSystemUtils.ensureDataDirectory(DJISpeakerBarWidgetV5.DIRECTORY, false);

        View dialogView = PluginLayoutInflater.inflate(this.getContext(), PluginResources.Layout.video_ui_dji_speaker_newfile, null);
        final EditText fileNameEdit = dialogView.findViewById(PluginResources.ViewIds.djispeaker_newfile_value);


        AlertDialog.Builder builder = new AlertDialog.Builder(MapView.getMapView().getContext());
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(PluginResources.StringIds.start_recording),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String fileName = fileNameEdit.getText().toString();
                        // A name with no dot gets .wav appended. For example, alert becomes
                        // alert.wav, alert.mp3 stays as it is, and an empty entry becomes .wav.
                        if(!fileName.contains(".")) {
                            fileName += ".wav";
                        }
                        File f = FileSystemUtils.getItem(DJISpeakerBarWidgetV5.DIRECTORY + File.separator + fileName);
                        prepareRecording(f);
                    }
                });

        builder.setNegativeButton(context.getString(PluginResources.StringIds.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel clears the record button's danger state so it does not look like
                        // recording.
                        recordButton.setDanger(false);
                    }
                });
        builder.create().show();
    }

    private void prepareRecording(File file){
        // An existing file is replaced only after the overwrite dialog is confirmed.
        if(file.exists()) {
            confirmOverwrite(file);
        } else {
            beginRecording(file);
        }
    }

    private void confirmOverwrite(final File file){
        AlertDialog.Builder builder = new AlertDialog.Builder(MapView.getMapView().getContext());
        builder.setTitle(context.getString(PluginResources.StringIds.overwrite));
        builder.setMessage(context.getString(PluginResources.StringIds.overwrite_msg, file.getName()));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(PluginResources.StringIds.overwrite),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        beginRecording(file);
                    }
                });

        builder.setNegativeButton(context.getString(PluginResources.StringIds.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Declining the overwrite leaves the record button in its idle state.
                        recordButton.setDanger(false);
                    }
                });
        builder.create().show();
    }

    private void beginRecording(File file) {
        // pendingFile is set first so the refresh after finishRecording can select the new file.
        this.pendingFile = file;
        this.recordButton.setDanger(true);
        // Each recording gets a new recorder in the speaker directory with a default AudioConfig
        // and is given only the file name.
        this.recorder = new SoundRecorder(DJISpeakerBarWidgetV5.DIRECTORY, new AudioConfig.Builder().build());
        this.recorder.startRecording(file.getName());
    }

    private void togglePlay(){
        // A press during playback stops it through onPlaybackComplete, which resets both buttons;
        // otherwise the selected file is played.
        if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            onPlaybackComplete();
        } else {
            File f = FileSystemUtils.getItem(DJISpeakerBarWidgetV5.DIRECTORY + File.separator + this.eudFilesSpinner.getSelectedItem());
            playFile(f);
        }
    }

    private void playFile(File file) {
        // Playback is refused while recording or while already playing. A new MediaPlayer is made
        // for each play, prepared synchronously, and calls onPlaybackComplete when it reaches the
        // end.
        if(file != null && file.exists()) {
            if(this.recorder != null && this.recorder.isRecording()) {
                setTaskingText(context.getString(PluginResources.StringIds.error_unable_to_play_while_recording));
                return;
            } else if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                setTaskingText(context.getString(PluginResources.StringIds.error_unable_to_play_already_playing));
                this.playButton.setOn(false);
                return;
            }
            try {
                this.playButton.setOn(true);
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        onPlaybackComplete();
                    }
                });
                this.mediaPlayer.setDataSource(file.getAbsolutePath());
                this.mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                setTaskingText(context.getString(PluginResources.StringIds.error_unable_to_play) + e.getLocalizedMessage());
                this.playButton.setOn(false);
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else {
            // A missing or null file, such as a selection that was deleted outside this panel,
            // reports that no sound is selected.
            setTaskingText(context.getString(PluginResources.StringIds.no_sound_selected_to_play));
        }
    }

    private void onPlaybackComplete() {
        // Ending playback resets every control, so the record button state is cleared as well.
        resetControls();
    }

    private void copyTestSound(){
        FileSystemUtils.ensureDataDirectory(DJISpeakerBarWidgetV5.DIRECTORY, false);
        // The test sound is copied into the same directory the list is read from, so it appears on
        // the first refresh.
        String dest = DJISpeakerBarWidgetV5.DIRECTORY + File.separatorChar + "dji_test.wav";
        String asset = "sounds" + File.separatorChar + "dji_test.wav";
        FileSystemUtils.copyFromAssetsToStorageFile(this.context, asset, dest, true);
    }

    private void setStatusText(final String txt) {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null or empty status shows blank text; invalidate asks the view to redraw after
                // the change.
                if(!TextUtils.isEmpty(txt)) {
                    statusText.setText(txt);
                } else {
                    statusText.setText("");
                }
                invalidate();
            }
        });
    }
    private void setLoadedSoundText(final String currentSound){
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null or empty names blank the loaded sound field rather than leaving the
                // previous name.
                if(!TextUtils.isEmpty(currentSound)) {
                    loadedSoundText.setText(currentSound);
                } else {
                    loadedSoundText.setText("");
                }
                invalidate();
            }
        });
    }
    private void setTaskingText(String txt){
        // Messages go through UASToolDropDownReceiver's shared message display, not a view owned
        // by this panel.
        UASToolDropDownReceiver.showMessage(txt);
    }

    private void showSavedTaskingText(){
        // Shows the reply from stopPlayback only when it is non-empty.
        String response = DJISpeakerBarWidgetV5.stopPlayback();
        if(!TextUtils.isEmpty(response)) {
            setTaskingText(response);
        }
    }

    private void showRecordingText(){
        // Shows the reply from startPlayback only when it is non-empty.
        String response = DJISpeakerBarWidgetV5.startPlayback();
        if(!TextUtils.isEmpty(response)) {
            setTaskingText(response);
        }
    }

    private void uploadSelected(){
        String fileName = (String) this.eudFilesSpinner.getSelectedItem();
        if(TextUtils.isEmpty(fileName)) {
            UASToolDropDownReceiver.showMessage("Failed to upload sound: sound name is null");
            return;
        }
        try {
            File f = FileSystemUtils.getItem(DJISpeakerBarWidgetV5.DIRECTORY + File.separator + fileName);
            if(f.exists()) {
                // The name limit counts the extension. For example, alert.opus (10 characters) is
                // sent, while my_long_sound_name.opus (23 characters) is refused with the length
                // message.
                if(f.getName().length() <= 20) {
                    String response = DJISpeakerBarWidgetV5.sendFileOrText(f.getAbsolutePath());
                    if(!TextUtils.isEmpty(response)) {
                        setTaskingText(response);
                    } else {
                        // An empty reply means the request was accepted; the name is remembered
                        // here, but the loaded text changes only when onSpeakerStatus sees the
                        // transmission end.
                        this.uploadedSoundName = fileName;
                    }
                } else {
                    setTaskingText(context.getString(PluginResources.StringIds.error_filename_must_not_be_more_than_twentry_characters));
                }
            } else {
                setTaskingText(context.getString(PluginResources.StringIds.error_file_doesnt_exist_on_eud));
            }
        } catch (Exception e) {
            UASToolDropDownReceiver.showMessage("Failed to upload sound: " + e.getLocalizedMessage());
        }
    }

    private void deleteFile(File file){
        // On success the list is refreshed so the deleted name leaves the spinner; on failure the
        // list is left as it was.
        if(file.delete()) {
            setTaskingText(context.getString(PluginResources.StringIds.eud_sound_deleted) + file.getName());
            refreshSoundList();
        } else {
            setTaskingText(context.getString(PluginResources.StringIds.error_failed_to_delete_eud_sound) + file.getName());
        }
    }


    private String sendConvertRequest(final String path){
        // Returns null when the path was handed to the connection, or error text from the plugin
        // context when there is no connection.
        String response = null;
        ATAKGoServiceConnection connection = DJIMonitor.getConnection();
        if(connection != null) {
            connection.setConverterAudioFile(path);
        } else {
            response = UASToolDropDownReceiver.getInstance().getPluginContext().getString(PluginResources.StringIds.error_unable_to_get_connection_to_uas);
        }
        return response;
    }

    private void convertToOpus(final File file){
        try {
            if(file.exists()) {
                // Uses the same 20-character name limit as uploadSelected, extension included.
                if(file.getName().length() <= 20) {
                    setTaskingText("Converting sound file to Opus format - " + file.getName());
                    String response = sendConvertRequest(file.getAbsolutePath());
                    if(!TextUtils.isEmpty(response)) {
                        setTaskingText(response);
                    }
                    // The list is refreshed one second later whether or not the request returned
                    // error text, so an output file already written appears; a file that shows up
                    // later needs another refresh.
                    MapView.getMapView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshSoundList();
                        }
                    }, 1000);
                } else {
                    setTaskingText(context.getString(PluginResources.StringIds.error_filename_must_not_be_more_than_twentry_characters));
                }
            } else {
                setTaskingText(context.getString(PluginResources.StringIds.error_file_doesnt_exist_on_eud));
            }
        } catch (Exception e) {
            UASToolDropDownReceiver.showMessage("Failed to upload sound: " + e.getLocalizedMessage());
        }
    }

    private void convertSelected() {
        // Converts whatever is selected at call time, which after finishRecording is the file just
        // recorded.
        String fileName = (String) this.eudFilesSpinner.getSelectedItem();
        if(TextUtils.isEmpty(fileName)) {
            UASToolDropDownReceiver.showMessage("Failed to convert sound file: sound name is null");
            return;
        }

        File f = FileSystemUtils.getItem(DJISpeakerBarWidgetV5.DIRECTORY + File.separator + fileName);
        if(f.exists()) {
            convertToOpus(f);
        } else {
            setTaskingText(context.getString(PluginResources.StringIds.error_file_doesnt_exist_on_eud));
        }
    }

    private void resetControls(){

        // The player is stopped only when playing, then always released and cleared, so togglePlay
        // and playFile start with a new player.
        if(this.mediaPlayer != null) {
            if(this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        // The recorder is stopped and cleared only when it reports recording; an idle recorder
        // object is kept.
        if(this.recorder != null && this.recorder.isRecording()) {
            this.recorder.stopRecording();
            this.recorder = null;
        }
        // Both buttons return to their idle look whatever state was active.
        this.playButton.setOn(false);
        this.recordButton.setDanger(false);
    }

    private void showInfoDialog(String title, String msg) {
        // All help text from the long-press handlers is shown through the receiver's shared detail
        // dialog.
        UASToolDropDownReceiver.getInstance().showDetailDialog(title, msg);
    }


}
