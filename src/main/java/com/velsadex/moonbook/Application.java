/*
 * Runs process-wide startup when the app launches and defines a WorkManager worker that asks
 * CycleStore to post any due notifications.
 */
package com.velsadex.moonbook;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.velsadex.slib.core.NotifyStore;
import com.velsadex.slib.core.SApplication;

import shop.payment.AdSplashController;

public class Application extends SApplication {
    @Override
    public final void onCreate() {
        super.onCreate();
        System.loadLibrary("moonbook");
        // Called only for its side effect; the returned instance is discarded.
        AdSplashController.getInstance();
        NotifyStore.host = new MoonbookHost(this);
    }

    public static final class NotifyWorker extends Worker {
        public NotifyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public final Result doWork() {
            CycleStore.showDueNotifications(getApplicationContext());
            // Success is returned whatever showDueNotifications did, so WorkManager never retries
            // this run.
            return Result.success();
        }
    }
}
