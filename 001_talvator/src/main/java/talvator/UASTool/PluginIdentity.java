/*
 * MP4 atom subclass fixed to the IDENTITY_TAG type.
 */
package talvator.UASTool;

public class PluginIdentity extends Mp4Atom {
    public static final String IDENTITY_TAG = "rmra";
    public PluginIdentity() {
        super(IDENTITY_TAG);
    }
}
