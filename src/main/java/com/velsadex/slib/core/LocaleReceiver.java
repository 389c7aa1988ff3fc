package com.velsadex.slib.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by SApplication for ACTION_LOCALE_CHANGED: reloads the locale's date strings.
 */
public class LocaleReceiver extends BroadcastReceiver {
    public final Context context;

    public LocaleReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        SLocaleDateFormats.getInstance().refresh(context);
    }
}
