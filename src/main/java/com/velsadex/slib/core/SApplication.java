/*
 * Abstract Application base that prepares process-wide state in onCreate, in a fixed order.
 * Secondary dex installation comes first, then preferences and locale date formats, a
 * locale-change receiver and an adjustment of the stored query-stat time. Lifecycle observers, WX
 * login setup from manifest meta-data and an hourly notify job on the Play channel follow. The ad
 * and payment providers, both built by reflection, come last. The class also acts as WorkManager's
 * configuration provider, and onTerminate unregisters the receiver that onCreate registered.
 */
package com.velsadex.slib.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.ad.business.AdProvider;
import com.velsadex.slib.ad.business.PlayBillingHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.calendar.DateTimeUtils;
import app.consent.ConsentSettings;
import multidex.MultiDexInstaller;
import shop.payment.AdPolicy;
import shop.payment.AdSplashController;
import shop.payment.PaymentManager;
import shop.payment.PaymentProvider;
import app.settings.AppInfoUtils;
import app.settings.PrefsStore;
import app.wxlogin.WxLoginManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeUnit;

public abstract class SApplication extends Application
        implements Configuration.Provider {
    public static final int NO_VALUE = 0;

    /**
     * Kept so that onTerminate can unregister the same instance that onCreate registered.
     */
    public LocaleReceiver localeReceiver;

    /**
     * Registered for every activity in onCreate; each of its callbacks has an empty body.
     */
    public static class ActivityLogger implements ActivityLifecycleCallbacks {
        @Override
        public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public final void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public final void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public final void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public final void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public final void onActivityDestroyed(@NonNull Activity activity) {
        }
    }

    /**
     * Observes the whole app's lifecycle through ProcessLifecycleOwner rather than any single
     * activity's.
     */
    public static class SLifecycleObserver implements DefaultLifecycleObserver {
        @Override
        public final void onCreate(@NonNull LifecycleOwner owner) {
            owner.getClass().toString();
        }

        @Override
        public final void onResume(@NonNull LifecycleOwner owner) {
            owner.getClass().toString();
        }

        @Override
        public final void onPause(@NonNull LifecycleOwner owner) {
            owner.getClass().toString();
        }

        @Override
        public final void onStart(@NonNull LifecycleOwner owner) {
            owner.getClass().toString();
            AdPolicy adProvider = AdSplashController.getInstance().adProvider;
        }

        @Override
        public final void onStop(@NonNull LifecycleOwner owner) {
            owner.getClass().toString();
        }

        @Override
        public final void onDestroy(@NonNull LifecycleOwner owner) {
            owner.getClass().toString();
        }
    }

    /**
     * Returned to WorkManager through Configuration.Provider and sets its minimum log level to
     * INFO.
     */
    @NonNull
    @Override
    public final Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder()
                .setMinimumLoggingLevel(android.util.Log.INFO)
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Install the secondary dex files unless the VM loads them itself
        Log.i("MultiDex", "Installing application");
        if (MultiDexInstaller.vmMultidexCapable) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.");
        } else {
            // The outer catch turns any installation failure into a RuntimeException, so onCreate
            // stops before any of the setup below.
            try {
                ApplicationInfo applicationInfo;
                // A RuntimeException here is treated as a test context: installation is skipped
                // rather than failing the app.
                try {
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException e) {
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e);
                    applicationInfo = null;
                }
                if (applicationInfo == null) {
                    Log.i("MultiDex",
                            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                } else {
                    // Installation is given the APK path and the app's data directory.
                    MultiDexInstaller.doInstallation(this, new File(applicationInfo.sourceDir),
                            new File(applicationInfo.dataDir));
                    Log.i("MultiDex", "install done");
                }
            } catch (Exception e) {
                Log.e("MultiDex", "MultiDex installation failure", e);
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
        }

        // PrefsStore must be initialized before the query-stat time is read from it below.
        PrefsStore.init(this);
        SLocaleDateFormats.getInstance().refresh(this);
        // Date formats are refreshed once at startup; later changes arrive through the receiver
        // registered for ACTION_LOCALE_CHANGED.
        localeReceiver = new LocaleReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(localeReceiver, filter);

        // Adjusts the stored query-stat time unless DateTimeUtils.isSentinel accepts it. Example:
        // stored 1000 and now 1005 gives 1005 < 1010, so 890 (1000 - 110) is stored. If now is
        // 1010 or later, the value is replaced by the constant below.
        long currentTime = DateTimeUtils.nowSeconds();
        long lastQueryTime = PrefsStore.getStoredLong(PrefsStore.PrefKey.LAST_QUERY_STAT_TIME, PrefsStore.PrefKey.LAST_QUERY_STAT_TIME_LONG);
        if (!DateTimeUtils.isSentinel(lastQueryTime)) {
            if (currentTime >= lastQueryTime + 10) {
                android.util.Log.i("SApplication", "[SYS] APP setLastQueryStatTime set NULL");
                PrefsStore.setLastQueryStatTime(-281474976710656L);
            } else {
                long newTime = lastQueryTime - 110;
                android.util.Log.i("SApplication", "[SYS] APP setLastQueryStatTime set " + newTime);
                PrefsStore.setLastQueryStatTime(newTime);
            }
        }

        registerActivityLifecycleCallbacks(new ActivityLogger());
        // ProcessLifecycleOwner reports start and stop for the app as a whole.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new SLifecycleObserver());

        // The app id and its paired credential come from manifest meta-data. The API object is
        // created and registered only when the manager reports it is configured and the id is not
        // the literal "soon".
        WxLoginManager wxLoginManager = WxLoginManager.getInstance();
        wxLoginManager.appId = AppInfoUtils.getMetaDataString(this, "slightfun.WX_APP_ID");
        wxLoginManager.appSecret = AppInfoUtils.getMetaDataString(this, "slightfun.WX_APP_SECRET");
        if (wxLoginManager.isConfigured() && !wxLoginManager.appId.equals("soon")) {
            wxLoginManager.api = WXAPIFactory.createWXAPI(this, wxLoginManager.appId, false);
            wxLoginManager.api.registerApp(wxLoginManager.appId);
        }

        // Only the "Play" channel schedules the notify worker.
        if (AppInfoUtils.getMetaDataString(this, "CHANNEL").equals("Play")) {
            // Every constraint is switched off, so the job may run whatever the network, battery,
            // charging or storage state.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .setRequiresStorageNotLow(false)
                    .build();
            // The job repeats every hour under the unique name "notifyWork10006". With the UPDATE
            // policy, each app start updates an already scheduled job instead of adding a second
            // one.
            PeriodicWorkRequest notifyWork = new PeriodicWorkRequest.Builder(
                    com.velsadex.moonbook.Application.NotifyWorker.class, 1, TimeUnit.HOURS)
                    .addTag("notifyWork10006")
                    .setConstraints(constraints)
                    .build();
            WorkManager.getInstance(this)
                    .enqueueUniquePeriodicWork("notifyWork10006",
                            ExistingPeriodicWorkPolicy.UPDATE,
                            notifyWork);
        }

        {
            // The provider is built by reflection. If one of the caught exceptions occurs, the
            // controller receives a null provider and AdPolicy.channel is left unchanged.
            AdSplashController controller = AdSplashController.getInstance();
            AdPolicy adProvider = null;
            try {
                adProvider = AdProvider.class.getDeclaredConstructor().newInstance();
                AdPolicy.channel = AppInfoUtils.getMetaDataString(this, "CHANNEL");
            } catch (IllegalAccessException | InstantiationException
                    | NoSuchMethodException | InvocationTargetException e) {
                e.getMessage();
            }
            controller.adProvider = adProvider;
            // The consent request, the consent link on the terms screen and Google sign-in run
            // only while this is set.
            SActivityBase.adManager = ConsentSettings.getInstance();
            // The splash controller starts each process with its shown and requesting flags
            // cleared.
            controller.adShown = false;
            controller.requesting = false;
        }

        // Same pattern as the ads. available is set true only when the provider was built; otherwise
        // it keeps whatever value it already had.
        PaymentManager paymentManager = PaymentManager.getInstance();
        PaymentProvider paymentProvider = null;
        try {
            paymentProvider = PlayBillingHelper.class.getDeclaredConstructor().newInstance();
        } catch (IllegalAccessException | InstantiationException
                | NoSuchMethodException | InvocationTargetException e) {
            e.getMessage();
        }
        // The provider is assigned even when it is null, replacing any earlier one.
        paymentManager.provider = paymentProvider;
        if (paymentProvider != null) {
            paymentManager.available = true;
        }
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();

        // Unregisters the same receiver instance that onCreate registered.
        if (localeReceiver != null) {
            unregisterReceiver(localeReceiver);
        }
    }
}
