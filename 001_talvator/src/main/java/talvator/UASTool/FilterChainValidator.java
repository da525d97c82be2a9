package talvator.UASTool;

class FilterChainValidator {
    /**
     * Expects at least one filter; with an empty array the last-filter check indexes -1 and throws
     * ArrayIndexOutOfBoundsException.
     */
    static void validateFilters(StatusCheck[] filters) throws UnsupportedFilterException {
        // Every filter except the last must be enabled.
        for (int i = 0; i < filters.length - 1; ++i)
            if (!filters[i].isEnabled())
                throw new UnsupportedFilterException(
                        "Unsupported XZ filter chain");

        // Check that the last filter can be used as the last filter
        // in the chain.
        if (!filters[filters.length - 1].isActive())
            throw new UnsupportedFilterException(
                    "Unsupported XZ filter chain");

        // At most three filters may be ready.
        int changeFlags = 0;
        // Counts over the whole chain, the last filter included.
        for (int i = 0; i < filters.length; ++i)
            if (filters[i].isReady())
                ++changeFlags;

        if (changeFlags > 3)
            throw new UnsupportedFilterException(
                    "Unsupported XZ filter chain");
    }
}
