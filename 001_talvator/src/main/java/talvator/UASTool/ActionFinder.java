package talvator.UASTool;

public class ActionFinder {
    /**
     * Returns the first action whose class is the given type or a subtype of it, or null when none
     * matches.
     */
    static <B extends QueuedAction> B findActionOfType(QueuedMessage message, Class<B> type){
        for (QueuedAction action : message.getActions()) {
            if (type.isAssignableFrom(action.getClass())) {
                return (B) action;
            }
        }
        return null;
    }

    static boolean hasActionOfType(QueuedMessage message, Class<? extends QueuedAction> type) {
        for (QueuedAction action : message.getActions()) {
            if (type.isAssignableFrom(action.getClass())) {
                return true;
            }
        }
        return false;
    }

}
