package com.galdetix.android.atakgov5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.galdetix.android.atakgov5.ui.UIActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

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

    /**
     * Below API 30 the user denies the storage permissions, as after "don't ask again" (each request
     * is answered at once): the setup still runs, the FOV set-up asks once more and the setup then
     * rests, opening the battery settings once (it asked and restarted the setup without end).
     */
    @Test
    public void deniedStorageBelowApi30RunsTheSetupOnce() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(UIActivity.REQUIRED_PERMISSIONS);
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            camera.fov.FovConfigReader.getInstance().reset(); // a fresh start has no FOV table yet
            UIActivity activity = Robolectric.buildActivity(UIActivity.class).setup().get();
            ShadowActivity.PermissionsRequest answered = null;
            int asked = 0;
            for (ShadowActivity.PermissionsRequest r; asked < 5 && (r = shadowOf(activity).getLastRequestedPermission()) != answered; asked++) {
                answered = r;
                int[] denied = new int[r.requestedPermissions.length];
                Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
                activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, denied);
            }
            assertEquals("storage asked for", 2, asked);
            int battery = 0;
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(i.getAction())) battery++;
            }
            assertEquals("battery settings opened", 1, battery);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
