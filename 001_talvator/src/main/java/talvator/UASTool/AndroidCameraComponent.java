package talvator.UASTool;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

/** The device's own camera as a platform camera: video through {@link Camera2Controller}. */
public class AndroidCameraComponent extends FpvCameraComponent {
    public static final String NAME = "Android Camera";

    private final Camera2Controller camera;

    public AndroidCameraComponent(UASItem parent) {
        super(parent);
        camera = new Camera2Controller(UASToolDropDownReceiver.getInstance().getPluginContext(), parent);
    }

    @Override
    public Reflector getReflector() {
        return camera;
    }

    @Override
    public String getModelName() {
        return NAME;
    }
}
