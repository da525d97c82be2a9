// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.payload.data.bean.IconFilePath: the icons of a payload widget.
package dji.v5.manager.aircraft.payload.data.bean;

public class IconFilePath {
    String selectedIconPath;
    String unSelectedIconPath;

    public IconFilePath(String selectedIconPath, String unSelectedIconPath) {
        this.selectedIconPath = selectedIconPath;
        this.unSelectedIconPath = unSelectedIconPath;
    }

    public String getSelectedIconPath() {
        return selectedIconPath;
    }

    public String getUnSelectedIconPath() {
        return unSelectedIconPath;
    }
}
