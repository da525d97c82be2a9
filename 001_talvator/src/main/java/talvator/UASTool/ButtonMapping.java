package talvator.UASTool;

/**
 * The name the controller profiles and the stored key-bind lists use for an {@link ActionOption}.
 */
public class ButtonMapping extends ActionOption {

    public ButtonMapping() {
    }

    public ButtonMapping(int keyCode, String action) {
        super(keyCode, action);
    }
}
