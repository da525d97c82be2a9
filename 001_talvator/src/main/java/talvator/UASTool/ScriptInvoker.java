/*
 * A script object that can be bound to a scope, started, or invoked with arguments.
 */
package talvator.UASTool;

public interface ScriptInvoker extends ScriptObject {
    Object invoke(Object[] args) throws Throwable;

    void bind(ScriptScope scope);

    Object start() throws Throwable;
}
