/*
 * A box with type code 2 that is either built new or wrapped around existing bytes.
 */
package talvator.UASTool;

public class BoxHeader extends BaseBox {
    public static final int TYPE = 2;

    public BoxHeader() {
        super(2, 0, 0);
    }

    public BoxHeader(byte[] bytes) {
        super(bytes);
    }
}
