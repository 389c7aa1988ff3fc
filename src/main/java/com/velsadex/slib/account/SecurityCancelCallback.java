/*
 * Completes account cancellation for SSecurityCenterActivity, either from a prompt answer or from
 * the result of SCancellationActivity.
 */
package com.velsadex.slib.account;

import android.content.Intent;

import app.overlay.IndexCallback;
import com.velsadex.slib.activity.ActivityResultHandler;

public final class SecurityCancelCallback implements IndexCallback, ActivityResultHandler {
    public final SSecurityCenterActivity activity;

    public SecurityCancelCallback(SSecurityCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexSelected(int which) {
        // On answer 1, result 9 is set, the cache is cleared and the activity finishes; the
        // groups/sgo request with the session's siid and type, sent without callbacks, and the
        // logout happen only when a client exists.
        if (which == 1) {
            activity.setResult(9);

            AccountApi am = AccountApi.getInstance();
            AccountApi.clearCache(activity);
            if (am.client != null) {
                AuthRequest request = new AuthRequest();
                request.siid = UserAccount.getInstance().siid;
                request.type = UserAccount.getInstance().type;
                am.client.request("groups/sgo", request, null, null, null);
                UserAccount.getInstance().logout();
            }
            activity.finish();
        }
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        SSecurityCenterActivity a = activity;

        // Result 9 is passed on so the caller sees it too; other codes leave the screen open.
        if (resultCode == 9) {
            a.setResult(9);
            a.finish();
        }
    }
}
