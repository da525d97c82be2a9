// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.flightcontroller.IMUState: the state of one IMU.
package dji.sdk.keyvalue.value.flightcontroller;

public class IMUState {
    IMUSensorState accelerometerState;
    IMUSensorState gyroscopeState;

    public IMUState(IMUSensorState accelerometerState, IMUSensorState gyroscopeState) {
        this.accelerometerState = accelerometerState;
        this.gyroscopeState = gyroscopeState;
    }

    public IMUSensorState getAccelerometerState() {
        return accelerometerState;
    }

    public IMUSensorState getGyroscopeState() {
        return gyroscopeState;
    }
}
