package talvator.UASTool;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.maps.assets.Icon;

/**
 * Builds map marker icons from the plug-in's drawables: sized, anchored and tinted.
 */
public class IconFactory {

    /** Icon sizes in pixels. */
    public enum Size {
        SMALLER(16), SMALL(24), MEDIUM(32);

        public final int pixels;

        Size(int pixels) {
            this.pixels = pixels;
        }
    }

    /** Where the icon's point sits in the image. */
    public enum Anchor {
        CENTER, BOTTOM_CENTER
    }

    /**
     * Creates an icon of a drawable, its anchor given in pixels from the top left.
     */
    public static Icon createIcon(int drawableResId, Size size, int anchorX, int anchorY, int color) {
        String uri = "android.resource://" + UASToolDropDownReceiver.getInstance().getPluginContext()
                .getPackageName() + "/" + drawableResId;
        return new Icon.Builder()
                .setImageUri(Icon.STATE_DEFAULT, uri)
                .setColor(Icon.STATE_DEFAULT, color)
                .setSize(size.pixels, size.pixels)
                .setAnchor(anchorX, anchorY)
                .build();
    }

    /**
     * Creates an icon of a drawable anchored at its center or at the middle of its bottom edge.
     */
    public static Icon create(int drawableResId, Size size, Anchor anchor, int color) {
        int half = size.pixels / 2;
        return createIcon(drawableResId, size, half, anchor == Anchor.BOTTOM_CENTER ? size.pixels : half, color);
    }
}
