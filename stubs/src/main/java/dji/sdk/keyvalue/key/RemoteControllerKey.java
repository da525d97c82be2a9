// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.key.RemoteControllerKey: the remote controller keys.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.sdk.keyvalue.value.remotecontroller.BatteryInfo;
import dji.sdk.keyvalue.value.remotecontroller.FiveDimensionPressedStatus;
import dji.sdk.keyvalue.value.remotecontroller.PairingState;
import dji.sdk.keyvalue.value.remotecontroller.RCStickMode;
import dji.sdk.keyvalue.value.remotecontroller.RcFirmwareInfo;
import dji.sdk.keyvalue.value.remotecontroller.RemoteControllerType;

public class RemoteControllerKey {
    public static final DJIKeyInfo<BatteryInfo> KeyBatteryInfo = new DJIKeyInfo<>("BatteryInfo", "gl");
    public static final DJIKeyInfo<Boolean> KeyCustomButton1Down = new DJIKeyInfo<>("CustomButton1Down", "gl");
    public static final DJIKeyInfo<Boolean> KeyCustomButton2Down = new DJIKeyInfo<>("CustomButton2Down", "gl");
    public static final DJIKeyInfo<Boolean> KeyCustomButton3Down = new DJIKeyInfo<>("CustomButton3Down", "gl");
    public static final DJIKeyInfo<FiveDimensionPressedStatus> KeyFiveDimensionPressedStatus = new DJIKeyInfo<>("FiveDimensionPressedStatus", "gl");
    public static final DJIKeyInfo<Boolean> KeyGoHomeButtonDown = new DJIKeyInfo<>("GoHomeButtonDown", "gl");
    public static final DJIKeyInfo<Integer> KeyLeftDial = new DJIKeyInfo<>("LeftDial", "gl");
    public static final DJIKeyInfo<PairingState> KeyPairingStatus = new DJIKeyInfo<>("PairingStatus", "gl");
    public static final DJIKeyInfo<Boolean> KeyPauseButtonDown = new DJIKeyInfo<>("PauseButtonDown", "gl");
    public static final DJIKeyInfo<Boolean> KeyRCShutterButtonLongPress = new DJIKeyInfo<>("RCShutterButtonLongPress", "gl");
    public static final DJIKeyInfo<RcFirmwareInfo> KeyRcFirmwareInfo = new DJIKeyInfo<>("RcFirmwareInfo", "gl");
    public static final DJIKeyInfo<Boolean> KeyRecordButtonDown = new DJIKeyInfo<>("RecordButtonDown", "gl");
    public static final DJIKeyInfo<RemoteControllerType> KeyRemoteControllerType = new DJIKeyInfo<>("RemoteControllerType", "gl");
    public static final DJIKeyInfo<Integer> KeyRightDial = new DJIKeyInfo<>("RightDial", "gl");
    public static final DJIKeyInfo<Integer> KeyScrollWheel = new DJIKeyInfo<>("ScrollWheel", "gl");
    public static final DJIKeyInfo<Boolean> KeyShutterButtonDown = new DJIKeyInfo<>("ShutterButtonDown", "gl");
    public static final DJIKeyInfo<RCStickMode> KeySlaveRCStickMode = new DJIKeyInfo<>("SlaveRCStickMode", "gsl");
    public static final DJIKeyInfo<Integer> KeyStickLeftHorizontal = new DJIKeyInfo<>("StickLeftHorizontal", "gl");
    public static final DJIKeyInfo<Integer> KeyStickLeftVertical = new DJIKeyInfo<>("StickLeftVertical", "gl");
    public static final DJIKeyInfo<Integer> KeyStickRightHorizontal = new DJIKeyInfo<>("StickRightHorizontal", "gl");
    public static final DJIKeyInfo<Integer> KeyStickRightVertical = new DJIKeyInfo<>("StickRightVertical", "gl");
    public static final DJIActionKeyInfo<EmptyMsg, EmptyMsg> KeyRequestPairing = new DJIActionKeyInfo<EmptyMsg, EmptyMsg>("RequestPairing").sets(KeyPairingStatus, PairingState.PAIRING);
    public static final DJIActionKeyInfo<EmptyMsg, EmptyMsg> KeyStopPairing = new DJIActionKeyInfo<EmptyMsg, EmptyMsg>("StopPairing").sets(KeyPairingStatus, PairingState.UNPAIRED);
}
