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
        // the parent's FPV source is unused (the video is the camera's): let go, so FPV settings no longer restart it
        reflector.dispose();
        camera = new Camera2Controller(UASToolDropDownReceiver.getInstance().getPluginContext(), parent);
    }

    @Override
    public Reflector getReflector() {
        return camera;
    }

    @Override
    public void dispose() {
        super.dispose();
        camera.dispose();
    }

    @Override
    public String getModelName() {
        return NAME;
    }
}
