package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

/**
 * A camera whose stream carries KLV metadata: the video comes from the generic source address
 * (uastool.generic.pref_src_uri, see {@link KlvMetadataPreferences}) on the chosen adapter.
 */
public class KlvMetadataCameraComponent extends FpvCameraComponent {
    public static final String NAME = "KLV Metadata Camera";

    public KlvMetadataCameraComponent(UASItem parent) {
        super(parent);
        // the parent's FPV source is replaced: let go, so it no longer restarts on FPV settings
        reflector.dispose();
        reflector = new FpvReflector(UASToolDropDownReceiver.getInstance().getPluginContext(), parent) {
            @Override
            public void startDirectorFeed() {
                startVideo(UASToolDropDownReceiver.getPrefs().getString("uastool.generic.pref_src_uri", ""),
                        UASToolDropDownReceiver.getPrefs().getString("uastool.generic.pref_src_adapter", null));
            }
        };
    }

    @Override
    public String getModelName() {
        return NAME;
    }
}
