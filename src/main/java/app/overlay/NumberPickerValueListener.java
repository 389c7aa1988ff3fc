/*
 * Forwards each NumberPicker change to a ValueChangeCallback as an old value and a new value. The
 * picker itself is not passed on, and with no callback the change is ignored.
 */
package app.overlay;

import android.widget.NumberPicker;

import com.velsadex.slib.widget.SNumberPicker;

public final class NumberPickerValueListener implements NumberPicker.OnValueChangeListener {
    public final ValueChangeCallback callback;

    public NumberPickerValueListener(ValueChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (callback != null) {
            SNumberPicker numPicker = (SNumberPicker) picker;
            callback.onValuesChanged(oldVal, newVal);
        }
    }
}
