/*
 * Runs a text-to-speech panel for the payload speaker: the user types text, saves it as an entry,
 * picks saved entries from a list dialog, uploads text, chooses a play mode, sets volume and
 * starts playback. onAttachedToWindow wires every control, creates a new TtsSourceManager and
 * registers with it and with DJIMonitor, and onDetachedFromWindow unregisters both. An upload with
 * no error keeps a shortened copy of the input. onSpeakerStatus records that copy as the loaded
 * sound when the status goes from IN_TRANSMISSION to IDLE.
 */
package com.galdetix.android.uastool.dji.sound;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import talvator.UASTool.SideBarManager;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.Arrays;
import java.util.List;

public class DJITtsLayoutV5 extends VideoWidget implements DJIMonitor.StatusListener {

    public static final String TAG = "DJITtsLayout";

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        return getCustomLayoutFullWrapHeight();
    }

    /**
     * Static, so every instance shares one manager; each attach replaces it with a fresh
     * TtsSourceManager, which the list dialog and detach then use.
     */
    private static TtsSourceManager ttsSourceManager;

    private Context context;
    private EditText inputEdit;
    private ImageButton playButton;
    private VideoUIButton uploadButton;
    private VideoUIButton saveButton;
    private VideoUIButton loadButton;
    private TextView loadedSoundView;
    private TextView statusView;
    private AlertDialog dialog;

    /**
     * Name of the entry last copied into the input box; a repeated notice for the same selection
     * leaves the user's edits alone.
     */
    private String selectedSound;
    /**
     * Starts true, becomes false once onAttachedToWindow has wired everything, and is set true by
     * the detach that schedules the layout restore, so that restore runs at most once per attach.
     */
    private boolean isDetached = true;

    private UASItem uasItem;
    /**
     * Previous speaker status string, kept so onSpeakerStatus can spot the step from
     * IN_TRANSMISSION to IDLE.
     */
    private String lastStatus;
    /**
     * Shortened input of the last upload that reported no error; null until such an upload
     * happens.
     */
    private String pendingSoundText;

    public DJITtsLayoutV5(Context context) {
        super(context);
    }

    public DJITtsLayoutV5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJITtsLayoutV5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Strings longer than 20 characters become their first 17 plus "...", so the result is exactly
     * 20 long; a 30-character text keeps characters 0 to 16 and gains the dots. Null and shorter
     * text come back unchanged.
     */
    public String truncateText(String text) {
        if (text != null && text.length() > 20) {
            text = text.substring(0,17)+"...";
        }
        return text;
    }

    private final TtsSourceManager.SourcesListener ttsSourceListener = new TtsSourceManager.SourcesListener() {
        @Override
        public void onSourcesChanged(List<TtsSourceManager.Entry> entries, String selectedSoundName) {
            // Any change to the sources closes an open list dialog, whether or not the selection
            // moved.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            // A null selection, or the one already shown, stops here so the input box is not
            // overwritten.
            if (selectedSoundName == null || selectedSoundName.equals(selectedSound)) {
                return;
            }

            selectedSound = selectedSoundName;
            // The selected name is looked up and that entry's fullText, not its short label,
            // replaces the input.
            String text = ttsSourceManager.findEntry(selectedSound).fullText;
            inputEdit.setText(text);

        }

    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In the layout editor nothing is wired and isDetached stays true, so a later detach skips
        // the layout restore.
        if (isInEditMode()) {
            return;
        }

        context = UASToolDropDownReceiver.getInstance().getPluginContext();
        inputEdit = (EditText) this.findViewById(PluginResources.ViewIds.djispeaker_tts_input_edit);

        uploadButton = (VideoUIButton) this.findViewById(PluginResources.ViewIds.djispeaker_tts_upload_btn);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadText();
            }
        });
        uploadButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the hint dialog shows without the
                // button's click action also running.
                showDialog(context.getString(PluginResources.StringIds.tts_upload), context.getString(PluginResources.StringIds.tts_upload_msg));
                return true;
            }
        });

        saveButton = (VideoUIButton) this.findViewById(PluginResources.ViewIds.djispeaker_tts_save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveText();
            }
        });
        saveButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDialog(context.getString(PluginResources.StringIds.tts_save), context.getString(PluginResources.StringIds.tts_save_msg));
                return true;
            }
        });

        loadButton = (VideoUIButton) this.findViewById(PluginResources.ViewIds.djispeaker_tts_load_btn);
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTtsList();
            }
        });
        loadButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDialog(context.getString(PluginResources.StringIds.tts_load), context.getString(PluginResources.StringIds.tts_load_msg));
                return true;
            }
        });

        loadedSoundView = (TextView) this.findViewById(PluginResources.ViewIds.djispeaker_tts_uasfiles_value);
        // Shows the sound the speaker bar already holds as loaded; an empty value leaves the
        // label's existing text.
        String loadedNameOrText = DJISpeakerBarWidgetV5.getLoadedFileOrText();
        if (!TextUtils.isEmpty(loadedNameOrText))
            loadedSoundView.setText(loadedNameOrText);

        statusView = (TextView) this.findViewById(PluginResources.ViewIds.djispeaker_tts_status);
        statusView.setText("");

        String modes[] = DJISpeakerBarWidgetV5.getPlayModes();
        String index = DJISpeakerBarWidgetV5.getPlayMode();
        PluginSpinner spinner = (PluginSpinner) this.findViewById(PluginResources.ViewIds.djispeaker_tts_playmode_value);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                PluginResources.Layout.spinner_text_white_view, modes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The spinner starts on the index of the bar's current play mode within modes, and each
        // later choice is written back to the bar by name.
        spinner.setSelection(Arrays.asList(modes).indexOf(index), true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DJISpeakerBarWidgetV5.setPlayMode(modes[position]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        SeekBar volumeSeek = this.findViewById(PluginResources.ViewIds.djispeaker_tts_volume_seek);
        volumeSeek.setMax(100);
        // Progress runs 0 to 100 and starts at the service's volume, or 0 when there is no service
        // connection.
        volumeSeek.setProgress(getVolume());
        volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are sent, with persist false, while the finger moves;
                // programmatic setProgress calls are ignored.
                if (fromUser) {
                    setVolume(progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the final position is sent again with persist true, so a drag from 20
                // to 60 sends each step unpersisted and then 60 persisted once.
                setVolume(volumeSeek.getProgress(), true);
            }
        });

        playButton = (ImageButton) this.findViewById(PluginResources.ViewIds.dji_tts_play_btn);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSpeaker();
            }
        });
        playButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDialog(context.getString(PluginResources.StringIds.tts_play_sound), context.getString(PluginResources.StringIds.tts_play_sound_msg));
                return true;
            }
        });

        // Registering on the new manager lets a selection made in the list dialog reach the input
        // box.
        ttsSourceManager = new TtsSourceManager();
        ttsSourceManager.addListener(ttsSourceListener);

        DJIMonitor.addStatusListener(this);

        // Set last, after all wiring, so onDetachedFromWindow only restores the layout for a
        // widget that was fully attached.
        isDetached = false;

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ttsSourceManager.removeListener(ttsSourceListener);

        DJIMonitor.removeStatusListener(this);

        // Restore the payload control layout once this widget goes away from the side bar's speaker
        // bar (inside the payload control it goes with it, which then stays closed)
        if (!isDetached && getParent() == SideBarManager.getCurrentWidget()) {
            // The flag flips before posting, so only one restore is queued; the layout switch runs
            // on the map view 200 ms later rather than inside this detach callback.
            isDetached = true;
            MapView.getMapView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UASToolDropDownReceiver.getInstance().setVideoUILayout
                            (PluginResources.Layout.video_ui_dji_payload_control);
                }
            }, 200);
        }

    }

    private int getVolume() {
        ATAKGoServiceConnection payloadService = DJIMonitor.getServiceConnection();
        return payloadService != null ? payloadService.getSpeakerVolume() : 0;
    }

    /**
     * Changes are dropped in the layout editor or when no service connection exists; otherwise
     * volume and persist flag go straight to the service.
     */
    private void setVolume(int volume, boolean persist) {
        if (isInEditMode()) {
            return;
        }
        ATAKGoServiceConnection payloadService = DJIMonitor.getServiceConnection();
        if (payloadService != null) {
            payloadService.setSpeakerVolume(volume, persist);
        }
    }

    private void showDialog(String title, String content) {
        UASToolDropDownReceiver.getInstance().showHintDialog(title, content);
    }

    private void playSpeaker() {
        DJISpeakerBarWidgetV5.startPlayback();
    }

    private void showTtsList() {

        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();

        // The dialog is built on the map view's context, while the list layout is inflated from
        // the plugin context.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MapView.getMapView().getContext());

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        DJITtsListLayoutV5 view = (DJITtsListLayoutV5) layoutInflater.inflate(PluginResources.Layout.video_ui_dji_speaker_tts_list, null);
        // Must come before show(), because the list view's onAttachedToWindow reads the manager's
        // entries as soon as the dialog displays it.
        view.setTtsSourceManager(ttsSourceManager);
        alertBuilder.setView(view);

        alertBuilder.setCancelable(true);

        // Kept in the field so onSourcesChanged can dismiss it after a pick or other change.
        dialog = alertBuilder.create();
        dialog.getWindow().setGravity(Gravity.START | Gravity.BOTTOM);
        dialog.show();

    }

    private void saveText() {

        String text = inputEdit.getText().toString();

        // The whole untruncated input is handed to the manager as a new entry.
        ttsSourceManager.addEntry(text);

    }

    /**
     * The text goes to the speaker; a non-empty result (an error) becomes the tasking text. Otherwise the raw input is
     * truncated and kept until the speaker reports the end of transmission.
     */
    private void uploadText() {

        String text = inputEdit.getText().toString();
        // From here text holds sendFileOrText's result, an error message when non-empty, not the
        // input.
        text = DJISpeakerBarWidgetV5.sendFileOrText(text);
        if (!TextUtils.isEmpty(text)) {
            setTaskingText(text);
        } else {
            // The input is read again because text was replaced by the send result.
            pendingSoundText = truncateText(inputEdit.getText().toString());
        }

    }

    // Update loaded sound text safely on UI thread
    private void setLoadedSoundText(String statusText) {

        final String text = statusText;

        // The map view's context is cast to Activity; runOnUiThread runs at once on the UI thread
        // or posts otherwise, and null or empty text clears the label.
        Activity activity = (Activity)MapView.getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(text)) {
                    loadedSoundView.setText(text);
                } else {
                    loadedSoundView.setText("");
                }
                DJITtsLayoutV5.this.invalidate();
            }
        });

    }

    // Update status safely on UI thread
    private void setStatusText(String statusText) {

        final String text = statusText;

        Activity activity = (Activity) MapView.getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(text)) {
                    statusView.setText(text);
                } else {
                    statusView.setText("");
                }
                DJITtsLayoutV5.this.invalidate();
            }
        });

    }

    private void setTaskingText(String text) {
        UASToolDropDownReceiver.setTaskingText(text);
    }

    @Override
    public void setUASItem(UASItem uasItem) {
        super.setUASItem(uasItem);
        this.uasItem = uasItem;
    }

    // When a transmission finishes, the uploaded text becomes the loaded sound
    @Override
    public void onSpeakerStatus(int i, int i1, int i2, String s) {
        // Only a previous status containing IN_TRANSMISSION followed by exactly IDLE counts:
        // IN_TRANSMISSION then IDLE stores pendingSoundText in the bar and this label, while IDLE
        // then IDLE does nothing.
        if (lastStatus != null && lastStatus.contains("IN_TRANSMISSION") && s.equals("IDLE")) {
            DJISpeakerBarWidgetV5.setLoadedFileOrText(pendingSoundText);
            setLoadedSoundText(pendingSoundText);
        }
        // Updated after the comparison so the next call compares against this status.
        lastStatus = s;
        setStatusText(s);
    }
}
