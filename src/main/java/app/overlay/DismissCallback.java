/*
 * Hook that is told once a tip text view has been hidden.
 */
package app.overlay;

public abstract class DismissCallback {
    public abstract void onHidden();
}
