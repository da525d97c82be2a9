/*
 * Mutable holder for four laser settings, a rate, a level, a scale and a delay, read and changed
 * through plain getters and setters that do no range checks.
 */
package talvator.UASTool;

public class LaserSettings {
    private double scale;
    private int rate;
    private int level;
    private int delay;

    /**
     * Arguments come in the order rate, level, scale, delay, which differs from the field order
     * above.
     */
    public LaserSettings(int rate, int level, double scale, int delay) {
        this.rate = rate;
        this.level = level;
        this.scale = scale;
        this.delay = delay;
    }

    public double getScale() {
        return scale;
    }

    public int getRate() {
        return rate;
    }

    public int getLevel() {
        return level;
    }

    public int getDelay() {
        return delay;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
