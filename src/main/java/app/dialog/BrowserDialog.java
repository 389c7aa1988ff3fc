/*
 * Shows a web page in a dialog. onDialogCreated fills the title, wires the close button to
 * ToggleClickListener action 3 and loads url in a WebView with a progress view, and closing the
 * dialog notifies the optional listener. title and url are read only in onDialogCreated, so they
 * must be set before it runs, as BrowserFactory does through bindDialog.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velsadex.moonbook.R;
import app.gallery.listener.ToggleClickListener;
import app.net2.WebViewUtils;

public class BrowserDialog extends BaseDonateDialog {
    public String title;
    public String url;
    public DismissCallback listener;

    @Override
    public final int getLayoutId() {
        return R.layout.slib_dialog_browser;
    }

    @Override
    public final int getWindowMode() {
        return 0;
    }

    @Override
    public final void onDialogCreated(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        final View builtinTitleBar = dialog.findViewById(R.id.slib_dlg_bwr_sib_close);
        builtinTitleBar.setOnClickListener(new ToggleClickListener(this, 3));
        final TextView builtinTitle = dialog.findViewById(R.id.slib_dlg_bwr_tv_title);
        if (builtinTitle != null)
            builtinTitle.setText(title);
        final WebView wvCont = dialog.findViewById(R.id.slib_dlg_bwr_wv_cont);
        if (wvCont != null) {
            // Keeps link navigation inside this WebView and lets the chrome client drive the
            // progress view.
            wvCont.setWebViewClient(new WebViewUtils.SameWindowWebViewClient());
            final View progress = dialog.findViewById(R.id.slib_dlg_bwr_v_progress);
            wvCont.setWebChromeClient(new WebViewUtils.ProgressWebChromeClient(progress));
            wvCont.getSettings().setJavaScriptEnabled(true);
            wvCont.loadUrl(url);
        }
    }

    @Override
    public final void onDialogDismissed() {
        if (listener != null)
            listener.onDismiss();
    }
}
