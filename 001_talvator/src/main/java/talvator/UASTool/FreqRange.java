package talvator.UASTool;

/**
 * One air link frequency point range: its lowest and highest frequency (MHz) and the number the
 * aircraft gives it.
 */
public class FreqRange {
    public final Double low;
    public final Double high;
    public final Integer frequency;

    public FreqRange(Double low, Double high, Integer frequency) {
        this.low = low;
        this.high = high;
        this.frequency = frequency;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FreqRange))
            return false;
        final FreqRange r = (FreqRange) o;
        return low.equals(r.low) && high.equals(r.high) && frequency.equals(r.frequency);
    }

    /** A row of the frequency point spinner's choices, as its closed view shows the range. */
    @Override
    public String toString() {
        return String.valueOf(frequency);
    }

    @Override
    public int hashCode() {
        return low.hashCode() * 31 + high.hashCode();
    }
}
