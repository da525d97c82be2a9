// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.key.ProductKey: the product keys.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.product.ProductType;

public class ProductKey {
    public static final DJIKeyInfo<ProductType> KeyProductType = new DJIKeyInfo<>("ProductType", "gl");
}
