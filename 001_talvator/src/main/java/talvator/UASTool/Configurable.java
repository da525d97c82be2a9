/*
 * Declares read access to an item's content, path, handler, state, title, key, settings and
 * session, plus a settable regex matcher.
 */
package talvator.UASTool;

import java.util.Map;
import java.util.regex.Matcher;

public interface Configurable extends Connection2 {
    <T extends Body> T getContent();
    String getPath();
    Handler2 getHandler2();
    String get(String maxValueConfig);
    Map<String, Object> getState();
    String getTitle();
    String getKey();
    QueryParams getSettings();
    CombinedLink getSession2();
    Matcher getMatcher();
    void setMatcher(Matcher matcher);

}
