package talvator.UASTool;

import com.galdetix.android.uastool.dji.DJIMonitor;

/**
 * Knows which platforms need a support app (the DJI companion apps) and whether it is installed.
 */
public class SettingsManager {
    private static final SettingsManager instance = new SettingsManager();

    public static SettingsManager getInstance() {
        return instance;
    }

    /**
     * @param platformName the platform's name (DjiUasPlatform.PLATFORM_NAME, DjiV5Platform.DJI_V5_NAME)
     * @return whether the platform's support app is installed; true for platforms that need none
     */
    public boolean isSupportAppInstalled(String platformName) {
        if (DjiUasPlatform.PLATFORM_NAME.equals(platformName))
            return DJIMonitor.isAtakGoAvailable(4);
        if (DjiV5Platform.DJI_V5_NAME.equals(platformName))
            return DJIMonitor.isAtakGoAvailable(5);
        return true;
    }
}
