/*
 * Routes taps on the Me page's rows either to the page's state methods, to the terms screen, or to
 * a number-picker dialog for period duration or cycle length. Each instance holds its page and a
 * fixed action code; onClick switches on that code.
 */
package com.velsadex.moonbook;

import android.content.Intent;
import android.view.View;

import app.dialog.BaseDonateDialog;
import app.dialog.NumberPickerDlg;
import app.dialog.NumberPickerDlgFactory;
import com.velsadex.slib.activity.STermsOfUseActivity;

/**
 * Action codes match those set in MePage.initViews: 0 terms of use, 1 and 2 normal state, 3 and 4
 * pregnancy state, 5 period duration, any other value cycle length.
 */
public final class MeClickListener implements View.OnClickListener {
    public final int action;
    public final MePage page;

    public MeClickListener(final MePage page, final int action) {
        this.action = action;
        this.page = page;
    }

    @Override
    public final void onClick(final View v) {
        switch (action) {
            case 0:
                // A detached page has no activity, so the tap is ignored rather than starting the
                // screen.
                MainActivity activity = (MainActivity) page.getActivity();
                if (activity != null) {
                    activity.startActivity(new Intent(activity, STermsOfUseActivity.class));
                }
                break;
            case 1: page.setNormalState(); break;
            case 2: page.setNormalState(); break;
            case 3: page.setPregnancyState(); break;
            case 4: page.setPregnancyState(); break;
            case 5: {
                final MainActivity a = (MainActivity) page.getActivity();
                if (a != null) {
                    NumberPickerDlg.Item item = new NumberPickerDlg.Item();
                    item.title = page.getString(R.string.period_duration);
                    // The picker is bounded to 2 to 14 and opens at the stored duration, so
                    // reopening always shows the current setting.
                    item.min = 2; item.max = 14;
                    item.value = CycleSettings.getPeriodDuration();
                    item.formatter = new ClearDataDayPickerListener(page, a);
                    BaseDonateDialog.showFragment(a, new NumberPickerDlgFactory(item));
                }
                break;
            }
            // Every code not listed above, including the 6 MePage uses, lands here and opens the
            // cycle-length picker.
            default: {
                final MainActivity a = (MainActivity) page.getActivity();
                if (a != null) {
                    NumberPickerDlg.Item item = new NumberPickerDlg.Item();
                    item.title = page.getString(R.string.period_cycle);
                    // Cycle length is bounded to 15 to 99 and starts at the stored value; a
                    // different listener object than the duration picker is attached.
                    item.min = 15; item.max = 99;
                    item.value = CycleSettings.getPeriodCycle();
                    item.formatter = new ReloadDayPickerListener(page, a);
                    BaseDonateDialog.showFragment(a, new NumberPickerDlgFactory(item));
                }
                break;
            }
        }
    }
}
