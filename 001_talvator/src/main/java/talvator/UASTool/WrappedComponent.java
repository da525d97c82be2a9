package talvator.UASTool;

/**
 * The Delta options as the Delta encoder's filter entry reads them: the level is the distance.
 */
class WrappedComponent extends EncoderConfig {

    WrappedComponent(int distance) {
        super(distance);
    }

    int getLevel() {
        return getDistance();
    }
}
