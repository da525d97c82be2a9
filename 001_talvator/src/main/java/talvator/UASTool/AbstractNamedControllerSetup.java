package talvator.UASTool;

/**
 * Base for controller setups whose name is passed straight to the superclass.
 */
public abstract class AbstractNamedControllerSetup extends ControllerSetupBase
{
    /** Creates a new instance of the AbstractNamedControllerSetup object. */
    protected AbstractNamedControllerSetup(String name) { super(name); }

}
