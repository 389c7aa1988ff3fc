/*
 * Shows a consent dialog with an optional message, an underlined go-check link, and decline and
 * agree buttons, each wired to a ButtonClickListener action from 0 to 3. The message and the link
 * open the privacy policy in a browser fragment and dismiss the dialog. Decline and agree report
 * false or true to listener and dismiss. Outside touches do not cancel it, and hasFullScreenLayout
 * always returns true.
 */
package app.dialog;

import android.app.Dialog;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.dispatch.TaskAdapter;
import app.settings.AppInfoUtils;
import text.IntegerText;
import androidx.appcompat.app.AppCompatActivity;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.STermsOfUseActivity;

public class WelcomeDialog extends BaseDonateDialog {
    /**
     * Null or empty text hides the message view.
     */
    public String message;
    /**
     * Receives onResult from the decline and agree buttons; it may be null.
     */
    public ModifyCallback listener;

    @Override
    public final int getLayoutId() {
        return R.layout.slib_dialog_welcome;
    }

    @Override
    public final int getWindowMode() {
        return 0;
    }

    @Override
    public final boolean hasFullScreenLayout() {
        // Always returns true, so BackKeyListener consumes Back. On the Huawei channel a toast
        // also asks the user to choose agree or disagree.
        AppCompatActivity act = (AppCompatActivity) getActivity();
        if (act != null) {
            if (AppInfoUtils.getMetaDataString(act, "CHANNEL").equals("Huawei")) {
                Toast.makeText(act, "请选择同意或者不同意", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    @Override
    public final void onDialogCreated(Dialog dialog) {
        TextView tvMsg = dialog.findViewById(R.id.slib_dlg_wlc_tv_msg);
        if (message == null || message.isEmpty()) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(message);
            tvMsg.setVisibility(View.VISIBLE);
        }
        // The click listener is attached even when the message view is hidden.
        tvMsg.setOnClickListener(new ButtonClickListener(this, 0));

        TextView tvGoCheck = dialog.findViewById(R.id.slib_dlg_wlc_tv_go_check);
        String check = tvGoCheck.getContext().getString(R.string.slib_go_check);
        SpannableString spanString = new SpannableString(check);
        UnderlineSpan span = new UnderlineSpan();
        spanString.setSpan(span, 0, check.length(), 0);
        tvGoCheck.setText(spanString);
        tvGoCheck.setOnClickListener(new ButtonClickListener(this, 1));

        TextView tv = dialog.findViewById(R.id.slib_dlg_wlc_stb_btn_decline);
        tv.setOnClickListener(new ButtonClickListener(this, 2));

        tv = dialog.findViewById(R.id.slib_dlg_wlc_stb_btn_agree);
        tv.setOnClickListener(new ButtonClickListener(this, 3));

        dialog.setCanceledOnTouchOutside(false);
    }

    public final void openPrivacyPolicy() {
        AppCompatActivity act = (AppCompatActivity) getActivity();
        if (act == null) {
            return;
        }
        String title = act.getString(R.string.slib_privacy_policy);

        String url = IntegerText.buildUrl(AppInfoUtils.getServerUrl(act), "groups/web?page=privacy").append(STermsOfUseActivity.buildInfoParams(act)).toString();
        // The browser fragment gets a TaskAdapter bound to this dialog as its completion task. The
        // dialog is dismissed right after, without calling listener.
        showFragment(act, new BrowserFactory(title, url, new TaskAdapter(this, 22)));

        dismiss();
    }
}
