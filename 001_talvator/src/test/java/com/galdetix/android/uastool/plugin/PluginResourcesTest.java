package com.galdetix.android.uastool.plugin;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The plug-in's resource APK, as Robolectric loads it, resolves the numbers PluginResources pins.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginResourcesTest {

    @Test
    public void pinnedNumbersResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        assertEquals(0x7f110091, PluginResources.StringIds.cancel);
        assertEquals("cancel", res.getResourceEntryName(PluginResources.StringIds.cancel));
        assertEquals("Cancel", res.getString(PluginResources.StringIds.cancel));
        assertEquals("sla_ip_textview", res.getResourceEntryName(PluginResources.ViewIds.sla_ip_textview));
        assertEquals(R.id.list_view, PluginResources.ViewIds.list_view);
    }
}
