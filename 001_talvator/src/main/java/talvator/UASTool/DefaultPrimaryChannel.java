package talvator.UASTool;

/**
 * {@link ChannelEndpoint} kept in a thread-local, so each thread counts on its own.
 */
public class DefaultPrimaryChannel implements ChannelEndpoint {
    private final ThreadLocal<int[]> count = new ThreadLocal<int[]>() {
        @Override
        protected int[] initialValue() {
            return new int[1];
        }
    };

    @Override
    public void inc() {
        count.get()[0]++;
    }

    @Override
    public void dec() {
        count.get()[0]--;
    }

    @Override
    public boolean isNotZero() {
        return count.get()[0] != 0;
    }
}
