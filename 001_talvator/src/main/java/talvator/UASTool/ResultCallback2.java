package talvator.UASTool;

/**
 * ResultCallback under the name the flight-stack code uses; hooks and defaults are those of
 * ResultCallback.
 */
public class ResultCallback2<T> extends ResultCallback<T> {
}
