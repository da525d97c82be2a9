package talvator.UASTool;

import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerCalibration;
import com.galdetix.coremap.log.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

/**
 * R/W config for the supported controllers, including customized/overriden controller definitions
 */
public class ControllerConfigStore
{
    private final static String TAG = "ControllerConfigStore";
    // Changing this value will invalidate all existing customized controller calibrations, and they
    // must be recalibrated
    public static final String CONFIG_KEY_PREFIX = "uastool.controllerConfig2.";

    private static final int KTAC_VENDOR_ID = 0x3531;
    private static final int KTAC_PRODUCT_ID = 2;
    private static final int VISION2_VENDOR_ID = 1155; //0x483
    private static final int VISION2_PRODUCT_ID = 22359; //0x5757
    private static final int WEB_PRODUCT_ID = 48879 ; // 0xBEEF
    private static final int WEB_VENDOR_ID = 14088; // 0x3708

    /**
     * Created lazily on the first getInstance call and reused after that; creation is not locked.
     */
    private static ControllerConfigStore instance = null;
    private ControllerConfigStore()
    {
        init();
    }

    public static ControllerConfigStore getInstance()
    {
        if(instance == null)
            instance = new ControllerConfigStore();
        return instance;
    }

    private void init()
    {
        // Nothing to initialize
    }

    /**
     * Stores the type of the first recognised device and stops. If nothing matches, the saved
     * controller type is left unchanged. HashMap iteration order is unspecified, so with several
     * recognised devices attached the pick is not predictable.
     */
    public void detectControllerType(HashMap<String, UsbDevice> usbDevices)
    {
        // Cycle through connected controllers and set the type to whatever controller we find
        // Pick first one we find and just return on that
        for (UsbDevice usbDevice : usbDevices.values())
        {
            // Vision2 is matched by vendor and product ID only. KTAC and WEB also match by product
            // name, which can be null.
            if ((usbDevice.getVendorId() == VISION2_VENDOR_ID) &&(usbDevice.getProductId() == VISION2_PRODUCT_ID))
            {
                UASToolDropDownReceiver.getSharedPrefs().edit().putString("uastool.controller.pref_controller_type",
                        ControllerType.VISION2.getId()).apply();
                return;
            }
            if ((usbDevice.getVendorId() == KTAC_VENDOR_ID && usbDevice.getProductId() == KTAC_PRODUCT_ID) ||
                    (usbDevice.getProductName() != null && usbDevice.getProductName().contains("KTAC")))  // Check name
            {
                UASToolDropDownReceiver.getSharedPrefs().edit().putString("uastool.controller.pref_controller_type",
                        ControllerType.KTAC.getId()).apply();
                return;
            }
            if ((usbDevice.getVendorId() == WEB_VENDOR_ID && usbDevice.getProductId() == WEB_PRODUCT_ID) ||
                    (usbDevice.getProductName() != null && usbDevice.getProductName().contains("Teal BRIK Control")))
            {
                UASToolDropDownReceiver.getSharedPrefs().edit().putString("uastool.controller.pref_controller_type",
                        ControllerType.WEB.getId()).apply();
                return;
            }
        }
    }

    /**
     * Removes the saved  calibration data for the current controller 
     */
    public void clearCalibration(ControllerDefinition cntrlr)
    {
        // Once the key is removed, loadCalibration returns this profile's default calibration.
        String configKey = CONFIG_KEY_PREFIX + cntrlr.getName();
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        prefs.edit().remove(configKey).apply();
    }
    
    /**
     * Returns calibration data when available.
     *
     * @return the saved customized controller definition, otherwise a default calibration
     */
    public ControllerCalibration loadCalibration(ControllerDefinition cntrlr)
    {
        // A null profile is loaded, and falls back, as the generic gamepad.
        if (cntrlr == null)
        {
            cntrlr = ControllerType.GENERIC_GAMEPAD.controller;
        }

        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        String configKey = CONFIG_KEY_PREFIX + cntrlr.getName();
        try
        {
            String jsonString = prefs.getString(configKey, null);
            if(jsonString != null)
            {
                Gson gson = new Gson();
                ControllerCalibration controllerCalibration = gson.fromJson(jsonString, ControllerCalibration.class);
                // JSON that parses but is not calibrated, or that fails to parse, falls through to
                // this profile's own default, as does a missing key.
                if(controllerCalibration != null && controllerCalibration.isCalibrated())
                {
                    return controllerCalibration;
                }
            }
            else
            {
                // Controller calibration preferences were not found for this device, which is not necessarily an error
                // but may be desired behavior.
                Log.d(TAG, "No joystick calibration found - default calibration will be used");
                return cntrlr.getDefaultCalibration();
            }
        }
        catch (Exception e)
        {
            // Malformed calibration preferences fall back to the default calibration
        }

        return cntrlr.getDefaultCalibration();
    }

    /**
     * Saves user-specific config to preferences file
     */
    public boolean saveCalibration(ControllerCalibration controllerCalibration, ControllerDefinition cntrlr)
    {
        if (cntrlr == null || controllerCalibration == null)
        {
            UASToolDropDownReceiver.showToast("Controller configuration not written because it was invalid or the device name was not acceptable");
            return false;
        }

        GsonBuilder builder = new GsonBuilder().setPrettyPrinting();
        // By default Gson throws on NaN or infinite floats; this writes them instead, so
        // calibrations holding such values still save.
        builder.serializeSpecialFloatingPointValues();
        Gson gson = builder.create();
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        try
        {
            // Holds the serialized JSON, stored under the same prefix-plus-name key that
            // loadCalibration reads.
            String controllerName = gson.toJson(controllerCalibration, ControllerCalibration.class);
            Log.d(TAG, "controllerName: " + controllerName);
            prefs.edit().putString(CONFIG_KEY_PREFIX + cntrlr.getName(), controllerName).apply();
        }
        catch (Exception ex)
        {
            UASToolDropDownReceiver.showToast(cntrlr.getName() + " calibration failed to update");
            return false;
        }

        // apply() writes to disk asynchronously, so true means the value is held in memory, not
        // yet persisted.
        UASToolDropDownReceiver.showToast(cntrlr.getName() + " calibration updated");
        return true;
    }
}
