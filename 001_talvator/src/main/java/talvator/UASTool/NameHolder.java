/*
 * Header implementation holding a string fixed at construction, returned by both getValue and
 * toString.
 */
package talvator.UASTool;

public class NameHolder implements Header {
    private String value;

    public NameHolder(String name) {
        this.value = name;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * @return the Header's value as a <code>String</code>
     */
    @Override
    public String toString() {
        return getValue();
    }
}
