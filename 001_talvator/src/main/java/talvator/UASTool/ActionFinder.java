/*
 * Scans a QueuedMessage's actions in list order for the first one whose runtime class is the
 * requested type or a subclass of it. findActionOfType returns that action, and hasActionOfType
 * only reports whether one exists.
 */
package talvator.UASTool;

public class ActionFinder {
    static <B extends ArOverlayMarker> B findActionOfType(QueuedMessage message, Class<B> type){
        for (ArOverlayMarker action : message.getActions()) {
            if (type.isAssignableFrom(action.getClass())) {
                return (B) action;
            }
        }
        // Null when nothing matches, including when the action list is empty.
        return null;
    }

    static boolean hasActionOfType(QueuedMessage message, Class<? extends ArOverlayMarker> type) {
        for (ArOverlayMarker action : message.getActions()) {
            if (type.isAssignableFrom(action.getClass())) {
                return true;
            }
        }
        return false;
    }

}
