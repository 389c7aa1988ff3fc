/*
 * Callback that receives the position of a selected item.
 */
package app.overlay;

public interface IndexCallback {
    void onIndexSelected(int position);
}
