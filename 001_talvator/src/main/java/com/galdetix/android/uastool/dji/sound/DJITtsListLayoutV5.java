/*
 * Shows the saved text-to-speech entries of a TtsSourceManager as a list, used as the content of
 * the dialog opened by the TTS panel. setTtsSourceManager must be called before the view is
 * attached, because onAttachedToWindow fills the list from the manager's entries at once. Tapping
 * a row makes that entry the manager's selection, and each row's delete control removes its entry
 * from the manager and from the list on screen.
 */
package com.galdetix.android.uastool.dji.sound;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;
import java.util.List;

public class DJITtsListLayoutV5 extends VideoWidget {

    public static final String TAG = "DJITtsListLayoutV5";

    /**
     * Supplied by the creator through setTtsSourceManager and read on attach and on each row tap.
     */
    private TtsSourceManager ttsSourceManager;

    public DJITtsListLayoutV5(Context context) {
        super(context);
    }

    public DJITtsListLayoutV5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJITtsListLayoutV5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Filled once per attach; later changes in the manager appear only through deletions made
        // in this list.
        populateList(ttsSourceManager.getEntries(), ttsSourceManager.getSelectedId());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void populateList(List<TtsSourceManager.Entry> entries, String selectedId) {
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
        // The entries are copied so the adapter's own remove() changes only this copy, not the
        // list getEntries returned.
        final TtsListAdapter adapter = new TtsListAdapter(context, new ArrayList<>(entries), ttsSourceManager);
        ListView listView = this.findViewById(PluginResources.ViewIds.djispeaker_tts_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only changes the manager's selected id; what follows depends on the
                // manager's listeners.
                if (ttsSourceManager != null) {
                    TtsSourceManager.Entry data = adapter.getItem(position);
                    ttsSourceManager.setSelectedId(data.id);
                }
            }
        });
    }

    public void setTtsSourceManager(TtsSourceManager ttsSourceManager) {
        this.ttsSourceManager = ttsSourceManager;
    }

    public class TtsListAdapter extends ArrayAdapter<TtsSourceManager.Entry> {

        /**
         * The same manager populateList passes in, used by the delete controls.
         */
        private TtsSourceManager ttsSourceManager;

        public TtsListAdapter(@NonNull Context context, @NonNull List<TtsSourceManager.Entry> objects,
                              TtsSourceManager ttsSourceManager) {
            super(context, PluginResources.Layout.video_ui_dji_speaker_tts_list_item, objects);
            this.ttsSourceManager = ttsSourceManager;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final TtsSourceManager.Entry data = getItem(position);
            // Rows are reused when the list supplies one, so each bind resets the text and
            // listener.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        PluginResources.Layout.video_ui_dji_speaker_tts_list_item, parent, false);
            }
            TextView text = convertView.findViewById(PluginResources.ViewIds.tts_list_item_text);
            View deleteView = convertView.findViewById(PluginResources.ViewIds.tts_list_item_delete);
            if (data != null) {
                text.setText(data.shortLabel);
                // A focusable child in a ListView row stops the row's item click from firing, so
                // the delete control gives up focus.
                deleteView.setFocusable(false);
                // A new listener on each bind makes a reused row delete the entry it shows now,
                // not the one it first held.
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removed from the manager by id first, then from the adapter's copy by
                        // object, and the list is redrawn.
                        ttsSourceManager.removeEntry(data.id);
                        TtsListAdapter.this.remove(data);
                        TtsListAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            return convertView;

        }

    }

}
