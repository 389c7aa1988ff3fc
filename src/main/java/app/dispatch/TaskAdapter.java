/*
 * An adapter that lets one object answer many library callback types by forwarding each call to a
 * single target fixed at construction. Each method casts target to the type it expects, then
 * either hands the call on unchanged or does the work itself. The work done here includes loading
 * a server user map into the stored account, resolving a cached image path for a clip activity,
 * reporting a payment's final status to the shop server, passing on activity results and handling
 * a welcome dialog's dismissal. If the library calls a method whose cast does not match target,
 * that method throws ClassCastException.
 */
package app.dispatch;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.account.UserSyncTask;
import com.velsadex.slib.account.AccountManager;
import com.velsadex.slib.activity.ConsentResultCallback;
import com.velsadex.slib.activity.SImageClipActivity;
import com.velsadex.slib.activity.SplashBaseActivity;
import com.velsadex.slib.activity.ActivityResultHandler;
import com.velsadex.slib.core.Job;
import com.velsadex.slib.core.ResultListener;
import com.velsadex.slib.core.TaskOwner;

import app.core.ApiBase;
import app.core.DataLoader;
import app.core.PathCallback;
import app.core.PhotoPickerManager;
import app.core.ResultCallback;
import app.core.QueryCallback;
import app.core.EmptyCallback;

import db.sqlite.DbQuery;

import app.dialog.BaseDonateDialog;
import app.dialog.DismissCallback;
import app.dialog.ModifyCallback;
import app.dialog.WelcomeDialog;

import app.overlay.EventHandler;

import java.io.File;
import java.util.HashMap;

import app.net2.JsonUtils;

import shop.payment.NoopPaymentListener;
import shop.payment.OrderItem;
import shop.payment.OrdersCallback;
import shop.payment.PaymentCallback;
import shop.payment.PaymentManager;

import text.IntegerText;

import app.calendar.DateTimeUtils;

/**
 * Implements many callback interfaces at once; {@code kind} selects the behaviour
 * where several callbacks share one method.
 */
