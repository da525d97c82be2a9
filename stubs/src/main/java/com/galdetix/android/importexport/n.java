/*
 * Stand-in for the host map app's class com.galdetix.android.importexport.n: the list adapter of export
 * formats (one text row each, by name).
 */
package com.galdetix.android.importexport;

import android.content.Context;
import android.widget.ArrayAdapter;

public class n extends ArrayAdapter<q.a> {

    public n(Context context, int rowLayout, q.a[] exporters) {
        super(context, rowLayout, exporters);
    }
}
