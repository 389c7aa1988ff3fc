/*
 * Click handler for settings rows, with behaviour chosen by the action code. Code 0 closes the
 * screen and 1 calls ReviewLauncher. Code 2 opens the store page and marks the app as scored.
 * Codes 3 and 4 store the current time in preferences before opening the works list or the
 * localized FAQ page. Code 5 starts a donation when payments are available, and any other code
 * opens a fixed web address in a viewer.
 */
package com.velsadex.moonbook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import app.calendar.DateTimeUtils;
import com.velsadex.slib.activity.SAuthorsWorksActivity;
import com.velsadex.slib.platform.SFaqActivity;
import app.dialog.BaseDonateDialog;
import app.dialog.DonateDialogSpec;
import app.net2.ReviewLauncher;
import app.net2.WebViewUtils;
import shop.payment.PaymentManager;
import app.settings.AppInfoUtils;
import app.settings.PrefsStore;

public final class SettingsClickListener implements View.OnClickListener {

    public final int action;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.finish();
                break;

            case 1:
                ReviewLauncher.launch(activity);
                break;

            case 2: {
                WebViewUtils.openAppStore(activity);
                // The scored flag is written right after the store page opens, whether or not the
                // user rates; apply saves it in the background.
                SharedPreferences.Editor editor = PrefsStore.prefs.edit();
                editor.putBoolean(PrefsStore.PrefKey.ALREADY_SCORED.toString(), true);
                editor.apply();
                break;
            }

            case 3: {
                // Stamped before the screen starts, so the stored check time is the moment of the
                // click.
                long now = DateTimeUtils.nowSeconds();
                SharedPreferences.Editor editor = PrefsStore.prefs.edit();
                editor.putLong(PrefsStore.PrefKey.AUTH_WORK_CHECK_TIMESTAMP_LONG.toString(), now);
                editor.apply();
                activity.startActivity(new Intent(activity, SAuthorsWorksActivity.class));
                break;
            }

            case 4: {
                String suffix;
                // Maps the device language tag to a page suffix, and unmatched tags use the base
                // page. For example, "ja-jp" gives slib_faq_ja.html, "in-id" gives
                // slib_faq_id.html and "en-us" gives slib_faq.html.
                switch (AppInfoUtils.getLanguageTag()) {
                    case "ar":
                        suffix = "_ar";
                        break;
                    case "de-de":
                        suffix = "_de";
                        break;
                    case "es-es":
                        suffix = "_es";
                        break;
                    case "fr-fr":
                        suffix = "_fr";
                        break;
                    case "in-id":
                        suffix = "_id";
                        break;
                    case "ja-jp":
                        suffix = "_ja";
                        break;
                    case "ko-kr":
                        suffix = "_ko";
                        break;
                    case "ms-my":
                        suffix = "_ms";
                        break;
                    case "pt-pt":
                        suffix = "_pt";
                        break;
                    case "ru-ru":
                        suffix = "_ru";
                        break;
                    case "th-th":
                        suffix = "_th";
                        break;
                    case "tl-ph":
                        suffix = "_tl";
                        break;
                    case "zh-cn":
                        suffix = "_cn";
                        break;
                    case "zh-tw":
                        suffix = "_tw";
                        break;
                    default:
                        suffix = "";
                        break;
                }
                String url = "file:///android_asset/web/slib_faq" + suffix + ".html";
                long now = DateTimeUtils.nowSeconds();
                SharedPreferences.Editor editor = PrefsStore.prefs.edit();
                editor.putLong(PrefsStore.PrefKey.FAQ_CHECK_TIMESTAMP_LONG.toString(), now);
                editor.apply();
                String title = activity.getString(R.string.slib_faq);
                Intent intent = new Intent(activity, SFaqActivity.class);
                intent.putExtra("EXTRA_TITLE", title);
                intent.putExtra("EXTRA_URL", url);
                // The share title and content are sent empty.
                intent.putExtra("EXTRA_SHARE_TITLE", "");
                intent.putExtra("EXTRA_SHARE_CONT", "");
                activity.startActivity(intent);
                break;
            }

            case 5: {
                androidx.work.d_2 callback = new androidx.work.d_2(6);
                // Without payment support the callback is told at once
                if (!PaymentManager.getInstance().available) {
                    callback.onResult(false);
                } else {
                    // With payments available, the callback goes into the dialog spec instead of
                    // being called here.
                    BaseDonateDialog.showFragment(activity, new DonateDialogSpec(callback));
                }
                break;
            }

            default:
                // A failure to start the viewer, for example when no app handles the address, is
                // caught, so the click then does nothing.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://beian.miit.gov.cn"));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
        }
    }
}
