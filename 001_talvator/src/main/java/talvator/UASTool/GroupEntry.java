package talvator.UASTool;

public class GroupEntry extends BaseAtom {
    /**
     * Passes a fixed four-character atom type to BaseAtom.
     */
    public GroupEntry() {
        super("\u00A9grp");
    }

}
