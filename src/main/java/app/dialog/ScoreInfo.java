/*
 * Holds the activity used to open the app store and the base value that rating prompts add 3 or 15
 * to.
 */
package app.dialog;

import com.velsadex.slib.activity.SActivityBase;

public class ScoreInfo implements ScoreSource {
    public final SActivityBase activity;
    public final long time;

    public ScoreInfo(SActivityBase activity, long time) {
        this.activity = activity;
        this.time = time;
    }
}
