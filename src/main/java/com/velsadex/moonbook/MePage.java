/*
 * Builds the Me page: account header, normal or pregnancy mode, period duration and cycle length,
 * notification switches, password protection and links to terms and settings. initViews wires each
 * row to a listener with a fixed action code, and refreshData redraws everything from the account
 * and stored settings. Mode and notification changes write CycleSettings at once, then call
 * scheduleRefresh, which collapses bursts of changes into a single delayed refreshRunnable. That
 * runnable calls syncSettings on every run and also calls scheduleReminders when pendingSync is
 * set.
 */
package com.velsadex.moonbook;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import shop.payment.AdSplashController;
import app.gallery.listener.ActionClickListener;
import app.core.RedDotManager;
import app.net2.ReviewLauncher;
import app.settings.PrefsStore;
import app.tabs.GuideStep;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.widget.SImageSwitcher;
import com.velsadex.slib.widget.SPwdProtSwitcher;
import com.velsadex.slib.widget.SRedDotTextView;

import java.util.Locale;

public class MePage extends GuideStep {
    /**
     * Read and cleared only by refreshRunnable; when true, the next run also calls
     * CycleStore.scheduleReminders.
     */
    public boolean pendingSync = false;
    /**
     * Handler carrying the queued refreshRunnable; null when nothing is pending, which tells
     * scheduleRefresh whether there is a post to cancel.
     */
    public SMainHandler refreshTask;

    public MePage() {
        super(R.layout.page_me);
    }

    @Override
    public final void initViews() {
        final MainActivity activity = (MainActivity) getActivity();
        // Several listeners and the red-dot manager come from the activity, so nothing is wired
        // while the page is detached.
        if (activity == null) return;

        final RedDotManager redDotManager = activity.resumeTasks;
        // Registers the settings row's red-dot view with the activity's RedDotManager; refreshData
        // later calls refresh on that same manager.
        redDotManager.register(1, 196608, R.id.rdtv_me_setting, null);
        ((SRedDotTextView) findViewById(R.id.rdtv_me_setting)).setContent(getString(R.string.slib_settings));

        // 登录逻辑
        final MainRefreshCallback refreshCallback = new MainRefreshCallback(activity);
        // The whole login block opens action 1 of ActionClickListener, with a callback bound to
        // the activity.
        findViewById(R.id.slib_login_lay_body).setOnClickListener(new ActionClickListener(this, 1, refreshCallback));

        // 模式选择
        findViewById(R.id.lay_me_normal).setOnClickListener(new MeClickListener(this, 1));
        findViewById(R.id.sib_me_normal).setOnClickListener(new MeClickListener(this, 2));
        findViewById(R.id.lay_me_pregnancy).setOnClickListener(new MeClickListener(this, 3));
        findViewById(R.id.sib_me_pregnancy).setOnClickListener(new MeClickListener(this, 4));

        // 生理周期、经期
        findViewById(R.id.lay_me_duration).setOnClickListener(new MeClickListener(this, 5));
        // Code 6 reaches MeClickListener's default branch, which opens the cycle-length picker.
        findViewById(R.id.lay_me_cycle).setOnClickListener(new MeClickListener(this, 6));

        // 通知设置
        ((SImageSwitcher)findViewById(R.id.sis_me_notify)).setOnSideChangedListener(new SaveCallback(this, activity));
        ((SImageSwitcher)findViewById(R.id.sis_me_period_notify)).setOnSideChangedListener(new SwitchSideListener(this, 0));
        ((SImageSwitcher)findViewById(R.id.sis_me_anti_preg_notify)).setOnSideChangedListener(new SwitchSideListener(this, 1));
        ((SImageSwitcher)findViewById(R.id.sis_me_egg_day_notify)).setOnSideChangedListener(new SwitchSideListener(this, 2));

        // 密码保护
        final SPwdProtSwitcher pwdProtSwitcher = (SPwdProtSwitcher) findViewById(R.id.pps_me_password_protection);
        // The switcher gets the activity before a side is shown; side B reflects a password
        // already set, side A none.
        pwdProtSwitcher.activity = activity;
        if (PrefsStore.isPasswordProtected()) {
            pwdProtSwitcher.showSideB();
        } else {
            pwdProtSwitcher.showSideA();
        }

        // 使用条款
        findViewById(R.id.lay_set_terms_of_use).setOnClickListener(new MeClickListener(this, 0));

        // 广告平台设置
        AdSplashController adSplashController = AdSplashController.getInstance();
        // With an ad provider present, the privacy settings row and its divider are hidden
        // together, and only when both views exist.
        if (null != adSplashController.adProvider) {
            SActivityBase baseActivity = (SActivityBase)getActivity();
            final View groupLay = findViewById(R.id.lay_set_privacy_settings);
            final View splitLine = findViewById(R.id.v_set_privacy_settings_line);
            if (groupLay != null && splitLine != null) {
                groupLay.setVisibility(View.GONE);
                splitLine.setVisibility(View.GONE);
            }
        }

        // 设置项
        findViewById(R.id.lay_me_setting).setOnClickListener(new DialogActionListener(this, activity, 1));
    }

