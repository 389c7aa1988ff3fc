package app.dialog;

import android.app.Dialog;
import android.view.View;

import com.velsadex.moonbook.R;
import app.gallery.listener.ToggleClickListener;
import app.settings.PrefsStore;

/**
 * Dialog with a single OK button wired to ToggleClickListener action 2; dismissing it records that
 * the user was asked about ads and calls the listener.
 */
public class AdsPermissionDialog extends BaseDonateDialog {
    public DismissCallback listener;

    @Override
    public final int getLayoutId() {
        return R.layout.slib_dialog_ads_permission;
    }

    @Override
    public final int getWindowMode() {
        return 0;
    }

    @Override
    public final void onDialogCreated(Dialog dialog) {
        final View btnOk = dialog.findViewById(R.id.slib_dlg_adpm_stb_btn_ok);
        btnOk.setOnClickListener(new ToggleClickListener( this, 2));
    }

    /**
     * Closing the dialog, by OK or back, counts as asked; the splash then may show app-open ads.
     */
    @Override
    public final void onDialogDismissed() {
        PrefsStore.prefs.edit().putBoolean(PrefsStore.PrefKey.IS_ADS_PERMISSIONS_ASKED.toString(), true).apply();
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
