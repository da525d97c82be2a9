package com.galdetix.android.atakgov5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import camera.fov.FovConfigReader;
import camera.fov.LensFovSpec;

import dji.sdk.keyvalue.value.camera.CameraType;
import dji.sdk.keyvalue.value.common.CameraLensType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The FOV table (DJI_FOV.csv): its rows land under the keys that LensFovSpec.forCamera looks up for
 * a camera and lens, and a user's edited file is read by the same rules.
 */
@RunWith(RobolectricTestRunner.class)
public class FovTableTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final FovConfigReader store = FovConfigReader.getInstance();

    @Before
    @After
    public void clear() {
        store.reset();
    }

    private LensFovSpec lookup(CameraType camera, CameraLensType lens) {
        return store.getConfig(LensFovSpec.buildLensKey(camera, lens, false));
    }

    @Test
    public void shippedTableGivesTheFovOfEachModelsLens() {
        assertTrue(store.initFromAssets(RuntimeEnvironment.getApplication(), "DJI_FOV.csv"));

        LensFovSpec thermal = lookup(CameraType.M30T, CameraLensType.CAMERA_LENS_THERMAL);
        assertEquals(48.9, thermal.horizontalFov, 1e-9);
        assertEquals(39.4, thermal.verticalFov, 1e-9);
        LensFovSpec zoom = lookup(CameraType.M3T, CameraLensType.CAMERA_LENS_ZOOM);
        assertEquals(13.0, zoom.horizontalFov, 1e-9);
        assertEquals(9.8, zoom.verticalFov, 1e-9);
        assertEquals(19.2, lookup(CameraType.M30, CameraLensType.CAMERA_LENS_ZOOM).horizontalFov, 1e-9);
        // "Red" and "Red Edge" are two lenses of the Mavic 3 Multispectral, not one.
        assertEquals(65.7, lookup(CameraType.M3M, CameraLensType.CAMERA_LENS_MS_R).horizontalFov, 1e-9);
        assertEquals(65.7, lookup(CameraType.M3M, CameraLensType.CAMERA_LENS_MS_RE).horizontalFov, 1e-9);
        assertEquals(73.9, lookup(CameraType.M3M, CameraLensType.CAMERA_LENS_RGB).horizontalFov, 1e-9);
        assertEquals(77.6, lookup(CameraType.MAVIC_AIR_2S, CameraLensType.CAMERA_LENS_WIDE).horizontalFov, 1e-9);
    }

    @Test
    public void userFileInKeyValueFormIsReadAndBadLinesAreSkipped() throws Exception {
        File file = dir.newFile("DJI_FOV.csv");
        Files.write(file.toPath(), String.join("\n",
                "# my lenses",
                "m30t_camera_lens_thermal=40.5,32.0",
                "M3T_CAMERA_LENS_ZOOM: 15 11.5",
                "M3E_CAMERA_LENS_WIDE 80 50",
                "M30_CAMERA_LENS_WIDE=190,40",
                "M30_CAMERA_LENS_ZOOM=abc,10").getBytes(StandardCharsets.UTF_8));

        assertTrue(store.initFromFile(file.getPath()));

        assertEquals(40.5, lookup(CameraType.M30T, CameraLensType.CAMERA_LENS_THERMAL).horizontalFov, 1e-9);
        assertEquals(11.5, lookup(CameraType.M3T, CameraLensType.CAMERA_LENS_ZOOM).verticalFov, 1e-9);
        assertEquals(80.0, lookup(CameraType.M3E, CameraLensType.CAMERA_LENS_WIDE).horizontalFov, 1e-9);
        assertNull("a FOV above 180 degrees is refused", lookup(CameraType.M30, CameraLensType.CAMERA_LENS_WIDE));
        assertNull(lookup(CameraType.M30, CameraLensType.CAMERA_LENS_ZOOM));
    }

    @Test
    public void fileWithoutAnyUsableLineLeavesTheTableUnset() throws Exception {
        File file = dir.newFile("DJI_FOV.csv");
        Files.write(file.toPath(), ("drone,camera,photo_width,photo_height,video_width,video_height,focal_length,video_hfov,video_vfov\n"
                + "Inspire 1,Zenmuse X3,,,,,,94.0,52.0\n"      // no such model in the companion
                + "M30T,Thermal,,,,,,0,39.40\n")               // a FOV of 0 is refused
                .getBytes(StandardCharsets.UTF_8));

        assertFalse(store.initFromFile(file.getPath()));
        assertFalse(store.isInitialized());
        assertFalse(store.initFromFile(new File(dir.getRoot(), "missing.csv").getPath()));
    }
}
