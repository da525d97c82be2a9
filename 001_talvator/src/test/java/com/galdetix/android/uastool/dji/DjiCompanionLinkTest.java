package com.galdetix.android.uastool.dji;

import static com.galdetix.android.uastool.PD100.PD100VehicleLinkTest.menuEntry;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.assertOnScreen;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.tapOnScreen;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.texts;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.touchDown;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.assertFillsPage;
import static com.galdetix.android.uastool.plugin.PluginFliesVehicleTest.backToVideo;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import talvator.UASTool.DjiUasPlatform;
import talvator.UASTool.DjiV5Platform;
import talvator.UASTool.SideBarManager;
import talvator.UASTool.ToggleMenuItem;
import talvator.UASTool.UasUnits;

import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.dji.UASInterface;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.dji.airlink.DJIAirLinkEdit;
import com.galdetix.android.uastool.dji.airlink.DJIAirLinkWidget;
import com.galdetix.android.uastool.dji.camera.DJICameraSettingsView;
import com.galdetix.android.uastool.dji.gps.DJIGPSEdit;
import com.galdetix.android.uastool.dji.misc.DJILightsBarWidget;
import com.galdetix.android.uastool.dji.payload.DJIPayloadControlView;
import com.galdetix.android.uastool.dji.settings.DJIButtonsScreenV5;
import com.galdetix.android.uastool.dji.settings.DJIRCPairScreen;
import com.galdetix.android.uastool.dji.settings.DJISettingsScreenV5;
import com.galdetix.android.uastool.dji.sound.DJISpeakerBarWidgetV5;
import com.galdetix.android.uastool.dji.sound.DJISpeakerVoiceLayoutV5;
import com.galdetix.android.uastool.dji.sound.DJITtsLayoutV5;
import com.galdetix.android.uastool.dji.thermal.DJIThermalBarWidget;
import com.galdetix.android.uastool.dji.thermal.DJIThermalSettingsLayout;
import com.galdetix.android.uastool.pagers.status.StatusList;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.TextEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.ToggleEdit;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.WidgetHolder;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalHeadingWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.UASAttitudeWidget;
import com.galdetix.android.uastool.plugin.PluginFliesVehicleTest;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.app.ATAKActivity;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.comms.CommsMapComponent;

