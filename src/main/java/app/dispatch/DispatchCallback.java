/*
 * Routes many callback interfaces through one object. Each instance carries a kind code chosen at
 * construction, plus two untyped slots, target and arg, that each interface method casts to the
 * types its handler expects. Account flows chain instances. A JSON success handler of kind 7, 10
 * or 12 decodes a UserAccount and saves it with a new instance of kind 9, 6 or 8. That instance's
 * onDone2 then writes the saved account into the singleton and notifies the caller. The other
 * methods serve billing, consent, ad display, image picking, EXIF rotation, number picking and
 * record counts, and each reads the same two slots.
 */
package app.dispatch;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import app.calendar.DateTimeUtils;
import app.consent.ConsentManager;
import app.consent2.ConsentCallback;
import app.core.ApiBase;
import app.core.DataLoader;
import app.core.ErrorCallback;
import app.core.PathCallback;
import app.core.PhotoPickerManager;
import app.core.StringCallback;
import app.core.EmptyCallback;
import app.dialog.NumberPickerDlg;
import app.net2.ImageFileUtils;
import app.net2.JsonUtils;
import app.overlay.ValueChangeCallback;
import app.settings.PrefsStore;
import db.sqlite.DbQuery;
import shop.payment.AdSplashController;
import shop.payment.BoolCallback;
import shop.payment.ItemsCallback;
import shop.payment.OrderItem;
import shop.payment.PaymentManager;
import shop.payment.PaymentOrder;
import shop.payment.ShopItemsResponse;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.velsadex.moonbook.R;
import com.velsadex.slib.account.IntResultCallback;
import com.velsadex.slib.account.LoginResultHandler;
import com.velsadex.slib.account.SLoginActivity;
import com.velsadex.slib.account.SRegisterActivity;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.account.VoidCallback;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SAuthorsWorksActivity;
import com.velsadex.slib.activity.SImageClipActivity;
import com.velsadex.slib.ad.business.BillingManager;
import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.core.ProgressProvider;
import com.velsadex.slib.core.Provider;
import com.velsadex.slib.list.ItemClickCallback;
import com.velsadex.slib.list.SAuthorsWorksListView;
import com.velsadex.slib.list.SImagePickerListView;
import com.velsadex.slib.list.SListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Shared callback: kind selects the handler, target and arg hold its inputs.
public final class DispatchCallback implements StringCallback, VoidCallback, ItemClickCallback, EmptyCallback, ProductDetailsResponseListener, ConsumeResponseListener, ConsentCallback, BoolCallback, ValueChangeCallback, ErrorCallback, ProgressProvider, Provider, app.core.VoidCallback, app.media.SelectionListener {
    /**
     * Selects the branch in methods that switch on it. An unlisted value falls to that method's
     * default branch, which casts target and arg as the default expects. Methods that do not
     * switch ignore kind entirely.
     */
    public final int kind;
    /**
     * Main input of the handler. Its type depends on kind and on the method called, and handlers
     * cast it without checking, so a mismatched pairing throws ClassCastException.
     */
    public final Object target;
    /**
     * Second input, often the caller's own callback to notify once the work is done. Some handlers
     * accept null here and skip the notification; others call it unchecked.
     */
    public final Object arg;

    // kind=18: consume-response dispatch.
    public DispatchCallback(BillingManager target, PaymentOrder paymentOrder, TaskAdapter taskAdapter) {
        this.kind = 18;
        // The billing manager parameter is not stored. onConsumeResponse uses only the order and
        // the task adapter, and reaches BillingManager through static methods.
        this.target = paymentOrder;
        this.arg = taskAdapter;
    }

    @Override
    public void onEmpty() {
        // Completion through EmptyCallback is handled exactly like VoidCallback completion, so
        // both share the kind-based branches of onDone2.
        onDone2();
    }

