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

import app.dispatch.TaskAdapter;
import app.gallery.listener.LayoutChangeListener;
import com.velsadex.slib.activity.ActivityResultHandler;
import com.velsadex.slib.activity.SActivityBase;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Base for dialogs pinned to the bottom of the screen. Subclasses supply the layout and override
 * the hook methods, which do nothing by default.
 */
public abstract class BaseDonateDialog extends f.t_2 {

    public ActivityResultHandler activityCallback;
    public androidx.fragment.app.n_2 resultLauncher;
    public boolean viewAttached = false;

    /**
     * Subclasses override this to give the layout that R() inflates as the dialog's content.
     */
    public int getLayoutId() {
        return 0;
    }

    public void onDialogCreated(Dialog dialog) {}

    public boolean hasFullScreenLayout() {
        return false;
    }

    public void onDialogShown(Dialog dialog) {}

    public void onDialogDismissed() {}

    /**
     * Only FEATURE_NO_TITLE makes R() resize the window to full width and anchor it at the bottom.
     */
    public int getWindowMode() {
        return Window.FEATURE_NO_TITLE;
    }

    /**
     * Reuses a dialog already registered under the spec's tag rather than adding a second one.
     * setUp runs in both cases, so a reused instance also picks up the spec's values.
     */
    public static void showFragment(f.e_2 activity, DialogSpec spec) {
        String tag = spec.getTag();
        androidx.fragment.app.h0_2 fm = activity.c();
        androidx.fragment.app.o_2 fragment = fm.E(tag);
        BaseDonateDialog dlg = null;
        if (fragment instanceof BaseDonateDialog) {
            dlg = (BaseDonateDialog) fragment;
        }
        if (dlg == null) {
            dlg = spec.create();
        }
        spec.setUp(dlg);
        // No transaction is committed while the activity is finishing.
        if (!activity.isFinishing() && !dlg.q()) {
            androidx.fragment.app.a_2 ft = new androidx.fragment.app.a_2(fm);
            ft.c(0, dlg, tag, 1);
            ft.f(true, true);
        }
    }

    /**
     * Stamps the package name as EXTRA_START_ACTIVITY_FROM on both the outgoing intent and the
     * SActivityBase's own intent. The value stays empty when there is no context. The callback is
     * stored before launching so that the result can reach it.
     */
    public final void launchActivity(Intent intent, ActivityResultHandler callback) {
        String str = "";
        Context context = j();
        if (context != null) {
            str = context.getApplicationInfo().packageName;
        }
        intent.putExtra("EXTRA_START_ACTIVITY_FROM", str);
        activityCallback = callback;
        // resultLauncher is assigned in R(), so this only works after the dialog has been created.
        resultLauncher.a(intent);
        SActivityBase activity = (SActivityBase) h();
        if (activity != null) {
            activity.getIntent().putExtra("EXTRA_START_ACTIVITY_FROM", str);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The launcher is null if the dialog is dismissed before R() has run. The subclass hook
        // runs last, after the base dismissal.
        if (resultLauncher != null) {
            resultLauncher.b();
        }
        super.onDismiss(dialog);
        onDialogDismissed();
    }

    @Override
    public final void C() {
        O = true;
    }

    @Override
    public final void y() {
        O = true;
    }

    @Override
    public final void D() {
        O = true;
        if (t0 != null) {
            onDialogShown(t0);
        }
    }

    @Override
    public Dialog R() {
        // Register the launcher used by launchActivity
        d.g_2 contract = new d.g_2();
        TaskAdapter resultCallback = new TaskAdapter(this, 21);
        androidx.fragment.app.s_2 registryProvider = new androidx.fragment.app.s_2(this);
        // Registering for a result is only allowed before the fragment is created. Registering
        // later throws.
        if (c > 1) {
            throw new IllegalStateException("Fragment " + this
                    + " is attempting to registerForActivityResult after being created. Fragments must call registerForActivityResult() before they are created (i.e. initialization, onAttach(), or onCreate()).");
        }
        AtomicReference reference = new AtomicReference<>();
        androidx.fragment.app.t_2 registration = new androidx.fragment.app.t_2(this, registryProvider, reference, contract, resultCallback);
        if (c >= 0) {
            registration.a();
        } else {
            f0.add(registration);
        }
        resultLauncher = new androidx.fragment.app.n_2(this, reference, contract);

        Activity activity = h();
        View view = null;
        if (activity != null) {
            view = activity.getLayoutInflater().inflate(getLayoutId(), null);
        }

        Dialog dialog = new Dialog(h(), com.velsadex.moonbook.R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside the dialog cancels it. The back key goes through BackKeyListener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new BackKeyListener(this));

        if (view != null) {
            dialog.setContentView(view);
            onDialogCreated(dialog);

            viewAttached = true;

            view.addOnLayoutChangeListener(new LayoutChangeListener(this, dialog));
        }

        // API 30 and later read the size from the current window bounds. Older versions, which
        // lack getCurrentWindowMetrics, read the default display size.
        if (activity != null && getWindowMode() == Window.FEATURE_NO_TITLE) {
            Window window = dialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams params = window.getAttributes();
                Point size = new Point();
                WindowManager wm = activity.getWindowManager();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    Rect metrics = wm.getCurrentWindowMetrics().getBounds();
                    size.x = metrics.width();
                    size.y = metrics.height();
                } else {
                    wm.getDefaultDisplay().getSize(size);
                }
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
