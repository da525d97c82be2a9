/*
 * Mutable pair of public integer x and y fields, with no behavior.
 */
package talvator.UASTool;

public class IntPoint {
    public int x;
    public int y;
}