    @Override
    public void onDone2() {
        // Kinds 6, 8, 9 and 11 are the second stage of account chains: target holds the account
        // just saved and arg the callback to notify. Kinds 6 and 11 apply it with updateFrom,
        // kinds 8 and 9 with copyFrom.
        switch (kind) {
            case 6: // account saved: update current account
                {
                    UserAccount user = (UserAccount) target;
                    VoidCallback origin = (VoidCallback) arg;
                    UserAccount currentUser = UserAccount.getInstance();
                    currentUser.updateFrom(user);
                    // The caller is told only after the singleton has changed, so it reads the new
                    // account data; a null caller is allowed.
                    if (origin != null) origin.onDone2();
                    break;
                }
            case 8: // login account saved: copy to current account
                {
                    UserAccount acc = (UserAccount) target;
                    // Here arg is itself a DispatchCallback, passed in by onSuccess kind 12. It is
                    // called without a null check, so this kind needs a non-null arg.
                    DispatchCallback origin = (DispatchCallback) arg;
                    Log.i("SAccApi", "[xxqq] login SAVE OK -> " + acc.id);
                    UserAccount currentAcc = UserAccount.getInstance();
                    currentAcc.copyFrom(acc);
                    Log.i("SAccApi", "[xxqq] login SAVE OK COPY -> " + currentAcc.id);
                    origin.onDone2();
                    break;
                }
            case 9: // account saved: copy to current account
                {
                    UserAccount acc = (UserAccount) target;
                    LoginResultHandler origin = (LoginResultHandler) arg;
                    UserAccount.getInstance().copyFrom(acc);
                    // Unlike kind 6, this caller is invoked unchecked, so kind 9 needs a non-null
                    // LoginResultHandler in arg.
                    origin.onDone2();
                    break;
                }
            case 11: // account saved: update current account
                {
                    UserAccount acc = (UserAccount) target;
                    IntResultCallback origin = (IntResultCallback) arg;
                    UserAccount.getInstance().updateFrom(acc);
                    // Reports result code 0 once the singleton is updated; a null caller is
                    // skipped.
                    if (origin != null) origin.onResult(0);
                    break;
                }
            case 13: // SLoginActivity: login done
                {
                    SLoginActivity target = (SLoginActivity) this.target;
                    String msg = (String) this.arg;
                    Log.i("SLoginActivity", "[xxqq] SLoginActivity login OK " + msg);
                    Log.i("SLoginActivity", "[xxqq] SLoginActivity login OK -> " + UserAccount.getInstance().id);
                    // The result is set before finish so the launching screen receives it; the
                    // waiting window is dismissed after finish has been requested.
                    target.setOkResult();
                    target.finish();
                    target.waitingWindow.dismiss();
                    break;
                }
            case 14: // SRegisterActivity: register done
                {
                    SRegisterActivity target = (SRegisterActivity) this.target;
                    String email = (String) this.arg;
                    Intent data = new Intent();
                    data.putExtra("EXTRA_REGISTER_EMAIL", email);
                    // Result code 1 hands the registered email back under EXTRA_REGISTER_EMAIL
                    // when the activity finishes.
                    target.setResult(1, data);
                    Runnable nextStep = target.nextStep;
                    // busy is raised and the button label switches to the register-done text
                    // before the next step is scheduled.
                    target.busy = true;
                    ((TextView) target.findViewById(R.id.slib_reg_stb_reg)).setText(target.getString(R.string.slib_login_register_done));
                    // Any earlier handler loses its pending nextStep before a new one is made.
                    // nextStep therefore runs once, 2000 ms after the latest completion, rather
                    // than once per completion.
                    if (target.handler != null) {
                        target.handler.removeCallbacks(nextStep);
                        target.handler = null;
                    }
                    target.handler = new SMainHandler();
                    target.handler.postDelayed(nextStep, 2000L);
                    target.loadingOverlay.dismiss();
                    break;
                }
            case 16: // SImageClipActivity: clip done
                {
                    SImageClipActivity target = (SImageClipActivity) this.target;
                    String fileName = (String) this.arg;
                    Intent data = new Intent();
                    data.putExtra("EXTRA_RESULT_CLIP", fileName);
                    // Result code 1 carries the clipped file name under EXTRA_RESULT_CLIP back to
                    // the caller.
                    target.setResult(1, data);
                    target.finish();
                    break;
                }
            default:
                {
                    // Any other kind treats target as a PathCallback and arg as the chosen path. A
                    // null callback makes the call a no-op.
                    PathCallback origin = (PathCallback) target;
                    String path = (String) arg;
                    if (origin != null) origin.onPathSelected(path);
                    break;
                }
        }
    }