    @Override
    public final void refreshData() {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            // Red dots are refreshed first, before the account and settings rows.
            activity.resumeTasks.refresh();
        }

        // 更新用户信息显示
        TextView loginTv = (TextView) findViewById(R.id.slib_login_tv_name);
        TextView loginNoteTv = (TextView) findViewById(R.id.slib_login_tv_signature);
        ImageView loginSv = (ImageView) findViewById(R.id.slib_login_siv_vip);
        ImageView avatarIv = (ImageView) findViewById(R.id.slib_login_iv_avatar);

        // 更新头像
        if (avatarIv != null) {
            UserAccount.getInstance().loadAvatar(avatarIv);
        }

        Log.i("SLogin", "[xxqq] SLogin show -> " + UserAccount.getInstance().id);

        // Guest branch: the name shows the login prompt, the note shows its hint, and the member
        // badge is INVISIBLE so it keeps its layout space.
        if (UserAccount.getInstance().isGuest()) {
            Log.i("SLogin", "[xxqq] SLogin isEmpty -> " + UserAccount.getInstance().id);

            // 当前没有登录
            if (loginTv != null) {
                loginTv.setText(loginTv.getContext().getString(R.string.slib_login));
            }
            if (loginNoteTv != null) {
                String here = loginNoteTv.getContext().getString(R.string.slib_login_note);
                loginNoteTv.setVisibility(View.VISIBLE);
                loginNoteTv.setText(here);
            }
            if (loginSv != null) {
                loginSv.setVisibility(View.INVISIBLE);
            }
        } else {
            Log.i("SLogin", "[xxqq] SLogin OK -> " + UserAccount.getInstance().id);

            // 当前已经登录
            if (loginTv != null) {
                UserAccount user = UserAccount.getInstance();
                String name = user.uname;
                if (name == null || name.isEmpty()) {
                    // A missing or empty user name falls back to the email.
                    name = user.email;
                }
                loginTv.setText(name);
            }
            if (loginNoteTv != null) {
                String note = UserAccount.getInstance().signature;
                // The signature row is shown only for a non-empty signature; otherwise GONE
                // collapses it.
                if (note != null && !note.isEmpty()) {
                    loginNoteTv.setVisibility(View.VISIBLE);
                    loginNoteTv.setText(note);
                } else {
                    loginNoteTv.setVisibility(View.GONE);
                }
            }
            if (loginSv != null) {
                // The badge appears only for an active membership; INVISIBLE keeps the header's
                // spacing stable.
                if (UserAccount.getInstance().isMemberActive()) {
                    loginSv.setVisibility(View.VISIBLE);
                } else {
                    loginSv.setVisibility(View.INVISIBLE);
                }
            }
        }

        // These rows are derived only from stored settings, so the same calls also serve the state
        // callbacks below.
        updateStateIcons();
        updateDurationText();
        updateCycleText();

