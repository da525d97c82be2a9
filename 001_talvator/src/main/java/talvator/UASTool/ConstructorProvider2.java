/*
 * Extends ClassProvider with access to a reflective Constructor, returned as a raw type.
 */
package talvator.UASTool;

import java.lang.reflect.Constructor;

public interface ConstructorProvider2 extends ClassProvider {
    Constructor getConstructor();
}
