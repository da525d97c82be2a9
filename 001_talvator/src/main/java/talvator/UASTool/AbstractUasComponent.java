package talvator.UASTool;

/**
 * Adds nothing to BaseComponent beyond tag value 0.
 */
@Tagged(tags = 0)
public abstract class AbstractUasComponent extends BaseComponent {

}
