/*
 * Holds the settings of a notification prompt and can show a two-answer window asking the user to
 * enable notifications. Instances carry the resource ids and flags; ids come from a shared counter
 * except in the short constructor. The static promptShown flag records that the enable prompt has
 * been displayed.
 */
package app.util;

import android.content.Context;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.ActivityBaseCallbacks;
import com.velsadex.slib.activity.SActivityBase;

import app.overlay.PromptWindow;

public class NotificationPrompt {
    public final Context context;
    public final int id, messageRes, titleRes;
    public final boolean repeating;
    public final boolean persistent;
    public static int nextId = 1000;
    public static boolean promptShown = false;

    public NotificationPrompt(Context context,
                              int messageRes,
                              int titleRes) {
        this.context = context;
        this.messageRes = messageRes;
        this.titleRes = titleRes;
        this.repeating = false;
        this.persistent = false;
        // The short constructor always uses id 999 and does not advance nextId.
        this.id = 999;
    }

    public NotificationPrompt(Context context,
                              int messageRes,
                              int titleRes,
                              boolean repeating,
                              boolean persistent) {
        this.context = context;
        this.messageRes = messageRes;
        this.titleRes = titleRes;
        this.repeating = repeating;
        this.persistent = persistent;
        // Each full construction takes the next counter value, starting at 1000.
        this.id = nextId++;
    }

    public static void showEnablePrompt(SActivityBase activity) {
        PromptWindow promptWindow = new PromptWindow(activity);
        promptWindow.setAnswers(0, 1, activity.getString(R.string.slib_enable_now), activity.getString(R.string.slib_do_not_bother));
        // Answers go to an ActivityBaseCallbacks bound to the same activity.
        promptWindow.callback = new ActivityBaseCallbacks(activity);
        promptWindow.show(activity.getString(R.string.slib_notification_require_msg), null);
        promptShown = true;
    }
}
