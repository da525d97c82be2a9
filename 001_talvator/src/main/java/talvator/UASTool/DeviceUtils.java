package talvator.UASTool;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Facts about the handheld the plug-in runs on.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The name the user gave the device, else its maker and model. */
    public static String getDeviceName(Context context) {
        String name = context == null ? null
                : Settings.Global.getString(context.getContentResolver(), "device_name");
        if (TextUtils.isEmpty(name))
            name = Build.MANUFACTURER + " " + Build.MODEL;
        return name;
    }

    /** True when a USB device is attached to the handheld. */
    public static boolean isDeviceAttached(Context context) {
        UsbManager usb = context == null ? null : (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return usb != null && usb.getDeviceList() != null && !usb.getDeviceList().isEmpty();
    }
}