import dji.sdk.keyvalue.key.AirLinkKey;
import dji.sdk.keyvalue.key.BatteryKey;
import dji.sdk.keyvalue.key.DJIKeyInfo;
import dji.sdk.keyvalue.key.FlightAssistantKey;
import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.key.ProductKey;
import dji.sdk.keyvalue.key.RemoteControllerKey;
import dji.sdk.keyvalue.value.common.Attitude;
import dji.sdk.keyvalue.value.airlink.Bandwidth;
import dji.sdk.keyvalue.value.airlink.ChannelSelectionMode;
import dji.sdk.keyvalue.value.airlink.FrequencyBand;
import dji.sdk.keyvalue.value.airlink.FrequencyInterferenceInfo;
import dji.sdk.keyvalue.value.common.IntMinMax;
import dji.sdk.keyvalue.value.common.IntValueConfig;
import dji.sdk.keyvalue.value.common.LocationCoordinate2D;
import dji.sdk.keyvalue.value.common.LocationCoordinate3D;
import dji.sdk.keyvalue.value.common.Velocity3D;
import dji.sdk.keyvalue.value.flightassistant.AuxiliaryLightMode;
import dji.sdk.keyvalue.value.flightcontroller.LEDsSettings;
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.sdk.keyvalue.value.remotecontroller.PairingState;
import dji.v5.manager.KeyManager;
import dji.v5.manager.aircraft.virtualstick.Stick;
import dji.v5.manager.aircraft.virtualstick.VirtualStickManager;
import dji.v5.manager.aircraft.megaphone.MegaphoneInfo;
import dji.v5.manager.aircraft.megaphone.MegaphoneManager;
import dji.v5.manager.aircraft.megaphone.MegaphoneStatus;
import dji.v5.manager.aircraft.megaphone.PlayMode;
import dji.v5.manager.aircraft.payload.PayloadCenter;
import dji.v5.manager.aircraft.payload.PayloadIndexType;
import dji.v5.manager.aircraft.payload.PayloadManager;
import dji.v5.manager.aircraft.payload.data.PayloadBasicInfo;
import dji.v5.manager.aircraft.payload.data.PayloadWidgetInfo;
import dji.v5.manager.aircraft.payload.widget.SpeakerWidget;
import dji.v5.manager.aircraft.perception.PerceptionManager;
import dji.v5.manager.datacenter.camera.CameraStreamManager;
import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.GimbalKey;
import dji.sdk.keyvalue.value.common.DoubleMinMax;
import dji.sdk.keyvalue.value.gimbal.GimbalAttitudeRange;
import dji.sdk.keyvalue.value.camera.CameraContinuousOpticalZoomParam;
import dji.sdk.keyvalue.value.camera.CameraExposureCompensation;
import dji.sdk.keyvalue.value.camera.CameraExposureMode;
import dji.sdk.keyvalue.value.camera.CameraExposureSettings;
import dji.sdk.keyvalue.value.camera.CameraFocusMode;
import dji.sdk.keyvalue.value.camera.CameraISO;
import dji.sdk.keyvalue.value.camera.CameraMode;
import dji.sdk.keyvalue.value.camera.CameraNightSceneMode;
import dji.sdk.keyvalue.value.camera.CameraShutterSpeed;
import dji.sdk.keyvalue.value.camera.CameraThermalPalette;
import dji.sdk.keyvalue.value.camera.CameraType;
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType;
import dji.sdk.keyvalue.value.camera.ThermalGainMode;
import dji.sdk.keyvalue.value.camera.ThermalROI;
import dji.sdk.keyvalue.value.camera.ThermalScene;
import dji.sdk.keyvalue.value.camera.VideoResolutionFrameRate;
import dji.sdk.keyvalue.value.camera.CameraZoomDirection;
import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The DJI link of the plug-in: the v5 monitor binds the companion's GOv5Service (every call
 * marshalled as between two apps); the aircraft the DJI SDK stand-in reports becomes the
 * plug-in's DJI item, whose telemetry and takeoff go through the binder. The SDK's app-key
 * registration is refused (licence check); the tests start behind it, driving the SDK's keys as a
 * registered SDK would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DjiCompanionLinkTest {
    private static final String SERIAL = "1581F5BKD225D00AB123";

    private DJIMonitorV5 monitor;
    private GOv5Service companion;
    private ActivityController<ATAKActivity> host;

    private static <T> void report(DJIKeyInfo<T> key, T value) {
        KeyManager.getInstance().setValue(KeyTools.createKey(key), value, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service's binder as another process sees it: only transactions get through. */
    private static IBinder remote(final IBinder service) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
    }

    @Before
    public void bindCompanion() {
        Application app = RuntimeEnvironment.getApplication();
        // the companion's own process start (GOv5Application) opens its preferences
        prefs.Preferences.init(app);
        companion = Robolectric.buildService(GOv5Service.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(DJIMonitor.ATAKGO_V5_PACKAGE, DJIMonitorV5.SERVICE_CLASS),
                remote(companion.onBind(new Intent(app, GOv5Service.class))));
        // the gimbal's range, read when the gimbal connects
        GimbalAttitudeRange range = new GimbalAttitudeRange();
        range.setPitch(new DoubleMinMax(-90.0, 35.0));
        range.setRoll(new DoubleMinMax(-10.0, 10.0));
        range.setYaw(new DoubleMinMax(-80.0, 80.0));
        reportCamera(GimbalKey.KeyGimbalAttitudeRange, range);
        UASInterface.getInstance().registerKeyListeners();
        report(FlightControllerKey.KeyConnection, true);
        report(FlightControllerKey.KeyIsFlying, false);
        report(FlightControllerKey.KeyAircraftLocation3D, new LocationCoordinate3D(38.8895, -77.0353, 42.0));
        // what a connected aircraft always reports, and the companion's telemetry reads (its velocity comes later)
        report(FlightControllerKey.KeyAircraftAttitude, level());
        report(FlightControllerKey.KeyHomeLocation, new LocationCoordinate2D(38.8890, -77.0350));
        report(FlightControllerKey.KeyGPSSignalLevel, GPSSignalLevel.LEVEL_5);
        report(BatteryKey.KeyChargeRemaining, 87);
        report(BatteryKey.KeyVoltage, 15400);

        // The user picked DJI v5 in the plug-in's platform selector; the host starts the plug-in.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("uastool.pref_platform_detect", DjiV5Platform.DJI_V5_NAME).commit();
        host = Robolectric.buildActivity(ATAKActivity.class).setup();
        idle();
        monitor = (DJIMonitorV5) UASToolDropDownReceiver.getInstance().getPlatformMonitor();
        assertNotNull("the plug-in is bound to the companion", DJIMonitor.getConnection());

        // The aircraft appears: the companion announces it to the plug-in's callback.
        report(ProductKey.KeyProductType, ProductType.M30_SERIES);
        report(FlightControllerKey.KeySerialNumber, SERIAL);
        idle();
    }

    @After
    public void stopHost() {
        host.pause().stop().destroy();
        // the SDK stand-in outlives the test: its camera mode, recording, palette and link zoom go, so the next test's camera reports them anew
        reportCamera(CameraKey.KeyCameraMode, null);
        reportCamera(CameraKey.KeyIsRecording, null);
        reportLens(CameraKey.KeyThermalPalette, CameraLensType.CAMERA_LENS_THERMAL, null);
        reportLens(CameraKey.KeyLinkZoomEnabled, CameraLensType.CAMERA_LENS_ZOOM, null);
        report(FlightControllerKey.KeyAircraftVelocity, null);
        reportLens(CameraKey.KeyNightSceneMode, CameraLensType.CAMERA_LENS_ZOOM, null);
    }

    private static Attitude level() {
        Attitude level = new Attitude();
        level.setPitch(0.0);
        level.setRoll(0.0);
        level.setYaw(90.0);
        return level;
    }

    private static <T> void reportCamera(DJIKeyInfo<T> key, T value) {
        KeyManager.getInstance().setValue(KeyTools.createKey(key, ComponentIndexType.LEFT_OR_MAIN), value, null);
    }

    private static <T> void reportLens(DJIKeyInfo<T> key, CameraLensType lens, T value) {
        KeyManager.getInstance().setValue(
                KeyTools.createCameraKey(key, ComponentIndexType.LEFT_OR_MAIN, lens), value, null);
    }

    private static <T> T valueOf(DJIKeyInfo<T> key) {
        return KeyManager.getInstance().getValue(KeyTools.createKey(key, ComponentIndexType.LEFT_OR_MAIN));
    }

    /** The aircraft's main camera (an M30T: zoom and thermal lenses, in photo mode) and its gimbal connect. */
    private static void cameraConnects() {
        reportCamera(CameraKey.KeyCameraType, CameraType.M30T);
        reportCamera(CameraKey.KeyCameraVideoStreamSource, CameraVideoStreamSourceType.ZOOM_CAMERA);
        reportCamera(CameraKey.KeyCameraVideoStreamSourceRange, Arrays.asList(
                CameraVideoStreamSourceType.ZOOM_CAMERA, CameraVideoStreamSourceType.INFRARED_CAMERA));
        reportCamera(CameraKey.KeyCameraMode, CameraMode.PHOTO_NORMAL);
        CameraStreamManager.getInstance().setAvailableCameras(Collections.singletonList(ComponentIndexType.LEFT_OR_MAIN));
        reportCamera(GimbalKey.KeyConnection, true);
        reportCamera(CameraKey.KeyConnection, true);
        reportCamera(GimbalKey.KeyGimbalAttitude, level());
        reportLens(CameraKey.KeyThermalGainMode, CameraLensType.CAMERA_LENS_THERMAL, ThermalGainMode.HIGH);
        idle();
    }

    @Test
    public void itemGetsTelemetryAndTakesOffThroughTheCompanion() {
        DjiUasPlatform item = StatusList.getInstance().findByType(DjiUasPlatform.class);
        assertNotNull("the announced aircraft is the plug-in's DJI item", item);
        assertEquals(SERIAL, item.getUid());

        IAircraftItem state = item.createAircraftItem();
        assertNotNull(state);
        assertEquals(38.8895, state.latitude, 1e-9);
        assertEquals(-77.0353, state.longitude, 1e-9);
        assertTrue("no flight time reported yet", Double.isNaN(state.I));
        assertEquals(87f, item.getBatteryPercent(), 0);
        assertEquals(15.4f, item.getBatteryVoltage(), 1e-4);

        // started (as the plug-in's start does on connecting), the item publishes the companion's state
        java.util.List<Object> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        UASItem.EventListener heard = (event, source) -> {
            if (event instanceof CotEvent && SERIAL.equals(((CotEvent) event).getUID()))
                events.add(event);
        };
        UASItem.eventDispatcher.addListener(heard);
        item.onStart();
        try {
            long end = System.currentTimeMillis() + 5000;
            while (events.isEmpty() && System.currentTimeMillis() < end)
                Thread.sleep(50);
            // the aircraft reports its velocity only now: the item publishes on, with its speed
            report(FlightControllerKey.KeyAircraftVelocity, new Velocity3D(3.0, 4.0, 0.0));
            for (end = System.currentTimeMillis() + 5000; !"5.0".equals(speed(sent(SERIAL)))
                    && System.currentTimeMillis() < end; )
                Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            item.onStop();
            UASItem.eventDispatcher.removeListener(heard);
        }
        assertFalse("nothing published", events.isEmpty());
        CotEvent published = (CotEvent) events.get(0);
        assertEquals(SERIAL, published.getUID());
        assertEquals(38.8895, published.getCotPoint().getLat(), 1e-9);
        assertEquals("published at rest before the velocity came", "0.0", speed(published));
        CotEvent last = sent(SERIAL);
        assertEquals("5.0", speed(last));
        // the host has no ground elevation here: the height is the one the companion reported
        assertEquals(42.0, last.getCotPoint().getHae(), 1e-9);

        item.quickTakeoff(30);

        assertEquals(Boolean.TRUE, KeyManager.getInstance().getValue(
                KeyTools.createKey(FlightControllerKey.KeyIsFlying)));
        String status = String.valueOf(item.getStatusText());
        assertFalse(status, status.contains("not supported"));
    }

    /**
     * The full-size speed block shows the aircraft's speed the companion hands over: 5 m/s, then
     * 10.05 m/s; the heading strip its yaw and the attitude widget its roll (the strip had no size,
     * its heading read 000° N, the horizon stayed level).
     */
    @Test
    public void speedBlockShowsTheAircraftsSpeed() throws InterruptedException {
        View decor = showPlugin();
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
        TextView speed = decor.findViewById(PluginResources.ViewIds.textright_uas_speed);
        report(FlightControllerKey.KeyAircraftVelocity, new Velocity3D(3.0, 4.0, 0.0));
        waitFor(() -> speed.isShown() && "11 mph".equals(speed.getText().toString()), "the speed block does not read 11 mph");
        report(FlightControllerKey.KeyAircraftVelocity, new Velocity3D(6.0, 8.0, -1.0));
        waitFor(() -> "22 mph".equals(speed.getText().toString()), "the speed block does not read 22 mph");
        GimbalHeadingWidget heading = (GimbalHeadingWidget) ((WidgetHolder) decor.findViewById(
                PluginResources.ViewIds.video_ui_gimbalheadholder)).getWidget();
        UASAttitudeWidget attitude = decor.findViewById(PluginResources.ViewIds.top_uas_attitude);
        for (String shown : new String[] {"135° SE", "270° W"}) {
            Attitude turned = level();
            turned.setYaw(Double.parseDouble(shown.substring(0, 3)));
            turned.setRoll(turned.getYaw() / 10);
            report(FlightControllerKey.KeyAircraftAttitude, turned);
            waitFor(() -> shown.equals(GimbalHeadingWidget.headingText(heading.getHeadingShown()))
                    && attitude.getRollShown() == turned.getRoll(), "no heading " + shown + " or roll " + turned.getRoll());
            assertOnScreen(heading);
        }
    }

    /**
     * The bottom bar's Camera shows the camera's settings under a header, each control with its
     * setting's name beside it, readable, in both sizes.
     */
    @Test
    public void cameraSettingsNameEachSetting() throws InterruptedException {
        cameraConnects();
        // the zoom lens has a night scene mode, so its row shows too
        reportLens(CameraKey.KeyNightSceneMode, CameraLensType.CAMERA_LENS_ZOOM, CameraNightSceneMode.UNKNOWN);
        View decor = showPlugin();
        int[][] rows = {
                {PluginResources.ViewIds.djicamera_expmode_text, PluginResources.ViewIds.djicamera_expmode_value},
                {PluginResources.ViewIds.djicamera_compmode_text, PluginResources.ViewIds.djicamera_expcomp_value},
                {PluginResources.ViewIds.djicamera_aelock_text, PluginResources.ViewIds.djicamera_aelock_value},
                {PluginResources.ViewIds.djicamera_iso_text, PluginResources.ViewIds.djicamera_iso_value},
                {PluginResources.ViewIds.djicamera_shutterspd_text, PluginResources.ViewIds.djicamera_shutterspd_value},
                {PluginResources.ViewIds.djicamera_focusmode_text, PluginResources.ViewIds.djicamera_focusmode_value},
                {PluginResources.ViewIds.djicamera_focusring_text, PluginResources.ViewIds.djicamera_focusring_value},
                {PluginResources.ViewIds.djicamera_resframerate_text, PluginResources.ViewIds.djicamera_resframerate_value},
                {PluginResources.ViewIds.djicamera_nightscenemode_text, PluginResources.ViewIds.djicamera_nightscenemode_value}};
        String[] names = {"Exposure mode", "Exposure compensation", "AE lock", "ISO", "Shutter speed", "Focus mode",
                "Focus ring", "Resolution / frame rate", "Night scene mode"};
        for (int size = 0; size < 2; size++) {
            if (size > 0)
                tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_camera_component_settings_button));
            DJICameraSettingsView settings = find(decor, DJICameraSettingsView.class);
            assertNotNull("no camera settings", settings);
            PluginFliesVehicleTest.assertReadable(settings.findViewById(PluginResources.ViewIds.djicamera_header));
            List<View> shown = new ArrayList<>();
            for (int i = 0; i < rows.length; i++) {
                TextView label = settings.findViewById(rows[i][0]);
                View control = settings.findViewById(rows[i][1]);
                assertNotNull("no label for " + names[i], label);
                assertEquals(names[i], label.getText().toString());
                PluginFliesVehicleTest.assertReadable(label);
                int[] l = new int[2], c = new int[2];
                label.getLocationInWindow(l);
                control.getLocationInWindow(c);
                assertTrue(names[i] + " not beside its control: " + l[0] + "," + l[1] + " " + label.getWidth() + "x"
                        + label.getHeight() + ", control " + c[0] + "," + c[1] + " " + control.getWidth() + "x"
                        + control.getHeight(), l[0] + label.getWidth() <= c[0] && c[0] - l[0] - label.getWidth() < 100
                        && l[1] + label.getHeight() / 2 > c[1] && l[1] + label.getHeight() / 2 < c[1] + control.getHeight());
                shown.add(label);
                shown.add(control);
            }
            PluginFliesVehicleTest.assertApart(shown.toArray(new View[0]));
            // the label names the AE-lock box, whose own text stays empty so the words show once
            assertEquals("", ((TextView) settings.findViewById(PluginResources.ViewIds.djicamera_aelock_value)).getText().toString());
        }
    }

    @Test
    public void lensStateReachesThePlugin() {
        cameraConnects();
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();

        assertEquals("HIGH", dji.getThermalGain());
        reportLens(CameraKey.KeyThermalIsothermUpperValue, CameraLensType.CAMERA_LENS_THERMAL, 40);
        assertEquals(40, dji.getThermalIsoTempHigh());
        reportLens(CameraKey.KeyCameraZoomRatios, CameraLensType.CAMERA_LENS_ZOOM, 4.0);
        assertEquals(4.0f, dji.getZoomLevel(), 1e-6);
        // the item's zoom level goes to the zoom lens as its ratio, and reads back
        StatusList.getInstance().findByType(DjiUasPlatform.class).setZoomLevel(2.5f);
        assertEquals(2.5f, dji.getZoomLevel(), 1e-6);
        dji.setThermalIsoEnabled(true);
        dji.setLinkZoomEnabled(true);
        assertTrue(dji.getThermalIsoEnabled());
        assertTrue(dji.getLinkZoomEnabled());
    }

    @Test
    public void gimbalAndCameraControlsReachTheCompanion() {
        cameraConnects();
        DjiUasPlatform item = StatusList.getInstance().findByType(DjiUasPlatform.class);

        item.setGimbalSpeed(30);
        assertEquals(Integer.valueOf(30), valueOf(GimbalKey.KeyPitchControlMaxSpeed));

        item.snapGimbal();
        assertEquals(-90.0, valueOf(GimbalKey.KeyRotateByAngle).getPitch(), 0);

        // a point 10 degrees right of the video's centre turns the gimbal right, not up or down
        DJIMonitor.getConnection().lookAtPointDelta(0.0, Math.toRadians(10));
        assertEquals(10.0, valueOf(GimbalKey.KeyRotateByAngle).getYaw(), 1e-9);
        assertEquals(0.0, valueOf(GimbalKey.KeyRotateByAngle).getPitch(), 1e-9);

        // the camera settings view's exposure lock
        DJIMonitor.getConnection().setCameraAELock(true);
        assertEquals(Boolean.TRUE, KeyManager.getInstance().getValue(KeyTools.createCameraKey(
                CameraKey.KeyAELockEnabled, ComponentIndexType.LEFT_OR_MAIN, CameraLensType.CAMERA_LENS_ZOOM)));
    }

    /** The camera reported photo mode: the video UI's record button shoots the aircraft's photo. */
    @Test
    public void recordButtonInPhotoModeShootsThePhoto() {
        cameraConnects();
        View shutter = showPlugin().findViewById(PluginResources.ViewIds.record_animate);
        assertTrue("no record button", shutter.isShown());
        tapOnScreen(shutter);
        // the companion clears the camera's old photos, then the SDK's camera shoots
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("camerashot", UASInterface.getInstance().lastError.get());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.showedToast("shooting photo..."));
    }

    /**
     * The camera reported video mode: the record button starts the aircraft camera's recording and
     * the next press stops it; the record control follows the camera, also when it stops by itself.
     */
    @Test
    public void recordButtonInVideoModeRecordsOnTheAircraft() {
        cameraConnects();
        reportCamera(CameraKey.KeyCameraMode, CameraMode.VIDEO_NORMAL);
        View decor = showPlugin();
        View record = decor.findViewById(PluginResources.ViewIds.record_animate);
        View time = decor.findViewById(PluginResources.ViewIds.record_time);
        assertTrue("no record button", record.isShown());
        tapOnScreen(record);
        // the video UI's widgets refresh twice a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Boolean.TRUE, valueOf(CameraKey.KeyIsRecording));
        assertTrue("the control shows no recording", time.isShown());
        tapOnScreen(record);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Boolean.FALSE, valueOf(CameraKey.KeyIsRecording));
        assertFalse("the control shows recording", time.isShown());
        // recording again, the aircraft stops by itself (its card is full)
        tapOnScreen(record);
        reportCamera(CameraKey.KeyIsRecording, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("the control shows recording", time.isShown());
    }

    /**
     * The record widget's photo icon puts the aircraft's camera in photo mode, its video icon back
     * in video mode, and the record button then records on the aircraft.
     */
    @Test
    public void videoModeIconSwitchesTheAircraftsCameraAndRecordRecords() {
        cameraConnects();
        reportCamera(CameraKey.KeyCameraMode, CameraMode.VIDEO_NORMAL);
        View decor = showPlugin();
        // the camera settings shown before the camera reported its option ranges (the mode switch threw in them)
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_camera_component_settings_button));
        assertNotNull("no camera settings", find(decor, DJICameraSettingsView.class));
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.photo_mode_icon));
        assertEquals(CameraMode.PHOTO_NORMAL, valueOf(CameraKey.KeyCameraMode));
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.video_mode_icon));
        assertEquals(CameraMode.VIDEO_NORMAL, valueOf(CameraKey.KeyCameraMode));
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.record_animate));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Boolean.TRUE, valueOf(CameraKey.KeyIsRecording));
    }

    /**
     * The full-size video UI's play button starts the companion's preview on the plug-in's
     * surface (the camera's frames are drawn on it) and shows the video started, also after a
     * resize; More > Stop Video stops the companion's preview and shows the play button again.
     */
    @Test
    public void playButtonStartsTheCompanionsPreviewAndStopVideoStopsIt() {
        cameraConnects();
        View decor = showPlugin();
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
        idle();
        View play = decor.findViewById(PluginResources.ViewIds.bottom_video_function);
        assertTrue("no play button", play.isShown());
        tapOnScreen(play);
        idle();
        toCompanion();
        app.camera.CameraManager camera = UASInterface.getInstance().getCameraManager();
        CameraStreamManager.getInstance().onFrame(ComponentIndexType.LEFT_OR_MAIN, new byte[16 * 16 * 3 / 2], 16, 16);
        assertEquals("no frame drawn on the plug-in's surface", 16, camera.frameRenderer.surfaceWidth);
        assertFalse("the video not shown started", play.isShown());
        // resized back to half size, the video UI is rebuilt and the companion's preview plays on
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
        idle();
        toCompanion();
        CameraStreamManager.getInstance().onFrame(ComponentIndexType.LEFT_OR_MAIN, new byte[24 * 24 * 3 / 2], 24, 24);
        assertEquals("the preview stopped by the resize", 24, camera.frameRenderer.surfaceWidth);
        assertFalse("play shown after the resize", decor.findViewById(PluginResources.ViewIds.bottom_video_function).isShown());

        clickMore();
        idle();
        menuEntry("Stop Video").onClick.run();
        idle();
        toCompanion();
        CameraStreamManager.getInstance().onFrame(ComponentIndexType.LEFT_OR_MAIN, new byte[32 * 32 * 3 / 2], 32, 32);
        assertEquals("the companion's preview goes on", 24, camera.frameRenderer.surfaceWidth);
        assertTrue("no play button after the stop", play.isShown());
    }

    /** The host opens the plug-in's drop-down; its window. */
    private View showPlugin() {
        AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
        idle();
        return host.get().getWindow().getDecorView();
    }

    /** Plays the system's part: the companion's service handles the intents the plug-in started it with. */
    private void toCompanion() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            companion.onHandleIntent(i);
    }

    /**
     * Started again, the plug-in binds the companion anew and hears the camera's mode at once, so
     * its new item shoots, and whether the camera records, which its record control shows.
     */
    @Test
    public void cameraModeReachesThePluginStartedAgain() {
        cameraConnects();
        reportCamera(CameraKey.KeyIsRecording, true);
        host.pause().stop().destroy();
        host = Robolectric.buildActivity(ATAKActivity.class).setup();
        idle();
        DjiUasPlatform item = StatusList.getInstance().findByType(DjiUasPlatform.class);
        assertTrue("the new item shows no recording", item.isRecording());

        item.takePicture();
        assertEquals("starting camerashot...", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The op bar's gimbal button opens the gimbal bar (STEER on v5): its pitch slider turns the
     * aircraft's gimbal at a speed until let go, and its snap points the gimbal down.
     */
    @Test
    public void gimbalBarsSliderAndSnapReachTheAircraftsGimbal() {
        cameraConnects();
        View decor = showPlugin();
        View gimbal = decor.findViewById(PluginResources.ViewIds.bottom_gimbal_button);
        assertTrue("no gimbal button", gimbal.isShown());
        tapOnScreen(gimbal);
        idle();
        SeekBar pitch = decor.findViewById(PluginResources.ViewIds.gimbal_pitch_seekbar);
        assertTrue("no gimbal bar", pitch != null && pitch.isShown());
        shadowOf(pitch).getOnSeekBarChangeListener().onProgressChanged(pitch, 200, true);
        assertTrue("the gimbal is not turned", valueOf(GimbalKey.KeyRotateBySpeed).getPitch() != 0);
        shadowOf(pitch).getOnSeekBarChangeListener().onStopTrackingTouch(pitch);
        assertEquals("the gimbal goes on turning", 0, valueOf(GimbalKey.KeyRotateBySpeed).getPitch(), 0);
        View snap = decor.findViewById(PluginResources.ViewIds.gimbal_snap_button);
        assertTrue("no snap button", snap.isShown());
        tapOnScreen(snap);
        assertEquals(-90.0, valueOf(GimbalKey.KeyRotateByAngle).getPitch(), 0);
        // the full-size UI keeps the gimbal button
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
        idle();
        assertTrue("no gimbal button in the full-size UI",
                decor.findViewById(PluginResources.ViewIds.bottom_gimbal_button).isShown());
    }

    /**
     * The gimbal bar's Zoom + held zooms the aircraft's zoom lens in until let go, Zoom - out; in
     * step mode (the full-size UI) a tap moves the lens one gear, 2x to 5x and back. In both sizes
     * and back in the half size, its buttons show whole, apart from the Photo/Video toggle. With
     * the pinch set to gimbal zoom, a pinch out held steps the lens in gear by gear, a pinch in
     * back out (they never zoomed: the first scale of a pinch, 0, fixed the step's direction).
     */
    @Test
    public void gimbalBarsZoomButtonsZoomTheAircraftsLens() throws InterruptedException {
        cameraConnects();
        reportLens(CameraKey.KeyCameraZoomRatios, CameraLensType.CAMERA_LENS_ZOOM, 2.0);
        View decor = showPlugin();
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_gimbal_button));
        assertGimbalBarWhole(decor);
        holdZoom(decor.findViewById(PluginResources.ViewIds.gimbal_op_zoomin_button), CameraZoomDirection.ZOOM_IN);
        holdZoom(decor.findViewById(PluginResources.ViewIds.gimbal_op_zoomout_button), CameraZoomDirection.ZOOM_OUT);

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("uastool."
                + StatusList.getInstance().findByType(DjiUasPlatform.class).getPlatformName() + ".value.zoom.mode", "STEP").commit();
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.gimbal_op_zoomin_button));
        waitFor(() -> Double.valueOf(5.0).equals(zoomRatio()), "the zoom lens is not at 5x");
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.gimbal_op_zoomout_button));
        waitFor(() -> Double.valueOf(2.0).equals(zoomRatio()), "the zoom lens is not back at 2x");
        assertGimbalBarWhole(decor);
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
        assertGimbalBarWhole(decor);
        // the message log lies apart from the toggle's Photo and Video icons, in both sizes and back
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_notification_button));
        for (int resized = 0; resized < 3; resized++) {
            if (resized > 0)
                tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
            waitFor(() -> decor.findViewById(PluginResources.ViewIds.toastlog_listview) != null
                    && decor.findViewById(PluginResources.ViewIds.toastlog_listview).isShown(), "no message log");
            PluginFliesVehicleTest.assertApart(decor.findViewById(PluginResources.ViewIds.photo_mode_icon), decor.findViewById(
                    PluginResources.ViewIds.video_mode_icon), (View) decor.findViewById(PluginResources.ViewIds.toastlog_listview).getParent());
        }
        // the pinch set to GIMBAL ZOOM in More > Gesture controls: in step mode a pinch out held
        // steps the lens in gear by gear (the full size), a pinch in held back out (the half size)
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_notification_button));
        setPinch(host.get(), "GIMBAL ZOOM");
        pinch(decor.findViewById(PluginResources.ViewIds.ar_overlay_view), true,
                () -> zoomRatio() >= 10, "the pinch out does not step the zoom lens to 10x");
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
        pinch(decor.findViewById(PluginResources.ViewIds.ar_overlay_view), false,
                () -> zoomRatio() <= 2, "the pinch in does not step the zoom lens back to 2x");
    }

    /** Sets the pinch by taps: More > Gesture controls > Pinch > this mode, then Back to the video. */
    public static void setPinch(android.app.Activity host, String mode) {
        clickMore(host);
        tapMoreEntry("Gesture controls");
        tapOnScreen(com.galdetix.android.uastool.tasks.RouteTaskToVehicleTest.withText(host.getWindow().getDecorView(), "Pinch"));
        tapChoice(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), mode);
        backToVideo(host);
    }

    /**
     * Two fingers put down left and right of the view's middle, 3/8 of its height down, spread
     * apart (out) or close in, 260 to 460 px, and are held there until the condition holds; then
     * lifted. (Robolectric looks for the second finger 64 px lower, below the action bar: the
     * full-size quick bar lies there at half the height.)
     */
    public static void pinch(View view, boolean out, java.util.function.BooleanSupplier held, String failure) throws InterruptedException {
        assertOnScreen(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] where = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        fingers[0].id = 0;
        fingers[1].id = 1;
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            int step = Math.max(0, Math.min(i - 1, 4));
            float half = out ? 130 + 25 * step : 230 - 25 * step;
            for (int f = 0; f < 2; f++) {
                where[f].x = at[0] + view.getWidth() / 2f + (f == 0 ? -half : half);
                where[f].y = at[1] + view.getHeight() * 3 / 8f;
            }
            if (i == actions.length - 2)
                waitFor(held, failure);
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), actions[i], i == 0
                    || i == actions.length - 1 ? 1 : 2, fingers, where, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
    }

    /** Snap, Zoom + and Zoom - lie apart from the Photo/Video toggle, each shown whole (its scroll column cuts none). */
    private static void assertGimbalBarWhole(View decor) {
        View[] buttons = {decor.findViewById(PluginResources.ViewIds.gimbal_snap_button),
                decor.findViewById(PluginResources.ViewIds.gimbal_op_zoomin_button), decor.findViewById(PluginResources.ViewIds.gimbal_op_zoomout_button)};
        PluginFliesVehicleTest.assertApart(buttons[0], buttons[1], buttons[2], decor.findViewById(PluginResources.ViewIds.camera_video_toggle));
        android.graphics.Rect shown = new android.graphics.Rect();
        for (View button : buttons) {
            button.getGlobalVisibleRect(shown);
            assertTrue(button + " shows " + shown, shown.width() == button.getWidth() && shown.height() == button.getHeight());
        }
    }

    private static Double zoomRatio() {
        return KeyManager.getInstance().getValue(KeyTools.createCameraKey(
                CameraKey.KeyCameraZoomRatios, ComponentIndexType.LEFT_OR_MAIN, CameraLensType.CAMERA_LENS_ZOOM));
    }

    /** Holds the zoom button down until the zoom lens zooms that way, then lets go: the zoom stops. */
    private static void holdZoom(View button, CameraZoomDirection direction) throws InterruptedException {
        DJIKey<CameraContinuousOpticalZoomParam> zoom = KeyTools.createCameraKey(CameraKey.KeyCameraStartContinuousOpticalZoom,
                ComponentIndexType.LEFT_OR_MAIN, CameraLensType.CAMERA_LENS_ZOOM);
        MotionEvent down = touchDown(button);
        waitFor(() -> KeyManager.getInstance().getValue(zoom) != null && direction
                == ReflectionHelpers.getField(KeyManager.getInstance().getValue(zoom), "zoomDirection"), "the zoom lens does not zoom " + direction);
        button.getRootView().dispatchTouchEvent(MotionEvent.obtain(down.getDownTime(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, down.getX(), down.getY(), 0));
        waitFor(() -> KeyManager.getInstance().getValue(zoom) == null, "the zoom lens goes on zooming " + direction);
    }

    /**
     * Once the aircraft shows on the host's map, More > Widgets lists the DJI item's source
     * toggles; ticked, the gimbal stick shows in the gimbal bar in place of its sliders.
     */
    @Test
    public void widgetsMenusGimbalStickShowsInTheGimbalBar() throws InterruptedException {
        cameraConnects();
        showPlugin();
        for (long end = System.currentTimeMillis() + 5000; MapView.getMapView().getRootGroup().deepFindUID(SERIAL)
                == null && System.currentTimeMillis() < end; )
            Thread.sleep(50);
        clickMore();
        idle();
        menuEntry("Widgets").onClick.run();
        idle();
        menuEntry("Use gimbalstick");
        ListView menu = UASToolDropDownReceiver.getInstance().getMoreMenuContainer()
                .findViewById(PluginResources.ViewIds.plugin_menu_list_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("Use gimbalstick".equals(((ToggleMenuItem) menu.getAdapter().getItem(i)).text)) {
                View row = menu.getChildAt(i - menu.getFirstVisiblePosition());
                row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
                tapOnScreen(menu.getChildAt(i - menu.getFirstVisiblePosition())
                        .findViewById(PluginResources.ViewIds.plugin_menu_item_checkbox));
            }
        }
        idle();

        View decor = host.get().getWindow().getDecorView();
        View gimbal = decor.findViewById(PluginResources.ViewIds.bottom_gimbal_button);
        assertTrue("no gimbal button", gimbal.isShown());
        tapOnScreen(gimbal);
        idle();
        assertTrue("no gimbal stick", decor.findViewById(PluginResources.ViewIds.gimbalstick_layout).isShown());
        assertFalse(decor.findViewById(PluginResources.ViewIds.gimbal_pitch_seekbar).isShown());
    }

    @Test
    public void screensOpenFromTheItem() throws InterruptedException {
        cameraConnects();
        // the thermal camera's state; its palettes come after the thermal lens is made
        reportLens(CameraKey.KeyThermalPalette, CameraLensType.CAMERA_LENS_THERMAL, CameraThermalPalette.WHITE_HOT);
        reportLens(CameraKey.KeyThermalScene, CameraLensType.CAMERA_LENS_THERMAL, ThermalScene.DEFAULT);
        reportLens(CameraKey.KeyThermalROI, CameraLensType.CAMERA_LENS_THERMAL, ThermalROI.FULL);
        reportLens(CameraKey.KeyThermalPaletteRange, CameraLensType.CAMERA_LENS_THERMAL,
                Arrays.asList(CameraThermalPalette.WHITE_HOT, CameraThermalPalette.IRONBOW_1));
        DjiUasPlatform item = StatusList.getInstance().findByType(DjiUasPlatform.class);
        UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
        showPlugin();
        assertEquals(item, dropDown.getSelectedItem());
        View decor = host.get().getWindow().getDecorView();

        // the video UI's link widget is the DJI air link widget
        WidgetHolder link = decor.findViewById(PluginResources.ViewIds.video_ui_linkwidgetholder);
        assertTrue(String.valueOf(link.getWidget()), link.getWidget() instanceof DJIAirLinkWidget);

        // the bottom bar's camera settings button shows the camera's settings
        View cameraSettings = decor.findViewById(PluginResources.ViewIds.bottom_camera_component_settings_button);
        tapOnScreen(cameraSettings);
        idle();
        DJICameraSettingsView settingsView = find(decor, DJICameraSettingsView.class);
        assertNotNull("no camera settings shown", settingsView);
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()),
                String.valueOf(ShadowToast.getTextOfLatestToast()).contains("null settings"));

        // the op bar's thermal button opens the thermal bar, whose settings show the palettes
        View thermal = decor.findViewById(PluginResources.ViewIds.bottom_op_dji_thermal);
        assertTrue("no thermal button on the op bar", thermal.isShown());
        tapOnScreen(thermal);
        idle();
        View thermalSettings = decor.findViewById(PluginResources.ViewIds.dji_thermal_settings_button);
        assertTrue("no thermal settings button", thermalSettings.isShown());
        tapOnScreen(thermalSettings);
        idle();
        Spinner palettes = find(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                DJIThermalSettingsLayout.class), Spinner.class);
        assertEquals(2, palettes.getAdapter().getCount());
        assertEquals(Arrays.asList("WHITE_HOT", "IRONBOW_1"),
                Arrays.asList(palettes.getAdapter().getItem(0), palettes.getAdapter().getItem(1)));
        ShadowDialog.getLatestDialog().dismiss();

        // the more menu's DJI entry opens the platform settings screen, which shows the aircraft's
        // home once the item took it from the companion's state (published once a second)
        for (long end = System.currentTimeMillis() + 5000; item.getHomePoint() == null
                && System.currentTimeMillis() < end; )
            Thread.sleep(50);
        clickMore();
        idle();
        boolean found = false;
        ListView list = dropDown.getMoreMenuContainer().findViewById(PluginResources.ViewIds.plugin_menu_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ToggleMenuItem entry = (ToggleMenuItem) list.getAdapter().getItem(i);
            if ("DJI platform settings".equals(entry.text)) {
                entry.onClick.run();
                found = true;
            }
        }
        assertTrue("no DJI platform settings in the more menu", found);
        idle();
        DJISettingsScreenV5 settings = find(decor, DJISettingsScreenV5.class);
        assertNotNull("no DJI settings screen", settings);
        // the more menu closed, the screen fills the page
        assertFalse("the more menu is left open", dropDown.getMoreMenuContainer().isShown());
        assertFillsPage(settings);
        assertEquals(UasUnits.formatShortCoordinate(new GeoPoint(38.8890, -77.0350)), ((TextView) settings
                .findViewById(PluginResources.ViewIds.djisettings_v5_set_home_value)).getText().toString());

        // and from it the custom buttons' screen (its calibrations are not available), closed by Back
        tapOnScreen(settings.findViewById(PluginResources.ViewIds.djisettings_v5_buttons_button));
        assertFillsPage(find(decor, DJIButtonsScreenV5.class));
        host.get().onBackPressed();
        assertFillsPage(settings);
        assertFalse(settings.findViewById(PluginResources.ViewIds.djisettings_v5_calibaccel_button).isEnabled());
        backToVideo(host.get());
    }

    /**
     * The DJI platform settings, opened from the full-size top bar whose drop-down covers the map:
     * Home shows the map beside them, which stay open for the next pick; each place tapped there
     * becomes the aircraft's home, which the settings show.
     */
    @Test
    public void theSettingsHomeIsPickedOnTheMapShownBesideThem() {
        DjiUasPlatform item = StatusList.getInstance().findByType(DjiUasPlatform.class);
        UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
        showPlugin();
        assertEquals(item, dropDown.getSelectedItem());
        View decor = host.get().getWindow().getDecorView();
        clickMore();
        tapMoreEntry("DJI platform settings");
        DJISettingsScreenV5 settings = find(decor, DJISettingsScreenV5.class);
        assertTrue(dropDown.isMapHidden());
        for (float[] at : new float[][] {{100, 80}, {300, 400}}) {
            tapOnScreen(settings.findViewById(PluginResources.ViewIds.djisettings_v5_set_home_button));
            assertFillsPage(settings);
            GeoPoint tapped = PluginFliesVehicleTest.tapMapOnScreen(at[0], at[1]);
            LocationCoordinate2D home = KeyManager.getInstance().getValue(KeyTools.createKey(FlightControllerKey.KeyHomeLocation));
            assertEquals(tapped.getLatitude(), home.getLatitude(), 1e-7);
            assertEquals(tapped.getLongitude(), home.getLongitude(), 1e-7);
            assertEquals(UasUnits.formatShortCoordinate(tapped), ((TextView) settings
                    .findViewById(PluginResources.ViewIds.djisettings_v5_set_home_value)).getText().toString());
        }
    }

    /**
     * The DJI bar's thermal button opens the thermal bar, whose settings show the aircraft's
     * palette; a palette picked there reaches the aircraft's thermal camera. Before the camera
     * reports a palette, they open all the same and set none.
     */
    @Test
    public void thermalBarShowsAndSetsTheAircraftsPalette() {
        cameraConnects();
        reportLens(CameraKey.KeyThermalPaletteRange, CameraLensType.CAMERA_LENS_THERMAL,
                Arrays.asList(CameraThermalPalette.WHITE_HOT, CameraThermalPalette.IRONBOW_1));
        View decor = showPlugin();
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_op_dji_thermal));
        // its link zoom switches the camera's link zoom on
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.dji_thermal_link_zoom_button));
        assertEquals(Boolean.TRUE, KeyManager.getInstance().getValue(KeyTools.createCameraKey(
                CameraKey.KeyLinkZoomEnabled, ComponentIndexType.LEFT_OR_MAIN, CameraLensType.CAMERA_LENS_ZOOM)));
        View settings = decor.findViewById(PluginResources.ViewIds.dji_thermal_settings_button);
        tapOnScreen(settings);
        assertEquals(0, ((Spinner) thermalSettings().getChildAt(1)).getSelectedItemPosition());
        assertEquals("a palette set by opening", null, KeyManager.getInstance().getValue(KeyTools.createCameraKey(
                CameraKey.KeyThermalPalette, ComponentIndexType.LEFT_OR_MAIN, CameraLensType.CAMERA_LENS_THERMAL)));
        ShadowDialog.getLatestDialog().dismiss();

        reportLens(CameraKey.KeyThermalPalette, CameraLensType.CAMERA_LENS_THERMAL, CameraThermalPalette.IRONBOW_1);
        tapOnScreen(settings);
        Spinner palettes = (Spinner) thermalSettings().getChildAt(1);
        assertEquals("IRONBOW_1", palettes.getSelectedItem());
        tapOnScreen(palettes);
        ListView choices = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        tapOnScreen(choices.getChildAt(0));
        assertEquals(CameraThermalPalette.WHITE_HOT, KeyManager.getInstance().getValue(KeyTools.createCameraKey(
                CameraKey.KeyThermalPalette, ComponentIndexType.LEFT_OR_MAIN, CameraLensType.CAMERA_LENS_THERMAL)));
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** The thermal settings dialog shown last, laid out; its rows: palette label and spinner, gain, ... */
    private static ViewGroup thermalSettings() {
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        DJIThermalSettingsLayout layout = find(dialog, DJIThermalSettingsLayout.class);
        assertOnScreen(layout);
        return layout;
    }

    /**
     * The remote controller has lost its aircraft: More > Pair Controller shows the DJI pairing
     * screen; its button starts the controller's pairing through the companion, and pressed again
     * stops it.
     */
    @Test
    public void pairControllerShowsThePairingScreenWhichPairsTheController() {
        report(ProductKey.KeyProductType, ProductType.UNKNOWN);
        idle();
        View decor = showPlugin();
        clickMore();
        idle();
        tapMoreEntry("Pair Controller");
        assertFalse("the more menu stays open", UASToolDropDownReceiver.getInstance().getMoreMenuContainer().isShown());
        DJIRCPairScreen screen = find(decor, DJIRCPairScreen.class);
        assertFillsPage(screen);
        Button button = find(screen, Button.class);
        tapOnScreen(button);
        assertEquals(PairingState.PAIRING, KeyManager.getInstance().getValue(
                KeyTools.createKey(RemoteControllerKey.KeyPairingStatus)));
        assertEquals("Stop pairing", button.getText().toString());
        tapOnScreen(button);
        assertEquals(PairingState.UNPAIRED, KeyManager.getInstance().getValue(
                KeyTools.createKey(RemoteControllerKey.KeyPairingStatus)));
        assertEquals("Start pairing", button.getText().toString());
    }

    /** Taps the more menu's entry with this text at its row's on-screen centre, scrolled to it. */
    public static void tapMoreEntry(String text) {
        ListView menu = UASToolDropDownReceiver.getInstance().getMoreMenuContainer()
                .findViewById(PluginResources.ViewIds.plugin_menu_list_view);
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; found.isEmpty() && i < menu.getCount(); i++) {
            menu.setSelection(i);
            assertOnScreen(menu);
            // the row of entry i, scrolled as far up as the list goes
            menu.getChildAt(i - menu.getFirstVisiblePosition()).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        assertFalse("no more-menu entry " + text, found.isEmpty());
        tapOnScreen(found.get(0));
    }

    /**
     * The more menu's virtual dual sticks switch the companion's virtual sticks on; a gamepad's
     * sticks on the host's map view then fly the aircraft through them (full right, forward, full
     * yaw right, climb: the companion's scaled stick positions).
     */
    @Test
    public void gamepadSticksReachTheVirtualSticks() throws InterruptedException {
        report(FlightControllerKey.KeyAreMotorsOn, true);
        showPlugin();
        clickMore();
        idle();
        menuEntry("Video Overlays").onClick.run();
        idle();
        ToggleMenuItem sticks = menuEntry("Joystick virtual dualsticks");
        sticks.setBooleanValue(true);
        sticks.onLongClick.run();
        assertTrue(UASInterface.getInstance().isVirtualStickEnabled());

        MotionEvent.PointerProperties[] pointer = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] axes = {new MotionEvent.PointerCoords()};
        axes[0].setAxisValue(MotionEvent.AXIS_X, 1f);
        axes[0].setAxisValue(MotionEvent.AXIS_Y, -1f);
        axes[0].setAxisValue(MotionEvent.AXIS_Z, 1f);
        axes[0].setAxisValue(MotionEvent.AXIS_RZ, -1f);
        MapView.getMapView().dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                pointer, axes, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0));
        Stick left = VirtualStickManager.getInstance().getLeftStick();
        Stick right = VirtualStickManager.getInstance().getRightStick();
        for (long end = System.currentTimeMillis() + 5000; left.getVerticalPosition() == 0
                && System.currentTimeMillis() < end; )
            Thread.sleep(50);
        StatusList.getInstance().findByType(DjiUasPlatform.class).setVirtualJoystickEnabled(false);
        assertEquals(Arrays.asList(100, 4, 15, 15), Arrays.asList(left.getHorizontalPosition(),
                left.getVerticalPosition(), right.getHorizontalPosition(), right.getVerticalPosition()));
    }

    /**
     * Clicks the top bar's more button the user's way: it shows in the full-size UI, which the
     * bottom bar's resize button switches to.
     */
    private void clickMore() {
        clickMore(host.get());
    }

    private static void clickMore(android.app.Activity host) {
        View decor = host.getWindow().getDecorView();
        View more = decor.findViewById(PluginResources.ViewIds.quick_more_button);
        if (!more.isShown())
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
        idle();
        tapOnScreen(more);
    }

    /**
     * The more menu's DJI entries open the max altitude and vision positioning editors in the
     * video UI's bottom drawer, over the bottom bar; Cancel (a tap on it) closes them and keeps the
     * aircraft's value, Save (saved and closed) brings theirs to its height limit and its vision
     * positioning.
     */
    @Test
    public void maxAltitudeAndVisionPositioningDrawersReachTheAircraft() throws InterruptedException {
        report(FlightControllerKey.KeyHeightLimitRange, new IntValueConfig(20, 1500));
        report(FlightControllerKey.KeyHeightLimit, 120);
        View decor = showPlugin();

        for (int button : new int[] {PluginResources.ViewIds.platform_edit_cancel, PluginResources.ViewIds.platform_edit_saveclose}) {
            clickMore();
            tapMoreEntry("Max altitude");
            TextEdit altitude = find(decor, TextEdit.class);
            assertTrue("no max altitude drawer", altitude != null && altitude.isShown());
            EditText value = altitude.findViewById(PluginResources.ViewIds.platform_textedit_value);
            assertEquals("120", value.getText().toString());
            PluginFliesVehicleTest.assertApart(value, altitude.findViewById(PluginResources.ViewIds.platform_edit_saveclose),
                    altitude.findViewById(PluginResources.ViewIds.platform_edit_cancel));
            value.setText("300");
            tapWhenReady(altitude, button);
            assertFalse("the drawer stays open", altitude.isShown());
        }
        assertEquals(Integer.valueOf(300), KeyManager.getInstance().getValue(
                KeyTools.createKey(FlightControllerKey.KeyHeightLimit)));

        final boolean[] enabled = {false};
        for (int button : new int[] {PluginResources.ViewIds.platform_edit_cancel, PluginResources.ViewIds.platform_edit_saveclose}) {
            clickMore();
            tapMoreEntry("Vision positioning");
            ToggleEdit vision = find(decor, ToggleEdit.class);
            assertTrue("no vision positioning drawer", vision != null && vision.isShown());
            Switch toggle = vision.findViewById(PluginResources.ViewIds.platform_toggleedit_switch);
            PluginFliesVehicleTest.assertApart(toggle, vision.findViewById(PluginResources.ViewIds.platform_edit_saveclose),
                    vision.findViewById(PluginResources.ViewIds.platform_edit_cancel));
            assertFalse(toggle.isChecked());
            tapOnScreen(toggle);
            assertTrue(toggle.isChecked());
            tapWhenReady(vision, button);
            assertFalse("the drawer stays open", vision.isShown());
            PerceptionManager.getInstance().addPerceptionInformationListener(
                    info -> enabled[0] = info.isVisionPositioningEnabled());
            assertEquals("vision positioning switched by " + button, button != PluginResources.ViewIds.platform_edit_cancel, enabled[0]);
        }
    }

    /** Taps the shown drawer editor's button once the editor has taken its callbacks (on a thread of its own). */
    private static void tapWhenReady(DrawerEdit edit, int button) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; ReflectionHelpers.getField(edit, "callback") == null
                && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        PluginFliesVehicleTest.tapOnScreen(edit.findViewById(button));
        idle();
    }

    /**
     * The video UI's air link widget shows the aircraft's signal, data rate and interference, each
     * at a place of its own. A tap on it shows the air link editor over the video, in both
     * sizes and back in the half size; its spinners and its close control each have a place of
     * their own and take a tap (a spinner shows its choices, the close control closes the editor).
     * Its spinners show the aircraft's air link, and a frequency band and a frequency point picked
     * there reach the aircraft. The thermal bar, a side bar, lies where its margins put it (45 px
     * beside the half-size video, at the full-size video's left edge, over it), also once reopened
     * by the resize. Tapped right after the start, before the aircraft reports its air link, the
     * widget shows the editor too.
     */
    @Test
    public void theAirLinkEditorsControlsEachTakeTheirTapInBothSizes() {
        cameraConnects();
        View decor = showPlugin();
        PluginFliesVehicleTest.tapOnScreen(((WidgetHolder) decor.findViewById(PluginResources.ViewIds.video_ui_linkwidgetholder)).getWidget());
        PluginFliesVehicleTest.assertOnScreen(find(decor, DJIAirLinkEdit.class));
        PluginFliesVehicleTest.tapOnScreen(find(decor, DJIAirLinkEdit.class).findViewById(PluginResources.ViewIds.dji_airlinkedit_close_button));
        // the aircraft's air link: 2.4 GHz, its channel picked by hand, interference on two ranges
        report(AirLinkKey.KeyFrequencyBandRange, Arrays.asList(FrequencyBand.BAND_2_DOT_4G, FrequencyBand.BAND_5_DOT_8G));
        report(AirLinkKey.KeyFrequencyBand, FrequencyBand.BAND_2_DOT_4G);
        report(AirLinkKey.KeyChannelSelectionMode, ChannelSelectionMode.MANUAL);
        report(AirLinkKey.KeyBandwidth, Bandwidth.BANDWIDTH_20MHZ);
        report(AirLinkKey.KeyFrequencyPointRange, new IntMinMax(2400, 2480));
        report(AirLinkKey.KeyFrequencyPoint, 2403);
        report(AirLinkKey.KeySignalQuality, 87);
        report(AirLinkKey.KeyVideoDataRate, 12.0);
        report(AirLinkKey.KeyFrequencyInterference, Arrays.asList(new FrequencyInterferenceInfo(2400.0, 2410.0, -70.0),
                new FrequencyInterferenceInfo(2410.0, 2420.0, -85.0)));
        // the widget shows them at its next update
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VideoWidget.UPDATE_INTERVAL_MS));
        boolean[] sizes = {false, true, false};
        for (int n = 0; n < sizes.length; n++) {
            boolean full = sizes[n];
            if (n > 0) {
                PluginFliesVehicleTest.tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
                // the side bar reopens with what it showed
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            } else {
                PluginFliesVehicleTest.tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_op_dji_thermal));
            }
            assertEquals(full ? 0 : 45, PluginFliesVehicleTest.leftOnScreen(
                    find(decor, DJIThermalBarWidget.class)));
            WidgetHolder link = decor.findViewById(PluginResources.ViewIds.video_ui_linkwidgetholder);
            Integer point = KeyManager.getInstance().getValue(KeyTools.createKey(AirLinkKey.KeyFrequencyPoint));
            // the widget's bars and values each at a place of their own, the interference of the range in use among them
            int[] small = {PluginResources.ViewIds.linkwidget_signal_fivebar_small, PluginResources.ViewIds.linkwidget_signal_value_small,
                    PluginResources.ViewIds.linkwidget_datarate_fivebar_small, PluginResources.ViewIds.linkwidget_datarate_value_small,
                    PluginResources.ViewIds.linkwidget_freqinterfere_fivebar_small, PluginResources.ViewIds.linkwidget_freqinterfere_value_small};
            View[] values = new View[small.length];
            for (int i = 0; i < small.length; i++)
                values[i] = link.getWidget().findViewById(small[i]);
            PluginFliesVehicleTest.assertApart(values);
            assertEquals(Arrays.asList("87%", "12M", point <= 2410 ? "-70dB" : "-85dB"), Arrays.asList(((TextView) values[1]).getText().toString(),
                    ((TextView) values[3]).getText().toString(), ((TextView) values[5]).getText().toString()));
            PluginFliesVehicleTest.tapOnScreen(link.getWidget());
            DJIAirLinkEdit edit = find(decor, DJIAirLinkEdit.class);
            assertNotNull("no air link editor in the " + (full ? "full" : "half") + " size", edit);
            int[] ids = {PluginResources.ViewIds.dji_airlinkedit_freqband_spinner, PluginResources.ViewIds.dji_airlinkedit_chanmode_spinner,
                    PluginResources.ViewIds.dji_airlinkedit_bandwidth_spinner, PluginResources.ViewIds.dji_airlinkedit_freqinterfere_spinner,
                    PluginResources.ViewIds.dji_airlinkedit_close_button};
            View[] controls = new View[ids.length];
            for (int i = 0; i < ids.length; i++)
                controls[i] = edit.findViewById(ids[i]);
            PluginFliesVehicleTest.assertApart(controls);
            String[] aircraft = {KeyManager.getInstance().getValue(KeyTools.createKey(AirLinkKey.KeyFrequencyBand)).name(),
                    "MANUAL", "BANDWIDTH_20MHZ", point <= 2410 ? "-70" : "-85"};
            for (int i = 0; i < 4; i++) {
                assertEquals("spinner " + i, aircraft[i], String.valueOf(((Spinner) controls[i]).getSelectedItem()));
                PluginFliesVehicleTest.tapOnScreen(controls[i]);
                assertSame("no choices from spinner " + i, ReflectionHelpers.getField(controls[i], "mPopup"),
                        ShadowListPopupWindow.getLatestListPopupWindow());
                ShadowListPopupWindow.getLatestListPopupWindow().dismiss();
            }
            // the other band, and the other range (its centre the frequency point)
            FrequencyBand band = aircraft[0].equals("BAND_2_DOT_4G") ? FrequencyBand.BAND_5_DOT_8G : FrequencyBand.BAND_2_DOT_4G;
            pick((Spinner) controls[0], band.name());
            assertEquals(band, KeyManager.getInstance().getValue(KeyTools.createKey(AirLinkKey.KeyFrequencyBand)));
            pick((Spinner) controls[3], point <= 2410 ? "-85" : "-70");
            assertEquals(Integer.valueOf(point <= 2410 ? 2415 : 2405),
                    KeyManager.getInstance().getValue(KeyTools.createKey(AirLinkKey.KeyFrequencyPoint)));
            PluginFliesVehicleTest.tapOnScreen(controls[4]);
            assertNull("the air link editor stays open", find(decor, DJIAirLinkEdit.class));
        }
    }

    /** Taps the spinner, then the choice of that label in the list it shows. */
    private static void pick(Spinner spinner, String label) {
        PluginFliesVehicleTest.tapOnScreen(spinner);
        tapChoice(ShadowListPopupWindow.getLatestListPopupWindow().getListView(), label);
    }

    /** Taps the choice of that label in the list of choices shown. */
    private static void tapChoice(ListView choices, String label) {
        ArrayList<View> found = new ArrayList<>();
        choices.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(label + " not offered: " + texts(choices), found.isEmpty());
        tapOnScreen(found.get(0));
        idle();
    }

    /**
     * A speaker payload (voice and text-to-speech) on the aircraft: the DJI bar's speaker button
     * shows the speaker's bar with that payload's buttons, whose TTS button uploads and plays a text,
     * in the half and in the full size. Closed, the bar gives way to the payload's controls over the
     * video, below the top bar, whose TTS button shows the text-to-speech again; Back closes them.
     */
    @Test
    public void textToSpeechIsUploadedAndPlayedOnTheSpeaker() {
        final MegaphoneStatus[] status = {null};
        MegaphoneManager.getInstance().addMegaphoneInfoListener(info -> status[0] = info.getStatus());
        cameraConnects();
        speakerPayload();
        View decor = showPlugin();

        for (boolean full : new boolean[] {false, true}) {
            if (full)
                tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_dji_op_speaker));
            View bar = SideBarManager.getCurrentWidget();
            assertTrue("no speaker bar", bar instanceof DJISpeakerBarWidgetV5);
            tapOnScreen(bar.findViewById(PluginResources.ViewIds.dji_speaker_tts_button));
            View tts = find(bar, DJITtsLayoutV5.class);
            assertNotNull("no text-to-speech layout", tts);

            status[0] = null;
            // a text of two lines, uploaded and played by Play tapped at its centre
            EditText text = tts.findViewById(PluginResources.ViewIds.djispeaker_tts_input_edit);
            text.setText("Stand back from the landing zone now");
            idle();
            assertTrue("not two lines", text.getLineCount() >= 2);
            tapOnScreen(tts.findViewById(PluginResources.ViewIds.djispeaker_tts_upload_btn));
            tapOnScreen(tts.findViewById(PluginResources.ViewIds.dji_tts_play_btn));
            idle();
            assertEquals(MegaphoneStatus.PLAYING, status[0]);

            // the speaker button closes the bar; the payload's controls come back over the video
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_dji_op_speaker));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View payload = find(decor, DJIPayloadControlView.class);
            assertNotNull("no payload controls", payload);
            assertOnScreen(payload);
            assertBelow(payload, decor.findViewById(PluginResources.ViewIds.video_ui_topbar));
            tapOnScreen(payload.findViewById(PluginResources.ViewIds.dji_speaker_tts_button));
            assertOnScreen(find(payload, DJITtsLayoutV5.class).findViewById(PluginResources.ViewIds.djispeaker_tts_upload_btn));
            backToVideo(host.get());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull("the payload controls stay open or come back", find(decor, DJIPayloadControlView.class));
        }
        // played out, the text plays again from the speaker bar's voice layout, its UAS play tapped
        MegaphoneManager.getInstance().stopPlay(null);
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_dji_op_speaker));
        tapOnScreen(SideBarManager.getCurrentWidget().findViewById(PluginResources.ViewIds.dji_speaker_voice_button));
        tapOnScreen(find(decor, DJISpeakerVoiceLayoutV5.class).findViewById(PluginResources.ViewIds.djispeaker_voice_uasfiles_play));
        idle();
        assertEquals(MegaphoneStatus.PLAYING, status[0]);
    }

    /** Fails when v lies over a view of the bar: its top above the bottom of one in its columns. */
    private static void assertBelow(View v, View bar) {
        int[] at = new int[2], b = new int[2];
        v.getLocationInWindow(at);
        bar.getLocationInWindow(b);
        if (bar instanceof ViewGroup && ((ViewGroup) bar).getChildCount() > 0) {
            for (int i = 0; i < ((ViewGroup) bar).getChildCount(); i++)
                assertBelow(v, ((ViewGroup) bar).getChildAt(i));
        } else if (bar.isShown() && b[0] < at[0] + v.getWidth() && at[0] < b[0] + bar.getWidth()) {
            assertTrue(v + " at " + at[0] + "," + at[1] + " over " + bar + " at " + b[0] + "," + b[1],
                    at[1] >= b[1] + bar.getHeight());
        }
    }

    /** The last event of that uid in the host's outbox, or null. */
    private static CotEvent sent(String uid) {
        CotEvent found = null;
        for (Object[] o : CommsMapComponent.c().getOutbox()) {
            if (uid.equals(((CotEvent) o[0]).getUID()))
                found = (CotEvent) o[0];
        }
        return found;
    }

    /** The speed of the event's track, or null without an event. */
    private static String speed(CotEvent e) {
        return e == null ? null : e.getDetail().getFirstChildByName(0, "track").getAttribute("speed");
    }

    /** The first view of the type under v, or null. */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v))
            return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void lostAircraftDisconnectsTheItem() {
        DjiUasPlatform item = StatusList.getInstance().findByType(DjiUasPlatform.class);
        assertNotNull(item);
        assertTrue(monitor.isConnected());

        report(ProductKey.KeyProductType, ProductType.UNKNOWN);
        idle();

        assertFalse(monitor.isConnected());
        assertFalse(monitor.getPlatforms().contains(item));
    }

    /** How many listeners DJIMonitor's list of that name holds. */
    private static int monitorListeners(String list) {
        return ((List<?>) ReflectionHelpers.getStaticField(DJIMonitor.class, list)).size();
    }

    /** A speaker payload (voice and text-to-speech) on the aircraft. */
    private static void speakerPayload() {
        ((PayloadManager) PayloadCenter.getInstance().getPayloadManager().get(PayloadIndexType.EXTERNAL)).setPayload(
                new PayloadBasicInfo(true, "Speaker", "SPK0001", "01.00.0001"),
                new PayloadWidgetInfo(null, null, null, new SpeakerWidget(true, true), null));
    }

    /**
     * The DJI op bar's buttons each take a tap at their own place, in the half and in the full
     * size: the lens button switches the camera's lens, the thermal, lights and speaker buttons
     * open their bars, whose buttons reach the aircraft. The lights bar's beacon and aux light are
     * tapped in both sizes, the other bars' buttons in the half size.
     */
    @Test
    public void opBarButtonsOpenTheirBarsAndReachTheAircraft() {
        cameraConnects();
        reportLens(CameraKey.KeyThermalPalette, CameraLensType.CAMERA_LENS_THERMAL, CameraThermalPalette.WHITE_HOT);
        reportLens(CameraKey.KeyThermalScene, CameraLensType.CAMERA_LENS_THERMAL, ThermalScene.DEFAULT);
        reportLens(CameraKey.KeyThermalROI, CameraLensType.CAMERA_LENS_THERMAL, ThermalROI.FULL);
        reportLens(CameraKey.KeyThermalPaletteRange, CameraLensType.CAMERA_LENS_THERMAL,
                Arrays.asList(CameraThermalPalette.WHITE_HOT, CameraThermalPalette.IRONBOW_1));
        reportLens(CameraKey.KeyLinkZoomEnabled, CameraLensType.CAMERA_LENS_ZOOM, false);
        // the aircraft's navigation LEDs and top auxiliary light are on
        LEDsSettings leds = new LEDsSettings();
        leds.setFrontLEDsOn(true);
        leds.setNavigationLEDsOn(true);
        report(FlightControllerKey.KeyLEDsSettings, leds);
        report(FlightAssistantKey.KeyTopAuxiliaryLightMode, AuxiliaryLightMode.ON);
        speakerPayload();
        int lightsListeners = monitorListeners("listeners");
        int linkZoomListeners = monitorListeners("linkZoomListeners");
        View decor = showPlugin();
        View resize = decor.findViewById(PluginResources.ViewIds.bottom_resize_button);
        // the camera settings shown before the camera reported its option ranges (the lens switch threw in them)
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_camera_component_settings_button));
        assertNotNull("no camera settings", find(decor, DJICameraSettingsView.class));

        for (boolean full : new boolean[] {false, true}) {
            if (full) {
                tapOnScreen(resize);
                // the speaker's bar open across the resize comes back with its buttons (it came back empty)
                assertOnScreen(SideBarManager.getCurrentWidget().findViewById(PluginResources.ViewIds.dji_speaker_voice_button));
            }
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_op_dji_lens));
            assertEquals(CameraVideoStreamSourceType.INFRARED_CAMERA, valueOf(CameraKey.KeyCameraVideoStreamSource));
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_op_dji_lens));
            assertEquals(CameraVideoStreamSourceType.ZOOM_CAMERA, valueOf(CameraKey.KeyCameraVideoStreamSource));
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_op_dji_thermal));
            assertTrue(SideBarManager.getCurrentWidget() instanceof DJIThermalBarWidget);
            assertEquals(linkZoomListeners + 1, monitorListeners("linkZoomListeners"));
            if (!full) {
                tapOnScreen(decor.findViewById(PluginResources.ViewIds.dji_thermal_link_zoom_button));
                assertEquals("no link zoom", Boolean.TRUE, lensValue(CameraKey.KeyLinkZoomEnabled));
                tapOnScreen(decor.findViewById(PluginResources.ViewIds.dji_thermal_settings_button));
                assertNotNull("no thermal settings", find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        DJIThermalSettingsLayout.class));
                ShadowDialog.getLatestDialog().dismiss();
            }
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_dji_op_lights));
            assertTrue(SideBarManager.getCurrentWidget() instanceof DJILightsBarWidget);
            assertEquals(lightsListeners + 1, monitorListeners("listeners"));
            // the record widget's video icon, apart from the open bar, takes its tap
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.video_mode_icon));
            assertEquals(CameraMode.VIDEO_NORMAL, valueOf(CameraKey.KeyCameraMode));
            // the beacon and the top aux light go off and on again from the bar, their buttons staying
            // while off (in the full size on and off: the half size's discreet mode left them off)
            for (boolean on : new boolean[] {full, !full}) {
                tapOnScreen(decor.findViewById(PluginResources.ViewIds.dji_lights_navbeacon_button));
                assertEquals(on, KeyManager.getInstance().getValue(
                        KeyTools.createKey(FlightControllerKey.KeyLEDsSettings)).getNavigationLEDsOn());
                tapOnScreen(decor.findViewById(PluginResources.ViewIds.dji_lights_auxtop_button));
                assertEquals(on ? AuxiliaryLightMode.ON : AuxiliaryLightMode.OFF, KeyManager.getInstance().getValue(
                        KeyTools.createKey(FlightAssistantKey.KeyTopAuxiliaryLightMode)));
            }
            if (!full) {
                // discreet mode switches the aircraft's lights off
                tapOnScreen(decor.findViewById(PluginResources.ViewIds.dji_lights_discreetmode_button));
                assertEquals(Boolean.FALSE, KeyManager.getInstance().getValue(
                        KeyTools.createKey(FlightControllerKey.KeyLEDsSettings)).getFrontLEDsOn());
            }
            tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_dji_op_speaker));
            assertTrue(SideBarManager.getCurrentWidget() instanceof DJISpeakerBarWidgetV5);
            if (!full) {
                tapOnScreen(decor.findViewById(PluginResources.ViewIds.dji_speaker_voice_button));
                View voice = find(decor, DJISpeakerVoiceLayoutV5.class);
                assertNotNull("no voice layout", voice);
                assertOnScreen(voice.findViewById(PluginResources.ViewIds.djispeaker_voice_eudfiles_record));
                assertOnScreen(voice.findViewById(PluginResources.ViewIds.djispeaker_voice_uasfiles_play));
                // a recording named and started records the microphone at 16 kHz (the bitrate went as the rate)
                tapOnScreen(voice.findViewById(PluginResources.ViewIds.djispeaker_voice_eudfiles_record));
                android.app.AlertDialog named = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
                ((EditText) named.findViewById(PluginResources.ViewIds.djispeaker_newfile_value)).setText("note");
                tapOnScreen(named.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
                assertEquals(16000, shadowOf((android.media.MediaRecorder) ReflectionHelpers.getField(
                        ReflectionHelpers.getField(voice, "recorder"), "recorder")).getAudioSamplingRate());
            }
        }
        // the speaker bar open, the DJI platform settings (a screen over the video) close it, so their
        // Home, where its buttons lay, takes its tap and asks for the map tap
        clickMore();
        tapMoreEntry("DJI platform settings");
        assertFalse("the speaker bar stays over the settings", SideBarManager.isOpen());
        // the thermal and lights bars, opened in both sizes and closed, keep no listener (each attach added one for good)
        assertEquals(lightsListeners, monitorListeners("listeners"));
        assertEquals(linkZoomListeners, monitorListeners("linkZoomListeners"));
        DJISettingsScreenV5 settings = find(decor, DJISettingsScreenV5.class);
        assertFillsPage(settings);
        tapOnScreen(settings.findViewById(PluginResources.ViewIds.djisettings_v5_set_home_button));
        assertTrue("Home asks for no map tap", com.galdetix.android.uastool.quickbar.MapPointPicker.isPicking());
        com.galdetix.android.uastool.quickbar.MapPointPicker.stopPicking();
        backToVideo(host.get());
    }

    /**
     * The camera settings' controls, each at its own place, open their choices and set the
     * aircraft's zoom lens: in program exposure its compensation, AE lock, focus mode and video
     * format; in the full size the exposure mode, and then in manual exposure ISO and shutter, which
     * the open settings offer at once (the companion pushes the lens's changes), the settings apart
     * from the quick bar and taking each size's width across resizes; back in the half size,
     * program exposure takes them away again.
     */
    @Test
    public void cameraSettingsControlsSetTheAircraftsCamera() {
        cameraConnects();
        CameraLensType zoom = CameraLensType.CAMERA_LENS_ZOOM;
        reportLens(CameraKey.KeyExposureModeRange, zoom, Arrays.asList(CameraExposureMode.PROGRAM, CameraExposureMode.MANUAL));
        reportLens(CameraKey.KeyExposureMode, zoom, CameraExposureMode.PROGRAM);
        reportLens(CameraKey.KeyExposureCompensationRange, zoom, Arrays.asList(CameraExposureCompensation.NEG_1P0EV,
                CameraExposureCompensation.NEG_0EV, CameraExposureCompensation.POS_1P0EV));
        reportLens(CameraKey.KeyExposureCompensation, zoom, CameraExposureCompensation.NEG_0EV);
        reportLens(CameraKey.KeyISORange, zoom, Arrays.asList(CameraISO.ISO_100, CameraISO.ISO_200));
        CameraExposureSettings exposure = new CameraExposureSettings();
        exposure.setIso(100);
        reportLens(CameraKey.KeyExposureSettings, zoom, exposure);
        reportLens(CameraKey.KeyShutterSpeedRange, zoom, Arrays.asList(CameraShutterSpeed.SHUTTER_SPEED1_200,
                CameraShutterSpeed.SHUTTER_SPEED1_100));
        reportLens(CameraKey.KeyShutterSpeed, zoom, CameraShutterSpeed.SHUTTER_SPEED1_100);
        reportLens(CameraKey.KeyCameraFocusModeRange, zoom, Arrays.asList(CameraFocusMode.AF, CameraFocusMode.MANUAL));
        reportLens(CameraKey.KeyCameraFocusMode, zoom, CameraFocusMode.AF);
        VideoResolutionFrameRate uhd = new VideoResolutionFrameRate("3840x2160", "30");
        reportLens(CameraKey.KeyVideoResolutionFrameRateRange, zoom,
                Arrays.asList(uhd, new VideoResolutionFrameRate("1920x1080", "60")));
        reportLens(CameraKey.KeyVideoResolutionFrameRate, zoom, uhd);
        reportLens(CameraKey.KeyAELockEnabled, zoom, false);
        View decor = showPlugin();

        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_camera_component_settings_button));
        View settings = find(decor, DJICameraSettingsView.class);
        assertNotNull("no camera settings", settings);
        assertOnScreen(settings);
        int halfWidth = settings.getWidth();
        choose(settings, PluginResources.ViewIds.djicamera_expcomp_value, "+1.0");
        assertEquals(CameraExposureCompensation.POS_1P0EV, lensValue(CameraKey.KeyExposureCompensation));
        tapOnScreen(settings.findViewById(PluginResources.ViewIds.djicamera_aelock_value));
        assertEquals(Boolean.TRUE, lensValue(CameraKey.KeyAELockEnabled));
        choose(settings, PluginResources.ViewIds.djicamera_focusmode_value, "Manual");
        assertEquals(CameraFocusMode.MANUAL, lensValue(CameraKey.KeyCameraFocusMode));
        choose(settings, PluginResources.ViewIds.djicamera_resframerate_value, "1920x1080; 60");
        assertEquals("1920x1080", lensValue(CameraKey.KeyVideoResolutionFrameRate).getResolution());

        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_camera_component_settings_button));
        settings = find(decor, DJICameraSettingsView.class);
        choose(settings, PluginResources.ViewIds.djicamera_expmode_value, "Manual");
        assertEquals(CameraExposureMode.MANUAL, lensValue(CameraKey.KeyExposureMode));
        choose(settings, PluginResources.ViewIds.djicamera_iso_value, "200");
        assertEquals(CameraISO.ISO_200, lensValue(CameraKey.KeyISO));
        choose(settings, PluginResources.ViewIds.djicamera_shutterspd_value, "1/200");
        assertEquals(CameraShutterSpeed.SHUTTER_SPEED1_200, lensValue(CameraKey.KeyShutterSpeed));
        // their last button lies apart from the quick bar (Follow and the rest), the bottom bar from the mini map
        PluginFliesVehicleTest.assertApart(settings.findViewById(PluginResources.ViewIds.djicamera_resframerate_value),
                UASToolDropDownReceiver.getInstance().getQuickbar());
        PluginFliesVehicleTest.assertApart(decor.findViewById(PluginResources.ViewIds.video_ui_bottombarholder),
                decor.findViewById(PluginResources.ViewIds.video_ui_mapwidgetholder));
        // resized to half and back, the open settings take the size of each
        int fullWidth = settings.getWidth();
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
        assertOnScreen(settings);
        assertEquals(halfWidth, settings.getWidth());
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
        assertOnScreen(settings);
        assertEquals(fullWidth, settings.getWidth());
        // Back closes the settings (their right drawer), the drop-down stays open
        backToVideo(host.get());
        assertNull("the camera settings stay open", find(decor, DJICameraSettingsView.class));

        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_camera_component_settings_button));
        settings = find(decor, DJICameraSettingsView.class);
        assertTrue(settings.findViewById(PluginResources.ViewIds.djicamera_iso_value).isEnabled());
        choose(settings, PluginResources.ViewIds.djicamera_expmode_value, "Auto");
        assertFalse("ISO offered in program exposure", settings.findViewById(PluginResources.ViewIds.djicamera_iso_value).isEnabled());
        backToVideo(host.get());
        assertNull("the camera settings stay open", find(decor, DJICameraSettingsView.class));
    }

    private static <T> T lensValue(DJIKeyInfo<T> key) {
        return KeyManager.getInstance().getValue(
                KeyTools.createCameraKey(key, ComponentIndexType.LEFT_OR_MAIN, CameraLensType.CAMERA_LENS_ZOOM));
    }

    /** Taps the settings' control of that id, then the choice of that label in the list it opens. */
    private static void choose(View settings, int control, String label) {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        tapOnScreen(settings.findViewById(control));
        assertTrue("no choices opened", ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        tapChoice(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), label);
    }

    /**
     * The battery bar shows each charge the aircraft reports, in the half and in the full size (it
     * showed "---": the bar read the level that only a MAVLink item set). The DJI item has no
     * battery details: a tap on its battery bar opens nothing (it threw
     * Resources$NotFoundException).
     */
    @Test
    public void batteryBarShowsTheAircraftsChargeAndItsTapOpensNothing() {
        View decor = showPlugin();
        int[] charges = {73, 41};
        int last = Integer.MAX_VALUE;
        for (int i = 0; i < charges.length; i++) {
            if (i == 1)
                tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
            report(BatteryKey.KeyChargeRemaining, charges[i]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            View bar = decor.findViewById(PluginResources.ViewIds.layout_battery_widget_uas);
            assertOnScreen(bar);
            assertEquals(charges[i] + "%", ((TextView) bar.findViewById(PluginResources.ViewIds.txt_battery_progressbar)).getText().toString());
            ProgressBar progress = bar.findViewById(PluginResources.ViewIds.pb_battery_progressbar);
            // its mark lies further left for the lower charge
            assertTrue(progress.getProgress() + " after " + last, progress.getProgress() > 0 && progress.getProgress() < last);
            last = progress.getProgress();
        }
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
        ViewGroup video = (ViewGroup) UASToolDropDownReceiver.getInstance().getControlLayout().getChildAt(0);
        int shown = video.getChildCount();
        View battery = decor.findViewById(PluginResources.ViewIds.layout_battery_widget_uas);
        tapOnScreen(battery);
        assertEquals("a layout opened", shown, video.getChildCount());
        assertTrue(battery.isShown());
    }

    /**
     * The GPS widget shows each satellite count the aircraft reports, in the half and in the full
     * size and back (it stayed hidden: the DJI item never set its count). A tap at its centre opens
     * the DJI GPS drawer, whose cancel closes it (it shows no save: there is nothing to save).
     */
    @Test
    public void gpsWidgetShowsTheAircraftsSatellitesAndItsTapOpensTheGpsDrawer() throws InterruptedException {
        View decor = showPlugin();
        int[] counts = {14, 3, 9};
        for (int i = 0; i < counts.length; i++) {
            if (i > 0)
                tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_resize_button));
            report(FlightControllerKey.KeyGPSSatelliteCount, counts[i]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            View gps = ((WidgetHolder) decor.findViewById(PluginResources.ViewIds.video_ui_gpswidgetholder)).getWidget();
            assertOnScreen(gps);
            assertEquals(Arrays.asList(String.valueOf(counts[i]), counts[i] >= 4 ? "3D" : "2D", "5"), Arrays.asList(
                    ((TextView) gps.findViewById(PluginResources.ViewIds.gpswidget_sat_text_small)).getText().toString(),
                    ((TextView) gps.findViewById(PluginResources.ViewIds.gpswidget_lock_text_small)).getText().toString(),
                    ((TextView) gps.findViewById(PluginResources.ViewIds.gpswidget_str_text_small)).getText().toString()));
            tapOnScreen(gps);
            DJIGPSEdit edit = find(decor, DJIGPSEdit.class);
            assertNotNull("no GPS drawer", edit);
            assertOnScreen(edit);
            tapWhenReady(edit, PluginResources.ViewIds.platform_edit_cancel);
            assertFalse("the GPS drawer stays open", edit.isShown());
        }
    }

    /**
     * The play mode picked in the speaker bar's voice and text-to-speech layouts becomes the
     * speaker's play mode, and the speaker keeps its volume (the pick, and the layout's first
     * selection, set the volume to the mode's position).
     */
    @Test
    public void speakerPlayModePickedReachesTheSpeakerAndLeavesItsVolume() {
        final MegaphoneInfo[] info = {null};
        MegaphoneManager.getInstance().addMegaphoneInfoListener(i -> info[0] = i);
        cameraConnects();
        speakerPayload();
        View decor = showPlugin();
        int volume = info[0].getVolume();
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_dji_op_speaker));
        View bar = SideBarManager.getCurrentWidget();
        tapOnScreen(bar.findViewById(PluginResources.ViewIds.dji_speaker_tts_button));
        pick(find(bar, DJITtsLayoutV5.class).findViewById(PluginResources.ViewIds.djispeaker_tts_playmode_value), "Repeat");
        assertEquals(PlayMode.LOOP, info[0].getPlayMode());
        // the speaker button closes the bar and opens it again, with its voice button
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_dji_op_speaker));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapOnScreen(decor.findViewById(PluginResources.ViewIds.bottom_dji_op_speaker));
        tapOnScreen(SideBarManager.getCurrentWidget().findViewById(PluginResources.ViewIds.dji_speaker_voice_button));
        pick(find(decor, DJISpeakerVoiceLayoutV5.class).findViewById(PluginResources.ViewIds.djispeaker_voice_playmode_value), "Once");
        assertEquals(PlayMode.SINGLE, info[0].getPlayMode());
        assertEquals(volume, (int) info[0].getVolume());
    }

    /**
     * The internal storage's format result, which the companion reports on its own thread, shows
     * on the open DJI platform settings, whose format button it turns back on.
     */
    @Test
    public void internalStorageFormatResultShowsOnTheSettings() throws InterruptedException {
        showPlugin();
        clickMore();
        tapMoreEntry("DJI platform settings");
        DJISettingsScreenV5 settings = find(host.get().getWindow().getDecorView(), DJISettingsScreenV5.class);
        Thread companionThread = new Thread(() -> UASInterface.getInstance().notifyStorageFormatted(""));
        companionThread.start();
        companionThread.join();
        idle();
        assertEquals(settings.getContext().getString(PluginResources.StringIds.format_successful), ((TextView) settings
                .findViewById(PluginResources.ViewIds.djisettings_v5_storage_value)).getText().toString());
        assertTrue(settings.findViewById(PluginResources.ViewIds.djisettings_v5_storage_button).isEnabled());
    }
}
