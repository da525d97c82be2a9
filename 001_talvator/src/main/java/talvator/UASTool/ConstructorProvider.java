/*
 * Extends ClassProvider with access to a reflected, raw-typed Constructor.
 */
package talvator.UASTool;

import java.lang.reflect.Constructor;

public interface ConstructorProvider extends ClassProvider {
    Constructor getConstructor();
}
