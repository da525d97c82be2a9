/*
 * Reflector for a USB video source that connects on USB attach broadcasts when no camera is held,
 * and opens its stream from values stored in preferences. It defines the preference keys, defaults
 * and choice lists for frame rate, resolution and video format. The constructor passes an attach
 * receiver to AtakBroadcast, and dispose passes it back once. connectStream opens a "usb" source
 * with the saved adapter name.
 */
package talvator.UASTool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbManager;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

public class UsbReflector extends Reflector {
    public static String defaultVideoFps = "30";
    /**
     * Resolutions are stored as pixel counts, so the default is "307200" (640 x 480), which
     * matches a resolutionOptions value.
     */
    public static String defaultVideoResolution = String.valueOf(640 * 480);
    public static String defaultUsbDeviceId = "18ec:5850";
    public static String defaultVideoType = String.valueOf(1);
    public static String videoFpsKey= "uastool.uvc.video_fps";
    public static String videoResolutionKey = "uastool.uvc.video_resolution";
    public static String videoSourceAdapterKey = "uastool.uvc.video_source_adapter";
    public static String videoTypeKey = "uastool.uvc.video_type";

    public static final String[] fpsOptions = new String[] {
            "30",
            "15",
            "10",
            "5"
    };
    /**
     * Each entry's value is a pixel count and its label is width x height, so "76800" is shown as
     * "320x240".
     */
    public static final SettingsItem.ChoiceEntry[] resolutionOptions = new SettingsItem.ChoiceEntry[] {
            new SettingsItem.ChoiceEntry(String.valueOf(320*240), "320x240"),
            new SettingsItem.ChoiceEntry(String.valueOf(640*480), "640x480"),
            new SettingsItem.ChoiceEntry(String.valueOf(800*600), "800x600"),
            new SettingsItem.ChoiceEntry(String.valueOf(1024*768), "1024x768"),
            new SettingsItem.ChoiceEntry(String.valueOf(1280*720), "1280x720"),
            new SettingsItem.ChoiceEntry(String.valueOf(1920*1080), "1920x1080")
    };
    public static final SettingsItem.ChoiceEntry[] videoTypeOptions = new SettingsItem.ChoiceEntry[] {
            new SettingsItem.ChoiceEntry(String.valueOf(1), "MJPEG"),
            new SettingsItem.ChoiceEntry(String.valueOf(0), "YUYV"),
    };

    /**
     * Kept so dispose can pass the same receiver back; it is cleared afterwards, so repeated
     * dispose calls skip that step.
     */
    private BroadcastReceiver registeredReceiver;
    private final BroadcastReceiver usbAttachReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction() != null) {
                switch (intent.getAction()) {
                    case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                        // Ignored while a camera is already held; otherwise the receiver calls
                        // connect(true).
                        if(usbCameraMonitor.camera != null) return;
                        UsbReflector.this.connect(true);
                        break;
                }
            }
        }
    };

    public UsbReflector(Context context, UASItem gcsItem) {
        super(context, gcsItem);
        TAG = "UsbReflector";

        AtakBroadcast broadcast = AtakBroadcast.a();
        registeredReceiver = usbAttachReceiver;
        broadcast.b(registeredReceiver, UsbDevices.usbFilter);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void dispose() {
        super.dispose();

        if(registeredReceiver != null) {
            AtakBroadcast.a().b(registeredReceiver);
            registeredReceiver = null;
        }
    }

    @Override
    public void connectStream() {
        SharedPreferences prefs = UASToolDropDownReceiver.getPrefs();

        // A null adapter name is passed through when none has been saved.
        openVideoSource("usb", prefs.getString(videoSourceAdapterKey, null));
    }
}
