/*
 * Shows a rate-the-app prompt whose three buttons are handled by ScoringClickListener. When the
 * dialog is closed any other way, it stores scoreInfo's time plus 3 under the score-check key.
 */
package app.dialog;

import android.app.Dialog;
import android.content.SharedPreferences;

import com.velsadex.moonbook.R;
import app.settings.PrefsStore;

public class AskScoringDialog extends BaseDonateDialog {
    public ScoreSource scoreInfo;
    /**
     * Every button sets this before it dismisses the dialog, so onDialogDismissed writes its value
     * only when the dialog closes another way.
     */
    public boolean scored;

    @Override
    public final int getLayoutId() {
        return R.layout.slib_dialog_ask_scoring;
    }

    @Override
    public final int getWindowMode() {
        return 0;
    }

    @Override
    public final void onDialogCreated(Dialog dialog) {
        scored = false;
        dialog.findViewById(R.id.slib_dlg_as_stb_go_score).setOnClickListener(new ScoringClickListener(this, 0));
        dialog.findViewById(R.id.slib_dlg_as_stb_cancel).setOnClickListener(new ScoringClickListener(this, 1));
        dialog.findViewById(R.id.slib_dlg_as_stb_ask_later).setOnClickListener(new ScoringClickListener(this, 2));
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public final void onDialogDismissed() {
        // Example: a time of 10 stores 13. The cast requires scoreInfo to be a ScoreInfo.
        if (!scored && scoreInfo != null) {
            final long laterTime = ((ScoreInfo) scoreInfo).time + 3;
            SharedPreferences.Editor editor = PrefsStore.prefs.edit();
            editor.putLong(PrefsStore.PrefKey.SCORE_CHECK_COUNT_LONG.toString(), laterTime).apply();
        }
    }
}
