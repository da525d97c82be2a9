package com.galdetix.android.uastool.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.skydio.SkydioReceiver;
import com.galdetix.comms.CommsMapComponent;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /**
     * The Skydio app adds its TAK server over ssl with a trust store alone, and sends its camera
     * footprint: the server is added with its trust store, and the footprint goes out as a
     * rectangle (corners in turn), not a bow-tie; its disable and remove reach the server it added.
     */
    @Test
    public void theSkydioAppAddsItsTakServerAndSendsItsFootprint() throws Exception {
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try {
            Uri trust = Uri.parse("content://skydio/truststore.p12");
            shadowOf(((View) MapView.getMapView()).getContext().getContentResolver())
                    .registerInputStream(trust, new ByteArrayInputStream(new byte[] {1, 2, 3}));

            AtakBroadcast.getInstance().sendBroadcast(new Intent(SkydioReceiver.SKYDIO_ADD_TAK_SERVER)
                    .putExtra("tak_server_description", "Skydio TAK").putExtra("tak_server_address", "10.1.2.3")
                    .putExtra("tak_server_port", "8089").putExtra("tak_server_protocol", "ssl")
                    .putExtra("tak_server_trust_store_path", trust));
            ShadowLooper.idleMainLooper();
            assertNotNull("the server is not added", com.galdetix.comms.q.a().find("10.1.2.3:8089:ssl"));
            assertNotNull("its trust store is not imported", com.galdetix.net.f.a("TRUST_STORE_CA", "10.1.2.3", 8089));

            AtakBroadcast.getInstance().sendBroadcast(new Intent(SkydioReceiver.SKYDIO_FIELD_OF_VIEW_CHANGED)
                    .putExtra("uid", "skydio-1_FOV").putExtra("platform_uid", "skydio-1")
                    .putExtra("center_latitude", 40.0).putExtra("center_longitude", -75.0)
                    .putExtra("top_left_latitude", 40.001).putExtra("top_left_longitude", -75.001)
                    .putExtra("top_right_latitude", 40.001).putExtra("top_right_longitude", -74.999)
                    .putExtra("bottom_left_latitude", 39.999).putExtra("bottom_left_longitude", -75.001)
                    .putExtra("bottom_right_latitude", 39.999).putExtra("bottom_right_longitude", -74.999));
            ShadowLooper.idleMainLooper();
            CotEvent footprint = null;
            for (Object[] sent : CommsMapComponent.c().getOutbox())
                if ("skydio-1_FOV".equals(((CotEvent) sent[0]).getUID()))
                    footprint = (CotEvent) sent[0];
            assertNotNull("no footprint sent", footprint);
            List<String> corners = new ArrayList<>();
            for (CotDetail v : footprint.findDetail("shape").getChild("polyline").getChildrenByName("vertex"))
                corners.add(v.getAttribute("lat") + "," + v.getAttribute("lon"));
            assertEquals(Arrays.asList("40.001,-75.001", "40.001,-74.999", "39.999,-74.999", "39.999,-75.001"), corners);

            Intent server = new Intent().putExtra("tak_server_address", "10.1.2.3").putExtra("tak_server_port", "8089")
                    .putExtra("tak_server_protocol", "SSL");
            AtakBroadcast.getInstance().sendBroadcast(new Intent(server).setAction(SkydioReceiver.SKYDIO_DISABLE_TAK_SERVER));
            ShadowLooper.idleMainLooper();
            assertFalse("the server is not disabled", com.galdetix.comms.q.a().find("10.1.2.3:8089:ssl").isEnabled());
            AtakBroadcast.getInstance().sendBroadcast(new Intent(server).setAction(SkydioReceiver.SKYDIO_REMOVE_TAK_SERVER));
            ShadowLooper.idleMainLooper();
            assertNull("the server is not removed", com.galdetix.comms.q.a().find("10.1.2.3:8089:ssl"));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
