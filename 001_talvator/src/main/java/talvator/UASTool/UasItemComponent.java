package talvator.UASTool;

/**
 * The name some per-vehicle parts use for MapComponent.
 */
public abstract class UasItemComponent extends MapComponent {

    public UasItemComponent(MAVLinkUASItem item) {
        super(item);
    }
}
