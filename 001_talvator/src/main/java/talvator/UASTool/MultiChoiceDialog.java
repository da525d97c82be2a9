/*
 * Multi-choice dialog that edits a long bitmask. Each item maps to one bit position, the checked
 * array is built from the initial mask, and every checkbox click rebuilds the mask from that
 * array. OK hands the current mask to a callback; cancel only dismisses. The two create methods
 * differ only in whether the builder comes from a context or a host item.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.DialogInterface;

import com.galdetix.android.uastool.UASItem;

public class MultiChoiceDialog {

    private String[] items;
    private boolean[] checked;
    private long bitmask;
    /**
     * Bit index for each item, parallel to items; by default an item's own index, so item 2 maps
     * to bit value 4.
     */
    private int[] bitPositions;

    // --- Constructors ---
    public MultiChoiceDialog(String[] items, long initialBitmask) {
        this(items, null, initialBitmask);
    }

    public MultiChoiceDialog(String[] items, int[] bitPositions, long initialBitmask) {
        this.items = items;
        this.bitmask = initialBitmask;

        if (bitPositions != null) {
            if (bitPositions.length != items.length) {
                throw new IllegalArgumentException("bitPositions length must match items length");
            }
            this.bitPositions = bitPositions;
        } else {
            this.bitPositions = new int[items.length];
            for (int i = 0; i < items.length; i++) {
                this.bitPositions[i] = i;
            }
        }

        // Must run after bitPositions is set, because buildChecked reads it.
        this.checked = buildChecked();
    }

    // --- Internal Synchronization ---
    private void updateBitmask() {
        long newMask = 0L;
        for (int i = 0; i < checked.length; i++) {
            int pos = bitPositions[i];
            if (checked[i]) {
                newMask |= (1L << pos);
            }
        }
        this.bitmask = newMask;
    }

    private boolean[] buildChecked() {
        boolean[] result = new boolean[items.length];
        for (int i = 0; i < items.length; i++) {
            int pos = bitPositions[i];
            // Shifts the item's bit down to position 0; with mask 9 and position 3, (9 >> 3) & 1 =
            // 1, so that item starts checked.
            result[i] = ((bitmask >> pos) & 1L) != 0L;
        }
        return result;
    }

    // --- Public Convenience Method ---

    /**
     * Builds the dialog from a plain context; the callback receives the bitmask when OK is pressed.
     */
    public AlertDialogBuilder createDialog(Context context, String title, BitmaskCallback callback) {
        return buildDialog(null, context, title, callback);
    }

    public AlertDialogBuilder buildDialog(UASItem hostItem, Context context, String title, BitmaskCallback callback) {
        AlertDialogBuilder builder = hostItem==null ? new AlertDialogBuilder(context) : new AlertDialogBuilder(hostItem);
        builder.setTitle(title);

        builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                // Clicks write into this object's checked array, so a later dialog from the same
                // instance opens with the latest selection, even after a cancel.
                checked[indexSelected] = isChecked;
                MultiChoiceDialog.this.updateBitmask();
            }
        });

        builder.setPositiveButtonId(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Reports the mask as rebuilt on the last click; cancel keeps those changes but
                // never calls back.
                callback.onBitmaskSelected(MultiChoiceDialog.this.bitmask);
            }
        });

        builder.setNegativeButtonId(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder;
    }

    public AlertDialogBuilder createDialogForHost(UASItem hostItem, String title, BitmaskCallback callback) {
        return buildDialog(hostItem, null, title, callback);
    }

    public interface BitmaskCallback {
        void onBitmaskSelected(long newMask);
    }
}
