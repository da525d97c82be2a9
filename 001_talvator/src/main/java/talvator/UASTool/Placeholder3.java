/*
 * Declares an empty class with no members or behavior.
 */
package talvator.UASTool;

public class Placeholder3 {
}
