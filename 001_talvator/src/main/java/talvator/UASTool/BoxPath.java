package talvator.UASTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Box paths such as "/moov[0]/trak[1]/mdia[0]": each step names a box type and which box of that
 * type (0 when left out); ".." steps up to the parent and a leading "/" starts at the top.
 */
final class BoxPath {
    private static final Pattern STEP = Pattern.compile("([^\\[\\]]{1,4})(?:\\[(\\d+)\\])?");

    private BoxPath() {
    }

    /** The box the path leads to from start, or null when there is none. */
    static Box findBox(MessageSet start, String path) {
        Object current = start;
        if (path.startsWith("/")) {
            while (current instanceof Box && ((Box) current).getParent() != null) {
                current = ((Box) current).getParent();
            }
        }
        for (String step : path.split("/")) {
            if (step.isEmpty()) {
                continue;
            }
            if (step.equals("..")) {
                current = current instanceof Box ? ((Box) current).getParent() : null;
                continue;
            }
            Matcher m = STEP.matcher(step);
            if (!m.matches()) {
                throw new IllegalArgumentException("Bad box path step '" + step + "' in " + path);
            }
            if (!(current instanceof MessageSet)) {
                return null;
            }
            int wanted = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            Box next = null;
            int seen = 0;
            for (Box box : ((MessageSet) current).getMessages()) {
                if (box.getType().equals(m.group(1)) && seen++ == wanted) {
                    next = box;
                    break;
                }
            }
            if (next == null) {
                return null;
            }
            current = next;
        }
        return current instanceof Box ? (Box) current : null;
    }

    /** The absolute path of the box, with the index of each step among siblings of its type. */
    static String pathOf(Box box) {
        StringBuilder path = new StringBuilder();
        Box current = box;
        while (current != null) {
            MessageSet parent = current.getParent();
            int index = 0;
            if (parent != null) {
                for (Box sibling : parent.getMessages()) {
                    if (sibling == current) {
                        break;
                    }
                    if (sibling.getType().equals(current.getType())) {
                        index++;
                    }
                }
            }
            path.insert(0, "/" + current.getType() + "[" + index + "]");
            current = parent instanceof Box ? (Box) parent : null;
        }
        return path.toString();
    }
}
