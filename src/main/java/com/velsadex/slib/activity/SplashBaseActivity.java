/*
 * Base class for a launch screen that shows the localized splash images, may hold the user on a
 * privacy-policy dialog, and then opens MainActivity. onCreate sets up edge-to-edge drawing,
 * stores the display density and initializes PrefsStore. Each onResume runs checkPrivacyPolicy,
 * and only when it passes does openMainActivity start the main screen and finish this one. When
 * the dialog is shown instead, ConsentResultCallback receives both policy timestamps and this
 * activity stays open. The back key is ignored throughout.
 */
package com.velsadex.slib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.velsadex.moonbook.MainActivity;
import com.velsadex.moonbook.R;

import shop.payment.AdSplashController;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;
import app.dialog.BaseDonateDialog;
import app.dialog.WelcomeDialogSpec;
import app.net2.DisplayUtils;
import app.settings.AppInfoUtils;
import app.settings.PrefsStore;

public abstract class SplashBaseActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    /**
     * The flag is passed as EXTRA_LUNCH_SCREEN_DISPLAYED. finish() removes the splash from the
     * back stack, so pressing back in MainActivity does not return here.
     */
    public final void openMainActivity(boolean isFromWelcome) {
        startActivity(new Intent(SplashBaseActivity.this, MainActivity.class)
                .putExtra("EXTRA_LUNCH_SCREEN_DISPLAYED", isFromWelcome));
        finish();
    }

    /**
     * Returns true when startup may continue. Only builds whose SPECIAL_REQ meta-data equals
     * CHNGVN are checked; all others pass without reading preferences.
     */
    public final boolean checkPrivacyPolicy() {
        boolean passed = true;
        String channel = AppInfoUtils.getMetaDataString(SplashBaseActivity.this, "slightfun.SPECIAL_REQ");
        if (channel.equals("CHNGVN")) {
            long serverTimestamp = PrefsStore.prefs.getLong(PrefsStore.PrefKey.SERVER_PRIVACY_TIMESTAMP_LONG.toString(), 0);
            long selfTimestamp = PrefsStore.prefs.getLong(PrefsStore.PrefKey.PRIVACY_POLICY_TIMESTAMP_LONG.toString(), 0);
            boolean shown = PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.WELCOME_POLICY_DLG_SHOWN.toString(), false);
            int contentId = 0;
            // A first run gets the welcome text; later, a stored policy timestamp older than the
            // server's gets the changed-policy text. Example: shown true, self 100 and server 200
            // picks the changed message, while self 200 and server 200 leaves contentId at 0, so
            // the check passes.
            if (!shown) {
                contentId = R.string.slib_chn_gvn_req_welcome_msg;
            } else {
                if (selfTimestamp < serverTimestamp) {
                    contentId = R.string.slib_chn_gvn_req_pp_changed_msg;
                }
            }

            if (contentId != 0) {
                String content = getString(contentId);
                // dismissed is set on the shared AdSplashController before the dialog appears.
                // passed then becomes false, so onResume does not open MainActivity.
                AdSplashController.getInstance().dismissed = true;

                BaseDonateDialog.showFragment(SplashBaseActivity.this, new WelcomeDialogSpec(content, new ConsentResultCallback(SplashBaseActivity.this, selfTimestamp, serverTimestamp)));
                passed = false;
            }
        }
        return passed;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // Density is stored in the shared DisplayUtils field before setupWindowInsets runs.
        DisplayUtils.density = getResources().getDisplayMetrics().density;

        // Preferences must be initialized here, before onResume calls checkPrivacyPolicy, which
        // reads them.
        PrefsStore.init(SplashBaseActivity.this);

        DisplayUtils.setupWindowInsets(SplashBaseActivity.this);
        setContentView(R.layout.slib_activity_splash);

        int colorPrimary = getColor(R.color.colorPrimaryDark);
        // A primary-dark color with luminance above 0.5 switches the status bar to the light
        // style; darker colors keep the default.
        if (ColorUtils.calculateLuminance(colorPrimary) > 0.5) {
            DisplayUtils.setLightStatusBar(SplashBaseActivity.this, true);
        }

        ImageView appNameView = findViewById(R.id.slib_spa_iv_app_name);
        ImageView adSloganView = findViewById(R.id.slib_spa_iv_ad_slogan);
        // Each listed language tag selects its own pair of app-name and slogan images. Both
        // Portuguese tags share one pair, Arabic matches only the bare tag "ar", and any other tag
        // falls back to the default images.
        String langTag = AppInfoUtils.getLanguageTag();
        switch (langTag) {
            case "in-id":
                appNameView.setImageResource(R.drawable.img_app_name_id);
                adSloganView.setImageResource(R.drawable.img_ad_slogan_id);
                break;
            case "de-de":
                appNameView.setImageResource(R.drawable.img_app_name_de);
                adSloganView.setImageResource(R.drawable.img_ad_slogan_de);
                break;
            case "es-es":
                appNameView.setImageResource(R.drawable.img_app_name_es);
                adSloganView.setImageResource(R.drawable.img_ad_slogan_es);
                break;
            case "fr-fr":
                appNameView.setImageResource(R.drawable.img_app_name_fr);
                adSloganView.setImageResource(R.drawable.img_ad_slogan_fr);
                break;
            case "it-it":
                appNameView.setImageResource(R.drawable.img_app_name_it);
                adSloganView.setImageResource(R.drawable.img_ad_slogan_it);
                break;
            case "ja-jp":
                appNameView.setImageResource(R.drawable.img_app_name_ja);
                adSloganView.setImageResource(R.drawable.img_ad_slogan_ja);
                break;
            case "ko-kr":
                appNameView.setImageResource(R.drawable.img_app_name_ko);
                adSloganView.setImageResource(R.drawable.img_ad_slogan_ko);
                break;
            case "ms-my":
                appNameView.setImageResource(R.drawable.img_app_name_ms);
                adSloganView.setImageResource(R.drawable.img_ad_slogan_ms);
                break;
            case "nl-nl":
                appNameView.setImageResource(R.drawable.img_app_name_nl);
                adSloganView.setImageResource(R.drawable.img_ad_slogan_nl);
                break;
            case "pt-br":
            case "pt-pt":
                appNameView.setImageResource(R.drawable.img_app_name_pt);
                adSloganView.setImageResource(R.drawable.img_ad_slogan_pt);
                break;
            case "ru-ru":
                appNameView.setImageResource(R.drawable.img_app_name_ru);
                adSloganView.setImageResource(R.drawable.img_ad_slogan_ru);
                break;
            case "th-th":
                appNameView.setImageResource(R.drawable.img_app_name_th);
                adSloganView.setImageResource(R.drawable.img_ad_slogan_th);
                break;
            case "tl-ph":
                appNameView.setImageResource(R.drawable.img_app_name_tl);
                adSloganView.setImageResource(R.drawable.img_ad_slogan_tl);
                break;
            case "zh-cn":
                appNameView.setImageResource(R.drawable.img_app_name_cn);
                adSloganView.setImageResource(R.drawable.img_ad_slogan_cn);
                break;
            case "zh-tw":
                appNameView.setImageResource(R.drawable.img_app_name_tw);
                adSloganView.setImageResource(R.drawable.img_ad_slogan_tw);
                break;
            case "ar":
                appNameView.setImageResource(R.drawable.img_app_name_ar);
                adSloganView.setImageResource(R.drawable.img_ad_slogan_ar);
                break;
            default:
                appNameView.setImageResource(R.drawable.img_app_name);
                adSloganView.setImageResource(R.drawable.img_ad_slogan);
                break;
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the user cannot leave the splash with it.
            // All other keys get the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        SActivityBase.overrideEnterAnimation(SplashBaseActivity.this, R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Runs on every resume, so the check repeats each time the activity comes back to the
        // foreground. A false result leaves this activity on screen.
        if (checkPrivacyPolicy()) {
            openMainActivity(false);
        }
    }
}
