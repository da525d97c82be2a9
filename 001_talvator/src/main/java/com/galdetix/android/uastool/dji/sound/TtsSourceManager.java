package com.galdetix.android.uastool.dji.sound;

import android.util.Log;

import com.galdetix.coremap.filesystem.FileSystemUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TTS source memory for the DJI Speaker Bar.
 * Persists entries to {@code tts_sources.json}.
 * Short label is a handle for the entry; full text can
 * be up to 1000 characters and is the actual spoken payload.
 */
public class TtsSourceManager {

    /**
     * Tag for the log lines written when loading, saving or adding fails.
     */
    private static final String TAG = "TtsSourceManager";
    private static final String SOURCES_FILE = "tts_sources.json";

    /** Maximum character count for full text. */
    private static final int MAX_TEXT_LENGTH = 1000;

    /** Maximum character count for a generated short label. */
    private static final int MAX_LABEL_LENGTH = 20;

    private static final String JSON_ENTRIES = "entries";
    private static final String JSON_ID = "id";
    private static final String JSON_TEXT = "fullText";
    private static final String JSON_LABEL = "shortLabel";
    private static final String JSON_SELECTED = "selectedId";

    /** Listener notified whenever sources or selection changes. */
    public interface SourcesListener {
        void onSourcesChanged(List<Entry> sources, String selectedId);
    }

    /** A single source entry: {@code shortLabel} is a handle; {@code fullText} is spoken. */
    public static final class Entry {
        public final String id;
        public final String fullText;
        public final String shortLabel;

        private Entry(String id, String fullText, String shortLabel) {
            this.id = id;
            this.fullText = fullText;
            this.shortLabel = shortLabel;
        }

        @Override
        public String toString() {
            return "Entry{id='" + id + "', label='" + shortLabel + "'}";
        }
    }

    /**
     * Entries are kept in insertion order, and that order is written to and read back from the
     * file. Ids are unique per entry; labels are unique ignoring case.
     */
    private final List<Entry> entries = new ArrayList<>();
    private String selectedId = null;

    private final List<SourcesListener> listeners = new ArrayList<>();

    private final File file;

    public TtsSourceManager() {
        file = FileSystemUtils.getItem(DJISpeakerBarWidgetV5.DIRECTORY + File.separator + SOURCES_FILE);
        load();
    }

    // --- Persistence ---

    private void load() {
        // A missing file leaves the list empty and nothing selected. The file is first created by
        // the next save.
        if (!file.exists()) return;
        try {
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators, so a newline is re-added to keep the JSON
                    // text intact.
                    sb.append(line).append('\n');
                }
            }
            JSONObject root = new JSONObject(sb.toString());

