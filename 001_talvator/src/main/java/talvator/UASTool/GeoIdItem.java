package talvator.UASTool;

public class GeoIdItem extends KeyedPreference {
    /**
     * Passes the "geID" type to KeyedPreference.
     */
    public GeoIdItem() {
        super("geID");
    }
}
