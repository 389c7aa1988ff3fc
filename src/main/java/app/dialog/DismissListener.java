/*
 * Single-method callback that JoinMemberFactory stores as JoinMemberDlg's dismiss listener.
 */
package app.dialog;

public interface DismissListener {
    void onDismiss();
}
