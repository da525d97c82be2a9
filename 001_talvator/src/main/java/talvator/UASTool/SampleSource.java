/*
 * Declares getFormat, returning a ClassHelperBase, and getTracks, returning a State array.
 */
package talvator.UASTool;

public interface SampleSource {
    ClassHelperBase getFormat();

    public State[] getTracks();
}
