/*
 * Drives the app's account flows end to end under Robolectric, against a stub server that is
 * started once for the whole class. The helpers chain together: open() takes the intent that the
 * current screen started for a result, builds that screen, and records its controller and request
 * code in static maps. back() then destroys a finished screen and hands its result code and intent
 * to the requester's activity result registry. The tests mix main-looper idling with polling
 * waitFor calls, because server replies arrive off the main thread. Each test signs up its own
 * email, since the server's accounts persist across tests.
 */
package com.velsadex.moonbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.core.SlibDatabase;
import com.velsadex.slib.account.AccountManager;
import com.velsadex.slib.account.SAccInfoActivity;
import com.velsadex.slib.account.SCancellationActivity;
import com.velsadex.slib.account.SFindLocalPwdActivity;
import com.velsadex.slib.account.SModifyEmailActivity;
import com.velsadex.slib.account.SModifyPasswordActivity;
import com.velsadex.slib.activity.SPasswordActivity;
import com.velsadex.slib.activity.SSplashActivity;
import app.settings.PrefsStore;
import com.velsadex.slib.account.SSecurityCenterActivity;
import com.velsadex.slib.activity.STextInputActivity;
import com.velsadex.slib.account.SLoginActivity;
import com.velsadex.slib.account.SRegisterActivity;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.core.NotifyItem;
import com.velsadex.slib.core.NotifyStore;
import stubs.server.MoonbookServer;
import stubs.server.ServerState;

