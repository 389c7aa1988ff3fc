/*
 * Reacts to clicks on the account-info screen, one listener per control, with the behaviour chosen
 * by the action number fixed at construction. Action 0 builds and scales in the membership bubble,
 * or opens the join dialog for users with no membership at all. Actions 1 and 3 to 8 open a
 * purchase dialog, the image clipper, text editors, pickers or the security screen, each passing
 * an AccInfoCallback built with its own number. Action 2 finishes the activity and any other value
 * logs out. Most branches first call the activity's animateBubble, and bubble state lives on the
 * shared SMemberInfoBubble.
 */
package com.velsadex.slib.account;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import app.calendar.DateTimeUtils;
import app.dialog.BaseDonateDialog;
import app.dialog.BirthdayDialog;
import app.dialog.BuyMemberDlgFactory;
import app.dialog.GenderSelFactory;
import app.dialog.JoinMemberDlg;
import app.net2.DisplayUtils;
import app.overlay.BubbleAnimListener;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.ActivityConstantClickListener;
import com.velsadex.slib.activity.SImageClipActivity;
import com.velsadex.slib.activity.STextInputActivity;
import com.velsadex.slib.core.SLocaleDateFormats;
import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.widget.SImageView;

import java.util.ArrayList;

public final class AccountInfoClickListener implements View.OnClickListener {
    /**
     * Selects the branch of onClick; 0 to 8 each have a case and every other value falls through
     * to logout.
     */
    public final int action;
    /**
     * Screen whose views, bubble, handler and loading helper the branches read and change.
     */
    public final SAccInfoActivity activity;

