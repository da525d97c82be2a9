/*
 * KlvConsumer whose point, curve, text and quad callbacks have empty bodies, so any geometry it
 * receives is ignored unless a subclass overrides them.
 */
package talvator.UASTool;

public class PathAdapter extends KlvConsumer {
    @Override
    public void onPoint(double x, double y, double z) {

    }

    @Override
    public void onCurve(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {

    }

    @Override
    public void onText(double x, double y, double z, String txt) {

    }

    @Override
    public void onQuad(double x1, double y1, double x2, double y2) {

    }
}
