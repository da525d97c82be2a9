package talvator.UASTool;

public class ProtocolFactory implements ChannelPair {
    @Override
    public PrimaryChannel getPrimary() {
        return new DefaultPrimaryChannel();
    }

    @Override
    public UndoStackOwner getSecondary() {
        return new ThreadStackPool();
    }
}
