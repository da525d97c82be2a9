/*
 * Supplies a channel pair, returning a fresh DefaultPrimaryChannel and a fresh ThreadStackPool on
 * every call.
 */
package talvator.UASTool;

public class ProtocolFactory implements ChannelPair {
    @Override
    public ChannelEndpoint getPrimary() {
        return new DefaultPrimaryChannel();
    }

    @Override
    public UndoStackOwner getSecondary() {
        return new ThreadStackPool();
    }
}
