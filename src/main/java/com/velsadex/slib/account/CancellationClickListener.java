/*
 * Routes clicks on SCancellationActivity by action: 0 closes it, 1 hides the first page, and any
 * other value drives the cancellation button. Until codeSent is set, that button requests a
 * verification code for the signed-in email; after that it opens a confirmation prompt whose
 * answer goes to CancellationCallback. The button does nothing while inProgress is set, and
 * success and failure go to the Cancellation callback classes, which are tied to the same button.
 */
package com.velsadex.slib.account;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.overlay.PromptWindow;
import com.velsadex.moonbook.R;

public final class CancellationClickListener implements View.OnClickListener {
    public final SCancellationActivity activity;
    public final int action;

    public CancellationClickListener(SCancellationActivity activity, int action) {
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
                activity.findViewById(R.id.slib_canc_lay_page1)
                    .setVisibility(View.GONE);
                break;

            default:
                // The do/while(false) lets the inProgress check leave with break instead of
                // nesting the rest.
                do {
                    if (activity.inProgress) {
                        break;
                    }

                    // codeSent picks the phase: if a code was already sent, confirm; if not,
                    // request one.
                    if (activity.codeSent) {
                        EditText editText =
                            (EditText)activity.findViewById(R.id.slib_canc_ste_vcode);

                        // hide the soft keyboard before showing the prompt
                        ((InputMethodManager)editText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(editText.getWindowToken(), 0);

                        PromptWindow promptWindow = new PromptWindow(activity);
                        promptWindow.setAnswers(1, 0,
                            activity.getString(R.string.slib_ok),
                            activity.getString(R.string.slib_cancel));
                        // The STEP_PROMPT instance's onIndexSelected reads the code field and
                        // sends the cancellation.
                        promptWindow.callback = new CancellationCallback(activity,
                            CancellationCallback.STEP_PROMPT);

                        promptWindow.show(
                            activity.getString(R.string.slib_acc_cancellation)
                                + ": " + UserAccount.getInstance().email,
                            activity.getString(R.string.slib_login_acc_cancellation_note));
                    } else {
                        activity.codeSent = false;
                        activity.inProgress = false;

                        TextView button =
                            (TextView)activity.findViewById(R.id.slib_canc_stb_page2_btn);
                        button.setText(activity.getString(R.string.slib_login_getting_vcode));

                        // The flag true is passed with the current UserAccount email; success
                        // returns as STEP_GET_VCODE, and failure puts the get-code text back on
                        // the button.
                        AccountApi.getInstance().requestVcode(
                            UserAccount.getInstance().email, true,
                            new CancellationCallback(activity, CancellationCallback.STEP_GET_VCODE),
                            new CancellationErrorCallback(activity, button,
                                CancellationErrorCallback.STEP_SEND_VCODE));

                        String message = activity.getString(R.string.slib_please_wait);
                        activity.loadingHelper.show(activity, message);
                    }
                } while(false);
                break;
        }
    }
}
