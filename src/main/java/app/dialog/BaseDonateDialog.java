/*
 * Builds a bottom-anchored dialog fragment that subclasses shape through hooks: getLayoutId
 * supplies the content, and onDialogCreated, onDialogShown and onDialogDismissed run at creation,
 * on each resume and after dismissal. showFragment looks up an existing instance by the spec's
 * name or asks the spec for a new one, lets the spec bind it, then adds it. onCreateDialog
 * registers the result launcher that launchActivity depends on, so launchActivity can only be used
 * after creation, and onDismiss unregisters that launcher. In the default window mode the window
 * spans the full window width and sits at the bottom of the screen.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dispatch.TaskAdapter;
import app.gallery.listener.LayoutChangeListener;
import com.velsadex.slib.activity.ActivityResultHandler;
import com.velsadex.slib.activity.SActivityBase;

public abstract class BaseDonateDialog extends AppCompatDialogFragment {

    /**
     * Holds the handler passed to the latest launchActivity call; each launch replaces the
     * previous one.
     */
    public ActivityResultHandler activityCallback;
    /**
     * Registered in onCreateDialog and unregistered in onDismiss; null before the dialog is
     * created.
     */
    public ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Becomes true only when an inflated layout was set as the dialog's content.
     */
    public boolean viewAttached = false;

    /**
     * Subclasses override this to give the layout that onCreateDialog inflates as the dialog's content.
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * Runs right after the content view is set, and only when a view was inflated.
     */
    public void onDialogCreated(Dialog dialog) {}

    public boolean hasFullScreenLayout() {
        return false;
    }

    /**
     * Called from onResume each time the fragment resumes while a dialog exists, not just on first
     * show.
     */
    public void onDialogShown(Dialog dialog) {}

    /**
     * Invoked from onDismiss after the base fragment has handled the dismissal.
     */
    public void onDialogDismissed() {}

    /**
     * Only FEATURE_NO_TITLE makes onCreateDialog resize the window to full width and anchor it at the bottom.
     */
    public int getWindowMode() {
        return Window.FEATURE_NO_TITLE;
    }

    /**
     * Reuses an existing fragment under the spec's name when it is a BaseDonateDialog, otherwise
     * creates one; the spec binds it on every call, even if it is already showing.
     */
    public static void showFragment(AppCompatActivity activity, DialogSpec spec) {
        String tag = spec.getName();
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        BaseDonateDialog dlg = null;
        if (fragment instanceof BaseDonateDialog) {
            dlg = (BaseDonateDialog) fragment;
        }
        if (dlg == null) {
            dlg = spec.createDialog();
        }
        spec.bindDialog(dlg);
        // Adding is skipped while the activity is finishing or when the instance is already added,
        // so repeated calls never add a second copy under the same tag.
        if (!activity.isFinishing() && !dlg.isAdded()) {
            // commitAllowingStateLoss lets this run after the activity state is saved instead of
            // throwing, at the cost of the transaction possibly not surviving a restore.
            fm.beginTransaction().add(dlg, tag).commitAllowingStateLoss();
        }
    }

    public final void launchActivity(Intent intent, ActivityResultHandler callback) {
        // The extra carries the application's package name, or an empty string when the fragment
        // has no context.
        String str = "";
        Context context = getContext();
        if (context != null) {
            str = context.getApplicationInfo().packageName;
        }
        intent.putExtra("EXTRA_START_ACTIVITY_FROM", str);
        activityCallback = callback;
        // resultLauncher is assigned in onCreateDialog, so this only works after the dialog has been created.
        resultLauncher.launch(intent);
        // The host activity must be an SActivityBase, or this cast fails; the same extra is then
        // also written into the host's own intent.
        SActivityBase activity = (SActivityBase) getActivity();
        if (activity != null) {
            activity.getIntent().putExtra("EXTRA_START_ACTIVITY_FROM", str);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The launcher is null if the dialog is dismissed before onCreateDialog has run. The subclass hook
        // runs last, after the base dismissal.
        if (resultLauncher != null) {
            resultLauncher.unregister();
        }
        super.onDismiss(dialog);
        onDialogDismissed();
    }

    /**
     * onPause, onDestroy and onResume are final, so subclasses react to lifecycle changes only
     * through the onDialog hooks.
     */
    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // getDialog is null until onCreateDialog has produced a dialog, so the hook is skipped
        // before that.
        if (getDialog() != null) {
            onDialogShown(getDialog());
        }
    }

    @Override
    public Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        // Register the launcher used by launchActivity. Registering for a result is only allowed
        // before the fragment is created; registering later throws.
        TaskAdapter resultCallback = new TaskAdapter(this, 21);
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), resultCallback);

        Activity activity = getActivity();
        View view = null;
        if (activity != null) {
            // The view is inflated without a parent, so the root view's layout_ attributes have no
            // parent to apply to.
            view = activity.getLayoutInflater().inflate(getLayoutId(), null);
        }

        Dialog dialog = new Dialog(getActivity(), com.velsadex.moonbook.R.style.BottomDialog);
        // A window feature must be requested before setContentView, so this has to come before the
        // content is attached below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new BackKeyListener(this));

        if (view != null) {
            dialog.setContentView(view);
            onDialogCreated(dialog);

            viewAttached = true;

            view.addOnLayoutChangeListener(new LayoutChangeListener(this, dialog));
        }

        // The window is resized only when the mode is FEATURE_NO_TITLE and a host activity exists;
        // any other mode keeps the style's default size.
        if (activity != null && getWindowMode() == Window.FEATURE_NO_TITLE) {
            Window window = dialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams params = window.getAttributes();
                Point size = new Point();
                WindowManager wm = activity.getWindowManager();
                // On API 30 and above the size comes from the current window bounds; older
                // releases fall back to Display.getSize.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    Rect metrics = wm.getCurrentWindowMetrics().getBounds();
                    size.x = metrics.width();
                    size.y = metrics.height();
                } else {
                    wm.getDefaultDisplay().getSize(size);
                }
                // Example: with a 1080 by 2340 window, the dialog is 1080 wide and is anchored by
                // Gravity.BOTTOM.
                params.width = size.x;
                if (topInset >= 0 && bottomInset >= 0) {
                    params.height = size.y - topInset - bottomInset;
                }
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }

        return dialog;
    }

    public final int topInset = -1;
    public final int bottomInset = -1;
}
