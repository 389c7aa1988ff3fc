/*
 * Checks the rows of the Settings screen by clicking each one and inspecting what it started: a
 * view intent for the store or a link, an app screen, or a dialog fragment found by its tag. Every
 * test reaches Settings from the Me tab through openSettings, which also asserts that the Me row
 * starts SettingsActivity. Rows that load server data are checked by polling the view and by
 * reading the server's record of requests. The locale test restores the JVM's default locale in
 * finally, because later tests in the same process share it.
 */
package com.velsadex.moonbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;

import app.dialog.BrowserDialog;
import app.settings.PrefsStore;
import com.velsadex.slib.activity.SAuthorsWorksActivity;
import com.velsadex.slib.platform.SFaqActivity;
import com.velsadex.slib.widget.SRedDotTextView;
import stubs.server.MoonbookServer;

/** The Settings screen, opened from the Me tab's Settings row: each row does its part. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MoonbookServer.start(18099);
    }

    @AfterClass
    public static void stopServer() {
        MoonbookServer.stop();
    }

    static SettingsActivity openSettings() throws Exception {
        // Asserts which screen was started before building it, then idles so that work posted
        // during setup runs.
        MainActivity main = MePageTest.openMe();
        MePageTest.meView(main, R.id.lay_me_setting).performClick();
        Intent next = StartApp.nextScreen(main);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        MePageTest.idle();
        return settings;
    }

    @Test
    public void rateInStoreOpensTheStorePage() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.lay_set_rate_store).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the market scheme with the app's own package, and the click also
        // stores ALREADY_SCORED as true.
        assertEquals("market://details?id=" + settings.getPackageName(), store.getData().toString());
        assertTrue(PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.ALREADY_SCORED.toString(), false));
    }

    @Test
    public void rateAsksForAScoreAndGoScoreOpensTheStore() throws Exception {
        SettingsActivity settings = openSettings();
        // The rate row shows the scoring dialog first, and only its go-score button starts the
        // store intent.
        settings.findViewById(R.id.lay_set_rate).performClick();
        MePageTest.idle();
        androidx.fragment.app.DialogFragment ask =
                (androidx.fragment.app.DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("SAskScoringDlg");
        assertNotNull(ask);
        ask.getDialog().findViewById(R.id.slib_dlg_as_stb_go_score).performClick();
        MePageTest.idle();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=" + settings.getPackageName(), store.getData().toString());
        assertTrue(PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.ALREADY_SCORED.toString(), false));
    }

    @Test
    public void faqOpensTheAssetPageInTheUsersLanguage() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.lay_set_faq).performClick();
        Intent next = StartApp.nextScreen(settings);
        assertEquals(SFaqActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("EXTRA_URL");
        // With the default locale the URL has no language suffix. The FAQ screen's web view must
        // load exactly this URL, and the asset file is opened to confirm it exists and holds HTML.
        assertEquals("file:///android_asset/web/slib_faq.html", url);
        SFaqActivity faq = Robolectric.buildActivity(SFaqActivity.class, next).setup().get();
        assertEquals(url, shadowOf(faq.webView).getLastLoadedUrl());
        try (InputStream page = faq.getAssets().open("web/slib_faq.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<html>"));
        }
    }

    @Test
    public void faqFollowsTheUsersLanguage() throws Exception {
        java.util.Locale before = java.util.Locale.getDefault();
        try {
            java.util.Locale.setDefault(java.util.Locale.GERMANY);
            SettingsActivity settings = openSettings();
            settings.findViewById(R.id.lay_set_faq).performClick();
            Intent next = StartApp.nextScreen(settings);
            // Under a German default locale the asset name gets the _de suffix, and the asset must
            // exist and not be empty.
            assertEquals("file:///android_asset/web/slib_faq_de.html", next.getStringExtra("EXTRA_URL"));
            try (InputStream page = settings.getAssets().open("web/slib_faq_de.html")) {
                assertTrue(page.read() > 0);
            }
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void filingLinkOpensTheIcpPageAndBackCloses() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.lay_set_icp).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://beian.miit.gov.cn", page.getData().toString());
        // After the link intent, the back button must finish the settings screen.
        settings.findViewById(R.id.sib_set_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void serverListsOpenInTheBrowserDialog() throws Exception {
        SettingsActivity settings = openSettings();
        // pages[i] and rows[i] pair each row with the server page path its browser dialog must
        // load.
        String[] pages = {"groups/web?page=pvclist", "groups/web?page=sdkss"};
        int[] rows = {R.id.lay_set_pvc_list, R.id.lay_set_sdk_list};
        for (int i = 0; i < 2; i++) {
            settings.findViewById(rows[i]).performClick();
            MePageTest.idle();
            BrowserDialog dlg = (BrowserDialog) settings.getSupportFragmentManager().findFragmentByTag("SBrowserDlg");
            assertNotNull(dlg);
            // The URL must start with the running server's base URL and contain the row's page,
            // and on failure the message shows the actual URL.
            assertTrue(dlg.url, dlg.url.startsWith(MoonbookServer.current().baseUrl()) && dlg.url.contains(pages[i]));
            // The dialog is dismissed and the looper idled before the next row, so the next lookup
            // by tag finds the new dialog rather than this one.
            dlg.dismiss();
            MePageTest.idle();
        }
    }

    @Test
    public void authorsWorksListsTheServersProducts() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.lay_set_works).performClick();
        Intent next = StartApp.nextScreen(settings);
        assertEquals(SAuthorsWorksActivity.class.getName(), next.getComponent().getClassName());
        SAuthorsWorksActivity works = Robolectric.buildActivity(SAuthorsWorksActivity.class, next).setup().get();
        RecyclerView list = works.findViewById(R.id.slib_awa_slv_list);
        // The list fills after an asynchronous fetch, so the test polls for a non-empty adapter
        // and then checks that groups/assets was requested.
        MainActivityTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(MoonbookServer.current().received("groups/assets").size() > 0);
    }

    @Test
    public void seeingFaqAndWorksClearsTheMeTabsSettingsDot() throws Exception {
        // Java cannot create a generic array, so a raw array of one receives the main screen's
        // controller from openMe.
        @SuppressWarnings("unchecked")
        ActivityController<MainActivity>[] out = new ActivityController[1];
        MainActivity main = MePageTest.openMe(out);
        SRedDotTextView dot = (SRedDotTextView) MePageTest.meView(main, R.id.rdtv_me_setting);
        // The settings dot must show at the start, so the later check proves that opening the two
        // rows cleared it.
        assertTrue(dot.redDotVisible);
        MePageTest.meView(main, R.id.lay_me_setting).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, StartApp.nextScreen(main)).setup().get();
        settings.findViewById(R.id.lay_set_faq).performClick();
        settings.findViewById(R.id.lay_set_works).performClick();
        // The dot is checked again only after the main screen is paused and resumed, once both the
        // FAQ and works rows have been opened.
        out[0].pause().resume();
        MePageTest.idle();
        assertFalse(dot.redDotVisible);
    }
}
