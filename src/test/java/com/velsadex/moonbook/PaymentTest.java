/*
 * Runs the payment screens under Robolectric against the local server on port 18099, and checks
 * both the dialogs' texts and the shop requests the server records. Each test reaches a screen
 * through the shared helpers of MePageTest, MainActivityTest and StartApp, taps a pay button, and
 * waits until PaymentManager reports the payment finished before it reads the ordered item and the
 * statuses. newProcess resets the singletons, the payment state and the server's record before
 * every test, because all tests share one class loader and one server. With the default provider
 * the store path ends unpaid with the billing-unavailable note. PaidClient, installed through a
 * replaced provider or query client, makes the store report the paying item as bought.
 */
package com.velsadex.moonbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.SlibDatabase;
import app.net2.Md5Util;
import app.dialog.BaseDonateDialog;
import app.dispatch.TaskAdapter;
import com.velsadex.slib.account.AccountManager;
import com.velsadex.slib.account.SAccInfoActivity;
import com.velsadex.slib.account.SLoginActivity;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.ad.business.BillingListener;
import com.velsadex.slib.ad.business.BillingManager;
import com.velsadex.slib.ad.business.PlayBillingHelper;
import shop.payment.PaymentManager;
import shop.payment.PaymentResultHandler;
import stubs.server.MoonbookServer;
import stubs.server.ServerState;

