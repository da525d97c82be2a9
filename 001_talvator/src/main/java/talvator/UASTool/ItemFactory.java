/*
 * Single-method factory that builds a MessageSet from a Movie.
 */
package talvator.UASTool;

public interface ItemFactory {
    MessageSet create(Movie movie);
}
