package com.velsadex.moonbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.calendar.DateTimeUtils;
import app.consent.ConsentManager;
import app.dialog.AdsPermissionDialog;
import app.net2.JsonUtils;
import app.net2.Md5Util;
import app.settings.PrefsStore;
import com.velsadex.slib.account.AccountApi;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.ad.business.AppOpenAdCache;
import com.velsadex.slib.ad.business.InterstitialAdManager;
import com.velsadex.slib.activity.SSplashActivity;
import com.velsadex.slib.activity.STermsOfUseActivity;
import com.velsadex.slib.widget.SAdNotifyBar;
import shop.payment.AdPolicy;
import shop.payment.AdSplashController;
import stubs.server.MoonbookServer;

/** Ads and consent as a user meets them: the consent form, the ad splash, the ad notify bar, privacy settings, members. */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MoonbookServer.start(18099);
    }

    @AfterClass
    public static void stopServer() {
        MoonbookServer.stop();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void await() throws InterruptedException {
        Thread.sleep(100);
        idle(10);
    }

    static long pref(PrefsStore.PrefKey key) {
        return PrefsStore.prefs.getLong(key.toString(), 0);
    }

    static ActivityController<MainActivity> open(long splashAgo) throws Exception {
        return open(splashAgo, 3 * 3600);
    }

    /**
     * A new process of a returning guest (guide done, installed installedAgo seconds ago,
     * notifications allowed) whose last ad splash was splashAgo seconds ago; opens the app.
     */
    static ActivityController<MainActivity> open(long splashAgo, long installedAgo) throws Exception {
        AdPolicy provider = AdSplashController.getInstance().adProvider;
        AdSplashController.instance = null;
        AdSplashController.getInstance().adProvider = provider;
        AppOpenAdCache.instance = null;
        InterstitialAdManager.instance = null;
        ConsentManager.instance = null;
        UserAccount.instance = null;
        StartApp.newProcess();
        long now = DateTimeUtils.nowSeconds();
        PrefsStore.prefs.edit().putInt(PrefsStore.PrefKey.GUIDE_STEP_ID.toString(), 3)
                .putLong(PrefsStore.PrefKey.INITIATE_TIME_LONG.toString(), now - installedAgo)
                .putLong(PrefsStore.PrefKey.LAST_SHOW_SPLASH_TIME_LONG.toString(), now - splashAgo).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        return StartApp.startController();
    }

    static void click(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) click(((ViewGroup) view).getChildAt(i), text);
        }
    }

    static View meRow(MainActivity main, int id) {
        ((LinearLayout) main.findViewById(R.id.slib_avt_lay_nav)).getChildAt(5).performClick();
        idle(10);
        return StartApp.page(main).getView().findViewById(id);
    }

    static <T extends android.app.Activity> T next(MainActivity main, Class<T> type) {
        Intent intent = StartApp.nextScreen(main);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theMainScreenRequestsConsentAndShowsTheFormWhereItIsRequired() throws Exception {
        // outside the EEA, the UK and Switzerland consent is not required: no form, ads go ahead
        MainActivity main = open(0).get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, UserMessagingPlatform.getConsentInformation(main).getConsentStatus());
        assertFalse(ConsentManager.getInstance().adsHeldBack);

        // in the UK the form shows over the main screen and holds ads back until answered
        RuntimeEnvironment.setQualifiers("en-rGB");
        main = open(0).get();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertTrue(ConsentManager.getInstance().adsHeldBack);
        click(form.getWindow().getDecorView(), "Consent");
        idle(100);
        assertFalse(form.isShowing());
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, ConsentManager.getInstance().consentInfo.getConsentStatus());
        assertFalse(ConsentManager.getInstance().adsHeldBack);
        assertEquals(form, ShadowDialog.getLatestDialog()); // answered: not asked again

        // the terms of use then offer the form again through their consent link
        meRow(main, R.id.lay_set_terms_of_use).performClick();
        STermsOfUseActivity terms = next(main, STermsOfUseActivity.class);
        View link = terms.findViewById(R.id.slib_tua_tv_consent_form);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog() != form && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSplashShowsTheAppOpenAdAndMovesOnWhenItIsDismissed() throws Exception {
        ActivityController<MainActivity> c = open(0);
        MainActivity main = c.get();
        // back on the main screen after another screen: the app-open ad loads for the next start
        c.pause().resume();
        idle(100);
        assertNotNull(AppOpenAdCache.getInstance().ad);

        // half an hour later the app comes back: the ad splash opens
        PrefsStore.prefs.edit().putLong(PrefsStore.PrefKey.LAST_SHOW_SPLASH_TIME_LONG.toString(), DateTimeUtils.nowSeconds() - 1801).commit();
        c.pause().resume();
        SSplashActivity splash = next(main, SSplashActivity.class);
        idle(100);
        // the first time the user is told about ads; the ad shows once that is closed
        AdsPermissionDialog ask = (AdsPermissionDialog) splash.getSupportFragmentManager().findFragmentByTag("SAdsPermissionDlg");
        assertFalse(splash.isFinishing());
        ask.getDialog().findViewById(R.id.slib_dlg_adpm_stb_btn_ok).performClick();
        idle(100);
        assertTrue(PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.IS_ADS_PERMISSIONS_ASKED.toString(), false));
        assertTrue(pref(PrefsStore.PrefKey.OPEN_AD_SHOW_TIMESTAMP_LONG) > 0); // shown, then dismissed
        assertNull(AppOpenAdCache.getInstance().ad);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theAdNotifyBarLeadsToTheInterstitial() throws Exception {
        MainActivity main = open(0).get();
        idle(2500);
        SAdNotifyBar bar = main.findViewById(main.adNotifyBarId);
        assertTrue(bar.shown);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNotNull(InterstitialAdManager.getInstance().ad);
        // the user taps the bar: it slides away and the interstitial shows, then is dismissed
        bar.findViewById(R.id.slib_anb_lay_bar).performClick();
        idle(1000);
        assertFalse(bar.shown);
        assertNull(InterstitialAdManager.getInstance().ad);
        assertTrue(pref(PrefsStore.PrefKey.POP_AD_SHOW_TIMESTAMP_LONG) > 0);
        assertTrue(AdSplashController.getInstance().dismissed);
    }

    @Test
    public void theFirstTwoHoursAfterInstallHaveNoNotifyBarAndNoInterstitial() throws Exception {
        MainActivity main = open(0, 60).get();
        idle(12000);
        assertFalse(((SAdNotifyBar) main.findViewById(main.adNotifyBarId)).shown);
        assertNull(InterstitialAdManager.getInstance().ad); // none fetched
        assertEquals(0, pref(PrefsStore.PrefKey.POP_AD_SHOW_TIMESTAMP_LONG));
    }

    @Test
    public void theNotifyBarsJoinOfferComesBackOnTheNextResume() throws Exception {
        ActivityController<MainActivity> c = open(0);
        MainActivity main = c.get();
        idle(2500);
        main.findViewById(R.id.slib_anb_stb_explain).performClick();
        idle(500);
        androidx.fragment.app.DialogFragment offer = (androidx.fragment.app.DialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("SJoinMemberDlg");
        assertNotNull(offer);
        offer.dismiss();
        idle(1000);
        assertTrue(AdSplashController.getInstance().resumed);
        c.pause().resume();
        idle(500);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("SJoinMemberDlg"));
        assertFalse(AdSplashController.getInstance().resumed);
    }

    @Test
    public void theAdMobBuildHidesThePrivacySettingsRow() throws Exception {
        // the recommended-ads switch can't be turned on under the AdMob provider (UMP's form is the
        // privacy choice there), so the Me tab hides its row
        MainActivity main = open(0).get();
        assertEquals(View.GONE, meRow(main, R.id.lay_set_privacy_settings).getVisibility());
        assertEquals(View.GONE, meRow(main, R.id.v_set_privacy_settings_line).getVisibility());
    }

    @Test
    public void aMemberSeesNoAds() throws Exception {
        MoonbookServer.current().state.addAccount("vip@example.com", Md5Util.md5Hex("secret1"),
                RuntimeEnvironment.getApplication().getPackageName(), "member", 30);
        ActivityController<MainActivity> c = open(0);
        MainActivity main = c.get();
        c.pause();
        // once the guest's start-up check-in is answered, signs in through the app's login API;
        // the server's assets make the account a member
        for (int i = 0; i < 100 && MoonbookServer.current().received("users/inf").isEmpty(); i++) await();
        await();
        AccountApi.getInstance().login("vip@example.com", Md5Util.md5Hex("secret1"), data -> {
            UserAccount account = (UserAccount) JsonUtils.getInstance().fromJson(UserAccount.class, data);
            account.save(() -> UserAccount.getInstance().copyFrom(account));
        }, (ret, msg) -> { });
        for (int i = 0; i < 100 && !UserAccount.getInstance().isMemberActive(); i++) await();
        assertTrue(AdPolicy.shouldShowAd()); // true means ad-free

        // no notify bar and no interstitial
        c.resume();
        idle(8000);
        assertFalse(((SAdNotifyBar) main.findViewById(main.adNotifyBarId)).shown);
        assertEquals(0, pref(PrefsStore.PrefKey.POP_AD_SHOW_TIMESTAMP_LONG));

        // the splash closes without the ads notice and without the app-open ad, though one is loaded
        assertNotNull(AppOpenAdCache.getInstance().ad);
        PrefsStore.prefs.edit().putLong(PrefsStore.PrefKey.LAST_SHOW_SPLASH_TIME_LONG.toString(), DateTimeUtils.nowSeconds() - 1801).commit();
        c.pause().resume();
        SSplashActivity splash = next(main, SSplashActivity.class);
        idle(3000);
        assertTrue(splash.isFinishing());
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("SAdsPermissionDlg"));
        assertEquals(0, pref(PrefsStore.PrefKey.OPEN_AD_SHOW_TIMESTAMP_LONG));
        assertNotNull(AppOpenAdCache.getInstance().ad);
    }
}
