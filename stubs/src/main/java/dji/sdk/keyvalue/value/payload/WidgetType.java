// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.payload.WidgetType: the kind of a payload widget.
package dji.sdk.keyvalue.value.payload;

public enum WidgetType {
    BUTTON, SWITCH, RANGE, LIST
}
