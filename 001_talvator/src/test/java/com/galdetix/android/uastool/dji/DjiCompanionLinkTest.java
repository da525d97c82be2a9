package com.galdetix.android.uastool.dji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import talvator.UASTool.DjiUasPlatform;
import talvator.UASTool.DjiV5Platform;

import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.dji.UASInterface;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.pagers.status.StatusList;
import com.galdetix.app.ATAKActivity;

import dji.sdk.keyvalue.key.BatteryKey;
import dji.sdk.keyvalue.key.DJIKeyInfo;
import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.key.ProductKey;
import dji.sdk.keyvalue.value.common.Attitude;
import dji.sdk.keyvalue.value.common.LocationCoordinate2D;
import dji.sdk.keyvalue.value.common.LocationCoordinate3D;
import dji.sdk.keyvalue.value.common.Velocity3D;
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.v5.manager.KeyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The DJI link of the plug-in: the v5 monitor binds the companion's GOv5Service (every call
 * marshalled as between two apps); the aircraft the DJI SDK stand-in reports becomes the
 * plug-in's DJI item, whose telemetry and takeoff go through the binder. The SDK's app-key
 * registration is refused (licence check); the tests start behind it, driving the SDK's keys as a
 * registered SDK would.
 */
@RunWith(RobolectricTestRunner.class)
public class DjiCompanionLinkTest {
    private static final String SERIAL = "1581F5BKD225D00AB123";

    private DJIMonitorV5 monitor;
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
        GOv5Service service = Robolectric.buildService(GOv5Service.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(DJIMonitor.ATAKGO_V5_PACKAGE, DJIMonitorV5.SERVICE_CLASS),
                remote(service.onBind(new Intent(app, GOv5Service.class))));
        UASInterface.getInstance().registerKeyListeners();
        report(FlightControllerKey.KeyConnection, true);
        report(FlightControllerKey.KeyIsFlying, false);
        report(FlightControllerKey.KeyAircraftLocation3D, new LocationCoordinate3D(38.8895, -77.0353, 42.0));
        // what a connected aircraft always reports, and the companion's telemetry reads
        report(FlightControllerKey.KeyAircraftVelocity, new Velocity3D(0.0, 0.0, 0.0));
        Attitude level = new Attitude();
        level.setPitch(0.0);
        level.setRoll(0.0);
        level.setYaw(90.0);
        report(FlightControllerKey.KeyAircraftAttitude, level);
        report(FlightControllerKey.KeyHomeLocation, new LocationCoordinate2D(38.8890, -77.0350));
        report(FlightControllerKey.KeyGPSSignalLevel, GPSSignalLevel.LEVEL_5);
        report(FlightControllerKey.KeyRemainingFlightTime, 1500);
        report(BatteryKey.KeyChargeRemaining, 87);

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

        item.quickTakeoff(30);

        assertEquals(Boolean.TRUE, KeyManager.getInstance().getValue(
                KeyTools.createKey(FlightControllerKey.KeyIsFlying)));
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
}
