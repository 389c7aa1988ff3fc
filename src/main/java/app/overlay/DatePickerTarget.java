package app.overlay;

/**
 * Receiver handed to SDatePicker.setOnDateChangedListener; DatePickerChangeListener writes the
 * picked day through it.
 */
public interface DatePickerTarget {
}
