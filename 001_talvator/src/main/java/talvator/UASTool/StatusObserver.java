package talvator.UASTool;

import android.widget.TextView;

/**
 * Shows a selection's status in a text view (the label of the picked marker, say) and
 * enables or disables that view.
 */
public class StatusObserver {

    private final TextView view;

    public StatusObserver(TextView view) {
        this.view = view;
    }

    /** Shows the text; an empty text clears the view. */
    public void setStatusText(final String text) {
        if (view == null)
            return;
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setText(text == null ? "" : text);
            }
        });
    }

    public void setEnabled(boolean enabled) {
        if (view != null)
            view.setEnabled(enabled);
    }
}
