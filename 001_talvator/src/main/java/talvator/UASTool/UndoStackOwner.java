package talvator.UASTool;

import java.util.Stack;

/**
 * Holds a stack per thread, for control-flow tracking.
 */
public interface UndoStackOwner {
    /** The calling thread's stack. */
    Stack getStack();

    void clear();
}
