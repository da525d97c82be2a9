/*
 * Fills a picker dialog with one row per reticle image, each showing the image, its name and a
 * radio button. Tapping any of the three stores that row's resource id under
 * "uastool.pref_reticle_image" and dismisses the dialog. setDialog must be called before the first
 * tap and again before any later one, because saving clears the dialog field.
 */
package talvator.UASTool;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;

public class ReticleImageAdapter extends ArrayAdapter<String> {

    /**
     * Resource ids, matched by position to imageNames.
     */
    private final TypedArray imageIds;
    private final ArrayList<String> imageNames;
    /**
     * Resource id of the stored reticle; each row's id is compared with it to decide the checked
     * radio.
     */
    private final int selectedImageId;
    /**
     * Radio of the row most recently bound with the selected id; it is unchecked when a new image
     * is saved.
     */
    private RadioButton selectedButton;
    private Dialog dialog;

    public ReticleImageAdapter(Context context, TypedArray images, int selected,
                                  ArrayList<String> imageNames) {
        super(context, 0, imageNames);
        this.imageIds = images;
        this.selectedImageId = selected;
        this.imageNames = imageNames;
    }

    static void selectImage(ReticleImageAdapter parent, int imageId) {
        parent.saveReticle(imageId);
    }

    /**
     * apply() writes the preference in the background. The dialog field is set to null after
     * dismissing, so another selection without a new setDialog call would fail here.
     */
    private void saveReticle(int imageId) {
        if(selectedButton != null)
        {
            selectedButton.setChecked(false);
        }

        UASToolDropDownReceiver.getPreferences().edit().putInt("uastool.pref_reticle_image",
                imageId).apply();

        dialog.dismiss();
        dialog = null;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final String folderItemName = imageNames.get(position);
        // getResourceId returns 0 for a position that holds no resource.
        final int imageId = this.imageIds.getResourceId(position, 0);
        View itemView = null;

        // A new row is inflated only when there is no view to recycle, and its child views are
        // cached in a ViewHolder stored as the tag. Recycled rows reuse that holder and skip the
        // findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();

            itemView = LayoutInflater.from(getContext())
                    .inflate(PluginResources.Layout.image_picker_row, null);
            holder.imageView = (ImageView) itemView
                    .findViewById(PluginResources.ViewIds.image_list_pref_image);
            holder.label = (TextView) itemView
                    .findViewById(PluginResources.ViewIds.image_list_pref_text);
            holder.radio = (RadioButton) itemView
                    .findViewById(PluginResources.ViewIds.image_list_pref_radio);

            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }

        holder.imageView.setImageResource(imageId);
        // All three listeners are replaced on every bind. This makes a recycled row report the id
        // of its current position, not the position it showed earlier.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReticleImageAdapter.selectImage(
                        ReticleImageAdapter.this, imageId);
            }
        });

        holder.label.setText(folderItemName);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReticleImageAdapter.selectImage(
                        ReticleImageAdapter.this, imageId);
            }
        });

        // Selected state handling.
        if (imageId == selectedImageId) {
            selectedButton = holder.radio;
        }
        // The checked state is set on every bind, since a recycled row may still show the check
        // from another position.
        holder.radio.setChecked(imageId == selectedImageId);
        holder.radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReticleImageAdapter.selectImage(
                        ReticleImageAdapter.this, imageId);
            }
        });

        return itemView;
    }

    private static class ViewHolder {
        public ImageView imageView;
        public TextView label;
        public RadioButton radio;
    }
}
