package com.velsadex.moonbook;

import android.content.Context;

/**
 * The app side of the reminder notifications. Set into NotifyStore.host at start; while it is set,
 * notifications use the app icon, the app name as title and the expanded reminder texts.
 */
public class MoonbookHost {
    public final Context context;

    public MoonbookHost(Context context) {
        this.context = context;
    }
}
