/*
 * Keeps the text input screen's counter current. updateCounter runs after every text change, and
 * the before and after hooks do nothing.
 */
package com.velsadex.slib.activity;

import android.text.Editable;
import android.text.TextWatcher;

public class TextInputWatcher implements TextWatcher {
    public final STextInputActivity activity;

    public TextInputWatcher(STextInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.updateCounter();
    }
}
