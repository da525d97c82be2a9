// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.remotecontroller.PairingState: the pairing state of the remote controller.
package dji.sdk.keyvalue.value.remotecontroller;

public enum PairingState {
    PAIRING, UNPAIRED, PAIRED, STOP_FW_TYPE_NOT_MATCHED, STOP_THEN_SWITCH
}
