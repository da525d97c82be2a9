package talvator.UASTool;

/**
 * How a player presents a movie; only the default presentation is defined.
 */
public enum PlaybackMode {
    DEFAULT
}
