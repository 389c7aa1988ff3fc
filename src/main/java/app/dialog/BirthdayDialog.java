/*
 * Shows a DatePickerDialog that opens on the stored birthday and is capped by maxDate when that
 * parses. The chosen date is written as a day number into the shared UserAccount, the profile
 * screen is refreshed, and the account is saved.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.DatePicker;

import app.calendar.DateTimeUtils;
import com.velsadex.slib.account.AccInfoCallback;
import com.velsadex.slib.account.SAccInfoActivity;
import com.velsadex.slib.account.UserAccount;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker for the account birthday; birthday and maxDate use yyyy-MM-dd.
 */
public class BirthdayDialog extends BaseDonateDialog implements DatePickerDialog.OnDateSetListener {
    /**
     * Initial picker date; when it is null or unparsable, the picker opens on the current date
     * instead.
     */
    public String birthday;
    /**
     * Upper bound for the picker; it is applied only if it parses to a positive epoch time, so
     * null, bad text or a date before 1970 leaves the maximum unset.
     */
    public String maxDate;

    /**
     * Provides the activity that is refreshed and passed to the save callback once a date is
     * picked.
     */
    public AccInfoCallback callback;

    public BirthdayDialog() {

    }

    @Override
    public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar cBirthday = Calendar.getInstance();
        // Any parse failure, including a null birthday, is caught, and today becomes the starting
        // date.
        try {
            cBirthday.setTime(sdf.parse(birthday));
        } catch (Exception ignored) {
            cBirthday.setTime(new Date());
        }

        long minMilli = 0;
        Calendar cNow = Calendar.getInstance();
        try {
            cNow.setTime(sdf.parse(null));
            minMilli = cNow.getTimeInMillis();
        } catch (Exception ignored) {

        }
        if (minMilli > 0 && !cBirthday.after(cNow)) {
            cBirthday = (Calendar)cNow.clone();
        }

        long maxMilli = 0;
        // cNow is reused here only as scratch for parsing maxDate.
        try {
            cNow.setTime(sdf.parse(maxDate));
            maxMilli = cNow.getTimeInMillis();
        } catch (Exception ignored) {

        }

        // Calendar.MONTH is already zero-based, as DatePickerDialog expects, so no conversion is
        // needed on the way in.
        int year = cBirthday.get(Calendar.YEAR);
        int month = cBirthday.get(Calendar.MONTH);
        int day = cBirthday.get(Calendar.DAY_OF_MONTH);
        Dialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        DatePicker datePicker = ((DatePickerDialog)dialog).getDatePicker();
        if (minMilli > 0) {
            datePicker.setMinDate(minMilli);
        }
        if (maxMilli > 0) {
            datePicker.setMaxDate(maxMilli);
        }
        return dialog;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Without callback the chosen date is dropped.
        if (callback != null) {
            // March 5 arrives as month 2 and is stored as dateToDayNumber(year, 3, 5). The profile
            // is refreshed before the save starts, and the save gets a new AccInfoCallback bound
            // to the same activity.
            SAccInfoActivity act = callback.activity;
            // DatePicker months are zero-based
            UserAccount.getInstance().birthday = DateTimeUtils.dateToDayNumber(year, month + 1, dayOfMonth);
            act.refreshProfile();
            UserAccount.getInstance().save(new AccInfoCallback(act, 7));
        }
    }
}
