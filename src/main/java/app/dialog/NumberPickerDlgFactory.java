/*
 * Builds an "SNumberPickerDlg" and gives it a one-item list. As a result only the first picker is
 * bound and the second layout is hidden.
 */
package app.dialog;

import java.util.ArrayList;

public class NumberPickerDlgFactory implements DialogSpec {
    public final NumberPickerDlg.Item item;

    public NumberPickerDlgFactory(NumberPickerDlg.Item item) {
        this.item = item;
    }

    @Override
    public String getName() {
        return "SNumberPickerDlg";
    }

    @Override
    public BaseDonateDialog createDialog() {
        return new NumberPickerDlg();
    }

    @Override
    public void bindDialog(BaseDonateDialog dialog) {
        ArrayList<NumberPickerDlg.Item> items = new ArrayList<>();
        items.add(item);
        ((NumberPickerDlg) dialog).items = items;
    }
}
