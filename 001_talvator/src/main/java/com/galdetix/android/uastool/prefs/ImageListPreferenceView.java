/*
 * A list of reticle choices. It reads reticle image ids and reticle names from two plugin resource
 * arrays, matched by position, and gives them with the selected index to a ReticleImageAdapter.
 * The adapter is built in the constructor, so setDialog can safely be called at any time after
 * construction to pass the hosting dialog to the adapter.
 */
package com.galdetix.android.uastool.prefs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.widget.ListView;

import talvator.UASTool.ReticleImageAdapter;

import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;
import java.util.Arrays;

public class ImageListPreferenceView extends ListView
{

    private final Context context;
    private ReticleImageAdapter adapter;

    public ImageListPreferenceView(Context context, int selectedIndex)
    {
        super(context);
        this.context = context;
        populateReticles(selectedIndex);
    }

    private void populateReticles(int selectedIndex)
    {
        TypedArray reticleIds = getResources().obtainTypedArray(PluginResources.Array2.reticle_values);
        String[] reticleNames = context.getResources().getStringArray(PluginResources.Array2.reticle_names);

        // Copied into a resizable ArrayList, because Arrays.asList returns a fixed-size view of
        // the array.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(reticleNames));

        adapter = new ReticleImageAdapter(context, reticleIds, selectedIndex, list);
        this.setAdapter(adapter);

    }

    public void setDialog(Dialog dialog)
    {
        adapter.setDialog(dialog);

    }
}
