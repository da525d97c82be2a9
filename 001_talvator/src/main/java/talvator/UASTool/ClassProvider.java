package talvator.UASTool;

/**
 * Signature of code that takes parameters and may throw: a method, constructor or advice.
 */
public interface ClassProvider {
    Class[] getParameterTypes();

    String[] getParameterNames();

    Class[] getExceptionTypes();
}