/** Donate, buy membership, the join offer, the payment result and restoring a purchase, from the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Every test class in this package starts the server on this same port in its BeforeClass
        // and stops it in its AfterClass.
        MoonbookServer.start(18099);
    }

    @AfterClass
    public static void stopServer() {
        MoonbookServer.stop();
    }

    /** A new process: no account, no payment, no billing clients; nothing received. */
    @Before
    public void newProcess() {
        UserAccount.instance = null;
        AccountManager.instance = null;
        SlibDatabase.instance = null;
        BillingManager.instance = null;
        // PaymentManager keeps its singleton, so only its state and order are reset here, which
        // stops a payment left over from an earlier test from carrying into this one.
        PaymentManager.getInstance().state = 0;
        PaymentManager.getInstance().order = null;
        // owned is static, so without this clear the purchases added by one test would still be
        // reported by queryPurchasesAsync in the next.
        PaidClient.owned.clear();
        // statuses() compares whole lists and ordered() reads index 0, so the server's record must
        // start empty for each test.
        MoonbookServer.current().clearReceived();
    }

    /** Test code only: a Play store answering paid for the paying item; it owns the purchases in owned. */
    static class PaidClient extends BillingClient {
        /**
         * queryPurchasesAsync returns this list as it is. It is shared by every instance and is
         * cleared in newProcess.
         */
        static final List<Purchase> owned = new ArrayList<>();
        final PurchasesUpdatedListener listener;

        PaidClient(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        /**
         * Response code 0 is BillingResponseCode.OK, and every answer of this client is built with
         * it.
         */
        static BillingResult ok() {
            return BillingResult.newBuilder().setResponseCode(0).build();
        }

        /**
         * The product id, the order-id suffix and the token all come from id. For example, id 202
         * gives order id GPA.42-202 and token tok202, and the paid test later expects that order
         * id as payment_no. The Purchase constructor throws a checked exception, so it is wrapped
         * in an unchecked one.
         */
        static Purchase purchase(int id) {
            try {
                return new Purchase("{\"orderId\":\"GPA.42-" + id + "\",\"productId\":\"" + id
                        + "\",\"purchaseTime\":1766100000000,\"purchaseState\":0,\"purchaseToken\":\"tok" + id + "\"}", "");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(ok()); }
        @Override public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
            try {
                // ProductDetails has no public constructor, so reflection builds it from JSON. Its
                // product id is whatever PaymentManager is paying for, so the query finds that
                // item whatever the params ask for.
                var c = ProductDetails.class.getDeclaredConstructor(String.class);
                c.setAccessible(true);
                ProductDetails pd = c.newInstance("{\"productId\":\"" + PaymentManager.getInstance().getPayingItemId()
                        + "\",\"type\":\"inapp\",\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"$1\","
                        + "\"priceAmountMicros\":1000000,\"priceCurrencyCode\":\"USD\",\"offerIdToken\":\"o\"}}");
                l.onProductDetailsResponse(ok(), QueryProductDetailsResult.create(List.of(pd), new ArrayList<>()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        @Override public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) {
            Purchase paid = purchase(PaymentManager.getInstance().getPayingItemId());
            // The purchase is posted to the main looper rather than handed over inside the call.
            // launchBillingFlow therefore returns OK first, and the listener runs on a later
            // looper turn, which pay() reaches while it waits.
            new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(ok(), List.of(paid)));
            return ok();
        }
        /**
         * Consuming always succeeds and passes the same token back.
         */
        @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { l.onConsumeResponse(ok(), p.getPurchaseToken()); }
        /**
         * Reports whatever anUnfinishedPurchaseIsDeliveredOnResume put into owned before it
         * resumed the screen.
         */
        @Override public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) { l.onQueryPurchasesResponse(ok(), owned); }
        /**
         * 2 is ConnectionState.CONNECTED; together with isReady returning true, the client always
         * looks connected.
         */
        @Override public int getConnectionState() { return 2; }
        @Override public boolean isReady() { return true; }
        @Override public BillingResult isFeatureSupported(String f) { return ok(); }
        @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { return ok(); }
        @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { return ok(); }
        @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return ok(); }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {}
        @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) {}
        @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) {}
        @Override public void endConnection() {}
        @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) {}
        @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) {}
        @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) {}
    }

    /** Logs in on the login screen with a new account of the server. */
    static void logIn(SLoginActivity login, String email) throws Exception {
        // The account is added with the MD5 hex of secret1, the same plain password that is typed
        // into the field below.
        MoonbookServer.current().state.addAccount(email, Md5Util.md5Hex("secret1"), null, null, 0);
        ((EditText) login.findViewById(R.id.slib_login_ste_email)).setText(email);
        ((EditText) login.findViewById(R.id.slib_login_ste_password)).setText("secret1");
        login.findViewById(R.id.slib_login_lay_read_policy).performClick();
        login.findViewById(R.id.slib_login_stb_login).performClick();
        // Login completes asynchronously, so waitFor polls until the screen finishes before the
        // guest check runs.
        MainActivityTest.waitFor(login::isFinishing);
        assertFalse(UserAccount.getInstance().isGuest());
    }

    static SLoginActivity loginScreen(Activity from) {
        // Builds the login screen from the intent that the given activity last started, so the
        // click that opens the login screen must come before this call.
        return Robolectric.buildActivity(SLoginActivity.class, StartApp.nextScreen(from)).setup().get();
    }

    /** The Me tab's account row: login, then account info. */
    static SAccInfoActivity accountInfo(String email) throws Exception {
        // The account row opens the login screen while the user is a guest and opens account info
        // once logged in, which is why it is clicked twice with logIn in between.
        MainActivity main = MePageTest.openMe();
        MePageTest.meView(main, R.id.slib_login_lay_body).performClick();
        logIn(loginScreen(main), email);
        MePageTest.meView(main, R.id.slib_login_lay_body).performClick();
        return Robolectric.buildActivity(SAccInfoActivity.class, StartApp.nextScreen(main)).setup().get();
    }

    static Dialog dialog(Activity activity, String tag) {
        // Idling first lets the fragment transaction commit before the lookup by tag. A missing
        // fragment fails the test with the tag as its message.
        MePageTest.idle();
        BaseDonateDialog dlg = (BaseDonateDialog) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dlg);
        return dlg.getDialog();
    }

    static List<String> texts(Dialog dlg) {
        // Collects the visible texts from the dialog's whole window, not only from its content
        // view.
        return StartApp.texts(dlg.getWindow().getDecorView(), new ArrayList<>());
    }

    static List<String> statuses() {
        List<String> out = new ArrayList<>();
        for (MoonbookServer.Received r : MoonbookServer.current().received("shop/setstatus")) {
            // Each shop/setstatus request becomes status:note, with an empty note when none was
            // sent. For example, PAY with no note gives "PAY:".
            out.add(r.params.get("status") + ":" + r.params.getOrDefault("note", ""));
        }
        return out;
    }

    static String ordered() {
        // Returns the sku of the first shop/neworder request; it throws if no order was sent.
        return (String) MoonbookServer.current().received("shop/neworder").get(0).params.get("sku");
    }

    /** Taps the button once shown; waits for the payment's end. */
    static void pay(Dialog dlg, int buttonId) throws Exception {
        // Clicks only after the button shows, and returns only after PaymentManager reports the
        // payment finished and the looper is idle, so callers can assert the outcome straight
        // away.
        MainActivityTest.waitFor(() -> dlg.findViewById(buttonId).getVisibility() == View.VISIBLE);
        dlg.findViewById(buttonId).performClick();
        MainActivityTest.waitFor(() -> PaymentManager.getInstance().isFinished());
        MePageTest.idle();
    }

    @Test
    public void donateSendsAGuestToLoginThenRunsTheOrderAndShowsTheUnpaidFailure() throws Exception {
        MainActivity main = MePageTest.openMe();
        MePageTest.meView(main, R.id.lay_me_setting).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, StartApp.nextScreen(main)).setup().get();
        settings.findViewById(R.id.lay_set_donate).performClick();
        Dialog dlg = dialog(settings, "SDonateDlg");
        // The prices appear after setup, so the test polls the dialog's texts until both show.
        MainActivityTest.waitFor(() -> texts(dlg).containsAll(List.of("$1.99", "$5.99")));
        dlg.findViewById(R.id.slib_dlg_dnt_bpb_pay_now).performClick();
        // A guest who pays is sent to the login screen for a result, and no order is sent yet, as
        // the next asserts confirm.
        Intent request = shadowOf(settings).peekNextStartedActivityForResult().intent;
        assertEquals(SLoginActivity.class.getName(), request.getComponent().getClassName());
        SLoginActivity login = loginScreen(settings);
        assertTrue(MoonbookServer.current().received("shop/neworder").isEmpty());
        logIn(login, "luna@example.com");
        // Handing login's result back to the settings screen lets the donation continue, and it
        // then places the order.
        shadowOf(settings).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        MainActivityTest.waitFor(() -> PaymentManager.getInstance().isFinished());
        MePageTest.idle();
        assertTrue(texts(dlg).contains(settings.getString(R.string.slib_pay_payment_failed)));
        assertEquals("donation_b", ordered());
        // With no billing client replaced, the order goes to PAY and then to PYF with the store's
        // unavailable message.
        assertEquals(List.of("PAY:", "PYF:(3) Billing service unavailable on device."), statuses());
    }

    @Test
    public void buyMembershipShowsTheUnpaidFailureThenOffersPayingAgain() throws Exception {
        SAccInfoActivity info = accountInfo("mira@example.com");
        info.findViewById(R.id.slib_aia_stb_amb_btn).performClick();
        Dialog dlg = dialog(info, "SBuyMemberDlg");
        pay(dlg, R.id.slib_dlg_bm_bpb_pay_now);
        assertTrue(texts(dlg).containsAll(List.of("Monthly membership", "$2.99", "Annual membership", "$24.99",
                info.getString(R.string.slib_pay_payment_failed))));
        // The order is for member_year, although the test never taps a plan.
        assertEquals("member_year", ordered());
        assertFalse(UserAccount.getInstance().isMemberActive());
        // Advances the main looper's clock by three seconds, after which the pay button is
        // expected to be visible again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.slib_dlg_bm_bpb_pay_now).getVisibility());
        // The support-authors button is expected to open the donate dialog, and dialog() fails if
        // no fragment has that tag.
        dlg.findViewById(R.id.slib_dlg_bm_sib_support_authors).performClick();
        dialog(info, "SDonateDlg");
    }

    @Test
    public void paidMembershipShowsTheResultAndTheServerGrantsIt() throws Exception {
        SAccInfoActivity info = accountInfo("nova@example.com");
        // Test code only: the app's Play Billing provider, checking the order at the paid store.
        PaymentManager.getInstance().provider = new PlayBillingHelper() {
            @Override
            public void checkOrder(SActivityBase activity, PaymentResultHandler listener) {
                BillingManager manager = BillingManager.getInstance();
                manager.purchaseCallback = new TaskAdapter(listener, 14);
                manager.purchaseClient = new PaidClient(new BillingListener(manager, 0));
                manager.connect(activity);
            }
        };
        info.findViewById(R.id.slib_aia_stb_amb_btn).performClick();
        pay(dialog(info, "SBuyMemberDlg"), R.id.slib_dlg_bm_bpb_pay_now);
        assertEquals(5, PaymentManager.getInstance().state);
        assertEquals(List.of("PAY:", "PYC:"), statuses());
        // The second status, PYC, carries the order id that PaidClient.purchase built from the
        // paying item, which is item 202 here.
        assertEquals("GPA.42-202", MoonbookServer.current().received("shop/setstatus").get(1).params.get("payment_no"));
        Dialog result = dialog(info, "SPaymentResultDlg");
        assertEquals(List.of("Congratulations", "You are now Annual membership.", "OK"), texts(result));
        // After the result dialog's OK, the test waits for the membership to become active and
        // then expects the membership button to read the extend string.
        result.findViewById(R.id.slib_dlg_pmi_tv_ok).performClick();
        MainActivityTest.waitFor(() -> UserAccount.getInstance().isMemberActive());
        MePageTest.idle();
        assertEquals(info.getString(R.string.slib_amb_extend), ((TextView) info.findViewById(R.id.slib_aia_stb_amb_btn)).getText().toString());
    }

    @Test
    public void joinOfferBuysOrLeadsToTheMembershipDialog() throws Exception {
        SAccInfoActivity info = accountInfo("sol@example.com");
        info.findViewById(R.id.slib_aia_lay_membership).performClick();
        Dialog offer = dialog(info, "SJoinMemberDlg");
        // The test waits until the offer line with its price and discount is shown before it pays.
        MainActivityTest.waitFor(() -> texts(offer).contains("Join Annual membership for $24.99 (30% off)"));
        pay(offer, R.id.slib_dlg_jm_stb_join_member);
        assertEquals("member_year", ordered());
        assertTrue(texts(offer).contains(info.getString(R.string.slib_pay_payment_failed)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Once three seconds have passed, the join-now row is expected to open the full membership
        // dialog.
        offer.findViewById(R.id.slib_dlg_jm_lay_join_now).performClick();
        Dialog dlg = dialog(info, "SBuyMemberDlg");
        MainActivityTest.waitFor(() -> texts(dlg).contains("$24.99"));
    }

    @Test
    public void anUnfinishedPurchaseIsDeliveredOnResume() throws Exception {
        // Java cannot create a generic array, so a raw array of one holds the controller that
        // openMe hands back.
        ActivityController<MainActivity>[] controller = new ActivityController[1];
        MainActivity main = MePageTest.openMe(controller);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MePageTest.meView(main, R.id.slib_login_lay_body).performClick();
        // The main screen is paused while login is on top, so the resume below runs its resume
        // path with the account logged in.
        controller[0].pause();
        logIn(loginScreen(main), "ria@example.com");
        // The store took the payment of an order in PAY, but the app ended before delivering it.
        ServerState.Order o = new ServerState.Order();
        o.accountId = UserAccount.getInstance().id;
        o.pkg = main.getPackageName();
        o.itemId = 202;
        o.usage = "members";
        o.status = "PAY";
        ServerState state = MoonbookServer.current().state;
        state.orders.put(777L, o);
        // Only the query client is replaced. It reports one owned purchase of item 202 and nothing
        // else.
        BillingManager.getInstance().queryClient = new PaidClient(new BillingListener(BillingManager.getInstance(), 1));
        PaidClient.owned.add(PaidClient.purchase(202));
        // After resume, the app sends shop/chkwfp with the item id as siid. The order then moves
        // to PYC with the order id, and the account gets a member asset.
        controller[0].resume();
        MainActivityTest.waitFor(() -> "PYC".equals(o.status));
        assertEquals("202", MoonbookServer.current().received("shop/chkwfp").get(0).params.get("siid"));
        assertEquals("GPA.42-202", o.paymentNo);
        assertEquals("member", state.accounts.get(o.accountId).assets.get(0).type);
    }
}
