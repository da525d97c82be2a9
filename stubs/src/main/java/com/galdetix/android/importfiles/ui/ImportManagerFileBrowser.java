/*
 * Stand-in for the host map app's class com.galdetix.android.importfiles.ui.ImportManagerFileBrowser:
 * a file list (folders first, files of the allowed extensions); tapping a folder opens it, tapping
 * a file chooses it and dismisses the dialog it is in.
 */
package com.galdetix.android.importfiles.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galdetix.android.maps.MapView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImportManagerFileBrowser extends LinearLayout {

    private final ListView list;
    private final List<File> entries = new ArrayList<>();
    private File current;
    private String[] extensions = {"*"};
    private boolean multiSelect;
    private boolean useProvider;
    private AlertDialog dialog;
    private File chosen;

    public ImportManagerFileBrowser(Context context) {
        super(context);
        setOrientation(VERTICAL);
        list = new ListView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File f = entries.get(position);
                if (f.isDirectory()) {
                    show(f);
                } else {
                    chosen = f;
                    if (dialog != null)
                        dialog.dismiss();
                }
            }
        });
    }

    /** A browser on the map view's context. */
    public static ImportManagerFileBrowser a(MapView mapView) {
        return new ImportManagerFileBrowser(mapView.getContext());
    }

    public void setStartDirectory(String directory) {
        show(new File(directory));
    }

    public void setExtensionTypes(String[] extensions) {
        this.extensions = extensions == null ? new String[] {"*"} : extensions;
        if (current != null)
            show(current);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setUseProvider(boolean useProvider) {
        this.useProvider = useProvider;
    }

    public void setAlertDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /** The file chosen, or null. */
    public File getReturnFile() {
        return chosen;
    }

    private boolean allowed(File f) {
        for (String e : extensions)
            if (e.equals("*") || f.getName().toLowerCase().endsWith("." + e.toLowerCase()))
                return true;
        return false;
    }

    private void show(File dir) {
        current = dir;
        entries.clear();
        File parent = dir.getParentFile();
        if (parent != null)
            entries.add(parent);
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files)
                if (f.isDirectory())
                    entries.add(f);
            for (File f : files)
                if (f.isFile() && allowed(f))
                    entries.add(f);
        }
        List<String> names = new ArrayList<>();
        for (File f : entries)
            names.add(f == parent ? ".." : f.getName() + (f.isDirectory() ? "/" : ""));
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }
}
