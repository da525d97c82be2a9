package com.galdetix.android.atakgov5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.galdetix.android.atakgov5.dji.UASInterface;
import com.galdetix.android.atakgov5.util.KmzUploadTask;
import com.galdetix.android.atakgov5.util.WPMLHelper;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.android.uastool.tasks.route.WayPoint;

import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.value.common.LocationCoordinate2D;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.KeyManager;
import dji.v5.manager.aircraft.waypoint3.WaypointMissionManager;
import dji.v5.manager.aircraft.waypoint3.model.WaypointMissionExecuteState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A waypoint route from the plug-in becomes a WPML mission: the companion writes it as a KMZ
 * (wpmz/template.kml + wpmz/waylines.wpml), pushes it to the aircraft's mission manager and starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class WaypointMissionTest {

    /** What the flight job's caller learns, the way startRouteTask reports it. */
    static class Outcome implements UASInterface.ActionCallback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile IDJIError error;
        volatile boolean success;

        @Override
        public void onSuccess() {
            success = true;
            done.countDown();
        }

        @Override
        public void onFailure(IDJIError e) {
            error = e;
            done.countDown();
        }

        Outcome await() throws InterruptedException {
            assertTrue("no answer from the mission job", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private File kmz;

    @Before
    public void startServiceWithHomePoint() {
        GOv5Service service = Robolectric.buildService(GOv5Service.class).create().get();
        kmz = new File(service.getExternalCacheDir(), "atakgo_mission.kmz");
        kmz.delete();
        // The state after SDK registration (refused by the stand-in): key listeners, and a home point.
        UASInterface.getInstance().registerKeyListeners();
        KeyManager.getInstance().setValue(KeyTools.createKey(FlightControllerKey.KeyHomeLocation),
                new LocationCoordinate2D(38.8890, -77.0350), null);
    }

    /** A route as the plug-in sends it over the binder: waypoints with ids 1..n, through a parcel. */
    static UASRoute route(double[][] latLonAlt) {
        ArrayList<UASPoint> points = new ArrayList<>();
        for (int i = 0; i < latLonAlt.length; i++) {
            double[] p = latLonAlt[i];
            WayPoint w = UASPoint.newWayPoint("wp" + (i + 1), i + 1,
                    new com.galdetix.coremap.maps.coords.GeoPoint(p[0], p[1], 0),
                    "uas-1", UASPoint.AltitudeReference.HAL, (float) p[2]);
            w.setSpeed(6f);
            points.add(w);
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeString("survey");
            parcel.writeString("test route");
            parcel.writeTypedList(points);
            parcel.setDataPosition(0);
            return UASRoute.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    static String entry(File zipFile, String name) throws Exception {
        try (ZipFile zip = new ZipFile(zipFile)) {
            ZipEntry e = zip.getEntry(name);
            assertNotNull(name + " missing from the KMZ", e);
            try (InputStream in = zip.getInputStream(e)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        }
    }

    static List<String> coordinates(String xml) {
        List<String> found = new ArrayList<>();
        Matcher m = Pattern.compile("<coordinates>([^<]*)</coordinates>").matcher(xml);
        while (m.find()) found.add(m.group(1));
        return found;
    }

    static List<String> values(String xml, String element) {
        List<String> found = new ArrayList<>();
        Matcher m = Pattern.compile("<wpml:" + element + ">([^<]*)</wpml:" + element + ">").matcher(xml);
        while (m.find()) found.add(m.group(1));
        return found;
    }

    @Test
    public void routeBecomesKmzMissionThatIsPushedAndStarted() throws Exception {
        UASRoute route = route(new double[][] {
                {38.8895, -77.0353, 40}, {38.8901, -77.0340, 45}, {38.8910, -77.0361, 50}});

        Outcome started = new Outcome();
        UASInterface.getInstance().startRouteTask(route, started);
        started.await();

        assertNull(started.error);
        assertTrue(kmz.isFile());
        String waylines = entry(kmz, "wpmz/waylines.wpml");
        String template = entry(kmz, "wpmz/template.kml");
        List<String> inOrder = List.of("-77.0353,38.8895", "-77.034,38.8901", "-77.0361,38.891");
        assertEquals(inOrder, coordinates(waylines));
        assertEquals(inOrder, coordinates(template));
        assertEquals(List.of("0", "1", "2"), values(waylines, "index"));
        assertEquals(List.of("40", "45", "50"), values(waylines, "executeHeight"));
        assertEquals(List.of("6", "6", "6"), values(waylines, "waypointSpeed"));
        assertEquals(WaypointMissionExecuteState.EXECUTING, WaypointMissionManager.getInstance().getState());
        assertEquals(UASInterface.TaskType.ROUTE, UASInterface.getCurrentTaskType(UASInterface.getInstance()));

        // A second route while the first flies: the running mission is stopped, the new one (a lone
        // point, which WPML needs as two waypoints) replaces it.
        Outcome replaced = new Outcome();
        UASInterface.getInstance().startRouteTask(route(new double[][] {{38.8920, -77.0370, 30}}), replaced);
        replaced.await();
        assertNull(replaced.error);
        assertEquals(List.of("-77.037,38.892", "-77.037,38.892"), coordinates(entry(kmz, "wpmz/waylines.wpml")));
        assertEquals(WaypointMissionExecuteState.EXECUTING, WaypointMissionManager.getInstance().getState());

        // The aircraft ends the mission: the task is over.
        WaypointMissionManager.getInstance().onMissionFinished();
        assertNull(UASInterface.getCurrentTaskType(UASInterface.getInstance()));
    }

    @Test
    public void kmzRefusedByTheMissionManagerReportsFailure() throws Exception {
        File notKmz = new File(kmz.getParentFile(), "broken.kmz");
        try (FileOutputStream out = new FileOutputStream(notKmz)) {
            out.write("not a zip".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(WaypointMissionExecuteState.READY, WaypointMissionManager.getInstance().getState());

        // The upload task runs with the manager doMission has set; set it only for this call, so a
        // later doMission still registers its state listeners.
        WaypointMissionManager before = WPMLHelper.missionManager;
        WPMLHelper.missionManager = WaypointMissionManager.getInstance();
        Outcome pushed = new Outcome();
        try {
            new KmzUploadTask(notKmz.getAbsolutePath(), notKmz.getName(), "broken", pushed).run();
            pushed.await();
        } finally {
            WPMLHelper.missionManager = before;
        }

        assertNotNull(pushed.error);
        assertEquals("INVALID_KMZ", pushed.error.errorCode());
        assertEquals(WaypointMissionExecuteState.READY, WaypointMissionManager.getInstance().getState());
    }
}
