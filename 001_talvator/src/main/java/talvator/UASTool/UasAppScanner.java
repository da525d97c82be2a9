/*
 * Queries the Android package manager, reached through the shared MapView context, for installed
 * applications with their manifest metadata. findUasToolApps keeps apps whose package name
 * contains "uastool" and whose metadata has a non-null "uastool_sdk" entry. getMetaDataForPackage
 * returns the metadata Bundle for an exact package name.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galdetix.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

public class UasAppScanner {

    public static List<ApplicationInfo> findUasToolApps() {
        Context context = MapView.getMapView().getContext();
        PackageManager packageManager = context.getPackageManager();

        List<ApplicationInfo> installedPackages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        List<ApplicationInfo> uasToolApps = new ArrayList<>();


        for (ApplicationInfo packageInfo : installedPackages) {
            if (packageInfo.packageName.contains("uastool")) {
                // metaData is null for apps that declare no metadata, so it is checked before the
                // lookup.
                if (packageInfo.metaData != null && packageInfo.metaData.get("uastool_sdk") != null) {
                    uasToolApps.add(packageInfo);
                }
            }
        }

        return uasToolApps;
    }

    public static Bundle getMetaDataForPackage(String packageGuess) {
        Context context = MapView.getMapView().getContext();
        PackageManager packageManager = context.getPackageManager();

        List<ApplicationInfo> installedPackages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : installedPackages) {
            if (packageInfo.packageName.equals(packageGuess)) {
                return packageInfo.metaData;
            }
        }
        return null;
    }
}
