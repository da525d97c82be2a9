/*
 * Combines Connection2 and Connection3, declaring getState2 to return a Session.
 */
package talvator.UASTool;

public interface CombinedLink extends Connection2, Connection3 {
    @Override
    Session getState2();
}
