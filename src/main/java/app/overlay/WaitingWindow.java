/*
 * Shows a waiting overlay with a message inside a container view and removes it again. show
 * inflates the layout into a RelativeLayout once, sets the text and brings it to the front. In
 * mode 1 it posts spinTask, which plays a 1.5 s linear full turn of the waiting image.
 * WaitingWindowAnimListener reposts spinTask at each end until dismiss clears the handler. The
 * show overload that takes a listener also posts timeoutTask for 30 s.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.ActivityConstantClickListener;
import com.velsadex.slib.core.SMainHandler;

import java.util.ArrayList;

public class WaitingWindow {
    final public ViewGroup container;
    final public int mode;

    public WaitingWindow(ViewGroup root, int mode) {
        container = root;
        // Only 0 and 1 are kept. For example, 5 or -1 becomes 0, which shows no spin.
        this.mode = mode >= 0 && mode < 2? mode : 0;
    }

    public RelativeLayout view;
    /**
     * Null after dismiss, and the animation listener only reposts spinTask while this is set.
     */
    public SMainHandler handler;
    public AnimatorSet animSet;

    public final void dismiss() {
        // Here view is the container, while this.view is the overlay.
        ViewGroup view = this.container;
        if (view != null) {
            if (handler != null) {
                handler.removeCallbacks(spinTask);
                handler.removeCallbacks(timeoutTask);
                handler = null;
            }
            // The handler is cleared first because cancel also fires the listener's end callback,
            // which would otherwise post spinTask again.
            if (animSet != null) {
                animSet.cancel();
                animSet = null;
            }
            if (this.view != null) {
                this.view.setVisibility(View.GONE);
                view.removeView(this.view);
                this.view = null;
            }
        }
    }

    public final void show(Activity activity, String message) {
        if (activity != null) {
            // Hides the soft keyboard if a decor view exists. The timeout overload passes no
            // activity, so it skips this step.
            View view = activity.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                //noinspection ConstantConditions
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        if (container != null) {
            // Inflated only on the first show; later calls reuse the overlay and just replace the
            // text.
            if (this.view == null) {
                container.addView(this.view = new RelativeLayout(container.getContext()));
                View.inflate(container.getContext(), R.layout.slib_lay_waiting_window, this.view);
                this.view.findViewById(R.id.sib_ww_lay_waiting_window).setOnClickListener(new ActivityConstantClickListener(3));
            }
            //noinspection ConstantConditions
            ((TextView)this.view.findViewById(R.id.slib_ww_tv_info)).setText(message);
            this.view.setVisibility(View.VISIBLE);
            this.view.bringToFront();
            if (this.animSet != null) {
                this.animSet.cancel();
                this.animSet = null;
            }
            // Mode 0 shows static text. Mode 1 gets a new AnimatorSet, which spinTask fills and
            // starts.
            if (mode != 0) {
                animSet = new AnimatorSet();
                if (handler == null) handler = new SMainHandler();
                handler.post(spinTask);
            }
        }
    }

    /**
     * Same as dismiss.
     */
    public final void hide() {
        dismiss();
    }

    /**
     * Shows the message; if the window is still up after 30 s (the network read timeout), it
     * closes and listener hears of it.
     */
    public final void show(String message, OnTimeoutListener listener) {
        show(null, message);
        timeoutListener = listener;
        if (handler == null) handler = new SMainHandler();
        // Removing first restarts the countdown. For example, a second call 10 s after the first
        // fires once, 30 s after the second call.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 30000);
    }

    public interface OnTimeoutListener {
        void onTimeout();
    }

    public OnTimeoutListener timeoutListener;

    final class TimeoutTask implements Runnable {
        @Override
        public final void run() {
            // A timeout that arrives after the window is gone does nothing. Otherwise dismiss runs
            // before the listener is told.
            if (view != null) {
                dismiss();
                if (timeoutListener != null) {
                    timeoutListener.onTimeout();
                }
            }
        }
    }

    public final TimeoutTask timeoutTask = new TimeoutTask();

    final class WaitingWindowTask implements Runnable {
        @Override
        public final void run() {
            if (mode == 1) {
                final ArrayList<Animator> builder = new ArrayList<>();
                ObjectAnimator oa1 = new ObjectAnimator();
                oa1.setTarget(view.findViewById(R.id.slib_ww_iv_waiting));
                oa1.setPropertyName("rotation");
                oa1.setFloatValues(0f, 360f);
                builder.add(oa1);
                animSet.setInterpolator(new LinearInterpolator());
                animSet.setDuration(1500);
                // The same set is restarted on each turn, so old listeners are removed to keep
                // only one.
                animSet.removeAllListeners();
                animSet.addListener(new WaitingWindowAnimListener(WaitingWindow.this));
                animSet.playTogether(builder);
                animSet.start();
            }
        }
    }

    public final WaitingWindowTask spinTask = new WaitingWindowTask();
}
