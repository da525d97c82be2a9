/*
 * Stand-in for the host map app's class com.galdetix.android.util.e: a TextWatcher whose methods do
 * nothing until overridden.
 */
package com.galdetix.android.util;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class e implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
