/*
 * A Descriptor that also exposes a name through getName.
 */
package talvator.UASTool;

public interface NamedItem extends Descriptor {

    String getName();

}