    public AccountInfoClickListener(SAccInfoActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0 -> { //member bubble
                // Users with neither an active nor an expired membership get the join dialog
                // rather than the bubble.
                if (!UserAccount.getInstance().isMemberActive() && !UserAccount.getInstance().isMemberExpired()) {
                    activity.animateBubble();
                    JoinMemberDlg.show(activity, new AccInfoCallback(activity, 8));
                    break;
                }

                // A click while the bubble is already showing only calls animateBubble and skips
                // the rebuild below.
                if (activity.memberBubble.showing) {
                    activity.animateBubble();
                    break;
                }

                View view = activity.findViewById(R.id.slib_aia_lay_bubble);
                SMemberInfoBubble bubble = activity.memberBubble;
                // The horizontal anchor is 30 dp from the left edge, or mirrored from the right
                // when rightAligned: with a 1080 px wide layout and 3 px per dp, x = 1080 - 90 =
                // 990.
                float x = DisplayUtils.dpToPxFloat(30);
                // showing is set before the layout work so the next click takes the branch above.
                bubble.showing = true;
                if (bubble.rightAligned && view != null) {
                    x = view.getWidth() - x;
                }

                // place the bubble beside the anchor according to its type
                int type = bubble.getType();
                // Type 1 sits one bubble height above y 0, type 2 starts at x, type 3 ends at x,
                // and any other type sits at y 0.
                if (type == 1) {
                    bubble.setY(0.0F - bubble.getHeight());
                    bubble.alignHorizontally(view, x);
                } else if (type == 2) {
                    bubble.setX(x);
                    bubble.alignVertically(view);
                } else if (type == 3) {
                    bubble.setX(x - bubble.getWidth());
                    bubble.alignVertically(view);
                } else {
                    bubble.setY(0.0F);
                    bubble.alignHorizontally(view, x);
                }

                bubble.setOnClickListener(new ActivityConstantClickListener(6));
                ((TextView) bubble.findViewById(R.id.slib_mib_tv_name))
                        .setText(bubble.getContext().getString(R.string.slib_pay_vip_member));

                TextView timeView = bubble.findViewById(R.id.slib_mib_tv_time);
                UserAccount account = UserAccount.getInstance();
                Context context = bubble.getContext();
                // Stays empty for guests, when there is no current asset, or when the expire date
                // cannot be used, so the time line shows nothing.
                String timeText = "";
                if (context != null && !account.isGuest()) {
                    UserAccount.AssetEntry info = account.findCurrentAsset();
                    if (info != null) {
                        long nowSeconds = DateTimeUtils.nowSeconds();
                        long expireSeconds;
                        try {
                            expireSeconds = DateTimeUtils.parse(info.expireDate);
                        } catch (Exception e) {
                            e.getMessage();
                            // A parse failure yields a large negative value, which fails the check
                            // below and leaves timeText empty.
                            expireSeconds = -281474976710656L;
                        }
                        // only expire dates after 2010-01-01 are shown
                        if (expireSeconds > 1262304000L) {
                            String dateFormat = SLocaleDateFormats.getInstance().getPatternIndex(false, true, true, true, false);
                            String date = DateTimeUtils.format(DateTimeUtils.zoneOffsetMinutes(), dateFormat, null, expireSeconds);
                            // Up to and including the expire second the expire-date text is used,
                            // after it the expired note; the X placeholder in either string is
                            // replaced by the formatted date.
                            timeText = (nowSeconds <= expireSeconds ? context.getString(R.string.slib_amb_member_expire_date)
                                    : context.getString(R.string.slib_amb_member_expired_note))
                                    .replace("X", date);
                        }
                    }
                }
                timeView.setText(timeText);

                SImageView logoView = bubble.findViewById(R.id.slib_mib_siv_logo);
                UserAccount ua = UserAccount.getInstance();
                UserAccount.AssetEntry memberInfo;
                boolean isDonor;
                // Guests and accounts without a current asset count as non-donors; otherwise the
                // asset type must equal "donor" exactly.
                if (!ua.isGuest() && (memberInfo = ua.findCurrentAsset()) != null) {
                    isDonor = memberInfo.type.equals("donor");
                } else {
                    isDonor = false;
                }
                // donors never show grayscale, vip logo is gray once the membership expired
                boolean grayscale = true;
                int logoRes;
                if (isDonor) {
                    logoRes = R.drawable.img_pay_donate_logo;
                    grayscale = false;
                } else {
                    if (!UserAccount.getInstance().isMemberExpired()) {
                        grayscale = false;
                    }
                    logoRes = R.drawable.img_pay_vip_logo;
                }
                logoView.setImageResource(logoRes);
                logoView.setGrayscaleMode(grayscale);
                bubble.setVisibility(View.VISIBLE);

                // Any set still running from an earlier show is cancelled so two sets do not drive
                // the same scale properties.
                if (bubble.animatorSet != null) {
                    bubble.animatorSet.cancel();
                    bubble.animatorSet = null;
                }
                // Alpha is reset to opaque, then scaleX and scaleY grow together from 0.5 to 1
                // over 200 ms with an overshoot of tension 2.
                bubble.setAlpha(1.0F);
                bubble.animatorSet = new AnimatorSet();
                ArrayList<Animator> animators = new ArrayList<>();
                ObjectAnimator scaleX = new ObjectAnimator();
                scaleX.setTarget(bubble);
                scaleX.setPropertyName("scaleX");
                scaleX.setFloatValues(0.5F, 1.0F);
                animators.add(scaleX);
                ObjectAnimator scaleY = new ObjectAnimator();
                scaleY.setTarget(bubble);
                scaleY.setPropertyName("scaleY");
                scaleY.setFloatValues(0.5F, 1.0F);
                animators.add(scaleY);
                bubble.animatorSet.setInterpolator(new OvershootInterpolator(2.0F));
                bubble.animatorSet.setDuration(200L);
                bubble.animatorSet.removeAllListeners();
                bubble.animatorSet.addListener(new BubbleAnimListener(bubble));
                bubble.animatorSet.playTogether(animators);
                bubble.animatorSet.start();
            }
            case 1 -> { //become vip member
                activity.animateBubble();
                BuyMemberDlgFactory df = new BuyMemberDlgFactory(null, new AccInfoCallback(activity, 11));
                BaseDonateDialog.showFragment(activity, df);
            }
            case 2 -> //back
                activity.finish();
            case 3 -> { //avatar
                activity.animateBubble();

                String note = activity.getString(R.string.slib_avatar_clip_note);
                AccInfoCallback callback = new AccInfoCallback(activity, 5);
                Intent intent = new Intent(activity, SImageClipActivity.class);
                // SImageClipActivity replaces width and height 0 with 256 and forces a 1:1 ratio
                // for shape 2, so the avatar crop is square with corner radius 256.
                intent.putExtra("EXTRA_CLIP_W", 0f);
                intent.putExtra("EXTRA_CLIP_H", 0f);
                intent.putExtra("EXTRA_CLIP_R", 256f);
                intent.putExtra("EXTRA_CLIP_SHAPE", 2);
                // The note extra is added only for a non-null string; otherwise the clip screen
                // falls back to an empty note.
                if (note != null) {
                    intent.putExtra("EXTRA_CLIP_NOTE", note);
                }
                activity.launchForResult(intent, callback);
            }
            case 4 -> { //nickname
                activity.animateBubble();
                // The editor is seeded with the current user name and handed callback number 2.
                STextInputActivity.start(activity,
                        activity.getString(R.string.slib_nickname),
                        UserAccount.getInstance().uname,
                        activity.getString(R.string.slib_set_nickname),
                        20, false, new AccInfoCallback(activity, 2));
            }
            case 5 -> { //gender
                activity.animateBubble();
                int gender = UserAccount.getInstance().gender;
                AccInfoCallback callback = new AccInfoCallback(activity, 1);
                BaseDonateDialog.showFragment(activity, new GenderSelFactory(gender, callback));
            }
            case 6 -> { //birthday
                activity.animateBubble();
                String birthday = null;
                UserAccount ua = UserAccount.getInstance();
                // A stored birthday is used only if it is a valid day and converts to a
                // non-sentinel epoch value; otherwise, or on an empty format result, the picker
                // opens on 2000-01-01.
                if (!DateTimeUtils.isInvalidDay(ua.birthday)) {
                    long epochSeconds = DateTimeUtils.toEpochSeconds(ua.birthday);
                    if (!DateTimeUtils.isSentinel(epochSeconds)) {
                        birthday = DateTimeUtils.format(DateTimeUtils.zoneOffsetMinutes(),
                                "yyyy-MM-dd", "en-us", epochSeconds);
                    }
                }
                if (birthday == null || birthday.isEmpty()) {
                    birthday = "2000-01-01";
                }
                // Today's date, in the same yyyy-MM-dd form and zone offset, is handed to the
                // dialog as maxDate.
                long nowSeconds = DateTimeUtils.nowSeconds();
                String maxDate = DateTimeUtils.format(DateTimeUtils.zoneOffsetMinutes(),
                        "yyyy-MM-dd", "en-us", nowSeconds);
                AccInfoCallback callback = new AccInfoCallback(activity, 3);
                BirthdayDialog bdf = new BirthdayDialog();
                bdf.birthday = birthday;
                bdf.maxDate = maxDate;
                bdf.callback = callback;
                bdf.show(activity.getSupportFragmentManager(), "SDatePicker");
            }
            case 7 -> { //signature
                activity.animateBubble();
                // Same editor as the nickname, seeded with the current signature and passed 120
                // where the nickname passes 20.
                STextInputActivity.start(activity,
                        activity.getString(R.string.slib_signature),
                        UserAccount.getInstance().signature,
                        activity.getString(R.string.slib_set_signature),
                        120, false, new AccInfoCallback(activity, 6));
            }
            case 8 -> { //security
                activity.animateBubble();
                AccInfoCallback callback = new AccInfoCallback(activity, 4);
                activity.launchForResult(new Intent(activity, SSecurityCenterActivity.class), callback);
            }
            default -> { //logout
                // clearTask is read up front so the same runnable can be removed from the old
                // handler and posted on the new one.
                ClearActivityTask clearTask = activity.clearTask;
                activity.animateBubble();
                AccountApi am = AccountApi.getInstance();
                // The cache is cleared in every case, but the server logout request and the local
                // logout only run when a client exists.
                AccountApi.clearCache(activity);
                if (am.client != null) {
                    am.client.request("groups/lgo", null, null, null, null);
                    UserAccount.getInstance().logout();
                }

                //Notify to clear task
                String waitText = activity.getString(R.string.slib_please_wait);
                activity.loadingHelper.show(activity, waitText);
                // Removing a clearTask still queued on an earlier handler keeps repeated logout
                // clicks from running it more than once.
                if (activity.handler != null) {
                    activity.handler.removeCallbacks(clearTask);
                    activity.handler = null;
                }
                activity.handler = new SMainHandler();
                // The clear task runs 100 ms later on the new SMainHandler, after the wait overlay
                // has been shown.
                activity.handler.postDelayed(clearTask, 100L);
            }
        }
    }
}
