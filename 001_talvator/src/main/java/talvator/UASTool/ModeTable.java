package talvator.UASTool;

/**
 * The vehicle's flight modes as AVAILABLE_MODES messages; all lookups are those of FlightModeList.
 */
public class ModeTable extends FlightModeList {
}
