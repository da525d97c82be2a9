// Stand-in for the DJI Mobile SDK v5 enum dji.v5.common.ldm.LDMExemptModule: a network service that local data mode may leave on.
package dji.v5.common.ldm;

public enum LDMExemptModule {
    USER_ACCOUNT, FIRMWARE_UPGRADE
}
