package talvator.UASTool;

/**
 * The name some per-vehicle parts use for MapComponent.
 */
public abstract class UASItemComponent extends MapComponent {

    public UASItemComponent(MAVLinkUASItem item) {
        super(item);
    }
}
