/*
 * Stand-in for the host map app's class com.galdetix.android.toolbar.d: told when a map tool starts
 * (with its extras) and ends.
 */
package com.galdetix.android.toolbar;

import android.os.Bundle;

public interface d {
    void a(c tool, Bundle extras);

    void a(c tool);
}
