/*
 * Location mission item that sets a region of interest. A new item starts with all four params at
 * 0.0, copy and clone both go through the copy constructor, toString wraps the location item's
 * text, and getProperties gives the dot icon, CoT type b-m-p-c and the ROI label.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.plugin.R;

public class RegionOfInterestItem extends LocationItem {
    public RegionOfInterestItem() {
        super("Set Region of Interest", 195, 3);
        this.param1 = 0.0;
        this.param2 = 0.0;
        this.param3 = 0.0;
        this.param4 = 0.0;
    }

    public RegionOfInterestItem(RegionOfInterestItem other) {
        super(other);
    }

    @Override
    @NonNull
    public MissionItem copy() {
        return new RegionOfInterestItem(this);
    }

    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        // clone returns copy(), a new RegionOfInterestItem, not a field-by-field Object.clone.
        return this.copy();
    }

    @Override
    @NonNull
    public String toString() {
        return "RegionOfInterest{ " + super.toString() + " }";
    }

    @Override
    public MissionItemProperties getProperties() {
        MissionItemProperties props = super.getProperties();
        props.setIcon(R.drawable.dot_selector);
        props.setCotType("b-m-p-c");
        props.setLabel("ROI");
        return props;
    }
}
