// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.payload.WidgetValue: the value to give a payload widget.
package dji.sdk.keyvalue.value.payload;

public class WidgetValue {
    WidgetType type;
    Integer index;
    Integer value;

    public WidgetValue(WidgetType type, Integer index, Integer value) {
        this.type = type;
        this.index = index;
        this.value = value;
    }

    public WidgetType getType() {
        return type;
    }

    public void setType(WidgetType type) {
        this.type = type;
    }

    public Integer getIndex() {
        return index;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
