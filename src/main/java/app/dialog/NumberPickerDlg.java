/*
 * Shows up to two number pickers. Each is bound from an Item holding a title, range, current value
 * and optional formatter. onDialogCreated finds the views, binds item 0 and, if present, item 1,
 * and hides the second picker's layout when only one item exists. Value changes go to a
 * DispatchCallback carrying the picker index and its item. The OK button and the titles close the
 * dialog through NumberPickerClick.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.dispatch.DispatchCallback;
import text.IntegerText;
import com.velsadex.moonbook.R;
import com.velsadex.slib.widget.SNumberPicker;

import java.util.ArrayList;

public class NumberPickerDlg extends BaseDonateDialog {
    public static class Item {
        public String title;
        public int min;
        public int max;
        public int value;
        public ValueFormatter formatter;
    }

    public NumberPickerDlg() {}

    public TextView messageView;
    /**
     * Both arrays are fixed at two entries, matching bindItem's 0 to 1 index range.
     */
    public final TextView[] titleViews = new TextView[2];
    public final SNumberPicker[] pickers = new SNumberPicker[2];
    public ArrayList<Item> items;
    public View pickerLayout2;

    @Override
    public int getLayoutId() {
        return R.layout.slib_dialog_number_picker;
    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        messageView = dialog.findViewById(R.id.slib_dlg_np_tv_msg);

        titleViews[0] = dialog.findViewById(R.id.slib_dlg_np_tv_title1);
        titleViews[1] = dialog.findViewById(R.id.slib_dlg_np_tv_title2);

        pickers[0] = dialog.findViewById(R.id.slib_dlg_np_snp_picker1);
        pickers[1] = dialog.findViewById(R.id.slib_dlg_np_snp_picker2);

        pickerLayout2 = dialog.findViewById(R.id.slib_dlg_np_lay_picker2);

        ArrayList<Item> items = this.items;
        this.items = items;
        // A null or empty list leaves both pickers unbound and the second layout as the XML
        // declares it.
        if ((items != null) && !items.isEmpty()) {
            bindItem(0);
            if (items.size() > 1) {
                bindItem(1);
                pickerLayout2.setVisibility(View.VISIBLE);
            } else {
                pickerLayout2.setVisibility(View.GONE);
            }
        }

        dialog.findViewById(R.id.slib_dlg_np_stb_ok).setOnClickListener(
                new NumberPickerClick(this, 0));
    }

    public void bindItem(int index) {
        // Indexes outside 0 to 1 are ignored. In range, items must hold at least index+1 entries.
        if ((index < 0) || (index > 1)) return;

        Item item = items.get(index);
        TextView title = titleViews[index];
        title.setText(item.title);
        title.setOnClickListener(new NumberPickerClick(this, 1));

        // The range is normalized before building labels. For example, min 5, max 3, value 9
        // becomes max 5, value 5.
        if (item.max < item.min) item.max = item.min;
        if (item.value < item.min) item.value = item.min;
        if (item.value > item.max) item.value = item.max;

        // One label per value in the range; min 1, max 3 gives 3 labels.
        String[] values = new String[item.max - item.min + 1];
        int i = 0;
        for (int value = item.min; value <= item.max; value++) {
            String text = (item.formatter != null) ?
                    item.formatter.format(value) : null;
            // A null or empty formatter result falls back to the plain number.
            if ((text == null) || (text.isEmpty())) text = IntegerText.format(value, "");
            values[i++] = text;
        }

        final SNumberPicker picker = pickers[index];
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Displayed values are cleared before the range changes and set again after, so the label
        // array matches the range whenever NumberPicker checks it.
        picker.setDisplayedValues(null);
        picker.setMinValue(item.min);
        picker.setMaxValue(item.max);
        picker.setDisplayedValues(values);
        picker.setValue(item.value);
        updateMessage(item, item.value);

        picker.setOnValueChangeListener(new DispatchCallback(this, index, item));
    }

    /**
     * Keeps the picked value on its item and refreshes the message.
     */
    public void selectValue(Item item, int value) {
        item.value = value;
        updateMessage(item, value);
    }

    public void updateMessage(Item item, int value) {
        // Items without a formatter leave the message view as it was.
        if (item.formatter != null) {
            // the message text is always empty, so the view stays hidden
            String text = "";
            messageView.setText(text);
            if (text.isEmpty()) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