        // 更新通知（提醒）开关
        updateNotifySwitches();
    }

    @Override
    public final void onStepShown() {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            ReviewLauncher.launch(activity);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Callbacks
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public final void setNormalState() {
        // Only acts when the stored state differs, so tapping the current mode again writes
        // nothing and schedules no refresh. Normal mode turns period reminders on and the other
        // two off.
        if (PrefsStore.prefs.getInt(CycleSettings.SettingKey.CUR_STATE.toString(), 0) != 0) {
            CycleSettings.setCurState(0);
            CycleSettings.setPeriodNotify(true);
            CycleSettings.setAntiPregNotify(false);
            CycleSettings.setEggDayNotify(false);
            scheduleRefresh();
            updateStateIcons();
            updateNotifySwitches();
        }
    }

    public final void setPregnancyState() {
        // Pregnancy mode is state 1 and turns all three reminder flags on, again only when the
        // state actually changes.
        if (PrefsStore.prefs.getInt(CycleSettings.SettingKey.CUR_STATE.toString(), 0) != 1) {
            CycleSettings.setCurState(1);
            CycleSettings.setPeriodNotify(true);
            CycleSettings.setAntiPregNotify(true);
            CycleSettings.setEggDayNotify(true);
            scheduleRefresh();
            updateStateIcons();
            updateNotifySwitches();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Utils
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public final void updateCycleText() {
        TextView tvCycle = (TextView) findViewById(R.id.tv_me_cycle);
        // Digits use the default locale, then a space and the R.string.d text, e.g. a stored 28
        // gives "28 " followed by that unit.
        tvCycle.setText(new StringBuilder().append(String.format(Locale.getDefault(), "%d", CycleSettings.getPeriodCycle())).append(" ").append(getString(R.string.d)).toString());
    }

    public final void updateDurationText() {
        TextView tvDuration = (TextView) findViewById(R.id.tv_me_duration);
        tvDuration.setText(new StringBuilder().append(String.format(Locale.getDefault(), "%d", CycleSettings.getPeriodDuration())).append(" ").append(getString(R.string.d)).toString());
    }

    public final void updateNotifySwitches() {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return;

        final SImageSwitcher notifySwitcher = (SImageSwitcher) findViewById(R.id.sis_me_notify);
        final View periodNotify = findViewById(R.id.lay_me_period_notify);
        final View periodNotifyLine = findViewById(R.id.lay_me_period_notify_line);
        final View antiPregNotify = findViewById(R.id.lay_me_anti_preg_notify);
        final View antiPregNotifyLine = findViewById(R.id.lay_me_anti_preg_notify_line);
        final View eggDayNotify = findViewById(R.id.lay_me_egg_day_notify);
        final View eggDayNotifyLine = findViewById(R.id.lay_me_egg_day_notify_line);

        boolean notificationEnabled;
        // From API 33 the POST_NOTIFICATIONS runtime permission decides; below that, the app-level
        // enabled flag from NotificationManagerCompat does.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            notificationEnabled = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        } else {
            notificationEnabled = androidx.core.app.NotificationManagerCompat.from(activity).areNotificationsEnabled();
        }

        // Decide whether to show notification or periodic switches.
        if (notificationEnabled && PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.NOTIFICATION_ON.toString(), true)) {
            notifySwitcher.showSideB();
            periodNotify.setVisibility(View.VISIBLE);
            periodNotifyLine.setVisibility(View.VISIBLE);
            antiPregNotify.setVisibility(View.VISIBLE);
            antiPregNotifyLine.setVisibility(View.VISIBLE);
            eggDayNotify.setVisibility(View.VISIBLE);
            eggDayNotifyLine.setVisibility(View.VISIBLE);
        } else {
            notifySwitcher.showSideA();
            periodNotify.setVisibility(View.GONE);
            periodNotifyLine.setVisibility(View.GONE);
            antiPregNotify.setVisibility(View.GONE);
            antiPregNotifyLine.setVisibility(View.GONE);
            eggDayNotify.setVisibility(View.GONE);
            eggDayNotifyLine.setVisibility(View.GONE);
        }

        // Each per-kind switch shows side B when its flag is true; defaults are true for period,
        // false for anti-pregnancy and true for egg day.
        SImageSwitcher tmpSwitcher = (SImageSwitcher) findViewById(R.id.sis_me_period_notify);
        if (PrefsStore.prefs.getBoolean(CycleSettings.SettingKey.PERIOD_NOTIFY.toString(), true)) {
            tmpSwitcher.showSideB();
        } else {
            tmpSwitcher.showSideA();
        }

        tmpSwitcher = (SImageSwitcher) findViewById(R.id.sis_me_anti_preg_notify);
        if (PrefsStore.prefs.getBoolean(CycleSettings.SettingKey.AITI_PREG_NOTIFY.toString(), false)) {
            tmpSwitcher.showSideB();
        } else {
            tmpSwitcher.showSideA();
        }

        tmpSwitcher = (SImageSwitcher) findViewById(R.id.sis_me_egg_day_notify);
        if (PrefsStore.prefs.getBoolean(CycleSettings.SettingKey.EGGDAY_NOTIFY.toString(), true)) {
            tmpSwitcher.showSideB();
        } else {
            tmpSwitcher.showSideA();
        }
    }

    public final void updateStateIcons() {
        // State 0 selects normal; any other value shows pregnancy as selected.
        final int state = PrefsStore.prefs.getInt(CycleSettings.SettingKey.CUR_STATE.toString(), 0);

        final ImageView ivNormal = (ImageView) findViewById(R.id.sib_me_normal);
        final ImageView ivPregnancy = (ImageView) findViewById(R.id.sib_me_pregnancy);

        if (state == 0) {
            ivNormal.setImageResource(R.drawable.img_selected);
            ivPregnancy.setImageResource(R.drawable.img_unselected);
        } else {
            ivNormal.setImageResource(R.drawable.img_unselected);
            ivPregnancy.setImageResource(R.drawable.img_selected);
        }
    }

    public final void scheduleRefresh() {
        // Cancelling the previous post means only the latest call fires, 1000 ms after it; e.g.
        // three switch flips within half a second produce a single sync.
        if (refreshTask != null) {
            refreshTask.removeCallbacks(refreshRunnable);
            refreshTask = null;
        }
        refreshTask = new SMainHandler();
        refreshTask.postDelayed(refreshRunnable, 1000);
    }

    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            // Cleared first so a scheduleRefresh made during or after this run starts a fresh
            // handler.
            refreshTask = null;
            final MainActivity activity = (MainActivity)getActivity();
            // Returning here leaves pendingSync set, so reminders are scheduled on a later run
            // that finds the activity.
            if (activity == null) return;
            if (pendingSync) {
                pendingSync = false;
                final CycleStore store = CycleStore.getInstance(activity);
                store.scheduleReminders();
            }
            // Settings are synced on every fired refresh, whether or not reminders were
            // rescheduled.
            AppSettings.getInstance().syncSettings();
        }
    };
}
