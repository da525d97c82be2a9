package talvator.UASTool;

/**
 * Looks up sets of properties by prefix.
 */
public interface PropertySource {

    /**
     * A set of properties returned by a lookup.
     */
    interface PropertySet {
        int count();

        String[] getValues(String prefix);

        String getName();

        String getSource();

        String getValue(String prefix);
    }

    /**
     *
     * @param prefix - the lookup prefix to access properties by.
     * @return the property set for the prefix.
     */
    PropertySet lookup(String prefix);

    // Property set without values; count() returns -1 and all lookups return null
    PropertySet EMPTY_PROPERTY_SET = new PropertySet() {
        @Override
        public int count() {
            // Callers must handle -1 here and null from every getter of this set.
            return -1;
        }
        @Override
        public String[] getValues(String prefix) {
            return null;
        }
        @Override
        public String getName() {
            return null;
        }
        @Override
        public String getSource() {
            return null;
        }
        @Override
        public String getValue(String prefix) {
            return null;
        }

    };


    // Property source that answers every lookup with the empty property set
    PropertySource EMPTY_PROPERTY_SOURCE = new PropertySource() {
        @Override
        public PropertySet lookup(String prefix) {
            // Every prefix gets the same shared instance.
            return EMPTY_PROPERTY_SET;
        }
    };
}
