/*
 * Builds an AskScoringDialog and hands it the ScoreSource given at construction; bindDialog casts
 * its argument, so it must receive the dialog made by createDialog.
 */
package app.dialog;

public class AskScoringFactory implements DialogSpec {
    public final ScoreSource scoreInfo;

    public AskScoringFactory(ScoreSource scoreInfo) {
        this.scoreInfo = scoreInfo;
    }

    @Override
    public final String getName() {
        return "SAskScoringDlg";
    }

    @Override
    public final BaseDonateDialog createDialog() {
        return new AskScoringDialog();
    }

    @Override
    public final void bindDialog(BaseDonateDialog base) {
        final AskScoringDialog dialog = (AskScoringDialog) base;
        dialog.scoreInfo = scoreInfo;
    }
}