    @Override
    public Object getValue() {
        DataLoader loader = (DataLoader) arg;
        // Runs the loader against the ApiBase request and returns its result unchanged. Neither
        // slot is null-checked, so both must be set.
        return loader.load(((ApiBase) target).request);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        StringCallback cb = (StringCallback) target;
        ErrorCallback origin = (ErrorCallback) arg;
        // Error code 100007 first logs the current user out and sends an empty string to target's
        // onSuccess. The original error still goes on to arg afterwards, so the caller sees both
        // the logout and the failure.
        if (errorCode == 100007) {
            UserAccount user = UserAccount.getInstance();
            user.logout();
            if (cb != null) cb.onSuccess("");
        }
        if (origin != null) origin.onFailure(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String text) {
        // Kinds 7, 10 and 12 start the account chains. They decode the JSON into a UserAccount and
        // report -1002 to target when decoding yields null; otherwise they save it and continue in
        // onDone2 with kind 9, 6 or 8.
        switch (kind) {
            case 7: // decode account, then save it
                {
                    LoginResultHandler target = (LoginResultHandler) this.target;
                    LoginResultHandler adapter = (LoginResultHandler) this.arg;
                    UserAccount account = (UserAccount) JsonUtils.getInstance().fromJson(UserAccount.class, text);
                    if (account == null) {
                        target.onFailure(-1002, "result json decode failed");
                        return;
                    }
                    // The new instance holds the decoded account and this arg. After saving, kind
                    // 9 copies the account into the singleton and calls the adapter.
                    account.save(new DispatchCallback(account, 9, adapter));
                    break;
                }
            case 10: // decode account, then save it
                {
                    ErrorCallback target = (ErrorCallback) this.target;
                    VoidCallback cb = (VoidCallback) this.arg;
                    UserAccount account = (UserAccount) JsonUtils.getInstance().fromJson(UserAccount.class, text);
                    if (account == null) {
                        target.onFailure(-1002, "result json decode failed");
                        return;
                    }
                    // Kind 6 receives the VoidCallback, which may be null because kind 6 checks
                    // before calling it.
                    account.save(new DispatchCallback(account, 6, cb));
                    break;
                }
            case 12: // decode login account, then save it
                {
                    LoginResultHandler target = (LoginResultHandler) this.target;
                    DispatchCallback adapter = (DispatchCallback) this.arg;
                    UserAccount account = (UserAccount) JsonUtils.getInstance().fromJson(UserAccount.class, text);
                    if (account == null) {
                        target.onFailure(-1002, "result json decode failed");
                        return;
                    }
                    Log.i("SAccApi", "[xxqq] login DONE TO SAVE -> " + account.id);
                    // Kind 8 calls adapter.onDone2 without a check, so adapter must not be null.
                    account.save(new DispatchCallback(account, 8, adapter));
                    break;
                }
            default: // decode shop items
                {
                    ErrorCallback origin = (ErrorCallback) target;
                    ItemsCallback sub = (ItemsCallback) arg;
                    ShopItemsResponse block = (ShopItemsResponse) JsonUtils.getInstance().fromJson(ShopItemsResponse.class, text);
                    // Only a response with at least two entries is accepted, and only the first
                    // two are converted. With three items the third is dropped; with one item or a
                    // null array the failure path runs.
                    if (block != null && block.items != null && block.items.length >= 2) {
                        OrderItem[] items = new OrderItem[2];
                        for (int i = 0; i < 2; i++) {
                            ShopItemsResponse.ShopItem item = block.items[i];
                            // A null entry leaves a null slot in the result array, so the receiver
                            // may get null at index 0 or 1.
                            if (item == null) continue;
                            items[i] = new OrderItem();
                            items[i].id = item.id;
                            items[i].sku = item.sku;
                            items[i].price = item.price;
                            items[i].rate = item.rate;
                            items[i].desc = item.desc;
                            items[i].name = item.name;
                            items[i].needReadPlatformPrice = item.need_read_platform_price;
                            // The response's label field is stored as code, and
                            // need_read_platform_price becomes needReadPlatformPrice.
                            items[i].code = item.label;
                        }
                        sub.onItems(items);
                        return;
                    }
                    // Reached when decoding fails or fewer than two items arrive; both cases
                    // report the same -1002 decode error.
                    origin.onFailure(-1002, "result json decode failed");
                    break;
                }
        }
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // kind 19: the consent information is up to date; load the form when one is available.
        ConsentManager manager = (ConsentManager) target;
        // When a form is available it is loaded for the activity in arg with the flag true, and
        // adsHeldBack is left unchanged. Only the no-form case clears adsHeldBack.
        if (manager.consentInfo.isConsentFormAvailable()) {
            manager.loadForm((SActivityBase) arg, true);
        } else {
            manager.adsHeldBack = false;
        }
    }

    @Override
    public void onResult(boolean result) {
        switch (kind) {
            case 20:
                {
                    var controller = (AdSplashController) target;
                    var activity = (SActivityBase) arg;
                    // Kind 20 shows an ad only when result is true and the activity has a nonzero
                    // adNotifyBarId, and only outside the trial window.
                    if (result && activity.adNotifyBarId != 0) {
                        long now = DateTimeUtils.nowSeconds();
                        long startTime = PrefsStore.getStoredLong(PrefsStore.PrefKey.INITIATE_TIME, PrefsStore.PrefKey.INITIATE_TIME_LONG);
                        // The trial window runs two hours (3600 * 2 = 7200 s) from the stored
                        // start time, and a start time for which isSentinel is true counts as
                        // inside it. Example: with start 1000 and now 8000, 8000 < 8200, so no ad;
                        // at now 8300 the ad is shown.
                        boolean withinNoAdsTrialPeriod = DateTimeUtils.isSentinel(startTime) || now < startTime + 3600 * 2;
                        Log.i("SAdController", "[SYS] IN withinNoAdsTrialPeriod? ".concat(withinNoAdsTrialPeriod ? "YES" : "no"));
                        if (!withinNoAdsTrialPeriod) controller.adProvider.showAdInternal(activity);
                    }
                    break;
                }
            default:
                {
                    AdSplashController controller = (AdSplashController) target;
                    BoolCallback cb = (BoolCallback) arg;
                    // adShown records the outcome before cb runs, so code triggered by the
                    // callback sees the updated state.
                    controller.adShown = result;
                    // The request is answered: the next requestAd asks again.
                    controller.requesting = false;
                    cb.onResult(result);
                    break;
                }
        }
    }

    @Override
    public int getProgress() {
        ApiBase api = (ApiBase) target;
        DbQuery db = api.request;
        // The result is the sum of two counts on the records table: rows matching the condition
        // groups built below, plus all rows. Example: 10 rows with 3 matching gives 13. With no
        // request database the result is 0.
        List<String> columns = new ArrayList<>();
        columns.add("cre_at");
        columns.add("upd_at");
        int missing;
        if (db == null) {
            missing = 0;
        } else {
            DbQuery.QueryBuilder query = new DbQuery.QueryBuilder(db, "records");
            for (String column : columns) {
                // Each column gets its own group holding a single IS-null test; how the groups
                // combine is decided by DbQuery.
                List<DbQuery.Condition> group = new ArrayList<>();
                group.add(new DbQuery.Condition(column, "IS", null));
                query.conditions.add(group);
            }
            missing = query.count();
        }
        // This second builder has no conditions, so it counts every row in records. It is only
        // built when db is non-null.
        return missing + (db != null ? new DbQuery.QueryBuilder(db, "records").count() : 0);
    }

    @Override
    public void onValuesChanged(int oldValue, int newValue) {
        NumberPickerDlg dialog = (NumberPickerDlg) target;
        NumberPickerDlg.Item picker = (NumberPickerDlg.Item) arg;
        // With no formatter, the dialog is not updated either. The dialog is updated before the
        // formatter is told.
        if (picker.formatter != null) {
            // oldValue is not used; only newValue reaches the dialog and the formatter.
            dialog.selectValue(picker, newValue);
            picker.formatter.onValueSelected(newValue);
        }
    }

    @Override
    public void onItemClick(int task, SListView.ListItem item) {
        switch (kind) {
            case 15: // SAuthorsWorksActivity: work item clicked
                {
                    SAuthorsWorksActivity target = (SAuthorsWorksActivity) this.target;
                    String taskStr = (String) this.arg;
                    // A null item, missing WorkItem data or a missing work ends the click with
                    // nothing done.
                    var wi = item == null ? null : (SAuthorsWorksListView.WorkItem) item.getDataAs(SAuthorsWorksListView.WorkItem.class);
                    var w = wi == null ? null : wi.work;
                    if (w == null) return;
                    // arg picks the action and must be a non-null String. The exact string Play
                    // opens the store page; any other value copies the work name.
                    if (taskStr.equals("Play")) {
                        String pkg = w.pkg;
                        // A null or empty package name opens nothing and shows no message.
                        if (pkg == null || pkg.isEmpty()) return;
                        try {
                            Uri uri = Uri.parse("market://details?id=".concat(pkg));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            target.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No installed app can handle the market URI, so a short toast tells
                            // the user instead.
                            Toast.makeText(target, target.getString(R.string.slib_count_not_open_app_store), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String name = w.name;
                        ClipboardManager manager = (ClipboardManager) target.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                        // If the clipboard service is unavailable nothing is copied, but the copy
                        // tip is still shown below.
                        if (manager != null) {
                            ClipData clip = ClipData.newPlainText("Copy", name);
                            manager.setPrimaryClip(clip);
                        }
                        Toast.makeText(target, target.getString(R.string.slib_authors_works_copy_tip), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            default: // SImagePickerListView: item clicked
                {
                    SImagePickerListView target = (SImagePickerListView) this.target;
                    ItemClickCallback origin = (ItemClickCallback) arg;
                    // keep ready state
                    // ready is true only for multi-select (selMax > 1) once the selection has
                    // reached selMax, so a single-select picker never becomes ready.
                    boolean ready = target.getSelItems().size() >= target.selMax && target.selMax > 1;
                    // Rows are redrawn only when ready changes, using the selChanged payload over
                    // the full range so each row can refresh its selection look. An empty adapter
                    // gets no notification.
                    if (target.ready != ready) {
                        target.ready = ready;
                        SListView.ListAdapter adapter = (SListView.ListAdapter) target.getAdapter();
                        if (adapter != null) {
                            int itemCount = adapter.items.size();
                            if (itemCount > 0) adapter.notifyItemRangeChanged(0, itemCount, "selChanged");
                        }
                    }
                    // The wrapped click callback runs after the ready state is settled, so it
                    // observes the current value.
                    if (origin != null) origin.onItemClick(task, item);
                    break;
                }
        }
    }

    @Override
    public void onDone() {
        PhotoPickerManager target = (PhotoPickerManager) this.target;
        String keyUri = (String) this.arg;
        String fileName = null;
        // The file name is baseDir joined directly to arg, with no separator added. A null, empty
        // or nonexistent path ends the method without touching any file.
        if (keyUri != null && !keyUri.isEmpty()) {
            fileName = target.baseDir + keyUri;
            if (!new File(fileName).exists()) fileName = null;
        }
        if (fileName == null) return;
        int orientation = ImageFileUtils.readExifRotation(fileName);
        int rotation = 0;
        // EXIF orientation: 1 normal, 3 rotated 180, 6 rotated 90, 8 rotated 270
        switch (orientation) {
            case 6:
                rotation = 90;
                break;
            case 3:
                rotation = 180;
                break;
            case 8:
                rotation = 270;
                break;
        }
        // The stored rotation is advanced by a further 90 degrees and wrapped into 0 to 359.
        // Example: orientation 6 gives 90, plus 90 is 180, which maps to orientation 3. Any
        // unlisted code, such as 1, counts as 0 degrees and becomes 6.
        rotation += 90;
        rotation = rotation % 360;
        if (rotation < 0) {
            rotation += 360;
        }
        // Bands of 90 degrees centred near 0, 90, 180 and 270 turn degrees back into EXIF codes.
        // Values from 320 up wrap to the normal orientation 1.
        if (rotation < 50) {
            orientation = 1;
        } else if (rotation < 140) {
            orientation = 6;
        } else if (rotation < 230) {
            orientation = 3;
        } else if (rotation < 320) {
            orientation = 8;
        } else {
            orientation = 1;
        }
        try {
            ExifInterface exif = new ExifInterface(fileName);
            // Only the Orientation tag is rewritten, and saveAttributes writes it back into the
            // same file.
            exif.setAttribute("Orientation", "" + orientation);
            exif.saveAttributes();
        } catch (IOException | SecurityException | UnsupportedOperationException | NullPointerException | IllegalArgumentException ex) {
            // the file is left unchanged
        }
    }

    @Override
    public void onConsumeResponse(BillingResult _br, String _token) {
        PaymentOrder order = (PaymentOrder) target;
        TaskAdapter callback = (TaskAdapter) arg;
        // A successful consume posts result 0 with the order. Any other response posts 106 with
        // the text "(code) debugMessage", for example "(5) some message".
        if (_br.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            BillingManager.logBilling("ConsumeAsync OK: " + _token);
            BillingManager.postResult(0, callback, order, null);
        } else {
            String errStr = Integer.toString(_br.getResponseCode()) + ") " + _br.getDebugMessage();
            errStr = "(" + errStr;
            BillingManager.postResult(106, callback, order, errStr);
        }
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
        // Process the result
        int rc = billingResult.getResponseCode();
        BillingManager billingManager = (BillingManager) target;
        SActivityBase host = (SActivityBase) arg;
        // A non-OK response reports 104 with the "(code) debugMessage" text. An OK response with
        // an empty list reports 103.
        if (rc == BillingClient.BillingResponseCode.OK) {
            List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
            if (productDetailsList.size() <= 0) {
                BillingManager.logBilling("queryProducts FAIL 0");
                int errRc = 103;
                String str = Integer.toString(rc) + ") " + billingResult.getDebugMessage();
                str = "(" + str;
                billingManager.reportError(errRc, str);
                return;
            }
            BillingManager.logBilling("queryProducts RESULT: " + productDetailsList.size());
            // Each product with a one-time offer replaces purchaseInfo with a new order carrying
            // the paying item id and the formatted price. After the loop, purchaseInfo therefore
            // reflects the last such product.
            for (ProductDetails pd : productDetailsList) {
                if (pd == null) {
                    BillingManager.logBilling("pd is null");
                    continue;
                }
                BillingManager.logBilling(pd.toString());
                ProductDetails.OneTimePurchaseOfferDetails offer = pd.getOneTimePurchaseOfferDetails();
                // A product without a one-time offer is logged and skipped and leaves purchaseInfo
                // untouched.
                if (offer == null) {
                    BillingManager.logBilling("offer is null");
                    continue;
                }
                String pid = pd.getProductId();
                String pmStr = offer.getFormattedPrice();
                String str = "offer of pd (" + pid + "): " + pmStr + "\n amount: ";
                str += offer.getPriceAmountMicros();
                str += "\n code: ";
                str += offer.getPriceCurrencyCode();
                BillingManager.logBilling(str);
                billingManager.purchaseInfo = new PaymentOrder();
                int itemId = PaymentManager.getInstance().getPayingItemId();
                if (billingManager.purchaseInfo.item == null) billingManager.purchaseInfo.item = new OrderItem();
                billingManager.purchaseInfo.item.id = itemId;
                if (billingManager.purchaseInfo.item == null) billingManager.purchaseInfo.item = new OrderItem();
                billingManager.purchaseInfo.item.platformPrice = pmStr;
            }
            // The flow launches with the first product of the list only, whatever the loop did. A
            // null first entry reports 103 and starts nothing.
            ProductDetails productDetails = productDetailsList.get(0);
            // The flow needs both the purchase client and the host activity; without either, error
            // 100 is reported and no flow starts.
            if (billingManager.purchaseClient != null && host != null) {
                if (productDetails == null) {
                    billingManager.reportError(103, "launchBillingFlow: productDetails is empty!");
                    return;
                }
                BillingManager.logBilling("SGB launchBillingFlow");
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                BillingResult result = billingManager.purchaseClient.launchBillingFlow(host, billingFlowParams);
                int responseCode = result.getResponseCode();
                // A launch that does not return OK reports 105 with the "(code) debugMessage"
                // text; an OK launch reports nothing here.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    String errStr = Integer.toString(responseCode) + ") " + result.getDebugMessage();
                    errStr = "(" + errStr;
                    billingManager.reportError(105, errStr);
                }
            } else {
                billingManager.reportError(100, "launchBillingFlow: host and mBillingClient are required!");
            }
        } else {
            BillingManager.logBilling("queryProducts FAIL 1");
            String str = Integer.toString(rc) + ") " + billingResult.getDebugMessage();
            str = "(" + str;
            billingManager.reportError(104, str);
        }
    }

    /**
     * The code parameter is not stored. kind is fixed at 23 and the picker item is kept in arg for
     * onValuesChanged.
     */
    public DispatchCallback(NumberPickerDlg dialog, int code, NumberPickerDlg.Item picker) {
        this.kind = 23;
        this.target = dialog;
        this.arg = picker;
    }

    /**
     * General constructor with parameters in the order target, kind, arg. onSuccess uses it to
     * chain the account save stages.
     */
    public DispatchCallback(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * The tag is not stored. This overload and the next differ only in the order of the String and
     * DataLoader parameters, and this one sets kind 26.
     */
    public DispatchCallback(ApiBase api, String tag, DataLoader task) {
        this.kind = 26;
        this.target = api;
        this.arg = task;
    }

    /**
     * Swapping the last two arguments selects kind 27 instead of 26; the tag is likewise dropped.
     */
    public DispatchCallback(ApiBase api, DataLoader loader, String tag) {
        this.kind = 27;
        this.target = api;
        this.arg = loader;
    }
}