/** Accounts on the replacement server, from the Me tab: register, sign in and out, profile, security, cancel. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Every account is registered and signed in with this password, except where a test changes
     * it.
     */
    static final String PASSWORD = "secret-1";
    /**
     * Keyed by each screen that open() builds, so that back() can dispatch that screen's result
     * under the request code it was started with.
     */
    static final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * Holds the controller of each opened screen, so that back() can drive its pause, stop and
     * destroy lifecycle.
     */
    static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();
    /**
     * Set by openMe(); open() stops this controller when leaving the main screen, and back()
     * restarts it on return, so the main screen goes through a real background and foreground
     * cycle.
     */
    static ActivityController<MainActivity> mainScreen;
    /**
     * Written by openSecurity() and read by leave(), so leave() only works after openSecurity() in
     * the same test.
     */
    static Activity infoScreen;

    /**
     * The server outlives individual tests, so accounts from earlier tests stay on it; each test
     * therefore uses a distinct email.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        MoonbookServer.start(18099);
    }

    @AfterClass
    public static void stopServer() {
        MoonbookServer.stop();
    }

    /** A new process: no account in memory or in the database. */
    @Before
    public void newProcess() {
        // Clearing these statics means each test starts with no signed-in user, while the server
        // keeps its data.
        UserAccount.instance = null;
        AccountManager.instance = null;
        SlibDatabase.instance = null;
    }

    static void idle(int seconds) {
        // Advances the main looper's clock by the given number of seconds, running every task that
        // falls due in that time, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Opens the PIN screen the activity asked for, types the PIN and taps the check key. */
    static SPasswordActivity enterPin(Activity from, String pin) {
        SPasswordActivity pwd = open(from, SPasswordActivity.class);
        // Each digit indexes MePageTest.keys through c - '0', so the PIN may contain only the
        // characters 0 to 9; for example '5' selects keys[5].
        for (char c : pin.toCharArray()) pwd.findViewById(MePageTest.keys[c - '0']).performClick();
        tap(pwd, R.id.slib_pwa_sib_check);
        return pwd;
    }

    /** Opens the screen the activity asked for with a result. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Fails the test unless the requesting screen actually asked for this exact class.
        ShadowActivity.IntentForResult next = MePageTest.nextForResult(from);
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        // Only the main screen is paused and stopped here; any other requester stays resumed under
        // the new screen.
        if (from instanceof MainActivity) mainScreen.pause().stop();
        // setup() carries the screen through create, start and resume using the intent it was
        // started with.
        ActivityController<T> controller = Robolectric.buildActivity(screen, next.intent).setup();
        T opened = controller.get();
        requestCodes.put(opened, next.requestCode);
        screens.put(opened, controller);
        MePageTest.idle();
        return opened;
    }

    /** Hands the finished screen's result back to the activity that asked for it; the finished one goes away. */
    static void back(Activity to, Activity done) {
        assertTrue(done.isFinishing());
        // The finished screen is torn down before its result is dispatched, so the requester sees
        // the result the way it would after a real finish.
        screens.get(done).pause().stop().destroy();
        ((ComponentActivity) to).getActivityResultRegistry().dispatchResult(requestCodes.get(done),
                shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        if (to instanceof MainActivity) mainScreen.restart().resume();
        MePageTest.idle();
    }

    /**
     * Sets the text directly, without simulating key events.
     */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        // Asserting that the view is enabled first makes a disabled button fail the test, rather
        // than silently ignoring the click.
        assertTrue(screen.findViewById(id).isEnabled());
        screen.findViewById(id).performClick();
        MePageTest.idle();
    }

    static String code(String email) throws Exception {
        // Codes are sent from the server thread, so this polls until a code exists for that email
        // and then reads the latest one.
        MainActivityTest.waitFor(() -> MoonbookServer.current().state.lastCode(email) != null);
        return MoonbookServer.current().state.lastCode(email);
    }

    @SuppressWarnings("unchecked")
    static MainActivity openMe() throws Exception {
        // A generic array cannot be created directly, which is why the unchecked cast is needed;
        // MePageTest.openMe returns the controller through this one-slot array.
        ActivityController<MainActivity>[] out = new ActivityController[1];
        MainActivity main = MePageTest.openMe(out);
        mainScreen = out[0];
        return main;
    }

    static SLoginActivity openLogin(MainActivity main) {
        MePageTest.meView(main, R.id.slib_login_lay_body).performClick();
        return open(main, SLoginActivity.class);
    }

    /** Registers email from the login screen; the login screen then has the email filled in. */
    static void register(SLoginActivity login, String email) throws Exception {
        // Register is tapped on the login screen, so the registration result returns to the login
        // screen and not to main.
        tap(login, R.id.slib_login_stb_register);
        SRegisterActivity reg = open(login, SRegisterActivity.class);
        type(reg, R.id.slib_reg_ste_email, email);
        // This first tap happens while only the email is filled in, and the code wait that follows
        // expects the server to have issued a code for that email.
        tap(reg, R.id.slib_reg_stb_reg);
        String code = code(email);
        idle(2);
        type(reg, R.id.slib_reg_ste_vcode, code);
        type(reg, R.id.slib_reg_ste_password, PASSWORD);
        type(reg, R.id.slib_reg_ste_repeat, PASSWORD);
        // The policy box is ticked just before the second tap, which submits the whole form.
        tap(reg, R.id.slib_reg_cb_policy);
        tap(reg, R.id.slib_reg_stb_reg);
        // A result code of 1 is what this test takes as a completed registration.
        MainActivityTest.waitFor(() -> shadowOf(reg).getResultCode() == 1);
        idle(2);
        back(login, reg);
    }

    /** Signs in on the login screen and hands the result to the Me page. */
    static void signIn(MainActivity main, SLoginActivity login, String email, String password) throws Exception {
        type(login, R.id.slib_login_ste_email, email);
        type(login, R.id.slib_login_ste_password, password);
        // Tapping toggles the box, so a caller that has already ticked it must untick it before
        // calling this helper.
        tap(login, R.id.slib_login_cb_read_policy);
        tap(login, R.id.slib_login_stb_login);
        // The login screen closes itself once the sign-in reply arrives; only after that is its
        // result passed back to main.
        MainActivityTest.waitFor(login::isFinishing);
        back(main, login);
    }

    /** A new user registers on the Me tab and signs in; returns the main screen. */
    static MainActivity signedIn(String email) throws Exception {
        MainActivity main = openMe();
        SLoginActivity login = openLogin(main);
        register(login, email);
        signIn(main, login, email, PASSWORD);
        return main;
    }

    static String tip(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static ServerState.Account serverAccount(String email) {
        // ServerState is read under its own lock because the server thread writes to it.
        synchronized (MoonbookServer.current().state) {
            return MoonbookServer.current().state.findByEmail(email);
        }
    }

    /** Opens the account screen and lets it load the account from the server (users/inf). */
    static SAccInfoActivity openInfo(MainActivity main) throws Exception {
        // Counting users/inf requests beforehand lets the wait below detect the load started by
        // this screen, not an earlier one.
        int loads = MoonbookServer.current().received("users/inf").size();
        MePageTest.meView(main, R.id.slib_login_lay_body).performClick();
        SAccInfoActivity info = open(main, SAccInfoActivity.class);
        MainActivityTest.waitFor(() -> MoonbookServer.current().received("users/inf").size() > loads);
        // Ten-millisecond sleeps between idles give the reply's off-thread delivery time to post
        // back to the main thread; thirty rounds bound the wait.
        for (int i = 0; i < 30; i++) {
            MePageTest.idle();
            Thread.sleep(10);
        }
        return info;
    }

    static void signOut(MainActivity main) throws Exception {
        SAccInfoActivity info = openInfo(main);
        info.findViewById(R.id.slib_aia_stb_logout).performClick();
        // the waiting overlay spins until the screen closes 100 ms later: one task at a time, as idle() never ends
        for (int i = 0; i < 100 && !info.isFinishing(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        // The account screen has finished by now, so the Me page receives its result.
        back(main, info);
        assertTrue(UserAccount.getInstance().isGuest());
        // After sign-out, the Me page's name falls back to the plain login label.
        assertEquals(main.getString(R.string.slib_login), MePageTest.text(main, R.id.slib_login_tv_name));
    }

    @Test
    public void registerWithEmailAndCodeThenSignIn() throws Exception {
        MainActivity main = openMe();
        SLoginActivity login = openLogin(main);
        // Registration also fills the email into the login screen, which the next assertion
        // checks.
        register(login, "ann@example.org");
        assertEquals("ann@example.org", tip(login, R.id.slib_login_ste_email));
        signIn(main, login, "ann@example.org", PASSWORD);
        assertFalse(UserAccount.getInstance().isGuest());
        // The signed-in user's id must match the server's stored account, not just a locally built
        // one.
        assertEquals(serverAccount("ann@example.org").id, UserAccount.getInstance().id);
        // For this account the expected display name is the part of the email before the @.
        assertEquals("ann", MePageTest.text(main, R.id.slib_login_tv_name));
    }

    @Test
    public void signOutThenSignInAgainAfterEmptyFieldsAndAWrongPassword() throws Exception {
        MainActivity main = signedIn("bob@example.org");
        signOut(main);
        SLoginActivity login = openLogin(main);
        // Ticks the policy box so that only the empty fields can block the attempt.
        tap(login, R.id.slib_login_cb_read_policy);
        tap(login, R.id.slib_login_stb_login);
        // With both fields empty, the email is reported first.
        assertEquals(login.getString(R.string.slib_login_invalid_email), tip(login, R.id.slib_login_stv_err));
        type(login, R.id.slib_login_ste_email, "bob@example.org");
        tap(login, R.id.slib_login_stb_login);
        assertEquals(login.getString(R.string.slib_login_passwd_empty), tip(login, R.id.slib_login_stv_err));
        type(login, R.id.slib_login_ste_password, "wrong");
        tap(login, R.id.slib_login_stb_login);
        MainActivityTest.waitFor(() -> login.getString(R.string.slib_login_fail_msg).equals(tip(login, R.id.slib_login_stv_err)));
        // A wrong password keeps the login screen open with the error text shown.
        assertFalse(login.isFinishing());
        // The box is still ticked from before, and signIn() ticks it again, so this tap unticks it
        // first.
        tap(login, R.id.slib_login_cb_read_policy);
        signIn(main, login, "bob@example.org", PASSWORD);
        assertEquals("bob", MePageTest.text(main, R.id.slib_login_tv_name));
    }

    @Test
    public void nicknameGenderAndBirthdayChangedOnTheAccountScreen() throws Exception {
        MainActivity main = signedIn("cleo@example.org");
        SAccInfoActivity info = openInfo(main);
        tap(info, R.id.slib_aia_lay_nickname);
        STextInputActivity input = open(info, STextInputActivity.class);
        type(input, R.id.slib_tia_ste_text_input, "Cleo M");
        tap(input, R.id.slib_tia_sib_done);
        back(info, input);
        tap(info, R.id.slib_aia_lay_gender);
        ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("SGenderSelDlg"))
                .getDialog().findViewById(R.id.slib_dlg_gs_tv_1).performClick();
        tap(info, R.id.slib_aia_lay_birthday);
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) info.getSupportFragmentManager()
                .findFragmentByTag("SDatePicker")).getDialog();
        // The picker's months are zero-based, so month index 4 matches month 5 passed to
        // dateToDayNumber.
        date.updateDate(1990, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MePageTest.idle();
        int day = app.calendar.DateTimeUtils.dateToDayNumber(1990, 5, 17);
        // Waiting for the birthday, the last change made, before reading the nickname and gender
        // assumes the earlier edits reached the server first.
        MainActivityTest.waitFor(() -> serverAccount("cleo@example.org").birthday == day);
        ServerState.Account account = serverAccount("cleo@example.org");
        assertEquals("Cleo M", account.uname);
        assertEquals(2, account.gender);
        assertEquals("Cleo M", tip(info, R.id.slib_aia_tv_nickname));
        assertEquals(info.getString(R.string.slib_female), tip(info, R.id.slib_aia_tv_gender));
        // The shown text doubles as the failure message, so a mismatch prints what was displayed.
        assertTrue(tip(info, R.id.slib_aia_tv_birthday), tip(info, R.id.slib_aia_tv_birthday).contains("1990"));
    }

    /** Opens the security center from the Me tab. */
    static SSecurityCenterActivity openSecurity(MainActivity main) throws Exception {
        SAccInfoActivity info = openInfo(main);
        infoScreen = info;
        tap(info, R.id.slib_aia_lay_security_center);
        return open(info, SSecurityCenterActivity.class);
    }

    /** Backs out of the security center and the account screen to the Me tab. */
    static void leave(MainActivity main, SSecurityCenterActivity security) throws Exception {
        SAccInfoActivity info = (SAccInfoActivity) infoScreen;
        tap(security, R.id.slib_secc_sib_back);
        back(info, security);
        // The account screen may already be finishing when the security center returns, so its
        // back button is tapped only otherwise.
        if (!info.isFinishing()) tap(info, R.id.slib_aia_sib_back);
        back(main, info);
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {
        MainActivity main = signedIn("dan@example.org");
        SSecurityCenterActivity security = openSecurity(main);
        tap(security, R.id.slib_secc_lay_modify_passwd);
        SModifyPasswordActivity modify = open(security, SModifyPasswordActivity.class);
        // With the code field empty, this tap asks the server to send a code to the account's
        // email.
        tap(modify, R.id.slib_mpwd_stb_modify_pass);
        String code = code("dan@example.org");
        idle(2);
        type(modify, R.id.slib_mpwd_ste_vcode, code);
        type(modify, R.id.slib_mpwd_ste_password, "new-pass");
        type(modify, R.id.slib_mpwd_ste_repeat, "new-pass");
        tap(modify, R.id.slib_mpwd_stb_modify_pass);
        // Success shows up as the button's label changing to the done text, not as a result code.
        MainActivityTest.waitFor(() -> modify.getString(R.string.slib_login_modifying_done).equals(tip(modify, R.id.slib_mpwd_stb_modify_pass)));
        idle(2);
        back(security, modify);
        leave(main, security);
        signOut(main);
        SLoginActivity login = openLogin(main);
        signIn(main, login, "dan@example.org", "new-pass");
        assertEquals("dan", MePageTest.text(main, R.id.slib_login_tv_name));
    }

    @Test
    public void anotherEmailBound() throws Exception {
        MainActivity main = signedIn("eve@example.org");
        SSecurityCenterActivity security = openSecurity(main);
        tap(security, R.id.slib_secc_lay_bind_email);
        SModifyEmailActivity modify = open(security, SModifyEmailActivity.class);
        // each step shows its own views only
        assertTrue(modify.findViewById(R.id.slib_meml_tv_cur_email).isShown());
        assertFalse(modify.findViewById(R.id.slib_meml_ste_vcode).isShown() || modify.findViewById(R.id.slib_meml_ste_new_email).isShown());
        // The first tap leaves the current-email step; after a second of idling, the second tap
        // has a code sent to the old address.
        tap(modify, R.id.slib_meml_stb_modify_email);
        idle(1);
        tap(modify, R.id.slib_meml_stb_modify_email);
        String code = code("eve@example.org");
        idle(2);
        assertFalse(modify.findViewById(R.id.slib_meml_tv_cur_email).isShown() || modify.findViewById(R.id.slib_meml_ste_new_email).isShown());
        type(modify, R.id.slib_meml_ste_vcode, code);
        tap(modify, R.id.slib_meml_stb_modify_email);
        // The loading flag shows the code check is in flight; the idle after it lets the screen
        // switch to the new-email step.
        MainActivityTest.waitFor(() -> modify.loading);
        idle(2);
        assertFalse(modify.findViewById(R.id.slib_meml_ste_vcode).isShown() || modify.findViewById(R.id.slib_meml_tv_email).isShown());
        type(modify, R.id.slib_meml_ste_new_email, "eve2@example.org");
        tap(modify, R.id.slib_meml_stb_modify_email);
        String newCode = code("eve2@example.org");
        idle(2);
        type(modify, R.id.slib_meml_ste_new_vcode, newCode);
        tap(modify, R.id.slib_meml_stb_modify_email);
        // The local account must take the new email before the screen is expected to close.
        MainActivityTest.waitFor(() -> "eve2@example.org".equals(UserAccount.getInstance().email));
        MainActivityTest.waitFor(() -> {
            idle(1);
            return modify.isFinishing();
        });
        assertNotNull(serverAccount("eve2@example.org"));
        // Binding replaces the email on the server's single account, so the old address no longer
        // finds it.
        assertEquals(null, serverAccount("eve@example.org"));
    }

    @Test
    public void forgottenPinRecoveredFromTheLockScreen() throws Exception {
        MainActivity main = signedIn("fay@example.org");
        // A PIN of 1234 is stored first, then protection is turned on and the ads notice is marked
        // as already asked.
        PrefsStore.prefs.edit().putString(PrefsStore.PrefKey.PASSWORD.toString(), "1234").commit();
        PrefsStore.prefs.edit().putBoolean(PrefsStore.PrefKey.PASSWORD_PROTECTION.toString(), true)
                .putBoolean(PrefsStore.PrefKey.IS_ADS_PERMISSIONS_ASKED.toString(), true).commit();
        // Cycling the main screen to the background and back makes it start a cover screen, which
        // the next lines build as the splash.
        mainScreen.pause().stop().restart().resume();
        MePageTest.idle();
        ShadowActivity.IntentForResult cover = MePageTest.nextForResult(main);
        Activity splash = Robolectric.buildActivity(SSplashActivity.class, cover.intent).setup().get();
        // Ten seconds of clock time let the splash reach the point where it asks for the PIN
        // screen.
        idle(10);
        SPasswordActivity lock = open(splash, SPasswordActivity.class);
        tap(lock, R.id.slib_pwa_stb_forget);
        SFindLocalPwdActivity find = open(lock, SFindLocalPwdActivity.class);
        type(find, R.id.slib_flpw_ste_email, "fay@example.org");
        tap(find, R.id.slib_flpw_stb_reset_pass);
        String code = code("fay@example.org");
        idle(2);
        type(find, R.id.slib_flpw_ste_vcode, code);
        tap(find, R.id.slib_flpw_stb_reset_pass);
        // Either the verified flag or a started PIN screen shows that the code was accepted.
        MainActivityTest.waitFor(() -> find.vcodeVerified || shadowOf(find).peekNextStartedActivityForResult() != null);
        idle(1);
        SPasswordActivity create = enterPin(find, "5678");
        // The new PIN is entered twice, the second time on a screen started by the first.
        SPasswordActivity repeat = enterPin(create, "5678");
        // Results return innermost first: the repeat screen to the create screen, then to the find
        // screen, then to the lock screen.
        back(create, repeat);
        back(find, create);
        idle(2);
        back(lock, find);
        assertTrue(lock.isFinishing());
        // Result code 1 from the lock screen means it was passed, with the new PIN now stored.
        assertEquals(1, shadowOf(lock).getResultCode());
        assertEquals("5678", PrefsStore.prefs.getString(PrefsStore.PrefKey.PASSWORD.toString(), ""));
    }

    @Test
    public void cancelledAccountCannotSignInAgain() throws Exception {
        MainActivity main = signedIn("gus@example.org");
        SSecurityCenterActivity security = openSecurity(main);
        tap(security, R.id.slib_secc_lay_cancellation);
        SCancellationActivity cancel = open(security, SCancellationActivity.class);
        tap(cancel, R.id.slib_canc_stb_cancellation);
        // The second-page button is tapped twice: first to have a code sent, then to submit it.
        tap(cancel, R.id.slib_canc_stb_page2_btn);
        String code = code("gus@example.org");
        idle(2);
        type(cancel, R.id.slib_canc_ste_vcode, code);
        tap(cancel, R.id.slib_canc_stb_page2_btn);
        // Confirms the final question on the cancellation flow.
        tap(cancel, R.id.slib_pmt_stb_answer1);
        // Result code 9 is what this test expects from a completed cancellation.
        MainActivityTest.waitFor(() -> shadowOf(cancel).getResultCode() == 9);
        idle(2);
        back(security, cancel);
        leave(main, security);
        // Cancelling also signs the device out, leaving a guest.
        assertTrue(UserAccount.getInstance().isGuest());
        assertEquals(null, serverAccount("gus@example.org"));
        SLoginActivity login = openLogin(main);
        type(login, R.id.slib_login_ste_email, "gus@example.org");
        type(login, R.id.slib_login_ste_password, PASSWORD);
        tap(login, R.id.slib_login_cb_read_policy);
        tap(login, R.id.slib_login_stb_login);
        // The removed account fails with the same message as a wrong password.
        MainActivityTest.waitFor(() -> login.getString(R.string.slib_login_fail_msg).equals(tip(login, R.id.slib_login_stv_err)));
        assertTrue(UserAccount.getInstance().isGuest());
    }

    @Test
    public void meSettingsSyncToTheSignedInAccountAndComeBackAtSignIn() throws Exception {
        MainActivity main = signedIn("hal@example.org");
        // Logs a period that started three days ago, so the cycle settings have a period to work
        // from.
        CycleTrackingTest.period(CycleStore.getInstance(main), CycleTrackingTest.today() - 3);
        MePageTest.meView(main, R.id.lay_me_pregnancy).performClick();
        MePageTest.pick(main, R.id.lay_me_cycle, 33);
        idle(1);
        // The settings reach the server as JSON text in params, so the checks look for the exact
        // key and value pairs.
        MainActivityTest.waitFor(() -> serverAccount("hal@example.org").params.contains("\"curState\":1")
                && serverAccount("hal@example.org").params.contains("\"periodCycle\":33"));

        // a guest's cycle of 41 sets the reminders to it; the sign-in restores 33, and the reminders follow
        signOut(main);
        MePageTest.pick(main, R.id.lay_me_cycle, 41);
        idle(1);
        // Only the first reminder is checked while signed out; after sign-in, all three are
        // checked.
        assertEquals(41, NotifyStore.getInstance().items.get(0).v);
        signIn(main, openLogin(main), "hal@example.org", PASSWORD);
        assertEquals(33, CycleSettings.getPeriodCycle());
        // After sign-in there must be exactly three reminders, each carrying the restored cycle of
        // 33, not the guest's 41.
        assertEquals(3, NotifyStore.getInstance().items.size());
        for (NotifyItem item : NotifyStore.getInstance().items) assertEquals(33, item.v);
    }
}
