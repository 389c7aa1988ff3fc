/*
 * Keeps one process-wide account manager that moves the signed-in user between stored preferences,
 * the in-memory userInfo and SlibDatabase. loadConfigUserInfo rebuilds a UserAccount from
 * preference keys when a positive account id is stored and saves it. It then always calls
 * loadAccount on userInfo. loadAccount copies userInfo into the caller's account when userInfo
 * already holds an id and queues a database load. saveAccount updates userInfo at once and queues
 * a database write of a separate copy.
 */
package com.velsadex.slib.account;

import android.util.Log;

import app.calendar.DateTimeUtils;
import app.core.TransportHandler;
import app.core.SlibDatabase;
import app.dispatch.TaskAdapter;
import app.net2.JsonUtils;
import app.settings.PrefsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountManager {

    public static AccountManager instance;

    /**
     * The in-memory account that saveAccount overwrites and loadAccount copies from; the field is
     * final, so only its contents change.
     */
    public final UserAccount userInfo = new UserAccount();

    private AccountManager() {
    }

    /**
     * Creates the manager on the first call; later calls return that same object.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    // Tells whether a token is present without writing the token itself to the log.
    private static String describeToken(String token) {
        return token == null || token.isEmpty() ? "no token" : "token set";
    }

    public final void loadConfigUserInfo() {
        // Logs the account id, and for the token only whether one exists.
        Log.i("SUsrAcc", "[xxqq] handleConfigUserInfo IN -> " + UserAccount.getInstance().id);
        Log.i("SUsrAcc", "[xxqq] handleConfigUserInfo IN -> " + describeToken(UserAccount.getInstance().token));
        long accId = PrefsStore.prefs.getLong(PrefsStore.PrefKey.USER_ACC_ID.toString(), 0);
        // A missing key yields id 0, which skips the rebuild so that only the load at the end
        // runs.
        if (accId > 0) {
            AccountUtils.appendLog("x");
            UserAccount account = new UserAccount();
            account.id = accId;
            account.token = PrefsStore.prefs.getString(PrefsStore.PrefKey.USER_ACC_TOKEN.toString(), "");
            String siType = PrefsStore.prefs.getString(PrefsStore.PrefKey.USER_ACC_SI_TYPE.toString(), "");
            // An empty stored sign-in type is treated as "em".
            if (siType.isEmpty()) {
                siType = "em";
            }
            account.type = siType;
            account.siid = PrefsStore.prefs.getString(PrefsStore.PrefKey.USER_ACC_SI_ID.toString(), "");
            account.sitoken = PrefsStore.prefs.getString(PrefsStore.PrefKey.USER_ACC_SI_TOKEN.toString(), "");
            String uname = PrefsStore.prefs.getString(PrefsStore.PrefKey.USER_ACC_UNAME.toString(), "");
            String siUname = PrefsStore.prefs.getString(PrefsStore.PrefKey.USER_ACC_SI_NAME.toString(), "");
            // The plain name wins for type "em" or when no sign-in name is stored; for example,
            // type "em" with a non-empty sign-in name still uses the plain name.
            if (siType.equals("em") || siUname.isEmpty()) {
                account.uname = uname;
            } else {
                account.uname = siUname;
            }
            account.email = PrefsStore.prefs.getString(PrefsStore.PrefKey.USER_ACC_EMAIL.toString(), "");
            account.phone = PrefsStore.prefs.getString(PrefsStore.PrefKey.USER_ACC_PHONE.toString(), "");
            int gender = PrefsStore.prefs.getInt(PrefsStore.PrefKey.USER_ACC_GENDER.toString(), 0);
            int siGender = PrefsStore.prefs.getInt(PrefsStore.PrefKey.USER_ACC_SI_GENDER.toString(), 0);
            // Gender follows the same rule, except that the sign-in gender must be positive to be
            // used.
            if (siType.equals("em") || siGender <= 0) {
                account.gender = gender;
            } else {
                account.gender = siGender;
            }
            account.birthday = PrefsStore.prefs.getInt(PrefsStore.PrefKey.USER_ACC_BIRTHDAY.toString(), 0);
            // A missing or non-positive birthday is replaced by a fixed default value.
            if (account.birthday <= 0) {
                account.birthday = 0xff000000;
            }
            account.signature = PrefsStore.prefs.getString(PrefsStore.PrefKey.USER_ACC_SIGNATURE.toString(), "");
            account.scode = PrefsStore.prefs.getString(PrefsStore.PrefKey.USER_ACC_SCODE.toString(), "");
            String avatar = PrefsStore.prefs.getString(PrefsStore.PrefKey.USER_ACC_AVATAR.toString(), "");
            String siAvatar = PrefsStore.prefs.getString(PrefsStore.PrefKey.USER_ACC_SI_AVATAR.toString(), "");
            // The avatar follows the same rule as the name: the sign-in avatar is used only for a
            // type other than "em" when it is non-empty.
            if (siType.equals("em") || siAvatar.isEmpty()) {
                account.avatar = avatar;
            } else {
                account.avatar = siAvatar;
            }
            String assets = PrefsStore.prefs.getString(PrefsStore.PrefKey.USER_ACC_ASSETS_JSON.toString(), "[]");
            UserAccount.UtilHolder[] utilHolders = (UserAccount.UtilHolder[]) JsonUtils.getInstance().fromJson(UserAccount.UtilHolder[].class, assets);
            // The account always gets exactly one asset entry, keyed by the current asset key.
            account.assets = new UserAccount.AssetEntry[]{new UserAccount.AssetEntry()};
            account.assets[0].key = UserAccount.currentAssetKey;
            account.assets[0].type = "user";
            // A null parse result or an empty list leaves that entry typed "user"; only a
            // non-empty list marks it "member".
            if (utilHolders != null) {
                List<UserAccount.UtilHolder> utilList = new ArrayList<>(Arrays.asList(utilHolders));
                if (!utilList.isEmpty()) {
                    utilList.sort(new UserAccount.EmptyComparator(0));
                    account.assets[0].type = "member";
                    // Both dates are built from a zero timestamp.
                    long startMillis = 0 * 1000L;
                    account.assets[0].label = DateTimeUtils.toIso8601(startMillis);
                    account.assets[0].expireDate = DateTimeUtils.toIso8601(startMillis);
                }
            }
            // Records the rebuild time as the login time, in seconds.
            account.loginAt = DateTimeUtils.nowSeconds();
            account.save(new androidx.work.d_2(12));
        }
        // Runs whether or not the preferences held an account.
        loadAccount(userInfo, null);
    }

    public final void loadAccount(UserAccount account, UserSyncTask callback) {
        if (account == null) {
            return;
        }
        Log.i("SAccDc", "[xxqq] SAccDc load -> " + account.id);
        Log.i("SAccDc", "[xxqq] SAccDc load -> " + describeToken(account.token));
        // An id above zero means userInfo already holds an account, so the caller's object
        // receives those values before the database task runs.
        if (userInfo.id > 0) {
            account.copyFrom(userInfo);
        }
        // The account and callback go to the second task passed to the database run.
        SlibDatabase.getInstance().run(new androidx.work.d_2(new androidx.work.d_2(8), 29),
                new TaskAdapter(new androidx.work.a_2(this, 6, account, callback), 28));
    }

    public final void saveAccount(UserAccount account, CallbackForwarder2 cb) {
        if (account == null) {
            return;
        }
        Log.i("SAccDc", "[xxqq] SAccDc save -> " + account.id);
        Log.i("SAccDc", "[xxqq] SAccDc save -> " + describeToken(account.token));
        // temp is a new object the caller holds no reference to; userInfo takes its values before
        // the database write is queued.
        UserAccount temp = new UserAccount();
        temp.copyFrom(account);
        userInfo.copyFrom(temp);
        SlibDatabase.getInstance().run(new TaskAdapter(new UserSyncTask(this, temp), 29),
                new TransportHandler(new CallbackForwarder2(cb), 0));
    }
}
