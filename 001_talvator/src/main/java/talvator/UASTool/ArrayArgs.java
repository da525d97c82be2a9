/*
 * Value holder backed by an Object array; getItem indexes it directly, so an index out of range
 * throws ArrayIndexOutOfBoundsException.
 */
package talvator.UASTool;

public class ArrayArgs extends ValueHolder {
    private Object[] items;

    public ArrayArgs(Object[] items) {
        super();
        this.items = items;
    }

    public ArrayArgs(Object[] items, Object defaultValue) {
        super(defaultValue);
        this.items = items;
    }

    @Override
    public Object getItem(int index) {
        return items[index];
    }
}
