/*
 * Shows three gender choices and highlights the one equal to selectedGender with the accent colour
 * read in onDialogCreated. Each choice gets a ButtonClick carrying its gender value, 1 to 3.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import com.velsadex.moonbook.R;

public class GenderSelDialog extends BaseDonateDialog {
    public static final int[] genderIds = new int[]{
            R.id.slib_dlg_gs_tv_0,
            R.id.slib_dlg_gs_tv_1,
            R.id.slib_dlg_gs_tv_2,
    };

    /**
     * The default 0 matches no choice, so nothing is highlighted.
     */
    public int selectedGender = 0;
    public int accentColor;
    public DialogActionListener listener;

    @Override
    public final int getLayoutId() {
        return R.layout.slib_dialog_gender_sel;
    }

    @Override
    public final void onDialogCreated(Dialog dialog) {
        accentColor = dialog.getContext().getColor(R.color.colorCtrlAccentMask);
    }

    @Override
    public final void onDialogShown(Dialog dialog) {
        for (int i = 0; i < 3; i++) {
            // gender values start at 1
            final int gender = i + 1;
            final View tv = dialog.findViewById(genderIds[i]);
            // Example: selectedGender 2 highlights the second view; the others get colour 0, which
            // is transparent and clears any earlier highlight.
            if (gender == selectedGender)
                tv.setBackgroundColor(accentColor);
            else
                tv.setBackgroundColor(0);
            tv.setOnClickListener(new ButtonClick(this, gender, dialog));
        }
    }
}
