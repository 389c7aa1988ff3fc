/*
 * Routes the outcomes of profile edits on the account info screen back to SAccInfoActivity, and
 * the kind number chooses what each callback method does. A text-input result stores the new user
 * name (kind 2) or signature (default) in the shared UserAccount and saves it with a kind-7
 * callback. When that save completes, kind 7 sends name, gender, birthday and signature to
 * "users/sif" with kind 12 for success and kind 13 for failure. A clip result (kind 5) uploads the
 * file to "users/avt" with kinds 9 and 10 as its callbacks, and most other completions just
 * refresh the profile.
 */
package com.velsadex.slib.account;

import android.content.Intent;

import app.core.ApiClient;
import app.core.ErrorCallback;
import app.dialog.ConfirmListener;
import app.dialog.DialogActionListener;
import app.dialog.DismissListener;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.ActivityResultHandler;

// One class for several callbacks of SAccInfoActivity; kind selects which one this instance is.
public final class AccInfoCallback implements ErrorCallback, ConfirmListener, ActivityResultHandler,
        DismissListener, VoidCallback, DialogActionListener {
    /**
     * Selects the branch taken in every callback method; a value without its own case falls to
     * that method's shared or default path.
     */
    public final int kind;
    public final SAccInfoActivity activity;

    public AccInfoCallback(SAccInfoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onConfirm(boolean confirmed) {
        // A declined confirmation leaves the screen as it is.
        if (confirmed) {
            activity.refreshProfile();
        }
    }

    @Override
    public void onFailure(int err, String msg) {
        // Kind 10, the failed avatar upload, reports through onAvatarUploaded and returns early;
        // every other kind, 0 included, goes on to the account check below.
        switch (kind) {
            case 0:

                break;
            case 10:
                activity.onAvatarUploaded(true);
                return;
        }
        activity.finishIfAccountInvalid();
    }

    @Override
    public void onDone2() {
        switch (kind) {
            // Kind 9 is the success callback of the avatar upload started in onResult, so the
            // profile is refreshed before the upload is ended.
            case 9:
                activity.refreshProfile();
                activity.onAvatarUploaded(false);
                return;
            case 12:
                activity.refreshProfile();
                return;
            // Kind 7 runs after UserAccount.save completes, so the request carries the values just
            // stored.
            case 7: {
                // Send the edited profile fields to the server.
                AccountApi api = AccountApi.getInstance();
                AccInfoCallback done = new AccInfoCallback(activity, 12);
                AccInfoCallback failed = new AccInfoCallback(activity, 13);
                // Guests and a missing client skip the request entirely, and in that case the
                // profile is not refreshed here.
                if (api.client != null && !UserAccount.getInstance().isGuest()) {
                    ProfileRequest request = new ProfileRequest();
                    request.uname = UserAccount.getInstance().uname;
                    request.gender = UserAccount.getInstance().gender;
                    request.birthday = UserAccount.getInstance().birthday;
                    request.signature = UserAccount.getInstance().signature;
                    api.client.request("users/sif", request, null, new CallbackForwarder(done, 2), failed);
                }
                return;
            }
        }
        // Kinds without their own case, such as 13, only refresh the profile.
        activity.refreshProfile();
    }

    @Override
    public void onDismiss() {
        activity.refreshProfile();
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        switch (kind) {
            case 2:
                // Result code 1 with a non-null intent means the text input was accepted; any
                // other result leaves the account unchanged.
                if ((resultCode == 1) && (data != null)) {
                    String uname = data.getStringExtra("EXTRA_TEXT_INPUT_RESULT");
                    UserAccount.getInstance().uname = uname;
                    UserAccount.getInstance().save(new AccInfoCallback(activity, 7));
                }
                return;
            case 4:
                // Kind 4 closes this screen only when the started activity returns result code 9.
                if (resultCode == 9) {
                    activity.finish();
                }
                return;
            case 5:
                if ((resultCode == 1) && (data != null)) {
                    String filePath = data.getStringExtra("EXTRA_RESULT_CLIP");
                    AccountApi api = AccountApi.getInstance();
                    AccInfoCallback done = new AccInfoCallback(activity, 9);
                    AccInfoCallback failed = new AccInfoCallback(activity, 10);
                    ApiClient client = api.client;
                    // The upload needs a client, but the wait dialog below is shown in either
                    // case.
                    if (client != null) {
                        client.request("users/avt", null, filePath,
                                new androidx.work.a_2(done, 5, filePath, failed), failed);
                    }
                    activity.loadingHelper.show(activity, activity.getString(R.string.slib_please_wait));
                }
                return;
            // Default handles the signature input the same way kind 2 handles the user name.
            default:
                if ((resultCode == 1) && (data != null)) {
                    String signature = data.getStringExtra("EXTRA_TEXT_INPUT_RESULT");
                    UserAccount.getInstance().signature = signature;
                    UserAccount.getInstance().save(new AccInfoCallback(activity, 7));
                }
                return;
        }
    }
}
