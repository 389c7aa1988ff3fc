/*
 * Routes callbacks to an SActivityBase: account check-in results, a choice from an indexed prompt,
 * and activity results. Activity results with code 30000 are passed up to this activity's own
 * caller and close it. Any other result goes to the handler held in the activity's
 * pendingResultCallback, if one is set.
 */
package com.velsadex.slib.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.velsadex.slib.account.IntResultCallback;

import app.overlay.IndexCallback;
import app.settings.PrefsStore;
import app.util.NotificationPrompt;
import app.util.SettingsLauncher;

public final class ActivityBaseCallbacks implements ActivityResultHandler, IntResultCallback, ActivityResultCallback<ActivityResult>, IndexCallback {
    public final SActivityBase activity;

    public ActivityBaseCallbacks(SActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result) {
        Log.i("SActivityBase", "[SYS] Account check-in finished: " + result);
        // The check-in result value is only logged. It triggers finishIfAccountInvalid only while
        // the activity has pendingRestart set.
        if (activity.pendingRestart) {
            activity.finishIfAccountInvalid();
        }
    }

    @Override
    public void onIndexSelected(int value) {
        // Choice 1 opens settings. Choice 2 saves false for the notification permission question.
        // Any choice, including other values, clears NotificationPrompt.promptShown.
        if (value == 1) {
            SettingsLauncher.launch(activity);
        } else if (value == 2) {
            SharedPreferences.Editor edit = PrefsStore.prefs.edit();
            edit.putBoolean(PrefsStore.PrefKey.SHOW_NOTIFICATION_PERMISSION_QUES.toString(), false);
            edit.apply();
        }
        NotificationPrompt.promptShown = false;
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        // SPasswordActivity sets code 3 when its cancel button is pressed outside request 10010,
        // so that cancel also finishes this activity.
        if (resultCode == 3) {
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        Intent data = result.getData();
        // SPasswordActivity sets 30000 on cancel for request 10010. Here it is copied into this
        // activity's result before finishing, so the cancel travels up one more level and
        // pendingResultCallback is skipped.
        if (resultCode == 30000) {
            SActivityBase.log("RESULT_CODE_SPX_PASSWORD_CANCEL");
            activity.setResult(30000);
            activity.finish();
            return;
        }
        ActivityResultHandler handler = activity.pendingResultCallback;
        if (handler != null) {
            handler.onResult(resultCode, data);
        }
    }
}
