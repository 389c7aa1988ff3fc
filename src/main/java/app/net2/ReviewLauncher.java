package app.net2;

import app.calendar.DateTimeUtils;
import app.dialog.AskScoringFactory;
import app.dialog.BaseDonateDialog;
import app.dialog.ScoreInfo;
import app.settings.PrefsStore;

import com.velsadex.slib.activity.SActivityBase;

/**
 * The header "rate" button: asks the user to score the app, with the days since the first start
 * as the base of the next reminder.
 */
public class ReviewLauncher {
    public static void launch(SActivityBase activity) {
        long initTime = PrefsStore.getStoredLong(PrefsStore.PrefKey.INITIATE_TIME, PrefsStore.PrefKey.INITIATE_TIME_LONG);
        long elapsedDays = DateTimeUtils.isSentinel(initTime) ? 0 : (DateTimeUtils.nowSeconds() - initTime) / (24 * 3600L);
        BaseDonateDialog.showFragment(activity, new AskScoringFactory(new ScoreInfo(activity, elapsedDays)));
    }
}
