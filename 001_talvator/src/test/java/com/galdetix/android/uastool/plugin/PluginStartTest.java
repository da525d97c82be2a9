package com.galdetix.android.uastool.plugin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.app.ATAKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host stand-in's map activity loads the plug-in named by the manifest's "plugin-component"
 * meta-data, and the plug-in's drop-down opens on its SHOW_PLUGIN intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginStartTest {

    @Test
    public void theHostLoadsThePluginAndTheDropDownOpensOnItsIntent() throws Exception {
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        ATAKActivity activity = controller.get();

        assertTrue(activity.getPluginComponent() instanceof UASToolMapComponent);
        UASToolMapComponent plugin = (UASToolMapComponent) activity.getPluginComponent();
        UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
        assertNotNull(dropDown);
        assertSame(dropDown, plugin.getDropDown());

        AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
        ShadowLooper.idleMainLooper();
        assertTrue(dropDown.isDropDownOpen());
        System.out.println("plug-in started: " + plugin.getClass().getSimpleName() + " with "
                + plugin.getStarted() + "; drop-down open: " + dropDown.isDropDownOpen());

        View decor = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        File png = new File(System.getProperty("screenshot.dir", "target"), "plugin-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);

        controller.pause().stop().destroy();
        assertNull(UASToolDropDownReceiver.getInstance());
    }
}
