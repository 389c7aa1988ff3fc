/*
 * Handles the answer to the cancellation prompt and the done events of the cancellation flow on
 * SCancellationActivity. onIndexSelected ignores the step and acts on the chosen answer, sending
 * the typed code to users/ccl with a fresh STEP_CANCELLED instance as its done callback, so
 * success comes back into this class. The step chosen at construction picks the onDone2 branch,
 * and both success branches mark the activity busy, replace its handler and schedule exitTask.
 */
package com.velsadex.slib.account;

import android.widget.EditText;
import android.widget.TextView;

import app.overlay.IndexCallback;
import com.velsadex.moonbook.R;
import com.velsadex.slib.core.SMainHandler;

public final class CancellationCallback implements IndexCallback, VoidCallback {
    static final int STEP_PROMPT         = 0;
    static final int STEP_CLICK_OK       = 1;
    static final int STEP_CANCELLED      = 2;
    static final int STEP_GET_VCODE      = 3;

    public final SCancellationActivity activity;
    /**
     * Chooses the onDone2 branch; STEP_PROMPT and STEP_GET_VCODE both fall to its default branch.
     */
    public final int step;

    public CancellationCallback(SCancellationActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void onIndexSelected(int which) {

        // Answer index 1 goes on with cancellation; any other index finishes the activity without
        // sending anything.
        if (which == 1) {
            EditText editText =
                (EditText)this.activity.findViewById(R.id.slib_canc_ste_vcode);
            String vcode = editText.getText().toString();

            if (vcode.isEmpty()) {
                editText.requestFocus();
                this.activity.showTip(R.string.slib_login_vcode_empty);
            } else {
                TextView button =
                    (TextView)this.activity.findViewById(R.id.slib_canc_stb_page2_btn);

                button.setText(this.activity.getString(R.string.slib_acc_cancellation));

                AccountApi manager = AccountApi.getInstance();
                CancellationCallback doneCallback =
                    new CancellationCallback(this.activity, CancellationCallback.STEP_CANCELLED);
                CancellationErrorCallback errorCallback =
                    new CancellationErrorCallback(this.activity, button,
                        CancellationErrorCallback.STEP_CANCELLATION);
                if (manager.client != null) {
                    VcodeRequest request = new VcodeRequest();
                    request.vcode = vcode;
                    // The done instance is wrapped in CallbackRouter with 0, and failures go to
                    // the error callback, which puts the cancellation label back on the button.
                    manager.client.request("users/ccl", request, null,
                        new CallbackRouter(doneCallback, 0), errorCallback);
                }

                String message = this.activity.getString(R.string.slib_please_wait);
                this.activity.loadingHelper.show(this.activity, message);
            }
        } else {
            this.activity.finish();
        }
    }

    @Override
    public void onDone2() {

        switch (step) {
            case STEP_CLICK_OK:
                this.activity.refreshUi();
                break;

            case STEP_CANCELLED:
                // Result code 9 is what SecurityCancelCallback.onResult checks to close the
                // security center as well.
                this.activity.setResult(9);

                Runnable exitTask = this.activity.exitTask;

                // While inProgress is set, CancellationClickListener ignores clicks on the main
                // button.
                this.activity.inProgress = true;

                TextView button =
                    (TextView)this.activity.findViewById(R.id.slib_canc_stb_page2_btn);
                button.setText(this.activity.getString(R.string.slib_login_acc_cancellation_done));

                // A pending exitTask on the old handler is removed before a new handler schedules
                // it, so an earlier schedule from this path does not fire as well.
                if (this.activity.handler != null) {
                    this.activity.handler.removeCallbacks(exitTask);
                    this.activity.handler = null;
                }
                this.activity.handler = new SMainHandler();
                this.activity.handler.postDelayed(exitTask, 2000L);

                this.activity.loadingHelper.hide();
                break;

            // STEP_GET_VCODE lands here: the button shows the code-sent text and exitTask is
            // scheduled as in the cancelled case.
            default:
                exitTask = this.activity.exitTask;

                this.activity.inProgress = true;

                button = (TextView)this.activity.findViewById(R.id.slib_canc_stb_page2_btn);
                button.setText(this.activity.getString(R.string.slib_login_get_vcode_done));

                if (this.activity.handler != null) {
                    this.activity.handler.removeCallbacks(exitTask);
                    this.activity.handler = null;
                }
                this.activity.handler = new SMainHandler();
                this.activity.handler.postDelayed(exitTask, 2000L);

                this.activity.loadingHelper.hide();
                break;
        }
    }
}
