/*
 * Shows privacy settings with a switch for recommended ads, whose position and enabled state are
 * recalculated on every resume. Members always see side A. Other users see side B when there is no
 * ad provider, or when the provider is not an AdProvider and the saved preference (default on) is
 * set. An AdProvider or an active membership disables the switch and shows a note; the AdProvider
 * note takes priority, and otherwise the note is hidden.
 */
package com.velsadex.slib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsadex.moonbook.R;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.ad.business.AdProvider;
import com.velsadex.slib.widget.SImageSwitcher;
import app.gallery.listener.ToggleClickListener;
import shop.payment.AdPolicy;
import shop.payment.AdSplashController;
import app.settings.PrefsStore;

public class SPrivacySetActivity extends SActivityBase implements ActivityTag {
    public static final int RESULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hiddenViewId = R.id.slib_psa_lay_password_protect;

        overrideExitAnimation(this, R.anim.anim_activity_in_from_right, R.anim.anim_activity_stay_put);
        setContentViewInternal(R.layout.slib_activity_privacy_settings, R.id.slib_psa_main_view, 0);

        findViewById(R.id.slib_psa_sib_back).setOnClickListener(new ToggleClickListener(this, 1));
        SImageSwitcher adsImageView = findViewById(R.id.slib_psa_sis_rec_ads);
        adsImageView.setOnSideChangedListener(new androidx.work.d_2(this, 14));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Exit slides out to the right, matching the entrance from the right set in onCreate.
        overrideEnterAnimation(this, R.anim.anim_activity_stay_put, R.anim.anim_activity_out_to_right);
    }

    @Override
    public final void onResume() {
        super.onResume();

        boolean isVip = UserAccount.getInstance().isMemberActive();

        SImageSwitcher alarmImageView = findViewById(R.id.slib_psa_sis_rec_ads);
        if (!isVip) {
            AdPolicy adPolicy = AdSplashController.getInstance().adProvider;
            // instanceof is already false for null, so isParis is true exactly when the provider
            // is an AdProvider.
            boolean isParis = adPolicy != null && adPolicy instanceof AdProvider;
            if (adPolicy == null || (!isParis && PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.IS_RECOMMENDED_ADS_ON.toString(), true))) {
                alarmImageView.showSideB();
            } else {
                alarmImageView.showSideA();
            }
        } else {
            alarmImageView.showSideA();
        }

        TextView tvNote = findViewById(R.id.slib_psa_tv_rec_ads_note);
        int msgId = 0;
        boolean enable = true;
        // The provider is read again here because the first lookup exists only for non-members.
        AdPolicy adPolicy = AdSplashController.getInstance().adProvider;
        boolean isParis = adPolicy != null && adPolicy instanceof AdProvider;
        if (isParis) {
            enable = false;
            msgId = R.string.recommended_ads_off_pmt_note;
        } else if (isVip) {
            enable = false;
            msgId = R.string.recommended_ads_off_vip_note;
        }
        // msgId stays 0 when neither case applies, which means the switch stays enabled and the
        // note is hidden.
        if (msgId == 0) {
            tvNote.setVisibility(View.GONE);
        } else {
            tvNote.setText(getString(msgId));
            tvNote.setVisibility(View.VISIBLE);
        }
        alarmImageView.setEnabled(enable);
    }
}
