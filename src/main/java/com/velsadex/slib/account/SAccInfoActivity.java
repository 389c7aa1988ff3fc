/*
 * Account information screen. onCreate requests fresh account info, gives each profile row a click
 * listener, and shows the membership row only when payments are available. On every resume,
 * refreshProfile redraws the avatar, nickname, gender, birthday, signature and membership status
 * from the UserAccount singleton, and empty fields get a placeholder in the minor text color.
 * Avatar upload results arrive through onAvatarUploaded as a colored tip. The member bubble goes
 * through animateBubble at creation and again at teardown, and onDestroy removes any pending
 * clearTask from handler.
 */
package com.velsadex.slib.account;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.calendar.DateTimeUtils;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SLocaleDateFormats;
import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.widget.SImageView;
import com.velsadex.slib.widget.STipTextView;
import app.overlay.FadeOutEndListener;
import app.overlay.WaitingWindow;
import shop.payment.ActivityCallbacks;
import shop.payment.PaymentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SAccInfoActivity extends SActivityBase implements ActivityCallbacks {
    /**
     * Passed as the last argument of setContentViewInternal in onCreate.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Shows the avatar upload result and is hidden on every pause.
     */
    public STipTextView tipView;
    /**
     * Waiting overlay over the main view; it is dismissed on pause and when an avatar upload
     * result arrives.
     */
    public WaitingWindow loadingHelper;
    public SMemberInfoBubble memberBubble;

    /**
     * Only touched in onDestroy, where clearTask is removed from it; null means there is nothing
     * to cancel.
     */
    public SMainHandler handler;

    /**
     * Returns at once when finishIfAccountInvalid is true; otherwise it rewrites every field, so
     * calling it twice in a row gives the same screen.
     */
    public final void refreshProfile() {
        if (finishIfAccountInvalid()) {
            return;
        }

        ImageView iv = findViewById(R.id.slib_aia_iv_avatar);
        UserAccount.getInstance().loadAvatar(iv);

        TextView tv = findViewById(R.id.slib_aia_tv_nickname);
        String nickname = UserAccount.getInstance().uname;
        int color;
        // A null or empty nickname shows the set-nickname prompt in the minor color instead.
        if (nickname == null || nickname.isEmpty()) {
            nickname = getString(R.string.slib_set_nickname);
            color = getColor(R.color.colorLoginTextMinor);
        } else {
            color = getColor(R.color.colorLoginTextMajor);
        }
        tv.setTextColor(color);
        tv.setText(nickname);

        tv = findViewById(R.id.slib_aia_tv_gender);
        int gender = UserAccount.getInstance().gender;
        // Code 1 maps to male and 2 to female; any other code, 0 included, shows the not-available
        // label.
        String value = (gender == 1) ? getString(R.string.slib_male) : ((gender == 2) ? getString(R.string.slib_female) : getString(R.string.slib_na));
        tv.setText(value);

        tv = findViewById(R.id.slib_aia_tv_birthday);
        UserAccount account = UserAccount.getInstance();
        // Starts empty, so an invalid day or a sentinel timestamp falls through to the not-set
        // placeholder below.
        value = "";
        if (!DateTimeUtils.isInvalidDay(account.birthday)) {
            long birthday = DateTimeUtils.toEpochSeconds(account.birthday);
            if (!DateTimeUtils.isSentinel(birthday)) {
                String pattern = SLocaleDateFormats.getInstance().getPatternIndex(false, true, true, true, false);
                // The birthday is formatted in seconds, using the offset from zoneOffsetMinutes
                // and the locale pattern chosen above.
                value = DateTimeUtils.format(DateTimeUtils.zoneOffsetMinutes(), pattern, null, birthday);
            }
        }
        // This also covers a null returned by format.
        if (value == null || value.isEmpty()) {
            value = getString(R.string.slib_not_set);
            color = getColor(R.color.colorLoginTextMinor);
        } else {
            color = getColor(R.color.colorLoginTextMajor);
        }
        tv.setTextColor(color);
        tv.setText(value);

        tv = findViewById(R.id.slib_aia_tv_signature);
        value = UserAccount.getInstance().signature;
        if (value == null || value.isEmpty()) {
            value = getString(R.string.slib_set_signature);
            color = getColor(R.color.colorLoginTextMinor);
        } else {
            color = getColor(R.color.colorLoginTextMajor);
        }
        tv.setTextColor(color);
        tv.setText(value);

        SImageView siv = findViewById(R.id.slib_aia_siv_amb_logo);
        tv = findViewById(R.id.slib_aia_tv_amb_msg);
        TextView btn = findViewById(R.id.slib_aia_stb_amb_btn);
        siv.setImageResource(R.drawable.img_vip);
        String status;
        // Three states: active shows the day count with an extend button, expired shows extend,
        // and anything else shows join. The logo loses grayscale only when active.
        if (UserAccount.getInstance().isMemberActive()) {
            siv.setGrayscaleMode(false);
            status = getString(R.string.slib_amb_member_days);
            int days = 0;
            UserAccount member = UserAccount.getInstance();
            if (!member.isGuest()) {
                UserAccount.AssetEntry membership = member.findCurrentAsset();
                // Days are counted only for the asset types member and donor; any other type
                // leaves the count at 0.
                if (membership != null && (membership.type.equals("member") || membership.type.equals("donor"))) {
                    long now = DateTimeUtils.nowSeconds();
                    try {
                        long start = DateTimeUtils.parse(membership.label);
                        // Whole days since the start, a started day counting as one; ignores times before 2010 or ahead of now
                        if (start > 1262304000L && start < now) {
                            // For example, a start 90000 s ago gives (90000 + 86399) / 86400 = 2
                            // days, and exactly 86400 s ago gives 1.
                            days = (int) ((now - start + 86399L) / 86400L);
                        } else {
                            days = 0;
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        // A label that fails to parse counts as 0 days.
                        days = 0;
                    }
                }
            }
            // Every X in the localized template is replaced, so a template holding X with 12 days
            // reads 12 in its place.
            status = status.replace("X", String.format(Locale.getDefault(), "%d", days));
            btn.setText(R.string.slib_amb_extend);
        } else if (UserAccount.getInstance().isMemberExpired()) {
            siv.setGrayscaleMode(true);
            status = getString(R.string.slib_amb_member_expired);
            btn.setText(R.string.slib_amb_extend);
        } else {
            siv.setGrayscaleMode(true);
            status = getString(R.string.slib_amb_not_member);
            btn.setText(R.string.slib_amb_join);
        }
        // This is checked apart from the membership state above, so the donor prefix is added in
        // any of the three branches whenever the current asset's type is donor.
        boolean donor = false;
        UserAccount donorAccount = UserAccount.getInstance();
        if (!donorAccount.isGuest()) {
            UserAccount.AssetEntry membership = donorAccount.findCurrentAsset();
            if (membership != null) {
                donor = membership.type.equals("donor");
            }
        }
        if (donor) {
            // The donor label comes first, then a middle dot, then the status line built above.
            status = getString(R.string.slib_amb_donor) + " · " + status;
        }
        tv.setText(status);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pendingRestart = true;
        hiddenViewId = R.id.slib_aia_lay_password_protect;

        SActivityBase.overrideEnterAnimation(this,
                R.anim.anim_activity_in_from_right,
                R.anim.anim_activity_stay_put);

        setContentViewInternal(R.layout.slib_activity_acc_info, R.id.slib_aia_main_view, DEFAULT_FLAG);

        ViewGroup mainView = findViewById(R.id.slib_aia_main_view);
        // Assigned before the account check so it is set even when onCreate returns early; onPause
        // uses both this and tipView without null checks.
        loadingHelper = new WaitingWindow(mainView, 1);

        tipView = findViewById(R.id.slib_aia_stv_avatar);

        // Issued before the account check below, so the request goes out even when that check
        // returns early.
        AccountApi.getInstance().requestInfo(new AccInfoCallback(this, 12), new AccInfoCallback(this, 12));

        if (finishIfAccountInvalid()) {
            return;
        }

        // Every row shares AccountInfoClickListener, told apart by the integer code: 2 back, 3
        // avatar, 4 nickname, 5 gender, 6 birthday, 7 signature, 8 security center, 9 logout, plus
        // 0 and 1 for the membership row and button below.
        findViewById(R.id.slib_aia_sib_back).setOnClickListener(new AccountInfoClickListener(this, 2));

        findViewById(R.id.slib_aia_lay_avatar).setOnClickListener(new AccountInfoClickListener(this, 3));

        findViewById(R.id.slib_aia_lay_nickname).setOnClickListener(new AccountInfoClickListener(this, 4));

        findViewById(R.id.slib_aia_lay_gender).setOnClickListener(new AccountInfoClickListener(this, 5));

        findViewById(R.id.slib_aia_lay_birthday).setOnClickListener(new AccountInfoClickListener(this, 6));

        findViewById(R.id.slib_aia_lay_signature).setOnClickListener(new AccountInfoClickListener(this, 7));

        findViewById(R.id.slib_aia_lay_security_center).setOnClickListener(new AccountInfoClickListener(this, 8));

        findViewById(R.id.slib_aia_stb_logout).setOnClickListener(new AccountInfoClickListener(this, 9));

        View v1 = findViewById(R.id.slib_aia_v_membership_line);
        View v2 = findViewById(R.id.slib_aia_v_membership);
        View v3 = findViewById(R.id.slib_aia_lay_membership);
        // The membership block appears only when payments are available; otherwise the plain
        // separator line shows instead. The listener on v3 is attached in both cases.
        if (PaymentManager.getInstance().available) {
            v1.setVisibility(View.GONE);
            v2.setVisibility(View.VISIBLE);
            v3.setVisibility(View.VISIBLE);
        } else {
            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.GONE);
            v3.setVisibility(View.GONE);
        }
        v3.setOnClickListener(new AccountInfoClickListener(this, 0));

        findViewById(R.id.slib_aia_stb_amb_btn).setOnClickListener(new AccountInfoClickListener(this, 1));

        memberBubble = findViewById(R.id.slib_aia_mib_info);

        // memberBubble must be assigned before this call because animateBubble dereferences it;
        // when the bubble is not showing, the call just hides it.
        animateBubble();
    }

    @Override
    public final void onDestroy() {
        // Runs the same hide-or-fade logic on teardown.
        if (memberBubble != null) {
            animateBubble();
        }
        if (handler != null) {
            // Removing clearTask stops it from running against a destroyed activity, and nulling
            // handler makes a repeat pass skip this block.
            handler.removeCallbacks(clearTask);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // As on the other account screens, the waiting overlay (the logout's) goes with the screen.
        loadingHelper.dismiss();
        super.onPause();

        SActivityBase.overrideExitAnimation(this,
                R.anim.anim_activity_stay_put,
                R.anim.anim_activity_out_to_left);

        tipView.hide();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Runs on every resume, so the fields reflect the UserAccount state each time the screen
        // returns.
        refreshProfile();
    }

    /**
     * Does nothing when the account check fails; otherwise it dismisses the overlay and shows the
     * tip in the failure or success color and text.
     */
    public final void onAvatarUploaded(boolean error) {
        if (finishIfAccountInvalid()) {
            return;
        }

        loadingHelper.dismiss();
        int color;
        String text;
        if (error) {
            color = getColor(R.color.colorFailed);
            text = getString(R.string.slib_upload_avatar_failed);
        } else {
            color = getColor(R.color.colorSucceeded);
            text = getString(R.string.slib_upload_avatar_succeeded);
        }
        tipView.setTextColor(color);
        tipView.setText(text);
        tipView.show();
    }

    /**
     * A bubble not marked showing has any running animation cancelled and is hidden at once with
     * alpha reset to 1. A showing bubble shrinks to half scale and half alpha over 200 ms, and
     * FadeOutEndListener is attached for the end.
     */
    public final void animateBubble() {
        if (!memberBubble.showing) {
            if (memberBubble.animatorSet != null) {
                memberBubble.animatorSet.cancel();
                memberBubble.animatorSet = null;
            }
            memberBubble.setVisibility(View.INVISIBLE);
            memberBubble.setAlpha(1.0F);
            return;
        }

        // Cleared first so a second call during the fade takes the immediate-hide path.
        memberBubble.showing = false;
        // Cancels the previous set before replacing it, so two sets never drive the same
        // properties at once.
        if (memberBubble.animatorSet != null) {
            memberBubble.animatorSet.cancel();
            memberBubble.animatorSet = null;
        }

        memberBubble.animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();

        ObjectAnimator objectAnimatorScaleX = new ObjectAnimator();
        objectAnimatorScaleX.setTarget(memberBubble);
        objectAnimatorScaleX.setPropertyName("scaleX");
        objectAnimatorScaleX.setFloatValues(1.0F, 0.5F);
        animators.add(objectAnimatorScaleX);

        ObjectAnimator objectAnimatorScaleY = new ObjectAnimator();
        objectAnimatorScaleY.setTarget(memberBubble);
        objectAnimatorScaleY.setPropertyName("scaleY");
        objectAnimatorScaleY.setFloatValues(1.0F, 0.5F);
        animators.add(objectAnimatorScaleY);

        ObjectAnimator objectAnimatorAlpha = new ObjectAnimator();
        objectAnimatorAlpha.setTarget(memberBubble);
        objectAnimatorAlpha.setPropertyName("alpha");
        objectAnimatorAlpha.setFloatValues(1.0F, 0.5F);
        animators.add(objectAnimatorAlpha);

        memberBubble.animatorSet.setInterpolator(new AccelerateInterpolator());
        memberBubble.animatorSet.setDuration(200);
        memberBubble.animatorSet.removeAllListeners();
        memberBubble.animatorSet.addListener(new FadeOutEndListener(memberBubble));
        memberBubble.animatorSet.playTogether(animators);
        memberBubble.animatorSet.start();
    }

    /**
     * Built with this activity and removed from handler in onDestroy.
     */
    public final ClearActivityTask clearTask = new ClearActivityTask(this);
}
