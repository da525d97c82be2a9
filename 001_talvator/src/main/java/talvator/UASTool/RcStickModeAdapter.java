/*
 * Shows the three stick modes as list rows, each with a title, an image and a radio button, and
 * tracks which mode is selected. Clicking a row whose button is not in the selected state records
 * that mode, saves its label under "uastool.dji.pref_rc_mode" in the shared preferences, checks
 * the button and redraws the list so the other rows uncheck. Every click also calls
 * ConnectionUtils.StickModeDefaults. The enum maps between codes, labels and image resources, and
 * fromLabel can turn a stored label back into a mode.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

public class RcStickModeAdapter extends ArrayAdapter<RcStickModeAdapter.RcStickMode>
{
    /**
     * A null selection is possible if the constructor is given null, and then no row is checked.
     */
    RcStickMode selectedMode;

    public RcStickModeAdapter(Context context, RcStickMode rcStickMode)
    {
        // Each enum value becomes one row, in declaration order.
        super(context, PluginResources.Layout.dji_rcstick_modes, RcStickMode.values());
        selectedMode = rcStickMode;
    }

    static void selectMode(RcStickModeAdapter rcStickModeAdapter, RcStickMode rcStickMode)
    {
        rcStickModeAdapter.applyMode(rcStickMode);
    }

    /**
     * The field changes before the preference is written, and apply() saves without blocking. A
     * null mode throws at getLabel after the field has already been set to null.
     */
    private void applyMode(RcStickMode rcStickMode)
    {
        selectedMode = rcStickMode;
        SharedPreferences.Editor edit = UASToolDropDownReceiver.getSharedPrefs().edit();
        edit.putString("uastool.dji.pref_rc_mode", selectedMode.getLabel());
        edit.apply();
    }

    @Override
    public View getView(int i, View view, @NonNull ViewGroup viewGroup)
    {
        RcStickMode rcStickMode = getItem(i);
        // A recycled row view is reused when one is passed in, so the layout is inflated only when
        // there is none; the listener is set again on each call so it binds to this position's
        // mode.
        if(view == null)
            view = LayoutInflater.from(getContext()).inflate(PluginResources.Layout.dji_rcstick_modes, (ViewGroup) null);

        TextView textView = (TextView) view.findViewById(PluginResources.ViewIds.dji_rcstick_mode_title);
        textView.setText(rcStickMode.getLabel());
        ImageView imageView = (ImageView) view.findViewById(PluginResources.ViewIds.dji_rcstick_mode_image);
        imageView.setImageResource(rcStickMode.getImageResId());
        RadioButton radioButton = (RadioButton) view.findViewById(PluginResources.ViewIds.dji_rcstick_mode_select);
        // Only the row equal to selectedMode is checked; notifyDataSetChanged after a click reruns
        // this for every row.
        radioButton.setChecked(rcStickMode.equals(selectedMode));
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(!radioButton.isSelected())
                {
                    selectMode(RcStickModeAdapter.this, rcStickMode);
                    radioButton.setChecked(true);
                    RcStickModeAdapter.this.notifyDataSetChanged();
                }
                // Runs on every click, as in RcStickModeAdapter2: fills in unset stick modes.
                ConnectionUtils.StickModeDefaults();
            }
        });
        return view;
    }

    public static enum RcStickMode
    {
        MODE01(1, "Mode 1", PluginResources.Drawables.dji_rc_mode01),
        MODE02(2, "Mode 2", PluginResources.Drawables.dji_rc_mode02),
        MODE03(3, "Mode 3", PluginResources.Drawables.dji_rc_mode03);

        private final int code;
        private final String label;
        private final int imageResId;

        RcStickMode(int code, String label, int imageResId)
        {
            this.code = code;
            this.label = label;
            this.imageResId = imageResId;
        }

        /**
         * The match ignores case, so "mode 2" gives MODE02; a null or unknown label gives null.
         */
        public static RcStickMode fromLabel(String label)
        {
            if(label != null)
            {
                for (RcStickMode mode : RcStickMode.values())
                {
                    if (mode.label.equalsIgnoreCase(label))
                        return mode;
                }
            }
            return null;
        }

        /**
         * Valid codes are 1 to 3; 0, negative numbers and 4 all give null.
         */
        public static RcStickMode fromCode(int code) {
            if(code >= 0) {
                for (RcStickMode mode : RcStickMode.values()) {
                    if (mode.code == code)
                        return mode;
                }
            }
            return null;
        }

        public static RcStickMode getDefault()
        {
            return MODE02;
        }

        public int getImageResId()
        {
            return this.imageResId;
        }

        public String getLabel()
        {
            return this.label;
        }

        public int getCode()
        {
            return this.code;
        }

        @Override
        public String toString()
        {
            return this.label;
        }
    }
}
