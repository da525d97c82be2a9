/*
 * Stand-in for the host map app's class com.galdetix.android.importexport.m: an exporter of map items
 * to one file format.
 */
package com.galdetix.android.importexport;

import com.galdetix.android.maps.MapItem;

import java.io.IOException;
import java.util.List;

public abstract class m {

    /** True when the exporter cannot take the item (it is left out). */
    public abstract boolean filterItem(MapItem item);

    /** Exports the items. */
    public abstract void execute(List<?> items) throws IOException;
}
