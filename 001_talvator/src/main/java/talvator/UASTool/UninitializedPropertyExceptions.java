/*
 * Builds and returns a new Android inspection UninitializedPropertyMapException on each call,
 * leaving the throw to the caller.
 */
package talvator.UASTool;

import android.view.inspector.InspectionCompanion;

public final class UninitializedPropertyExceptions {
    public static InspectionCompanion.UninitializedPropertyMapException newUninitializedPropertyMapException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }
}
