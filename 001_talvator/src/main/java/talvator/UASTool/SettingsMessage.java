/*
 * Text element built with the fixed string "sttg".
 */
package talvator.UASTool;

public class SettingsMessage extends TextElement {
    public SettingsMessage() {
        super("sttg");
    }
}
