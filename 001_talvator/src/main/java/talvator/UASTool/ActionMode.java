/*
 * Lists the action modes and maps raw indices from a byte, short or float onto constants by
 * ordinal, so the order in which the constants are declared fixes which number means which mode.
 */
package talvator.UASTool;

public enum ActionMode
{
    STOW,
    PILOT,
    HOLD_COORDINATE,
    OBSERVATION,
    LOCAL_POSITION,
    GLOBAL_POSITION,
    GRR,
    TRACK,
    EXTENDED_PITCH_RANGE,
    NADIR,
    NADIR_SCAN,
    _2D_SCAN,
    POINT_TO_COORDINATE,
    UNSTABLIZIED_POSITION,
    AREA_TRACKING;


    public static ActionMode fromByte(byte enumIndex)
    {
        for(ActionMode e : ActionMode.values()) {
            // The byte is masked to 0..255, so negative bytes read as unsigned; (byte)0xFF asks
            // for ordinal 255, which no constant has, so the result is null.
            if(e.ordinal() == (enumIndex&0xFF))
                return e;
        }
        return null;
    }


    public static ActionMode fromFloat(float enumIndex)
    {
        for (ActionMode e : ActionMode.values())
        {
            // The float is truncated toward zero, so 3.9 selects ordinal 3, OBSERVATION.
            if (e.ordinal() == (int) enumIndex)
                return e;
        }
        // Unlike the byte and short forms, an unmatched float falls back to OBSERVATION instead of
        // null.
        return OBSERVATION;
    }


    public static ActionMode fromShort(short enumIndex)
    {
        for(ActionMode e : ActionMode.values()) {
            if(e.ordinal() == (enumIndex&0xFFFF))
                return e;
        }

        return null;
    }


    public String getDisplayName()
    {
        return NumberParser.formatName(this.name()).trim();
    }
}
