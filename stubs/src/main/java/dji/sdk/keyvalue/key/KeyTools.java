// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.key.KeyTools: builds keys from key infos.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;

public class KeyTools {
    public static <T> DJIKey<T> createKey(DJIKeyInfo<T> info) {
        return new DJIKey<>(info, null, null);
    }

    public static <T> DJIKey<T> createKey(DJIKeyInfo<T> info, ComponentIndexType index) {
        return new DJIKey<>(info, index, null);
    }

    public static <T> DJIKey<T> createCameraKey(DJIKeyInfo<T> info, ComponentIndexType index, CameraLensType lens) {
        return new DJIKey<>(info, index, lens);
    }

    public static <P, R> DJIKey.ActionKey<P, R> createKey(DJIActionKeyInfo<P, R> info) {
        return new DJIKey.ActionKey<>(info, null, null);
    }

    public static <P, R> DJIKey.ActionKey<P, R> createKey(DJIActionKeyInfo<P, R> info, ComponentIndexType index) {
        return new DJIKey.ActionKey<>(info, index, null);
    }

    public static <P, R> DJIKey.ActionKey<P, R> createCameraKey(DJIActionKeyInfo<P, R> info, ComponentIndexType index, CameraLensType lens) {
        return new DJIKey.ActionKey<>(info, index, lens);
    }
}
