package talvator.UASTool;

public class GeoIdItem extends MetadataAtom {
    /**
     * Passes the "geID" type to MetadataAtom.
     */
    public GeoIdItem() {
        super("geID");
    }
}
