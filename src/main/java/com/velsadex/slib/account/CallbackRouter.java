/*
 * Dispatches string, activity result and void callbacks to one stored target, with the integer
 * mode choosing both the target's expected type and the action. Void completion updates the
 * register screen or runs a Runnable; string success clears the signed-in user or forwards
 * completion; activity results close an activity, resume a login-gated action or apply settings
 * returned by login. Each branch casts the target without a check, so a router must be built with
 * the type its mode expects, or the cast throws ClassCastException.
 */
package com.velsadex.slib.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import app.core.StringCallback;
import app.core.SlibDatabase;
import app.core.TransportHandler;
import app.dispatch.DispatchCallback;
import app.net2.JsonUtils;
import app.settings.AppInfoUtils;
import app.settings.PrefsStore;
import com.velsadex.moonbook.AppSettings;
import com.velsadex.moonbook.CycleStore;
import com.velsadex.moonbook.MainActivity;
import com.velsadex.moonbook.MainRefreshCallback;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.ActivityResultHandler;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SMainHandler;

// Routes several callback kinds to the target object; mode selects what the target is and what is done.
public final class CallbackRouter implements StringCallback, ActivityResultHandler, VoidCallback {
    /**
     * Fixed at construction; each callback method switches on it, and its default branch takes
     * every value not listed.
     */
    final int mode;
    final Object target;

    public CallbackRouter(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // com.velsadex.slib.account.VoidCallback
    public void onDone2() {
        // Mode 1 runs a Runnable; any other mode expects an SRegisterActivity target.
        switch (this.mode) {
            case 1:
                ((Runnable) this.target).run();
                return;
            default:
                SRegisterActivity sRegisterActivity = (SRegisterActivity) this.target;
                Runnable runnable = sRegisterActivity.nextStep;
                // Marks the register screen busy before nextStep is scheduled.
                sRegisterActivity.busy = true;
                ((TextView) sRegisterActivity.findViewById(R.id.slib_reg_stb_reg)).setText(sRegisterActivity.getString(R.string.slib_login_get_vcode_done));
                // Any nextStep still pending on the old handler is removed first, so repeated
                // completions leave only one run scheduled.
                Handler handler = sRegisterActivity.handler;
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                    sRegisterActivity.handler = null;
                }
                sRegisterActivity.handler = new SMainHandler();
                // nextStep runs 2000 ms later on the new handler, while loadingOverlay is
                // dismissed right away.
                sRegisterActivity.handler.postDelayed(runnable, 2000L);
                sRegisterActivity.loadingOverlay.dismiss();
                return;
        }
    }

    @Override // app.core.StringCallback
    public void onSuccess(String value) {
        // Mode 0 clears the user, 2 runs a Runnable, 3 and 4 call a VoidCallback, and every other
        // mode calls onDone2 on a DispatchCallback.
        switch (this.mode) {
            case 0:
                CancellationCallback cancellationCallback = (CancellationCallback) this.target;
                UserAccount currentUser = UserAccount.getInstance();
                AccountManager accountManager = AccountManager.getInstance();
                // Captured before clearing, because currentUser.clear() sets id to 0 and the
                // delete below still needs the old id.
                long id = currentUser.id;
                UserAccount storedAccount = accountManager.userInfo;
                // The manager's cached userInfo is cleared only when it holds the same account,
                // e.g. stored id 42 against current id 42.
                if (storedAccount.id == id) {
                    storedAccount.clear();
                }
                // The cancelled user's stored row is deleted in the background.
                SlibDatabase.getInstance().run(new androidx.work.d_2(id, 30),
                        new TransportHandler(new CallbackForwarder2(null), 0));
                // The target's onDone2 follows right after the delete is queued; it is not tied to
                // the delete's completion, whose forwarder has a null callback.
                currentUser.clear();
                cancellationCallback.onDone2();
                return;
            case 2:
                ((Runnable) this.target).run();
                return;
            case 3:
                ((VoidCallback) this.target).onDone2();
                return;
            case 4:
                ((VoidCallback) this.target).onDone2();
                return;
            default:
                ((DispatchCallback) this.target).onDone2();
                return;
        }
    }

