/*
 * Builds settings choice lists of attached ports: USB devices from UsbDevices and serial ports
 * found by jSerialComm, named by their system paths.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.fazecast.jSerialComm.SerialPort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SerialPortLister {
    static {
        // Runs once when the class loads, giving jSerialComm the plugin's Android context before
        // any getCommPorts call.
        SerialPort.setAndroidContext(UASToolDropDownReceiver.getInstance().getPluginContext());
    }
    public static SettingsItem.ChoiceEntry[] getSerialPorts() {
        SerialPort[] ports = SerialPort.getCommPorts();
        String[] choices = new String[ports.length];
        for (int i = 0; i < choices.length; i++)
            choices[i] = ports[i].getSystemPortPath();
        return SettingsItem.ChoiceEntry.fromStrings(choices);
    }
    public static SettingsItem.ChoiceEntry[] getAllPorts() {
        List<SettingsItem.ChoiceEntry> entries = new ArrayList<>();
        // USB entries come first, then serial ports, each in the order its source returns them.
        Collections.addAll(entries, UsbDevices.listUsbDevices());
        Collections.addAll(entries, getSerialPorts());
        return entries.toArray(new SettingsItem.ChoiceEntry[0]);
    }
}