public final class TaskAdapter implements 
PathCallback,
EmptyCallback,
OrdersCallback,
Job,
TaskOwner,
EventHandler,
PaymentCallback,
ActivityResultCallback,
DismissCallback,
ResultListener,
ResultCallback,
DataLoader {
    /**
     * Selects which branch runs in onPaymentResult(); the same adapter type serves
     * several unrelated callbacks, so target must match the type that branch casts to.
     */
    public final int kind;

    /**
     * Receives every callback. Its runtime type decides which methods of this instance may be
     * called without a ClassCastException.
     */
    public final Object target;

    public TaskAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Target must be a View. An empty result leaves that view disabled, and nothing here enables
     * it again.
     */
    @Override
    public void onEmpty() {
        final View view = (View) this.target;
        view.setEnabled(false);
    }

    /**
     * Hands the call to the target's onResult with the same code and data, so the wrapped
     * ResultCallback cannot tell which entry point fired.
     */
    @Override
    public void onResult2(int code, Object data) {
        ((ResultCallback) this.target).onResult(code, data);
    }

    @Override
    public void onPathSelected(String pathParam) {
        SImageClipActivity activity = (SImageClipActivity) this.target;
        activity.getClass();
        // The picker singleton supplies the cache directory that pathParam is resolved against.
        PhotoPickerManager manager = PhotoPickerManager.getInstance();
        manager.getClass();
        Uri fromFile = null;
        // A null or empty path, or a file that does not exist, leaves srcUri null; applyImage()
        // still runs either way.
        if (pathParam != null && !pathParam.isEmpty()) {
            // The full path comes from IntegerText.join over manager.cacheDir and the given name,
            // so pathParam is taken as relative to that directory.
            String path = IntegerText.join(new StringBuilder(), manager.cacheDir, pathParam);
            File image = new File(path);
            if (image.exists()) {
                fromFile = Uri.fromFile(image);
            }
        }
        // Any earlier srcUri is replaced, including by null.
        activity.srcUri = fromFile;
        activity.applyImage();
    }

    @Override
    public void onResult(int code, Object data) {
        // Target's fields g, h and i are cast below to AccountManager, UserAccount and
        // UserSyncTask. Any other types there throw ClassCastException.
        androidx.work.a_2 get = (androidx.work.a_2) this.target;
        HashMap hashMap =  null;
        // Only code 0 with HashMap data fills the account. Code 0 with any other data clears it.
        // Any other code leaves both accounts untouched and only fires the done callback.
        if (code == 0 && data instanceof HashMap) {
            hashMap = (HashMap) data;
        }
        final AccountManager accountManager = (AccountManager) get.g;
        final UserAccount userAccount = (UserAccount) get.h;
        final UserSyncTask doneCallback = (UserSyncTask) get.i;
        final UserAccount userInfo = accountManager.userInfo;
        long birthday;
        if (code == 0) {
            if (userInfo != null) {
                if (hashMap == null) {
                    userInfo.clear();
                } else {
                    try {
                        String string = ApiBase.getString(hashMap,"id");
                        long id = 0;
                        if (!string.isEmpty()) {
                            try {
                                // An empty id or a failed parse leaves id at 0, so "42" gives 42
                                // and "abc" gives 0.
                                id = Long.parseLong(string);
                            }
                            catch (Exception e) {
                                e.getMessage();
                            }
                        }
                        userInfo.id = id;
                        userInfo.token = ApiBase.getString(hashMap,"token");
                        userInfo.type = ApiBase.getString(hashMap,"sign_in_type");
                        userInfo.siid = ApiBase.getString(hashMap,"siid");
                        userInfo.sitoken = ApiBase.getString(hashMap,"sitoken");
                        userInfo.uname = ApiBase.getString(hashMap,"uname");
                        userInfo.email = ApiBase.getString(hashMap,"email");
                        userInfo.phone = ApiBase.getString(hashMap,"phone");
                        userInfo.gender = ApiBase.getInt(hashMap,"gender");
                        // "bday" is preferred. "birthday" is read only when "bday" is empty, and
                        // it is used only if it parses above zero; otherwise the preset default
                        // stays. Text that does not parse in either key throws
                        // NumberFormatException, which the catch below turns into a full clear.
                        final String string2 = ApiBase.getString(hashMap,"bday");
                        if (string2.isEmpty()) {
                            final String string3 = ApiBase.getString(hashMap,"birthday");
                            birthday = -281474976710656L;
                            if (!string3.isEmpty()) {
                                long parsed = Long.parseLong(string3);
                                if (parsed > 0L) {
                                    birthday = parsed;
                                }
                            }
                        }
                        else {
                            birthday = Long.parseLong(string2);
                        }
                        // When DateTimeUtils.isSentinel accepts the value, a fixed constant is
                        // stored instead of a narrowed long.
                        if (DateTimeUtils.isSentinel(birthday)) {
                            userInfo.birthday = -16777216;
                        }
                        else {
                            // The int cast keeps only the low 32 bits of the parsed long.
                            userInfo.birthday = (int)birthday;
                        }
                        userInfo.signature = ApiBase.getString(hashMap,"signature");
                        userInfo.avatar = ApiBase.getString(hashMap,"avatar");
                        userInfo.scode = ApiBase.getString(hashMap,"scode");
                        final String string4 = ApiBase.getString(hashMap,"assets");
                        UserAccount.AssetEntry[] assets = null;
                        // An empty "assets" string sets assets to null rather than an empty array.
                        // Otherwise the string is parsed as a JSON array of AssetEntry.
                        if (!string4.isEmpty()) {
                            assets = (UserAccount.AssetEntry[]) JsonUtils.getInstance().fromJson(UserAccount.AssetEntry[].class, string4);
                        }
                        userInfo.assets = assets;
                        userInfo.loginAt = ApiBase.getLong(hashMap,"login_at");
                        userInfo.lastSync = ApiBase.getLong(hashMap,"last_sync");
                    } catch (Exception ex) {
                        Log.e("SAccDc", "[DB] UserAcc Exception: " + ex.getMessage());
                        // Fields filled before the failure are wiped, so a half-read user is never
                        // kept.
                        userInfo.clear();
                    }
                }
            }
            // The caller's account receives a copy of the manager's userInfo whenever code is 0.
            userAccount.copyFrom(userInfo);
        }
        // Runs on every path, including failures and non-zero codes, so waiting code is always
        // released.
        if (doneCallback != null) {
            doneCallback.onDone2();
        }
    }

    /**
     * Passes the order list on unchanged to the wrapped OrdersCallback.
     */
    @Override
    public void onOrdersLoaded(int code, String str, OrderItem[] items) {
        ((OrdersCallback) this.target).onOrdersLoaded(code, str, items);
    }
    
    @Override
    public  Object load(DbQuery database) {
        // Target receives a query builder bound to the "slib_accounts" table. The loader itself
        // always returns null.
        QueryCallback get = (QueryCallback) this.target;
        database.getClass();
        get.onQuery(new DbQuery.QueryBuilder(database, "slib_accounts"));
        return null;
    }

    @Override
    public void onPaymentResult(int nOp, String strRes) {
        // Kinds 12 and 14 wrap the payment provider's own listener.
        if (kind == 12 || kind == 14) {
            ((PaymentCallback) this.target).onPaymentResult(nOp, strRes);
            return;
        }
        // For every other kind, target is the PaymentManager whose pending order is being
        // reported.
        final PaymentManager client = (PaymentManager)this.target;
        if (client.order == null) {
            return;
        }
        String str;
        // Status mapping: nOp 0 sends "PYC", 1 sends "CNC", and any other value, negatives
        // included, sends "PYF".
        if (nOp == 0) {
            str = "PYC";
        }
        else if (nOp == 1) {
            str = "CNC";
        }
        else {
            str = "PYF";
        }
        // Each guard below returns before the send. In those cases order stays set, because it is
        // cleared only after a send.
        if (client.shopClient == null) {
            return;
        }
        if (client.channelName == null || client.channelName.isEmpty()) {
            return;
        }
        if (client.userToken == null || client.userToken.isEmpty()) {
            return;
        }
        if (str.isEmpty()) {
            return;
        }
        if (client.order == null || client.order.item == null || client.order.item.id <= 0) {
            return;
        }
        final HashMap<String, String> map = new HashMap<>();
        // A non-null return from fillUserParams stops the report.
        if (PaymentManager.fillUserParams(map) != null) {
            return;
        }
        // Required keys come first. The optional payment fields that follow are added only when
        // non-empty.
        map.put("gid", client.channelName);
        map.put("pkg", client.userToken);
        map.put("siid", client.order.item.id + "");
        map.put("status", str);
        if (client.order.paymentType != null && !client.order.paymentType.isEmpty()) {
            map.put("payment_type", client.order.paymentType);
        }
        if (client.order.paymentNo != null && !client.order.paymentNo.isEmpty()) {
            map.put("payment_no", client.order.paymentNo);
        }
        if (client.order.note != null && !client.order.note.isEmpty()) {
            map.put("note", client.order.note);
        }
        // payment_time is sent only when purchaseTime is not a sentinel value.
        if (!DateTimeUtils.isSentinel(client.order.purchaseTime)) {
            map.put("payment_time", client.order.purchaseTime + "");
        }
        client.shopClient.send("shop/asyncstatus", map, null, new NoopPaymentListener(client));
        // Clearing order makes a repeated callback for the same payment return at the first check
        // without sending again.
        client.order = null;
    }

    @Override
    public void onActivityResult(Object o) {
        final BaseDonateDialog fragment = (BaseDonateDialog)this.target;
        final ActivityResult result = (ActivityResult)o;
        fragment.getClass();
        // The ActivityResult is split into its code and Intent, because the dialog's handler takes
        // them separately. With no handler set, the result is dropped.
        int resultCode = result.getResultCode();
        final Intent resultData = result.getData();
        final ActivityResultHandler activityCallback = fragment.activityCallback;
        if (activityCallback != null) {
            activityCallback.onResult(resultCode, resultData);
        }
    }

    @Override
    public void onDismiss() {
        // The listener must be a ConsentResultCallback. Any other ModifyCallback here throws
        // ClassCastException.
        final ModifyCallback listener = ((WelcomeDialog)this.target).listener;
        if (listener != null) {
            SplashBaseActivity activity = ((ConsentResultCallback)listener).activity;
            // The splash activity moves on only when checkPrivacyPolicy() allows it, and only if
            // a listener is set.
            if (activity.checkPrivacyPolicy()) {
                // Passes true to openMainActivity.
                activity.openMainActivity(true);
            }
        }
    }

    @Override
    public Object run() {
        // The target runnable runs on the calling thread. A null target is skipped, and the result
        // is null either way.
        Runnable runnable = (Runnable) this.target;
        if (runnable != null) {
            runnable.run();
        }
        return null;
    }
}
