package talvator.UASTool;

/**
 * An element of an ordered declaration list.
 */
public interface Item {
}
