/*
 * An Mp4Atom with type key "minf". Its two lookups scan getMessages in order and return the first
 * box of the wanted class, or null when none matches.
 */
package talvator.UASTool;

public class MissionInfoItem extends Mp4Atom {
    public static final String TYPE_KEY = "minf";

    public MissionInfoItem() {
        super(TYPE_KEY);
    }

    public SampleTableBox findFirstSampleTable() {
        for (Box box: getMessages()) {
            if (box instanceof SampleTableBox) {
                return ((SampleTableBox) box);
            }
        }
        return null;
    }

    public AbstractNamedControllerSetup findFirstControllerSetup() {
        for (Box box: getMessages()) {
            if (box instanceof AbstractNamedControllerSetup) {
                return ((AbstractNamedControllerSetup) box);
            }
        }
        return null;
    }
}
