/*
 * Lists attached USB devices as settings choices and provides an intent filter for USB attach and
 * detach broadcasts. listUsbDevices reaches UsbManager through the map view's context and turns
 * each device into a ChoiceEntry keyed by vendor and product id. usbFilter is filled once in the
 * static initializer with the two USB actions.
 */
package talvator.UASTool;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/** Abstraction for listing through USB devices. */
public class UsbDevices {

    public static SettingsItem.ChoiceEntry[] listUsbDevices() {
        Context context = MapView.getMapView().getContext();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        ArrayList<SettingsItem.ChoiceEntry> devices = new ArrayList<>();

        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            String productName = device.getProductName();
            // The id is lowercase hex with no padding; for example, vendor 0x1A86 and product
            // 0x7523 give "1a86:7523".
            String productId = String.format("%x:%x", device.getVendorId(), device.getProductId());

            devices.add(new SettingsItem.ChoiceEntry(productId, productName));
        }

        // Entries follow the iteration order of the device map, and the array is empty when no
        // devices are attached.
        return devices.toArray(new SettingsItem.ChoiceEntry[devices.size()]);
    }

    public static AtakBroadcast.DocumentedIntentFilter usbFilter = new AtakBroadcast.DocumentedIntentFilter();
    static {
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
    }
}
