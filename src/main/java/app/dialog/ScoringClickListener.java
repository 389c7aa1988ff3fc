/*
 * Handles the three rating buttons, each of which sets scored and dismisses the dialog. Action 0
 * opens the app store and marks the app as scored. Action 1 stores time plus 3 under the
 * score-check key, and any other action stores time plus 15. Every write happens only when
 * scoreInfo is set.
 */
package app.dialog;

import android.content.SharedPreferences;
import android.view.View;

import app.net2.WebViewUtils;
import app.settings.PrefsStore;

public final class ScoringClickListener implements View.OnClickListener {
    public final int action;
    public final AskScoringDialog owner;

    public ScoringClickListener(AskScoringDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        switch (i) {
            case 0:
                if (this.owner.scoreInfo != null) {
                    // Casting to ScoreInfo reaches the activity needed to open the store.
                    WebViewUtils.openAppStore(((ScoreInfo) this.owner.scoreInfo).activity);
                    SharedPreferences.Editor edit = PrefsStore.prefs.edit();
                    edit.putBoolean(PrefsStore.PrefKey.ALREADY_SCORED.toString(), true);
                    edit.apply();
                }
                this.owner.scored = true;
                this.owner.dismiss();
                return;
            case 1:
                if (this.owner.scoreInfo != null) {
                    long j = ((ScoreInfo) this.owner.scoreInfo).time + 3;
                    SharedPreferences.Editor edit2 = PrefsStore.prefs.edit();
                    PrefsStore.PrefKey prefKey = PrefsStore.PrefKey.SCORE_CHECK_COUNT_LONG;
                    edit2.putLong(prefKey.toString(), j).apply();
                }
                this.owner.scored = true;
                this.owner.dismiss();
                return;
            default:
                if (this.owner.scoreInfo != null) {
                    // Example: a time of 10 stores 25 here, where cancel stores 13.
                    long j2 = ((ScoreInfo) this.owner.scoreInfo).time + 15;
                    SharedPreferences.Editor edit3 = PrefsStore.prefs.edit();
                    PrefsStore.PrefKey prefKey2 = PrefsStore.PrefKey.SCORE_CHECK_COUNT_LONG;
                    edit3.putLong(prefKey2.toString(), j2).apply();
                }
                // scored is set before dismiss so that onDialogDismissed does not replace the
                // stored time plus 15 with time plus 3.
                this.owner.scored = true;
                this.owner.dismiss();
                return;
        }
    }
}
