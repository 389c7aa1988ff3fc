/*
 * Contract for receiving an activity result code and its data Intent.
 */
package com.velsadex.slib.activity;

import android.content.Intent;

public interface ActivityResultHandler {
    void onResult(int resultCode, Intent data);
}
