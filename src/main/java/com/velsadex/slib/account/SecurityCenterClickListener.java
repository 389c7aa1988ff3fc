/*
 * Routes clicks on SSecurityCenterActivity by action: 0 closes it, 1 to 3 open the email, phone
 * and password screens with no result handler, and any other value starts account cancellation.
 */
package com.velsadex.slib.account;

import android.content.Intent;
import android.view.View;

import app.overlay.PromptWindow;
import com.velsadex.moonbook.R;

public final class SecurityCenterClickListener implements View.OnClickListener {
    public final SSecurityCenterActivity activity;
    public final int action;

    public SecurityCenterClickListener(SSecurityCenterActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                break;

            case 1:
                activity.launchForResult(
                    new Intent(activity, SModifyEmailActivity.class), null);
                break;

            case 2:
                activity.launchForResult(
                    new Intent(activity, SModifyPhoneActivity.class), null);
                break;

            case 3:
                activity.launchForResult(
                    new Intent(activity, SModifyPasswordActivity.class), null);
                break;

            default:
                // Accounts without an email get a confirmation prompt on this screen, handled by
                // SecurityCancelCallback.onIndexSelected; other accounts go through
                // SCancellationActivity, whose code step sends to the account email.
                if (UserAccount.getInstance().hasNoEmail()) {
                    PromptWindow promptWindow = new PromptWindow(activity);
                    promptWindow.setAnswers(1, 0,
                        activity.getString(R.string.slib_ok),
                        activity.getString(R.string.slib_cancel));
                    SecurityCancelCallback callback = new SecurityCancelCallback(activity);
                    promptWindow.callback = callback;
                    promptWindow.show(activity.getString(R.string.slib_acc_cancellation),
                        activity.getString(R.string.slib_login_acc_cancellation_note));
                } else {
                    SecurityCancelCallback callback = new SecurityCancelCallback(activity);
                    // The same callback type handles the result, so a result code 9 from the
                    // cancellation screen closes this screen as well.
                    activity.launchForResult(
                        new Intent(activity, SCancellationActivity.class),
                        callback);
                }
                break;
        }
    }
}
