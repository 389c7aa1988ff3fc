/*
 * Consumes the Back key whenever the owning dialog's hasFullScreenLayout returns true; any other
 * key, or Back otherwise, is left unhandled.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final BaseDonateDialog dialog;

    public BackKeyListener(BaseDonateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return this.dialog.hasFullScreenLayout();
        }

        return false;
    }
}
