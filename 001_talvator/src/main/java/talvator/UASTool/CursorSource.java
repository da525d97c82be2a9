package talvator.UASTool;

/**
 * Positions a {@link BoxCursor} on the boxes of a file by index: it fills in where the box and
 * its data start and how long they are.
 */
public interface CursorSource {
    /** The box the source was last positioned on. */
    Position getCurrent();

    boolean hasIndex(int index);

    /** Fills the cursor's fields for the box at index, which becomes the current one. */
    void load(BoxCursor cursor, int index);

    /** Which box a source is positioned on. */
    final class Position {
        public final int index;

        public Position(int index) {
            this.index = index;
        }
    }
}
