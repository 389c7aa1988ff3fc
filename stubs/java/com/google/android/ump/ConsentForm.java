// Stand-in for Google's User Messaging Platform (UMP) API that this app calls
// (com.google.android.ump.ConsentForm); user-messaging-platform is not served, so this small working
// copy is built with the app.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
