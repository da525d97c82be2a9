package talvator.UASTool;

/**
 * The state that around advice needs to carry on with the join point it surrounds.
 */
public abstract class ScriptScope {
    protected Object[] state;

    protected ScriptScope(Object[] state) {
        this.state = state;
    }

    public Object[] getState() {
        return state;
    }

    /** Carries on with the join point, with the given arguments. */
    public abstract Object run(Object[] args) throws Throwable;
}
