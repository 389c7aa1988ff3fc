/*
 * Starts the app's process under Robolectric and checks what the Application's onCreate leaves
 * behind. The preference and notification stores exist, the splash-ad controller holds a provider,
 * and payments report available. One reminder job waits in WorkManager under its unique name.
 */
package com.velsadex.moonbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.velsadex.slib.core.NotifyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.settings.PrefsStore;
import shop.payment.AdSplashController;
import shop.payment.PaymentManager;

/** The process start: Robolectric builds the manifest's Application and runs its onCreate. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void onCreateSetsUpStoresRemindersAdsAndPayments() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        assertNotNull(PrefsStore.prefs);
        assertNotNull(NotifyStore.host);
        assertNotNull(AdSplashController.getInstance().adProvider);
        assertTrue(PaymentManager.getInstance().available);
        // CHANNEL is "Play": the hourly reminder check is enqueued once
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("notifyWork10006").get();
        // getWorkInfosForUniqueWork returns every job under that name, so a size of 1 shows
        // onCreate enqueued it once; ENQUEUED means it is waiting for a run, not running or
        // finished.
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }
}
