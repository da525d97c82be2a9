package com.galdetix.android.atakgov5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galdetix.android.atakgov5.ui.UIActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The companion's start: GOv5Application, then UIActivity, which binds GOv5Service; the service
 * initialises the SDK stand-in, whose app-key registration (a licence check) is always refused, and
 * the status line says so. Writes the window to screenshot.dir/companion-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanionStartTest {

    @Test
    public void startsAndShowsRefusedSdkRegistration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GOv5Application);
        ShadowEnvironment.addExternalDir("ext0");
        shadowOf(app).grantPermissions(UIActivity.REQUIRED_PERMISSIONS);

        UIActivity activity = Robolectric.buildActivity(UIActivity.class).setup().get();

        // UIActivity bound GOv5Service (BIND_AUTO_CREATE); play the system's part: create it and bind.
        Intent bound = shadowOf(app).getNextStartedService();
        assertEquals(GOv5Service.class.getName(), bound.getComponent().getClassName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        GOv5Service service = Robolectric.buildService(GOv5Service.class, bound).create().get();
        service.onBind(bound);
        shadowOf(Looper.getMainLooper()).idle();

        TextView status = activity.findViewById(R.id.status_text);
        String text = status.getText().toString();
        assertTrue(text, text.startsWith("failed - "));
        assertTrue(text, text.contains("REGISTRATION_REFUSED"));
        assertEquals(View.GONE, activity.findViewById(R.id.wait_layout).getVisibility());
        assertFalse(activity.startButton.isEnabled());

        View decor = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        File png = new File(System.getProperty("screenshot.dir", "target"), "companion-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Companion started: GOv5Application, UIActivity shown, SDK status \""
                + text + "\"; window " + b.getWidth() + "x" + b.getHeight() + " written to " + png);
    }
}
