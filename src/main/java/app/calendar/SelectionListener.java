/*
 * Callback for a chosen day number and the clicked cell's position.
 */
package app.calendar;

public interface SelectionListener {
    void onSelect(int depoch, int row, int column);
}
