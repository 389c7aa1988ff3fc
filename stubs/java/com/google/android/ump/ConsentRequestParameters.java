// Stand-in for Google's User Messaging Platform (UMP) API that this app calls
// (com.google.android.ump.ConsentRequestParameters); user-messaging-platform is not served, so this
// small working copy is built with the app.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
