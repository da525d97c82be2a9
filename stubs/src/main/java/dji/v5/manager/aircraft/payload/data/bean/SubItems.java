// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.payload.data.bean.SubItems: one item of a payload list widget.
package dji.v5.manager.aircraft.payload.data.bean;

public class SubItems {
    String subItemsName;
    IconFilePath subItemsIconFilePath;

    public SubItems(String subItemsName, IconFilePath subItemsIconFilePath) {
        this.subItemsName = subItemsName;
        this.subItemsIconFilePath = subItemsIconFilePath;
    }

    public String getSubItemsName() {
        return subItemsName;
    }

    public IconFilePath getSubItemsIconFilePath() {
        return subItemsIconFilePath;
    }
}
