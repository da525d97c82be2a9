// Stand-in for the DJI Mobile SDK v5 enum dji.v5.common.register.DJISDKInitEvent: a step of the SDK initialisation.
package dji.v5.common.register;

public enum DJISDKInitEvent {
    START_TO_INITIALIZE, INITIALIZE_COMPLETE
}
