// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.common.ComponentIndexType.
package dji.sdk.keyvalue.value.common;

public enum ComponentIndexType {
    FPV, LEFT_OR_MAIN, RIGHT, UNKNOWN, UP, UP_TYPE_C
}
