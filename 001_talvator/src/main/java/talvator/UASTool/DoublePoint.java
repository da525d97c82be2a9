/*
 * Mutable pair of double x and y coordinates.
 */
package talvator.UASTool;

public class DoublePoint
{
    public DoublePoint(double x, double y)
    {
        xCoord = x;
        yCoord = y;
    }
    public double xCoord;
    public double yCoord;
}
