/*
 * Extends Connection2 with a version query, a settable integer-change callback and a replaceable
 * delegate connection.
 */
package talvator.UASTool;

public interface AirLinkControl extends Connection2 {

    public interface IntCallback {
        void onValueChanged(int value);
    }

    public int getVersion();

    public void setCallback(final IntCallback callback);

    public void setDelegate(final Connection2 delegate);

    public IntCallback getCallback();

}
