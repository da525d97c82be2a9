package talvator.UASTool;

/**
 * Binary tree addressed by character codes. A value sits at the node where its code ends, so
 * insert("01", v) builds a zero child, then that child's one child.
 */
public class ValueTree {
    private ValueTree zeroChild;
    private ValueTree oneChild;
    private Object value;

    /*
      Inserts a value at the path spelled by code: '0' descends to the zero child, any other character to the one child.
     */
    public void insert(String code, Object value) {
        // An empty code stores at this node and replaces any earlier value.
        if (code.length() == 0) {
            this.value = value;
        } else {
            ValueTree child;
            if (code.charAt(0) == '0') {
                if (this.zeroChild == null) {
                    this.zeroChild = new ValueTree();
                }
                child = this.zeroChild;
            } else {
                if (this.oneChild == null) {
                    this.oneChild = new ValueTree();
                }
                child = this.oneChild;
            }
            child.insert(code.substring(1), value);
        }
    }

    /**
     * Any i other than 0 selects the one child. The result is null when that branch was never
     * built.
     */
    public ValueTree getChild(int i) {
        if (i == 0) {
            return this.zeroChild;
        } else {
            return this.oneChild;
        }
    }

    public Object getValue() {
        return this.value;
    }
}