            // Entries are added one by one. An element missing id, fullText or shortLabel ends the
            // load there, and the entries added before it stay in the list.
            JSONArray arr = root.getJSONArray(JSON_ENTRIES);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                entries.add(new Entry(
                        o.getString(JSON_ID),
                        o.getString(JSON_TEXT),
                        o.getString(JSON_LABEL)));
            }

            // save writes JSONObject.NULL when nothing is selected. opt returns that marker
            // rather than a String, so it reads back as null. The id is not checked against the
            // loaded entries.
            Object sid = root.opt(JSON_SELECTED);
            selectedId = (sid instanceof String) ? (String) sid : null;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "load() failed", e);
        }
    }

    private void save() {
        try {
            JSONObject root = new JSONObject();
            JSONArray arr = new JSONArray();
            for (Entry e : entries) {
                JSONObject o = new JSONObject();
                o.put(JSON_ID, e.id);
                o.put(JSON_TEXT, e.fullText);
                o.put(JSON_LABEL, e.shortLabel);
                arr.put(o);
            }
            root.put(JSON_ENTRIES, arr);
            // JSONObject.put with a null value removes the key, so NULL is written to keep
            // "selectedId" present in the file.
            root.put(JSON_SELECTED,
                    selectedId == null ? JSONObject.NULL : selectedId);

            // The whole file is overwritten on each save. A failed write is only logged, and the
            // in-memory change stays.
            try (Writer w = new FileWriter(file, false)) {
                w.write(root.toString(2));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "save() failed", e);
        }
    }

    // --- Mutations ---

    /**
     * Add a new source using an auto-truncated label derived from the start of {@code fullText}.
     *
     * @return the new entry, or {@code null} if the text is blank or exceeds {@link #MAX_TEXT_LENGTH}
     */
    public Entry addEntry(String fullText) {
        return addEntryWithLabel(fullText, null);
    }

    /**
     * Add a new source. If {@code shortLabel} is {@code null} or blank, a label is auto-derived
     * from the start of {@code fullText}. If the resulting label collides with an existing one,
     * {@code " (2)"}, {@code " (3)"}, etc. is appended.
     *
     * @return the new entry, or {@code null} if the text is blank or exceeds {@link #MAX_TEXT_LENGTH}
     */
    public Entry addEntryWithLabel(String fullText, String shortLabel) {
        if (fullText == null) return null;
        String trimmed = fullText.trim();
        // The limit applies after trimming, so surrounding whitespace does not count toward the
        // 1000 characters.
        if (trimmed.isEmpty() || trimmed.length() > MAX_TEXT_LENGTH) {
            Log.w(TAG, "add() rejected: text length " + trimmed.length());
            return null;
        }

        // A label passed in is trimmed but not cut to MAX_LABEL_LENGTH. It is only shortened when
        // a collision needs a suffix.
        String labelToUse = (shortLabel == null || shortLabel.isBlank())
                ? truncateLabel(trimmed)
                : shortLabel.trim();
        labelToUse = makeLabelUnique(labelToUse);

        // Ids are random UUIDs, so the same text may be added more than once. Only labels are
        // de-duplicated.
        Entry e = new Entry(UUID.randomUUID().toString(), trimmed, labelToUse);
        entries.add(e);
        save();
        notifyListeners();
        return e;
    }

    public boolean removeEntry(String id) {
        boolean removed = entries.removeIf(e -> e.id.equals(id));
        if (removed) {
            // Removing the selected entry also clears the selection.
            if (id.equals(selectedId)) selectedId = null;
            save();
            notifyListeners();
        }
        return removed;
    }

    public void clear() {
        if (entries.isEmpty()) return;
        entries.clear();
        selectedId = null;
        save();
        notifyListeners();
    }

    // --- Selection ---

    /**
     * Set the selected source.
     *
     * @param id source id to select, or {@code null} to deselect
     * @return {@code true} if the selection was applied; {@code false} if {@code id} did not match
     *         any entry
     */
    public boolean setSelectedId(String id) {
        // Deselecting always succeeds and always saves and notifies, even if nothing was selected.
        if (id == null) {
            this.selectedId = null;
            save();
            notifyListeners();
            return true;
        }
        Entry found = findEntry(id);
        if (found == null) return false;
        this.selectedId = id;
        save();
        notifyListeners();
        return true;
    }

    /** @return the id of the currently selected entry, or {@code null} if nothing is selected */
    public String getSelectedId() {
        return selectedId;
    }

    // --- Read ---

    public List<Entry> getEntries() {
        // Returns a copy, so later changes to the list are not visible through it, and callers
        // cannot change the list through it.
        return Collections.unmodifiableList(new ArrayList<>(entries));
    }

    public Entry findEntry(String id) {
        if (id == null) return null;
        for (Entry e : entries) if (e.id.equals(id)) return e;
        return null;
    }

    /** @return the full {@link Entry} matching {@link #getSelectedId()}, or {@code null} if none */
    public Entry getSelectedEntry() {
        return findEntry(selectedId);
    }

    // --- Listeners ---

    public void addListener(SourcesListener l) {
        // Duplicate listeners are ignored. Notification follows registration order.
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(SourcesListener l) {
        listeners.remove(l);
    }

    private void notifyListeners() {
        // One snapshot is built and shared by all listeners for this change.
        List<Entry> snap = getEntries();
        for (SourcesListener l : listeners) {
            l.onSourcesChanged(snap, selectedId);
        }
    }

    // --- Label helpers ---

    private String truncateLabel(String text) {
        // Example: "Launch sequence now starting" (28 chars) is cut to "Launch sequence now " (20
        // chars). The last space, at index 19, is dropped, giving "Launch sequence now…". With no
        // space in the first 20 chars, the label is 21 chars including the ellipsis.
        if (text.length() <= MAX_LABEL_LENGTH) return text;
        String cut = text.substring(0, MAX_LABEL_LENGTH);
        int lastSpace = cut.lastIndexOf(' ');
        if (lastSpace > 0) {
            cut = cut.substring(0, lastSpace);
        }
        return cut + "\u2026";
    }

    private String makeLabelUnique(String base) {
        // If base ends with an ellipsis from a prior truncation, strip it so suffixes attach cleanly.
        String root = base.endsWith("\u2026") ? base.substring(0, base.length() - 1) : base;
        String candidate = base;
        int counter = 2;
        while (labelExists(candidate)) {
            String suffix = " (" + counter + ")";
            // Example: the suffix " (2)" is 4 chars, so the root is kept to 16 chars: "Launch
            // sequence now" becomes "Launch sequence  (2)". From " (10)" on, the root is kept to
            // 15 chars.
            int maxRoot = MAX_LABEL_LENGTH - suffix.length();
            String trimmedRoot = (root.length() > maxRoot) ? root.substring(0, maxRoot) : root;
            candidate = trimmedRoot + suffix;
            counter++;
        }
        return candidate;
    }

    private boolean labelExists(String label) {
        for (Entry e : entries) {
            // The comparison ignores case, so "Alpha" and "alpha" count as the same label.
            if (e.shortLabel.equalsIgnoreCase(label)) return true;
        }
        return false;
    }
}
