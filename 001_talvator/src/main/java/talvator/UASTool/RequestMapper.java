/*
 * Maps a handler to a Body.
 */
package talvator.UASTool;

public interface RequestMapper {
    Body map(Handler2 httpHandler);
}
