package talvator.UASTool;

/**
 * Base of the Delta filter coders. Delta never changes the data size and may stand anywhere in a
 * filter chain except last.
 */
abstract class FilterBase implements StatusCheck {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
