/*
 * Runs a six-digit PIN screen that checks a stored password, creates a new one, or confirms a
 * newly created one. The request code in the launching intent sets the title and the expected
 * value: the saved preference for checks, the first entry for a repeat, and nothing for a create.
 * Taps go through inputDigit, which edits enteredPassword and animates one dot. onPasswordComplete
 * compares the entry with the expected value and then finishes with RESULT_FINE, chains to a
 * create or repeat screen, or shrinks all dots after a 300 ms delay. animatorSet, animating and
 * delayHandler are shared by these paths and are torn down in onPause.
 */
package com.velsadex.slib.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.velsadex.moonbook.MainActivity;
import com.velsadex.moonbook.R;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.widget.SImageSwitcher;
import com.velsadex.slib.widget.STextView;
import app.overlay.PwdProtCallback;
import shop.payment.ActivityCallbacks;
import app.settings.PrefsStore;
import app.util.VibrationHelper;

import java.util.ArrayList;
import java.util.List;

public class SPasswordActivity extends SActivityBase implements ActivityTag, ActivityCallbacks {
    /**
     * Intent extra keys: the request extra selects the mode, the only-check flag decides whether a
     * correct check finishes or goes on to create, and the input extra carries the first entry
     * into the repeat screen.
     */
    private static final String EXTRA_PASSWORD_REQUEST = "EXTRA_PASSWORD_REQUEST";
    private static final String EXTRA_PASSWORD_ONLY_CHECK = "EXTRA_PASSWORD_ONLY_CHECK";
    private static final String EXTRA_PASSWORD_INPUT = "EXTRA_PASSWORD_INPUT";

    /**
     * Request codes read from EXTRA_PASSWORD_REQUEST; any value other than CREATE or REPEAT,
     * including 0 from a missing extra, takes the check branch in onCreate.
     */
    private static final int REQ_CODE_CHECK_FOR_RESET = 10010;
    private static final int REQ_CODE_CHECK = 10011;
    private static final int REQ_CODE_CREATE = 10012;
    private static final int REQ_CODE_REPEAT = 10013;

    /**
     * onResume sets one of the last two codes as the default result, so leaving without success
     * reports it; each successful path replaces it with RESULT_FINE right before finish().
     */
    private static final int RESULT_FINE = 1;
    private static final int RESULT_PWD_CHECK_OR_REPEAT = 3;
    private static final int RESULT_PWD_CHECK_FOR_RESET = 30000;

    /**
     * Ids of the six indicator dots in entry order; dot i stands for character i of
     * enteredPassword, which is why input stops at six characters.
     */
    public static final int[] dotIds = new int[] {R.id.slib_pwa_dot_1,
            R.id.slib_pwa_dot_2,
            R.id.slib_pwa_dot_3,
            R.id.slib_pwa_dot_4,
            R.id.slib_pwa_dot_5,
            R.id.slib_pwa_dot_6
    };

    public int requestCode;
    public String titleText = "";
    /**
     * Digits typed so far, from "" up to six characters.
     */
    public String enteredPassword = "";
    /**
     * Value the entry must equal; when it is empty, any submitted entry is accepted.
     */
    public String expectedPassword = "";
    public boolean onlyCheck = false;
    public AnimatorSet animatorSet;
    /**
     * True from a mismatch until onResume clears it; inputDigit ignores every tap while it is set.
     */
    public boolean animating = false;
    /**
     * Holds the delayed start of the mismatch animation so that onPause can remove the pending
     * callback.
     */
    public SMainHandler delayHandler;

    /**
     * Opens the screen in create mode and sends its result to resultHandler; a null activityBase
     * means nothing is launched.
     */
    public static void startCreate(SActivityBase activityBase, ActivityResultHandler resultHandler) {
        if (activityBase != null) {
            Intent it = new Intent(activityBase, SPasswordActivity.class);
            it.putExtra(EXTRA_PASSWORD_REQUEST, REQ_CODE_CREATE);
            activityBase.launchForResult(it, resultHandler);
        }
    }

    /**
     * Opens check mode with onlyCheck false, so a correct entry leads on to creating a new
     * password rather than finishing.
     */
    public static void startCheck(MainActivity activity, PwdProtCallback resultHandler) {
        if (activity == null) return;
        if (activity != null) {
            Intent it = new Intent(activity, SPasswordActivity.class);
            it.putExtra(EXTRA_PASSWORD_REQUEST, REQ_CODE_CHECK);
            it.putExtra(EXTRA_PASSWORD_ONLY_CHECK, false);
            activity.launchForResult(it, resultHandler);
        }
    }

