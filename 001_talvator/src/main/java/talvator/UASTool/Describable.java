/*
 * Declares a single method returning a string description of the implementing object.
 */
package talvator.UASTool;

public interface Describable {
    String describe();
}
