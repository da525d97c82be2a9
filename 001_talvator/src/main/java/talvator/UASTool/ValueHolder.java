/*
 * Holds one mutable Object value, null by default; getItem ignores its index and always returns
 * null.
 */
package talvator.UASTool;

public class ValueHolder {
  private Object value;

  public ValueHolder() {
    this(null);
  }

  public ValueHolder(Object value) {
    this.value = value;
  }

  public Object getItem(int index) {
    return null;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

}
