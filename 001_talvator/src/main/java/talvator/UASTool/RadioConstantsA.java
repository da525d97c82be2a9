/*
 * Final class with no members, so it holds no constants.
 */
package talvator.UASTool;

final public class RadioConstantsA {
}
