package talvator.UASTool;

/**
 * The name the more-menu screens use for a {@link ToggleMenuItem}.
 */
public class PluginMenuItem extends ToggleMenuItem {
}
