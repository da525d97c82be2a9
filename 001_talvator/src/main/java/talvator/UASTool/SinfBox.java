/*
 * An MP4 atom of type sinf with no content of its own.
 */
package talvator.UASTool;

public class SinfBox extends Mp4Atom {
    public final static String TYPE = "sinf";

    public SinfBox() {
        super(TYPE);
    }

}
