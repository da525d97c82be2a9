/*
 * Box holding one value for focus mode: 0 when auto, 1 otherwise, which toString prints as an
 * integer.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

public class FocusModeMessage extends BaseBox {
    public FocusModeMessage(boolean auto) {
        super(16, 1, 1);
        this.setValue((short)(auto ? 0 : 1), 0);
    }

    @Override
    @NonNull
    public String toString() {
        return "focus mode: " + (int) this.values.get(0);
    }
}