    /**
     * Starts the mismatch animation prepared by onPasswordComplete and drops the handler, since
     * nothing is queued any more; if onPause has already cleared animatorSet, it does nothing.
     */
    public final Runnable startAnimationTask = new Runnable() {
        @Override
        public void run() {
            if (animatorSet != null) {
                animatorSet.start();
                delayHandler = null;
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overrideExitAnimation(this, R.anim.anim_activity_fade_in, R.anim.anim_activity_stay_put);
        setContentViewInternal(R.layout.slib_activity_password, R.id.slib_pwa_lay_main, 0);

        // Without extras the fields keep their defaults: requestCode 0, empty title and empty
        // expected password.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            requestCode = bundle.getInt(EXTRA_PASSWORD_REQUEST, 0);
            onlyCheck = bundle.getBoolean(EXTRA_PASSWORD_ONLY_CHECK, false);
            switch (requestCode) {
            case REQ_CODE_CREATE:
                titleText = getString(R.string.slib_create_password);
                expectedPassword = "";
                break;
            case REQ_CODE_REPEAT:
                titleText = getString(R.string.slib_repeat_password);
                expectedPassword = bundle.getString(EXTRA_PASSWORD_INPUT, "");
                break;
            default: // check requests
                titleText = getString(R.string.slib_input_password);
                // Checks compare against the saved password preference, which is "" when none has
                // been saved.
                expectedPassword = PrefsStore.prefs.getString(PrefsStore.PrefKey.PASSWORD.toString(), "");
                break;
            }
        }

        findViewById(R.id.slib_pwa_sib_back).setOnClickListener(new PasswordClickListener(this, 6));
        findViewById(R.id.slib_pwa_sib_check).setOnClickListener(new PasswordClickListener(this, 10));

        findViewById(R.id.slib_pwa_stb_0).setOnClickListener(new PasswordClickListener(this, 11));
        findViewById(R.id.slib_pwa_stb_1).setOnClickListener(new PasswordClickListener(this, 12));
        findViewById(R.id.slib_pwa_stb_2).setOnClickListener(new PasswordClickListener(this, 13));
        findViewById(R.id.slib_pwa_stb_3).setOnClickListener(new PasswordClickListener(this, 1));
        findViewById(R.id.slib_pwa_stb_4).setOnClickListener(new PasswordClickListener(this, 2));
        findViewById(R.id.slib_pwa_stb_5).setOnClickListener(new PasswordClickListener(this, 3));
        findViewById(R.id.slib_pwa_stb_6).setOnClickListener(new PasswordClickListener(this, 4));
        findViewById(R.id.slib_pwa_stb_7).setOnClickListener(new PasswordClickListener(this, 5));
        findViewById(R.id.slib_pwa_stb_8).setOnClickListener(new PasswordClickListener(this, 7));
        findViewById(R.id.slib_pwa_stb_9).setOnClickListener(new PasswordClickListener(this, 8));

        STextView stv = findViewById(R.id.slib_pwa_stv_del);
        stv.setTextAndSizes(getString(R.string.slib_delete), 14, 11);
        stv.setOnClickListener(new PasswordClickListener(this, 9));

        SImageSwitcher alarmImageView = findViewById(R.id.slib_pwa_sis_vib);
        alarmImageView.setOnSideChangedListener(new PasswordResultCallback(this, 2));
    }

    @Override
    public final void onPause() {
        // Stops a running animation and removes a queued one so that neither fires on a paused
        // screen; onResume later redraws the dots from enteredPassword.
        super.onPause();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacks(startAnimationTask);
            delayHandler = null;
        }
        overrideEnterAnimation(this, R.anim.anim_activity_stay_put, R.anim.anim_activity_fade_out);
    }

