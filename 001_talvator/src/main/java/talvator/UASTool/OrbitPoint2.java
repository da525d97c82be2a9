/*
 * A mission item for orbiting a position. The orbit mode lives in the inherited command code, the
 * count of turns or seconds in param1, and the radius in param3. Separate remembered turn and time
 * limits let a mode change restore the right count. The item supplies a circle overlay of its
 * radius and a short mode description for the mission list.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

import java.util.List;

public class
OrbitPoint2
extends LocationItem {
    /**
     * Remembered limits for each mode; param1 holds only the one for the active mode.
     */
    private int           turnLimit   = 1;
    private int           timeLimit   = 60;
    /**
     * Maximum speed is kept in this field rather than in a param, and the copy constructor carries
     * it over.
     */
    private double        maxSpeed    = 50;
    public  boolean       enabled     = true;

    public enum OrbitMode {
        UNLIMITED(17),
        TURNS(18),
        TIME(19);
        
        OrbitMode(int code) {
            this.code = code;
        }
        
        private final int code;
        /**
         * Unknown codes fall back to TURNS; for example, code 99 reads as TURNS.
         */
        static OrbitMode fromCode(int code) {
            for (OrbitMode m : values())
                if (m.code == code)
                    return m;
            
            return TURNS;
        }
        int getCode() { return code; }
        @NonNull @Override
        public String toString() {
            // Capitalizes only the first letter: UNLIMITED becomes "Unlimited".
            return name().charAt(0) + name().substring(1).toLowerCase();
        }
    }
    
    public OrbitPoint2() {
        super("Orbit Point", 18, 3);
        // Defaults are a count of one and a radius of 50.
        param1 = 1;
        param2 = 0.;
        param3 = 50;
        param4 = 0;
    }
    /**
     * The remembered turn and time limits and the maximum speed are copied on top of the base copy.
     */
    public OrbitPoint2(OrbitPoint2 source) {
        super(source);
        this.turnLimit = source.turnLimit;
        this.timeLimit = source.timeLimit;
        this.maxSpeed = source.maxSpeed;
    }

    /**
     * Builds the subtitle: TURNS with count 3 gives "Turns:3", TIME with count 60 gives
     * "Time:60s", and UNLIMITED gives "Unlimited".
     */
    private String describeMode() {
        OrbitMode m = getMode();
        String desc = m.toString();
        if (m == OrbitMode.TURNS) {
            desc += ":" + getCount(); 
        }
        else if (m == OrbitMode.TIME) {
            desc += ":" + getCount() + "s";
        }
        return desc;
    }
    public int getCount() { return (int)param1; }
    public OrbitMode getMode() { return OrbitMode.fromCode(command); }
    public double getRadius() { return param3; }
    public double getMaxSpeed() { return maxSpeed; }
    public void setCount(int x) { param1 = x; }
    /**
     * Writes the code first, so the switch reads the mode back from command; the count is then
     * restored from the remembered limit, or set to 0 for UNLIMITED.
     */
    public void setMode(OrbitMode mode) {
        this.command = mode.getCode();
        switch(getMode()) {
            case UNLIMITED:
                this.param1 = 0;
                break;
            case TURNS:
                this.param1 = turnLimit;
                break;
            case TIME:
                this.param1 = timeLimit;
                break;
        }
    }
    public void setRadius(double radius) { this.param3 = radius; }
    public void setMaxSpeed(double speed) { this.maxSpeed = speed; }
    /**
     * Both setters write param1 immediately, whatever mode is active, as well as storing the
     * remembered limit.
     */
    public void setTimeLimit(int t) { timeLimit = t; setCount(t); }
    public void setTurnLimit(int t) { turnLimit = t; setCount(t); }

    @NonNull
    @Override
    public MissionItem copy() { return new OrbitPoint2(this); }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException { return this.copy(); }


    @NonNull
    @Override
    public List<com.galdetix.android.maps.am> buildOverlays(MissionTask task, int missionItem, int color) {
        // The circle is centered on the item's position, and its radius is the orbit radius; it is
        // display only and cannot be clicked, edited or moved.
        com.galdetix.android.util.l c = new com.galdetix.android.util.l(new GeoPointMetaData(getPosition()), getRadius());
        c.setStrokeColor(color);
        c.setStrokeWeight(2.);
        c.setBasicLineStyle(1);
        c.setClickable(false);
        c.setClickable(false);
        c.setEditable(false);
        c.setMovable(false);

        return java.util.Collections.<com.galdetix.android.maps.am>singletonList(c);
    }
    @NonNull
    @Override
    public String toString() {
        OrbitMode m = getMode();
        // For example, TURNS gives "turns=" followed by param1, while UNLIMITED shows no count.
        String limit = m.name().toLowerCase();
        if (m != OrbitMode.UNLIMITED)
            limit = limit + "=" + param1;
        return "Orbit{" + limit + ", radius=" + param3 + ", " + super.toString() + "}";
    }

    @Override
    public MissionItemProperties getProperties() {
        MissionItemProperties meta = super.getProperties();
        meta.setIcon(PluginResources.Drawables.orbitpoint);
        meta.setLabel("Orbit");
        // The subtitle reuses describeMode, so it follows the current command and count.
        meta.setSubtitle(describeMode());
        return meta;
    }
}
