package com.galdetix.android.atakgov5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.galdetix.android.atakgov5.dji.DjiAtakInterface;
import com.galdetix.android.atakgov5.dji.UASInterface;
import com.galdetix.android.uastool.generic.IAircraftItem;

import dji.sdk.keyvalue.key.BatteryKey;
import dji.sdk.keyvalue.key.DJIKeyInfo;
import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.value.common.Attitude;
import dji.sdk.keyvalue.value.common.LocationCoordinate2D;
import dji.sdk.keyvalue.value.common.LocationCoordinate3D;
import dji.sdk.keyvalue.value.common.Velocity3D;
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel;
import dji.sdk.keyvalue.value.common.IntValueConfig;
import dji.v5.manager.KeyManager;
import dji.v5.manager.aircraft.perception.PerceptionManager;
import dji.v5.manager.aircraft.perception.data.ObstacleAvoidanceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The plug-in's telemetry call: GOv5Service's binder, reached as the plug-in reaches it (through
 * the DjiAtakInterface proxy, so the IAircraftItem crosses a parcel), returns what the aircraft
 * reported through the SDK's keys.
 */
@RunWith(RobolectricTestRunner.class)
public class BinderTelemetryTest {

    private static <T> void report(DJIKeyInfo<T> key, T value) {
        KeyManager.getInstance().setValue(KeyTools.createKey(key), value, null);
    }

    /** The plug-in's view of the binder: a remote one, so every call is marshalled. */
    private static DjiAtakInterface asPlugin(IBinder service) {
        return DjiAtakInterface.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        });
    }

    @Test
    public void aircraftItemCarriesTheAircraftsReportedState() throws Exception {
        GOv5Service service = Robolectric.buildService(GOv5Service.class).create().get();
        DjiAtakInterface plugin = asPlugin(service.onBind(
                new Intent(RuntimeEnvironment.getApplication(), GOv5Service.class)));

        // Registration is refused by the stand-in; start from the state it leads to: key listeners in place.
        UASInterface.getInstance().registerKeyListeners();

        report(FlightControllerKey.KeyConnection, false);
        assertNull("no item while the aircraft is not connected", plugin.getAircraftItem());

        report(FlightControllerKey.KeyConnection, true);
        report(FlightControllerKey.KeySerialNumber, "1581F5BKD225D00AB123");
        report(FlightControllerKey.KeyAircraftLocation3D, new LocationCoordinate3D(38.8895, -77.0353, 120.5));
        Attitude attitude = new Attitude();
        attitude.setPitch(-4.5);
        attitude.setRoll(1.25);
        attitude.setYaw(87.0);
        report(FlightControllerKey.KeyAircraftAttitude, attitude);
        report(FlightControllerKey.KeyAircraftVelocity, new Velocity3D(3.0, 4.0, -2.5));
        report(FlightControllerKey.KeyHomeLocation, new LocationCoordinate2D(38.8890, -77.0350));
        report(FlightControllerKey.KeyGPSSignalLevel, GPSSignalLevel.LEVEL_4);
        report(FlightControllerKey.KeyGPSSatelliteCount, 17);
        report(FlightControllerKey.KeyRemainingFlightTime, 1260);
        report(BatteryKey.KeyChargeRemaining, 76);

        IAircraftItem item = plugin.getAircraftItem();

        assertNotNull(item);
        assertEquals("1581F5BKD225D00AB123", item.uid);
        assertEquals("DJI", item.vendor);
        assertEquals(38.8895, item.latitude, 1e-9);
        assertEquals(-77.0353, item.longitude, 1e-9);
        assertEquals(120.5, item.heightAboveGround, 1e-9);
        assertEquals(-4.5, item.pitch, 1e-9);
        assertEquals(1.25, item.roll, 1e-9);
        assertEquals(87.0, item.yaw, 1e-9);
        assertEquals(87.0, item.heading, 1e-9);
        assertEquals("climb rate is the negated vertical velocity", 2.5, item.verticalSpeed, 1e-9);
        assertEquals(Math.sqrt(9 + 16 + 6.25), item.speed, 1e-9);
        assertEquals(38.8890, item.homeLatitude, 1e-9);
        assertEquals(-77.0350, item.homeLongitude, 1e-9);
        assertTrue(item.hasGpsFix);
        assertEquals(4.0, item.K, 0);
        assertEquals(17.0, item.satelliteCount, 0);
        assertEquals(1260.0, item.I, 0);
        assertEquals(76.0, item.batteryLevel, 0);

        report(FlightControllerKey.KeySerialNumber, "-1");
        assertNull("no item for the invalid serial number", plugin.getAircraftItem());
    }

    @Test
    public void takeoffFromThePluginReachesTheFlightController() throws Exception {
        GOv5Service service = Robolectric.buildService(GOv5Service.class).create().get();
        DjiAtakInterface plugin = asPlugin(service.onBind(
                new Intent(RuntimeEnvironment.getApplication(), GOv5Service.class)));
        UASInterface.getInstance().registerKeyListeners();
        report(FlightControllerKey.KeyConnection, true);
        report(FlightControllerKey.KeyIsFlying, false);

        // the plug-in's quick takeoff to 30 m (ATAKGoServiceConnectionV5.quickTakeoff)
        plugin.quickTakeoff(30);

        assertEquals(Boolean.TRUE, KeyManager.getInstance().getValue(
                KeyTools.createKey(FlightControllerKey.KeyIsFlying)));
        assertEquals(Boolean.TRUE, KeyManager.getInstance().getValue(
                KeyTools.createKey(FlightControllerKey.KeyAreMotorsOn)));
    }

    @Test
    public void takeoffAboveTheAircraftsLimitIsRefused() throws Exception {
        GOv5Service service = Robolectric.buildService(GOv5Service.class).create().get();
        DjiAtakInterface plugin = asPlugin(service.onBind(
                new Intent(RuntimeEnvironment.getApplication(), GOv5Service.class)));
        UASInterface.getInstance().registerKeyListeners();
        report(FlightControllerKey.KeyIsFlying, false);
        report(FlightControllerKey.KeyHeightLimitRange, new IntValueConfig(20, 500));
        report(FlightControllerKey.KeyHeightLimit, 250);

        assertEquals("the max altitude setting, not the range's top", 250, plugin.getMaxAltitude());
        plugin.quickTakeoff(300);

        assertEquals(Boolean.FALSE, KeyManager.getInstance().getValue(
                KeyTools.createKey(FlightControllerKey.KeyIsFlying)));
    }

    @Test
    public void avoidanceIsReadWhereThePerceptionListenerSetsIt() throws Exception {
        GOv5Service service = Robolectric.buildService(GOv5Service.class).create().get();
        DjiAtakInterface plugin = asPlugin(service.onBind(
                new Intent(RuntimeEnvironment.getApplication(), GOv5Service.class)));
        UASInterface.getInstance().registerKeyListeners();

        PerceptionManager.getInstance().setObstacleAvoidanceType(ObstacleAvoidanceType.BRAKE, null);
        assertTrue(plugin.getCollAvoid());

        plugin.setHorizAvoid(false);
        assertFalse(plugin.getHorizAvoid());
    }
}
