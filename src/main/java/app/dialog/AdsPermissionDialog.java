package app.dialog;

import android.app.Dialog;
import android.view.View;

import com.velsadex.moonbook.R;
import app.gallery.listener.ToggleClickListener;

/**
 * Dialog with a single OK button wired to ToggleClickListener action 2; dismissing it triggers
 * nothing further.
 */
public class AdsPermissionDialog extends BaseDonateDialog {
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

    @Override
    public final void onDialogDismissed() {
    }
}
