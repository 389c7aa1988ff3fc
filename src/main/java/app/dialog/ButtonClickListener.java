/*
 * Turns clicks on WelcomeDialog views into actions using a fixed actionId. Ids 0 and 1 open the
 * privacy policy. Id 2 reports false to the dialog's listener and dismisses the dialog. Any other
 * id reports true and dismisses.
 */
package app.dialog;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final int actionId;
    public final WelcomeDialog dialog;

    public ButtonClickListener(WelcomeDialog dialog, int actionId) {
        this.actionId = actionId;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            case 0:
            case 1:
                dialog.openPrivacyPolicy();
                break;
            case 2:
                // The listener may be null; the dialog is dismissed either way.
                if (dialog.listener != null) {
                    dialog.listener.onResult(false);
                }
                dialog.dismiss();
                break;
            default:
                if (dialog.listener != null) {
                    dialog.listener.onResult(true);
                }
                dialog.dismiss();
                break;
        }
    }
}
