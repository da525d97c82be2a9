// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.key.DJIKey: a key bound to a component (and camera lens).
package dji.sdk.keyvalue.key;

import java.util.Objects;

import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;

public class DJIKey<T> {
    final DJIKeyInfo<T> info;
    final ComponentIndexType index;
    final CameraLensType lens;

    DJIKey(DJIKeyInfo<T> info, ComponentIndexType index, CameraLensType lens) {
        this.info = info;
        this.index = index == null ? ComponentIndexType.LEFT_OR_MAIN : index;
        this.lens = lens == null ? CameraLensType.CAMERA_LENS_DEFAULT : lens;
    }

    public DJIKeyInfo<T> getKeyInfo() {
        return info;
    }

    public ComponentIndexType getComponentIndex() {
        return index;
    }

    public CameraLensType getCameraLens() {
        return lens;
    }

    public String getKeyIdentifier() {
        return info.identifier;
    }

    public boolean canGet() {
        return info.operations.contains("g");
    }

    public boolean canSet() {
        return info.operations.contains("s");
    }

    public boolean canListen() {
        return info.operations.contains("l");
    }

    public boolean canPerformAction() {
        return info.operations.contains("a");
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DJIKey)) return false;
        DJIKey<?> k = (DJIKey<?>) o;
        return info == k.info && index == k.index && lens == k.lens;
    }

    @Override
    public int hashCode() {
        return Objects.hash(info.identifier, index, lens);
    }

    @Override
    public String toString() {
        return info.identifier + "/" + index + "/" + lens;
    }

    public static class ActionKey<P, R> extends DJIKey<P> {
        ActionKey(DJIActionKeyInfo<P, R> info, ComponentIndexType index, CameraLensType lens) {
            super(info, index, lens);
        }
    }
}
