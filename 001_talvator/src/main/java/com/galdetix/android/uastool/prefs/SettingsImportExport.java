/*
 * Exports chosen shared preferences to an XML file under the external-storage prefs folder, and
 * imports such a file back through a selection dialog. Export writes one entry per key, using the
 * value's runtime class as the class attribute and writing set members as element children. Import
 * parses the entries into a map by key and turns each into a SettingEntry paired with the device's
 * current value. These go to an ImportSettingsView, whose Import button applies the selected ones.
 * Both sides depend on the same Class.toString strings, since ImportSettingsView.applySetting
 * switches on them.
 */
package com.galdetix.android.uastool.prefs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import atak.core.aob;

import com.galdetix.android.gui.f;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.io.IOProviderFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SettingsImportExport {

    public static final String TAG = "ImportExportSettings";

    /**
     * One setting read from a file, along with the user's choice to import it; selected starts as
     * false.
     */
    public static class SettingEntry {
        public static SettingEntry fromElement(Element node) {
            SettingEntry entry = new SettingEntry();
            if (node != null) {
                entry.key = node.getAttribute("key");
                // getAttribute returns an empty string, not null, for a missing attribute, so this
                // equals check cannot throw. An entry without a class attribute takes the
                // plain-text branch.
                entry.type = node.getAttribute("class");
                if (entry.type.equals("class java.util.HashSet")) {
                    // getElementsByTagName matches element nodes at any depth below this entry.
                    NodeList elements = node.getElementsByTagName("element");
                    entry.values = new HashSet<>();
                    for (int i = 0; i < elements.getLength(); i++) {
                        Node elementNode = elements.item(i);
                        entry.values.add(elementNode.getTextContent());
                    }
                    // For sets, newValue is display text only: members "a" and "b" give "[a, b]"
                    // in HashSet order. values is what actually gets applied.
                    entry.newValue = Arrays.toString(entry.values.toArray(new String[0]));
                } else {
                    entry.newValue = node.getTextContent();
                }
            }
            return entry;
        }

        public String type;

        public String key;
        public String currentValue;
        public String newValue;
        public Set<String> values;

        public boolean selected;
    }

    /**
     * Static bridge to the instance parser, called from the file callback in selectFileToImport.
     */
    static void readFromFile(SettingsImportExport import_settings, File f, Context context) {
        import_settings.parseSettingsFile(f, context);
    }

    private static File settingsDirectory() {
        File path = new File(getSettingsPath());
        if (!path.exists()) {
            // A failed mkdirs is only logged. The later file write then fails, and exportSettings
            // reports the failure with a toast.
            if (!path.mkdirs()) {
                Log.d(SettingsImportExport.TAG,
                        "Failed to create settings directory: " + path.getAbsolutePath());
            }
        }
        return path;
    }

    /*
     * escape characters in strings like "<" -> "&lt;"
     */
    private static String escapeXml(String str) {
        // "&" must be replaced first. Otherwise the "&" added by later replacements would be
        // escaped again, e.g. "<" would become "&amp;lt;" instead of "&lt;".
        return str
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /*
     * Build the /sdcard/atak/tools/uastool/prefs path as a string
     */
    private static String getSettingsPath() {
        File sdcard = Environment.getExternalStorageDirectory();
        // When no external storage directory is returned, the path falls back to "/sdcard".
        String path = sdcard == null ? "/sdcard" : sdcard.getAbsolutePath();
        path += File.separatorChar + "atak" +
                File.separatorChar + "tools" +
                File.separatorChar + "uastool" +
                File.separatorChar + "prefs";
        return path;
    }

    private void showImportDialog(HashMap<String, Element> prefs, Context context) {
        List<String> keys = new ArrayList<>(prefs.keySet());
        // sort by extracted key
        keys.sort(String::compareToIgnoreCase);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);


        ImportSettingsView view = (ImportSettingsView) LayoutInflater
                .from(UASToolDropDownReceiver.getInstance().getPluginContext())
                .inflate(PluginResources.Layout.settings_import, null);

        for (String key : keys) {
            Element element = prefs.get(key);
            // fromElement also accepts null and then returns an entry with every field unset.
            SettingsImportExport.SettingEntry entry = SettingsImportExport.SettingEntry.fromElement(element);
            if (element != null) {
                // the current value of any type, as the file gives the imported one
                Object current = UASToolDropDownReceiver.getSharedPrefs().getAll().get(entry.key);
                // A key missing on the device shows an empty current value. String.valueOf prints
                // sets in the same "[a, b]" style as newValue, so both columns read alike.
                entry.currentValue = current == null ? "" : String.valueOf(current);
            }

            view.addSetting(entry);
        }


        builder.setView(view);

        builder.setTitle("Select Settings to Import")
                .setPositiveButton("Import", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        view.applySelected();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        Dialog dialog = builder.create();
        dialog.show();
        // The window size is set after show, on the dialog's created window, so the import list
        // fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Any failure, such as an unreadable file, bad XML or a non-Element entry node, is logged and
     * reported with one toast. Nothing is applied in that case, because the dialog is built only
     * after parsing ends.
     */
    private void parseSettingsFile(File f, Context context) {
        try {
            DocumentBuilderFactory factory = aob.b();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(f);
            document.getDocumentElement().normalize();

            NodeList entries = document.getElementsByTagName("entry");
            HashMap<String, Element> prefs = new HashMap<>();
            for (int i = 0; i < entries.getLength(); i++) {
                Element element = (Element) entries.item(i);
                // When two entries share a key, the later one replaces the earlier. An entry
                // without a key attribute is stored under the empty string.
                prefs.put(element.getAttribute("key"), element);
            }

            showImportDialog(prefs, context);

        } catch (Exception e) {
            Log.e(TAG, "Error", e);
            UASToolDropDownReceiver.showToast("Failed to import UAS Tool Settings");
        }
    }


    public void exportSettings(List<String> keys, Context context, String fileName) {
        // packageName plus "_preferences" is the default preferences file name used by
        // PreferenceManager.getDefaultSharedPreferences.
        String prefs[] = { context.getPackageName() + "_preferences" };

        Map<String, ?> preferences;
        // preference XML string builder
        StringBuilder xml = new StringBuilder("<?xml version='1.0' standalone='yes'?>\r\n");
        xml.append("<preferences>\r\n");

        // generate key/value entries for each prefernece
        String name = prefs[0];
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        xml.append("<preference version=\"1\" name=\"").append(name).append("\">\r\n");
        preferences = sp.getAll();
        // Both strings are the Base64 (NO_WRAP) form of the same literal; keys equal to them are
        // left out of the file below.
        String _credentialsString1 = Base64.encodeToString(
                "AtakAuthenticationDatabase".getBytes(FileSystemUtils.UTF8_CHARSET),
                Base64.NO_WRAP);
        String _credentialsString2 = Base64.encodeToString(
                "AtakAuthenticationDatabase".getBytes(FileSystemUtils.UTF8_CHARSET),
                Base64.NO_WRAP);

        // Add key/value entries to xml
        for (String key : keys) {
            // Requested keys that have no value in the preferences are logged and left out of the
            // file.
            Object pv = preferences.get(key);
            if (pv == null) {
                Log.d(TAG, "null value for key: " + key);
                continue;
            }

            // Type handling
            String classType = pv.getClass().toString();

            // Skip the callsign, device UID and credential entries
            if (key.equals("locationCallsign") ||
                    key.equals("bestDeviceUID") ||
                    key.equals(_credentialsString1) ||
                    key.equals(_credentialsString2)) {
                continue;
            }

            // Add the preference key / value entry
            xml.append("<entry key=\"").append(escapeXml(key)).append("\" class=\"").append(classType)
                    .append("\">");

            // Each set member gets its own element line, which SettingEntry.fromElement reads back
            // into values.
            if (pv instanceof Set) {
                xml.append("\r\n");
                Iterator<?> setIterator = ((Set<?>) pv).iterator();
                while (setIterator.hasNext()) {
                    Object entry = setIterator.next();
                    xml.append("<element>");
                    // Non-string members are appended through their toString without escaping.
                    if (entry instanceof String) {
                        entry = escapeXml((String) entry);
                    }
                    xml.append(entry).append("</element>\r\n");
                }
            } else {
                if (pv instanceof String) {
                    pv = escapeXml((String) pv);
                }
                xml.append(pv);
            }
            xml.append("</entry>\r\n");
        }

        xml.append("</preference>\r\n");

        xml.append("</preferences>\r\n");


        // Ensures the prefs folder exists before writing; the returned File is not used.
        settingsDirectory();
        File xmlFile = new File(getSettingsPath(), fileName);

        // The writer is closed by try-with-resources. The success toast appears only after the
        // whole string is written without an IOException.
        try (BufferedWriter writer = new BufferedWriter(IOProviderFactory.getFileWriter(xmlFile))) {
            writer.write(xml.toString());
            UASToolDropDownReceiver.showToast("Settings exported to " + xmlFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            UASToolDropDownReceiver.showToast("Failed to export Settings");
        }
    }

    /**
     * The callback's a(File) passes the chosen file to readFromFile, which parses it and opens the
     * import dialog; the no-argument a() does nothing.
     */
    public void selectFileToImport(Context context) {
        new f(context)
                .a("Select File to Import")
                .a(new String[]{"pref"})
                .a(new f.a() {
                    @Override
                    public void a(File file) {
                        SettingsImportExport.readFromFile(SettingsImportExport.this, file, context);
                    }

                    @Override
                    public void a() {
                    }
                }).a();
    }
}