    @Override // com.velsadex.slib.activity.ActivityResultHandler
    public void onResult(int resultCode, Intent data) {
        // Mode 6 closes the target activity on result code 1, mode 7 resumes a login-gated action,
        // and every other mode applies a login result for the main screen.
        switch (this.mode) {
            case 6:
                SActivityBase activity = (SActivityBase) this.target;
                if (resultCode == 1) {
                    activity.setResult(1);
                    activity.finish();
                }
                return;
            case 7:
                LoginCallback callback = (LoginCallback) this.target;
                // Called for every result code, including cancel, so a callback that needs a
                // signed-in user has to check isGuest itself.
                if (callback != null) {
                    callback.onDone();
                }
                return;
            default:
                MainRefreshCallback refreshCb = (MainRefreshCallback) this.target;
                Log.i("SLoginActivity", "[xxqq] SLoginActivity onResult IN -> " + UserAccount.getInstance().id);
                Log.i("SLoginActivity", "[xxqq] SLoginActivity onResult IN -> " + tokenState(UserAccount.getInstance().token));
                // Only result code 1 with a non-null Intent is handled; anything else leaves
                // settings untouched.
                if (resultCode == 1 && data != null) {
                    try {
                        Log.i("SLoginActivity", "[xxqq] SLoginActivity RESULT OK");
                        PrefsStore.setParamsLastSyncTime(-281474976710656L);
                        String paramsJson = data.getStringExtra("EXTRA_LOGIN_RESULT");
                        MainActivity main = refreshCb.activity;
                        AccountSettings params = AppSettings.getInstance();
                        AccountSettings loaded;
                        // Settings from the login result replace local ones only when newer than the last sync.
                        if (paramsJson != null && !paramsJson.isEmpty()
                                && (loaded = (AccountSettings) JsonUtils.getInstance().fromJson(AppSettings.class, paramsJson)) != null) {
                            // Reached only when the extra held JSON that parsed to settings; a
                            // missing, empty or unparsable extra goes to the else branch.
                            long lastSync = PrefsStore.prefs.getLong(PrefsStore.PrefKey.PARAMS_LAST_SYNC_TIMESTAMP_LONG.toString(),
                                    -281474976710656L);
                            // Strictly greater, so an equal timestamp keeps local settings: loaded
                            // 1000 against lastSync 1000 saves nothing.
                            if (loaded.timestamp > lastSync) {
                                loaded.saveSettings();
                                // The reminders follow the restored cycle, as after a Me page change.
                                CycleStore.getInstance(main).scheduleReminders();
                            }
                        } else {
                            // Without usable settings from the server, the current app version is
                            // recorded as the sync version and local settings are synced instead.
                            String version = AppInfoUtils.getVersionName(main);
                            SharedPreferences.Editor editor = PrefsStore.prefs.edit();
                            editor.putString(PrefsStore.PrefKey.PARAMS_LAST_SYNC_VERSION.toString(), version);
                            editor.apply();
                            params.syncSettings();
                        }
                        Log.i("SLoginActivity", "[xxqq] SLoginActivity onResult OUT -> " + UserAccount.getInstance().id);
                        Log.i("SLoginActivity", "[xxqq] SLoginActivity onResult OUT -> " + tokenState(UserAccount.getInstance().token));
                    } catch (Exception e) {
                        Log.i("SLoginActivity", "[xxqq] SLoginActivity RESULT ERR " + e.getMessage());
                        e.getMessage();
                    }
                }
                return;
        }
    }

    // Describes a token for logging without revealing it.
    private static String tokenState(String token) {
        return (token == null || token.isEmpty()) ? "no token" : "token set";
    }
}
