/*
 * Launches the app the way the home screen does and walks from the manifest's launcher activity to
 * MainActivity, which other tests reuse through start and startController. nextScreen drains
 * started intents that have no component, printing them, and returns the first one that names an
 * activity. texts walks a view tree depth first, skips invisible branches, and collects TextView
 * texts and IndicatorView ring fields; the title, tab and page helpers are built on it.
 * startTheApp prints what the main screen shows and, if that screen started another activity, what
 * that one shows as well.
 */
package com.velsadex.moonbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.core.SlibDatabase;
import app.settings.PrefsStore;
import com.velsadex.slib.account.AccountManager;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.core.NotifyStore;
import stubs.server.MoonbookServer;

/**
 * The start command: starts the replacement server, launches the manifest's launcher activity as the
 * home screen would, follows the splash to the main screen and prints what the screen shows.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        MoonbookServer.start(18099);
    }

    @AfterClass
    public static void stopServer() {
        MoonbookServer.stop();
    }

    /** Launches the launcher activity and follows the activities it starts; returns the main screen. */
    static MainActivity start() throws Exception {
        // Callers that need to pause or resume the main screen use startController instead.
        return startController().get();
    }

    /** A new process: the app's singletons start empty (the tests share one class loader). */
    static void newProcess() {
        // prefs is cleared and init runs again against the current application, so no preference
        // state from an earlier test is kept.
        PrefsStore.prefs = null;
        PrefsStore.init(RuntimeEnvironment.getApplication());
        CycleStore.instance = null;
        NotifyStore.instance = null;
        UserAccount.instance = null;
        AccountManager.instance = null;
        SlibDatabase.instance = null;
    }

    static ActivityController<MainActivity> startController() throws Exception {
        newProcess();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the walk starts at whichever activity the
        // manifest declares as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Idling lets the splash run the start of the next screen that it posted, before
        // nextScreen reads the started intents.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextScreen(splash);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The next screen of the app the activity started; system requests (the notification permission) are printed. */
    static Intent nextScreen(Activity activity) {
        Intent next;
        // Intents with no component are treated as system requests and printed. The loop stops at
        // the first intent that has a component, or at null once the queue is empty, and that null
        // is returned.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() == null) {
            System.out.println("System request: " + next.getAction());
        }
        return next;
    }

    static List<String> texts(View view, List<String> out) {
        // A null view, or one that is not visible, adds nothing, and its children are not visited
        // either.
        if (view == null || view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // An IndicatorView's ring texts come from its data, read in the order title, subtitle,
        // prefix, value, suffix, footer, and null or empty fields are skipped.
        if (view instanceof IndicatorView && ((IndicatorView) view).data != null) {
            IndicatorView.RingData ring = ((IndicatorView) view).data;
            for (String text : new String[] {ring.title, ring.subtitle, ring.prefix, ring.value, ring.suffix, ring.footer}) {
                if (text != null && !text.isEmpty()) out.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.slib_avt_stv_title)).getText().toString();
    }

    static List<String> tabLabels(MainActivity main) {
        return texts((LinearLayout) main.findViewById(R.id.slib_avt_lay_nav), new ArrayList<>());
    }

    static Fragment page(MainActivity main) {
        // The pager's fragments are found by tag "f" plus the adapter's item id for the current
        // page. For example, item id 2 gives tag f2.
        return main.getSupportFragmentManager().findFragmentByTag(
                "f" + main.viewPager.getAdapter().getItemId(main.viewPager.getCurrentItem()));
    }

    static List<String> pageTexts(MainActivity main) {
        Fragment page = page(main);
        // A missing page gives an empty list, through texts' null check.
        return texts(page == null ? null : page.getView(), new ArrayList<>());
    }

    @Test
    public void startTheApp() throws Exception {
        MainActivity main = start();
        System.out.println("Screen: " + main.getClass().getName());
        System.out.println("Title: " + title(main));
        System.out.println("Tabs: " + tabLabels(main));
        System.out.println("Page " + main.viewPager.getCurrentItem() + " (" + page(main).getClass().getSimpleName() + "): " + pageTexts(main));
        Intent next = nextScreen(main);
        // If the main screen started another activity, that activity is built, idled and its
        // visible texts printed. When nothing was started, next is null and nothing more is
        // printed.
        if (next != null) {
            Activity opened = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Opened over it (first run): " + opened.getClass().getName() + ": "
                    + texts(opened.getWindow().getDecorView(), new ArrayList<>()));
        }
    }
}