    @Override
    public final void onResume() {
        super.onResume();

        View stb_forget = findViewById(R.id.slib_pwa_stb_forget);
        // The forget button is shown only for reset checks by a non-guest user who has an email;
        // every other case hides it.
        if (requestCode == REQ_CODE_CHECK_FOR_RESET) {
            if (UserAccount.getInstance().isGuest() || UserAccount.getInstance().hasNoEmail())
                stb_forget.setVisibility(View.GONE);
            else
                stb_forget.setVisibility(View.VISIBLE);
            // Default result if the user leaves before a correct entry.
            setResult(RESULT_PWD_CHECK_FOR_RESET);
        } else {
            stb_forget.setVisibility(View.GONE);
            setResult(RESULT_PWD_CHECK_OR_REPEAT);
        }
        stb_forget.setOnClickListener(new PasswordClickListener(this, 0));

        // With no saved password there is nothing to verify: a plain check calls
        // onPasswordComplete at once, whose empty-expectation branch accepts, and a reset check
        // finishes immediately with RESULT_FINE.
        if (expectedPassword.isEmpty()) {
            if (requestCode == REQ_CODE_CHECK) {
                onPasswordComplete();
            } else if (requestCode == REQ_CODE_CHECK_FOR_RESET) {
                setResult(RESULT_FINE);
                finish();
            }
        }

        TextView tvTitle = findViewById(R.id.slib_pwa_tv_title);
        tvTitle.setText(titleText);

        // A pause may have cancelled the mismatch animation part way, so the flag is cleared and
        // the dots are rebuilt from the current entry.
        animating = false;
        refreshDots();
        SImageSwitcher alarmImageView = findViewById(R.id.slib_pwa_sis_vib);
        // The vibration preference defaults to on; side B shows the on state, side A the off
        // state.
        if (PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.PASSWORD_VIBRATION_ON.toString(), true)) {
            alarmImageView.showSideB();
        } else {
            alarmImageView.showSideA();
        }
    }

    public final void onPasswordComplete() {
        // nothing entered while a password is expected
        if (enteredPassword.isEmpty() && !expectedPassword.isEmpty()) return;

        if (PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.PASSWORD_VIBRATION_ON.toString(), true)) {
            VibrationHelper.vibrate(this, 50);
        }

        // Accepts an exact, whole-string match: with expected "1234", entering "1234" passes,
        // while "123" or "12345" falls to the mismatch branch.
        if (expectedPassword.isEmpty() || enteredPassword.equals(expectedPassword)) {
            switch (requestCode) {
            case REQ_CODE_CHECK_FOR_RESET:
                setResult(RESULT_FINE);
                finish();
                return;
            case REQ_CODE_CHECK:
                if (onlyCheck) {
                    setResult(RESULT_FINE);
                    finish();
                    return;
                } else {
                    // Chains a create screen while this one stays open; PasswordResultCallback
                    // receives that screen's result.
                    startCreate(this, new PasswordResultCallback(this, 0));
                }
                break;
            case REQ_CODE_CREATE:
                // The first entry becomes the repeat screen's expected password, so that screen
                // finishes with RESULT_FINE only when the second entry matches it.
                String pwd = enteredPassword;
                Intent it = new Intent(this, SPasswordActivity.class);
                it.putExtra(EXTRA_PASSWORD_REQUEST, REQ_CODE_REPEAT);
                it.putExtra(EXTRA_PASSWORD_INPUT, pwd);
                launchForResult(it, new PasswordResultCallback(this, 1));
                break;
            case REQ_CODE_REPEAT:
                setResult(RESULT_FINE);
                finish();
                return;
            }
        } else {
            // Longer vibration (200 ms against 50 ms) marks a wrong entry.
            if (PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.PASSWORD_VIBRATION_ON.toString(), true)) {
                VibrationHelper.vibrate(this, 200);
            }

            // Any running dot animation is cancelled first so two sets never drive the same dots.
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
            animating = true;

            animatorSet = new AnimatorSet();
            List<Animator> animators = new ArrayList<Animator>();

            // Every entered dot switches to the circle drawable and shrinks from 1 to 0.1, and the
            // rest are hidden; four digits give four dots and eight animators.
            for (int i = 0; i < 6; i++) {
                View dot = findViewById(dotIds[i]);
                if (i < enteredPassword.length()) {
                    dot.setBackgroundResource(R.drawable.xml_circle8_w);
                    dot.setVisibility(View.VISIBLE);
                    {
                        ObjectAnimator objectAnimator = new ObjectAnimator();
                        objectAnimator.setTarget(dot);
                        objectAnimator.setPropertyName("scaleX");
                        objectAnimator.setFloatValues(1f, 0.1f);
                        animators.add(objectAnimator);
                    }
                    {
                        ObjectAnimator objectAnimator = new ObjectAnimator();
                        objectAnimator.setTarget(dot);
                        objectAnimator.setPropertyName("scaleY");
                        objectAnimator.setFloatValues(1f, 0.1f);
                        animators.add(objectAnimator);
                    }
                } else {
                    dot.setVisibility(View.INVISIBLE);
                }
            }

            animatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
            animatorSet.setDuration(150);
            animatorSet.removeAllListeners();
            animatorSet.addListener(new PasswordResetAnimatorListener(this));
            animatorSet.playTogether(animators);
            // The shrink waits 300 ms through startAnimationTask, so the 200 ms vibration and the
            // mismatch look can register first.
            delayHandler = new SMainHandler();
            delayHandler.postDelayed(startAnimationTask, 300);
        }
    }

    /**
     * A negative number deletes the last digit, 0 to 9 appends, and higher values are dropped; the
     * 50 ms vibration fires before those checks, so rejected taps still vibrate.
     */
    public final void inputDigit(int number) {
        if (animating) return;

        if (PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.PASSWORD_VIBRATION_ON.toString(), true))
            VibrationHelper.vibrate(SPasswordActivity.this, 50);

        if (number < 0) {//handle delete
            if (enteredPassword.isEmpty()) return;
            // The dot at the new length index held the removed digit: "123" becomes "12", and dot
            // index 2 shrinks from 1 to 0.1 before ViewHideAnimatorListener receives it.
            enteredPassword = enteredPassword.substring(0, enteredPassword.length() - 1);

            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }

            View dot = findViewById(dotIds[enteredPassword.length()]);
            dot.setVisibility(View.VISIBLE);

            animatorSet = new AnimatorSet();
            List<Animator> animators = new ArrayList<Animator>();
            {
                ObjectAnimator objectAnimator = new ObjectAnimator();
                objectAnimator.setTarget(dot);
                objectAnimator.setPropertyName("scaleX");
                objectAnimator.setFloatValues(1f, 0.1f);
                animators.add(objectAnimator);
            }
            {
                ObjectAnimator objectAnimator = new ObjectAnimator();
                objectAnimator.setTarget(dot);
                objectAnimator.setPropertyName("scaleY");
                objectAnimator.setFloatValues(1f, 0.1f);
                animators.add(objectAnimator);
            }
            animatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
            animatorSet.setDuration(150);
            animatorSet.removeAllListeners();
            animatorSet.addListener(new ViewHideAnimatorListener(this, dot));
            animatorSet.playTogether(animators);
            animatorSet.start();

        } else {//handle standard
            if (number < 0 || number > 9) return;
            // A seventh digit is dropped because there are only six dots.
            if (enteredPassword.length() >= 6) return;
            enteredPassword = enteredPassword + number;

            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }

            // The new digit's dot is at index length minus 1: typing 5 after "12" gives "125" and
            // grows dot index 2 from 0.1 to 1.
            View dot = findViewById(dotIds[enteredPassword.length() - 1]);
            dot.setBackgroundResource(R.drawable.xml_dot8_w);
            dot.setVisibility(View.VISIBLE);

            animatorSet = new AnimatorSet();
            List<Animator> animators = new ArrayList<Animator>();
            {
                ObjectAnimator objectAnimator = new ObjectAnimator();
                objectAnimator.setTarget(dot);
                objectAnimator.setPropertyName("scaleX");
                objectAnimator.setFloatValues(0.1f, 1f);
                animators.add(objectAnimator);
            }
            {
                ObjectAnimator objectAnimator = new ObjectAnimator();
                objectAnimator.setTarget(dot);
                objectAnimator.setPropertyName("scaleY");
                objectAnimator.setFloatValues(0.1f, 1f);
                animators.add(objectAnimator);
            }
            animatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
            animatorSet.setDuration(150);
            animatorSet.removeAllListeners();
            animatorSet.addListener(new PasswordHideAnimatorListener(this));
            animatorSet.playTogether(animators);
            animatorSet.start();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each empty dot's space, so the row keeps its width whatever
     * the entry length.
     */
    public final void refreshDots() {
        for (int i = 0; i < 6; i++) {
            View dot = findViewById(dotIds[i]);
            if (i < enteredPassword.length()) {
                dot.setBackgroundResource(R.drawable.xml_dot8_w);
                dot.setVisibility(View.VISIBLE);
            } else {
                dot.setVisibility(View.INVISIBLE);
            }
        }
    }
}
