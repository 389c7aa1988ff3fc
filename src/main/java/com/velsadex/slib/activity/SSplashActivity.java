/*
 * Shows the localized splash screen while an app-open ad is requested, then either opens a
 * password screen or finishes. onCreate starts the ad request through the shared
 * AdSplashController, and each onResume posts the ticker Runnable on an SMainHandler. The ticker
 * reposts itself every 50 ms until an ad reports loaded or its wait runs out, and then calls
 * finishSplash. onPause cancels the ticker and resets the tick limits, so each return to the
 * foreground restarts the wait. The finishing flag makes finishSplash act once per activity
 * instance.
 */
package com.velsadex.slib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velsadex.moonbook.R;
import com.velsadex.slib.core.SMainHandler;

import shop.payment.AdPolicy;
import shop.payment.AdSplashController;
import app.calendar.DateTimeUtils;
import app.dialog.AdsPermissionFactory;
import app.dialog.BaseDonateDialog;
import app.dispatch.TaskAdapter;
import app.settings.AppInfoUtils;
import app.settings.PrefsStore;

@SuppressLint("CustomSplashScreen")
public class SSplashActivity extends SActivityBase {
    public static final int DEFAULT_VALUE = 0;
    public FrameLayout adContainer;
    public boolean channelMatched;
    /**
     * Ticks left to wait for the ad. The first post is delayed 10 ms and later ones 50 ms, so 40
     * ticks give about 10 + 40 × 50 = 2010 ms before the countdown branch takes over.
     */
    public int adWaitTicks = 40;
    public int minSplashTicks = 10;
    public boolean adRequested = false;
    /**
     * Set to 6 once an ad is loaded, and decremented only after adWaitTicks reaches zero. If it is
     * still 0 at that point, the first decrement gives -1 and the splash finishes on that tick.
     */
    public int countdown;
    /**
     * Created in onResume and set to null in onPause and onDestroy, so a null handler means no
     * tick is queued.
     */
    public SMainHandler handler;
    /**
     * Becomes true on the first finishSplash call, so later ticks or callbacks cannot start the
     * password screen or finish a second time.
     */
    public boolean finishing = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        immersiveMode = true;
        backPressBlocked = true;

        adRequested = false;
        // The ad request starts before the layout is inflated, and its outcome goes to a
        // SplashCallback bound to this activity.
        AdSplashController.getInstance().requestAd(SSplashActivity.this, new SplashCallback(SSplashActivity.this));

        setContentViewInternal(R.layout.slib_activity_splash, DEFAULT_VALUE, DEFAULT_VALUE);

        adContainer = findViewById(R.id.slib_spa_lay_ad_container);

        findViewById(R.id.slib_spa_lay_body).setOnClickListener(new ActivityConstantClickListener(2));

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
    public final void onDestroy() {
        // The shared ad provider's onResume is called before the activity is torn down, whether or
        // not an ad was shown.
        AdPolicy adPolicy = AdSplashController.getInstance().adProvider;
        if (adPolicy != null) {
            adPolicy.onResume();
        }
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(ticker);
            handler = null;
        }
        backPressBlocked = false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        overrideEnterAnimation(SSplashActivity.this, R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
        if (handler != null) {
            handler.removeCallbacks(ticker);
            handler = null;
            // The limits go back to their starting values, so the next onResume waits the full
            // time again rather than continuing a partial count.
            adWaitTicks = 40;
            minSplashTicks =10;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Stores the current time in seconds under LAST_SHOW_SPLASH_TIME_LONG each time the splash
        // comes to the foreground.
        long now = DateTimeUtils.nowSeconds();
        SharedPreferences.Editor editor = PrefsStore.prefs.edit();
        editor.putLong(PrefsStore.PrefKey.LAST_SHOW_SPLASH_TIME_LONG.toString(), now).apply();

        // A new handler is created only after onPause or onDestroy dropped the old one. The first
        // tick runs 10 ms later.
        if (handler == null) {
            handler = new SMainHandler();
        }
        handler.postDelayed(ticker, 10);
    }

    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // While the wait lasts, each tick checks whether the ad has loaded. Once the wait is
            // spent, the else branch counts down countdown and then finishes.
            if (adWaitTicks > 0) {
                adWaitTicks--;
                if (minSplashTicks > 0) {
                    minSplashTicks--;
                }
                // adRequested is reset only in onCreate, so this block runs at most once per
                // activity instance: on the first tick after the controller reports adShown.
                if (!adRequested && AdSplashController.getInstance().adShown) {
                    adRequested = true;
                    AdSplashController controller = AdSplashController.getInstance();
                    if (controller.adProvider != null && !AdPolicy.shouldShowAd()) {
                        // no further preparation of the splash ad here
                    }
                }

                AdPolicy adPolicy = AdSplashController.getInstance().adProvider;
                // A loaded ad ends the loop, because every branch below returns without reposting
                // the ticker.
                if (adPolicy != null && adPolicy.isLoaded()) {
                    countdown = 6;
                    // If the ads-permission question was already answered and shouldShowAd is
                    // false, the provider's onAdClosed takes over with a TaskAdapter tagged 11,
                    // and finishSplash is not called here. Otherwise the splash finishes at once.
                    if (PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.IS_ADS_PERMISSIONS_ASKED.toString(), false)) {
                        AdSplashController controller = AdSplashController.getInstance();
                        TaskAdapter taskAdapter = new TaskAdapter(SSplashActivity.this, 11);
                        if (controller.adProvider != null && !AdPolicy.shouldShowAd()) {
                            controller.adProvider.onAdClosed(SSplashActivity.this, taskAdapter);
                            return;
                        }
                        finishSplash();
                        return;
                    }
                    // Before the first app-open ad the user is asked; the ticker goes on once the
                    // dialog is closed.
                    if (!AdPolicy.shouldShowAd()) {
                        // this::run is the ticker's own run method, so the dialog's action runs
                        // this tick again directly rather than posting it on the handler.
                        BaseDonateDialog.showFragment(SSplashActivity.this, new AdsPermissionFactory(this::run));
                        return;
                    }
                    finishSplash();
                    return;
                }
            } else {
                // Example: if no ad has loaded after 40 ticks, countdown is still 0, drops to -1,
                // and the splash finishes on the 41st tick.
                countdown--;
                if (countdown <= 0) {
                    finishSplash();
                    return;
                }
            }

            handler.postDelayed(ticker, 50);
        }
    };

    public final void finishSplash() {
        if (finishing) {
            return;
        }

        finishing = true;

        // The password screen opens only when protection is on and a non-empty password is stored.
        // Request code 10010 travels as an extra, and a new SplashCallback handles the result;
        // otherwise the splash simply finishes.
        if (PrefsStore.isPasswordProtected()
                && !PrefsStore.prefs.getString(PrefsStore.PrefKey.PASSWORD.toString(), "").isEmpty()) {
            SplashCallback callback = new SplashCallback(SSplashActivity.this);
            Intent intent = new Intent(SSplashActivity.this, SPasswordActivity.class)
                    .putExtra("EXTRA_PASSWORD_REQUEST", 10010);
            getIntent().removeExtra("EXTRA_START_ACTIVITY_FROM");
            launchForResult(intent, callback);
        } else {
            finish();
        }
    }
}
