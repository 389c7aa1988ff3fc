package app.dispatch;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.work.impl.WorkDatabase;

import b4.o_2;
import b4.p_2;

import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.account.AccountManager;
import com.velsadex.slib.activity.ConsentResultCallback;
import com.velsadex.slib.activity.SImageClipActivity;
import com.velsadex.slib.activity.SImagePickerActivity;
import com.velsadex.slib.activity.SplashBaseActivity;
import com.velsadex.slib.activity.ActivityResultHandler;
import com.velsadex.slib.core.Job;
import com.velsadex.slib.core.ResultListener;
import com.velsadex.slib.core.TaskOwner;

import app.core.ApiBase;
import app.core.DataLoader;
import common.DoneCallback;
import app.core.PathCallback;
import app.core.PhotoPickerManager;
import common.ResultCallback;
import common.SchemaBuilder;
import app.core.VoidCallback2;

import d0.l0_2;

import d2.i_2;
import d2.j_2;
import d2.k_2;

import db.Database;

import dialog.BaseDialogFragment;
import app.dialog.DismissCallback;
import dialog.ModifyCallback;
import dialog.ModifyPasswordClickListener;

import app.overlay.EventHandler;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.net2.JsonUtils;

import q5.g_2;

import shop.AsyncStatusCallback;
import shop.payment.OrderItem;
import shop.payment.OrdersCallback;
import shop.payment.PaymentCallback;
import shop.ShopClient;

import app.calendar.DateTimeUtils;

/**
 * Implements many callback interfaces at once; {@code kind} selects the behaviour
 * where several callbacks share one method.
 */
public final class TaskAdapter implements 
g_2,
c4.b_2,
j_2,
o_2,
PathCallback,
VoidCallback2,
OrdersCallback,
Job,
TaskOwner,
f0.e_2,
EventHandler,
PaymentCallback,
androidx.activity.result.b_2,
DismissCallback,
ResultListener,
ResultCallback,
DataLoader {
    /**
     * Selects which branch runs in apply(), h() and onSuccess(); the same adapter type serves
     * several unrelated callbacks, so target must match the type that branch casts to.
     */
    public final int kind;

    public final Object target;

    public TaskAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void disableView() {
        final View view = (View) this.target;
        int requestCode = SImagePickerActivity.REQUEST_CODE;
        view.setEnabled(false);
    }

    /**
     * Kind 6 empties log_event_dropped and writes store.d.a() into last_metrics_upload_ms. Any
     * other kind reads cursor rows into the map in target.
     */
    @Override
    public Object apply(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 6:
                final p_2 store = (p_2) target;
                final SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) obj;
                r3.b_2 encoding = p_2.j;
                store.getClass();
                sqLiteDatabase.compileStatement("DELETE FROM log_event_dropped").execute();
                sqLiteDatabase.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.d.a()).execute();
                return null;
            default:
                final HashMap hashMap = (HashMap) target;
                final Cursor cursor = (Cursor) obj;
                r3.b_2 cursorEncoding = p_2.j;
                // Rows are grouped by the long in column 0. A set is created on first sight of a
                // key, and repeated rows collapse because the values are held in a Set.
                while (cursor.moveToNext()) {
                    long long1 = cursor.getLong(0);
                    Set set2 = (Set) hashMap.get(long1);
                    if (set2 == null) {
                        set2 = new HashSet<>();
                        // The key is boxed as Long so later get() calls with a long find the same
                        // entry.
                        hashMap.put(Long.valueOf(long1), set2);
                    }
                    set2.add(new p_2.a_2(cursor.getString(1), cursor.getString(2), null));
                }
                return null;
        }
    }

    @Override
    public void onResult2(int code, Object data) {
        ((ResultCallback) this.target).onResult(code, data);
    }

    @Override
    public void onPathSelected(String pathParam) {
        SImageClipActivity activity = (SImageClipActivity) this.target;
        int requestId = SImageClipActivity.REQUEST_ID;
        activity.getClass();
        PhotoPickerManager manager = PhotoPickerManager.getInstance();
        manager.getClass();
        Uri fromFile = null;
        // A null or empty path, or a file that does not exist, leaves srcUri null; loadImage()
        // still runs either way.
        if (pathParam != null && !pathParam.isEmpty()) {
            String path = g0.e_2.j(new StringBuilder(), manager.folder, pathParam);
            File image = new File(path);
            if (image.exists()) {
                fromFile = Uri.fromFile(image);
            }
        }
        activity.srcUri = fromFile;
        activity.loadImage();
    }

    @Override
    public k_2 d(i_2 configuration) {
        return ((WorkDatabase.Companion) null).a((Context) this.target, configuration);
    }

    /**
     * Only code 0 changes account data. doneCallback runs for every code.
     */
    @Override
    public void onResult(int code, Object data) {
        androidx.work.a_2 get = (androidx.work.a_2) this.target;
        HashMap hashMap =  null;
        // With code 0 but data that is not a HashMap, the stored user record is cleared.
        if (code == 0 && data instanceof HashMap) {
            hashMap = (HashMap) data;
        }
        final AccountManager accountManager = (AccountManager) get.g;
        final UserAccount userAccount = (UserAccount) get.h;
        final DoneCallback doneCallback = (DoneCallback) get.i;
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
                        // An empty or unparseable id leaves id at 0 without aborting the rest of
                        // the update.
                        if (!string.isEmpty()) {
                            try {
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
                        // "bday" takes priority; "birthday" is read only when "bday" is empty and
                        // is kept only if positive; otherwise the initial fallback value stays.
                        final String string2 = ApiBase.getString(hashMap,"bday");
                        if (string2.isEmpty()) {
                            final String string3 = ApiBase.getString(hashMap,"birthday");
                            birthday = -281474976710656L;
                            if (!string3.isEmpty()) {
                                // A non-numeric value here, or in "bday" below, throws into the
                                // outer catch and clears the whole record.
                                long parsed = Long.parseLong(string3);
                                if (parsed > 0L) {
                                    birthday = parsed;
                                }
                            }
                        }
                        else {
                            birthday = Long.parseLong(string2);
                        }
                        // Sentinel birthdays are stored as a fixed int marker instead of being
                        // narrowed from long.
                        if (DateTimeUtils.isSentinel(birthday)) {
                            userInfo.birthday = -16777216;
                        }
                        else {
                            userInfo.birthday = (int)birthday;
                        }
                        userInfo.signature = ApiBase.getString(hashMap,"signature");
                        userInfo.avatar = ApiBase.getString(hashMap,"avatar");
                        userInfo.scode = ApiBase.getString(hashMap,"scode");
                        final String string4 = ApiBase.getString(hashMap,"assets");
                        UserAccount.Asset[] assets = null;
                        // An empty "assets" field stores null, not an empty array.
                        if (!string4.isEmpty()) {
                            assets = (UserAccount.Asset[]) JsonUtils.getInstance().fromJson(UserAccount.Asset[].class, string4);
                        }
                        userInfo.assets = assets;
                        userInfo.loginAt = ApiBase.getLong(hashMap,"login_at");
                        userInfo.lastSync = ApiBase.getLong(hashMap,"last_sync");
                    } catch (Exception ex) {
                        Log.e("SAccDc", "[DB] UserAcc Exception: " + ex.getMessage());
                        userInfo.clear();
                    }
                }
            }
            // Runs whenever code is 0, including after a clear.
            userAccount.copyFrom(userInfo);
        }
        if (doneCallback != null) {
            doneCallback.onDone();
        }
    }

    @Override
    public void onOrdersLoaded(int code, String str, OrderItem[] items) {
        ((OrdersCallback) this.target).onOrdersLoaded(code, str, items);
    }
    
    @Override
    public  Object load(Database database) {
        SchemaBuilder get = (SchemaBuilder) this.target;
        database.getClass();
        get.addTable(new Database.Table(database, "slib_accounts"));
        return null;
    }

    @Override
    public Object h() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 1:
                final p_2 store = (p_2) (b4.d_2) target;
                store.getClass();
                int metricsDefault = x3.a_2.e;
                final x3.a_2.a_3 builder = new x3.a_2.a_3();
                final HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
                final SQLiteDatabase sqLiteDatabase = store.a();
                sqLiteDatabase.beginTransaction();
                try {
                    // Dropped-event rows are read inside a transaction and passed to the builder
                    // through T.
                    final x3.a_2 metrics = (x3.a_2)p_2.T(sqLiteDatabase.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new androidx.work.a_2(store, 4, hashMap, builder));
                    sqLiteDatabase.setTransactionSuccessful();
                    return metrics;
                }
                finally {
                    sqLiteDatabase.endTransaction();
                }
            case 2:
                final p_2 eventStore = (p_2) (b4.e_2) target;
                // Rows older than the cutoff expire, e.g. store.d.a() = 100000 and store.g.b() =
                // 30000 give cutoff 70000.
                final long cutoff = eventStore.d.a() - eventStore.g.b();
                final SQLiteDatabase sqLiteDatabase2 = eventStore.a();
                sqLiteDatabase2.beginTransaction();
                try {
                    final String[] selectionArgs = { String.valueOf(cutoff) };
                    // Expired events are counted per transport and reported as MESSAGE_TOO_OLD
                    // before the delete. Both steps share one transaction, so the counts and the
                    // deletion cover the same rows.
                    final Cursor cursor = sqLiteDatabase2.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", selectionArgs);
                    try {
                        r3.b_2 encoding = p_2.j;
                        while (cursor.moveToNext()) {
                            final int count = cursor.getInt(0);
                            final String transportName = cursor.getString(1);
                            eventStore.K(count, x3.c_2.b_2.MESSAGE_TOO_OLD, transportName);
                        }
                    }
                    finally {
                        cursor.close();
                    }
                    final int deleted = sqLiteDatabase2.delete("events", "timestamp_ms < ?", selectionArgs);
                    sqLiteDatabase2.setTransactionSuccessful();
                    // Returns the number of rows removed from events.
                    return deleted;
                }
                finally {
                    sqLiteDatabase2.endTransaction();
                }
            case 3:
                final p_2 uploaderStore = (p_2) ((a4.l_2) target).i;
                uploaderStore.getClass();
                // The kind-6 adapter makes the store run the apply() branch that resets
                // dropped-event data.
                uploaderStore.d(new TaskAdapter(uploaderStore, 6));
                return null;
            default:
                final a4.o_2 initializer = (a4.o_2) target;
                final SQLiteDatabase sqLiteDatabase3 = ((p_2) initializer.b).a();
                sqLiteDatabase3.beginTransaction();
                final List<u3.q_2> list;
                try {
                    r3.b_2 contextsEncoding = p_2.j;
                    // DISTINCT lists each transport context once, however many events it has;
                    // contexts without events are skipped.
                    list = (List<u3.q_2>)p_2.T(sqLiteDatabase3.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new androidx.work.d_2(2));
                    sqLiteDatabase3.setTransactionSuccessful();
                }
                finally {
                    sqLiteDatabase3.endTransaction();
                }
                // These calls run after the transaction has ended, using the list already read.
                for (final u3.q_2 transportContext : list) {
                    initializer.c.a(transportContext, 1);
                }
                return null;
        }
    }

    @Override
    public void onPaymentResult(int nOp, String strRes) {
        final ShopClient client = (ShopClient)this.target;
        // Without a pending order nothing is sent. Every early return keeps client.order set; only
        // a sent request clears it.
        if (client.order == null) {
            return;
        }
        String str;
        // 0 maps to "PYC", 1 to "CNC", and any other value to "PYF".
        if (nOp == 0) {
            str = "PYC";
        }
        else if (nOp == 1) {
            str = "CNC";
        }
        else {
            str = "PYF";
        }
        if (client.api == null) {
            return;
        }
        if (client.gid == null || client.gid.isEmpty()) {
            return;
        }
        if (client.pkg == null || client.pkg.isEmpty()) {
            return;
        }
        if (str.isEmpty()) {
            return;
        }
        if (client.order == null || client.order.item == null || client.order.item.id <= 0) {
            return;
        }
        final HashMap map = new HashMap<>();
        // A non-null result from signParams aborts without posting.
        if (ShopClient.signParams(map) != null) {
            return;
        }
        map.put("gid", client.gid);
        map.put("pkg", client.pkg);
        map.put("siid", client.order.item.id + "");
        map.put("status", str);
        // Optional fields are sent only when non-empty; payment_time is skipped when it is the
        // sentinel.
        if (client.order.paymentType != null && !client.order.paymentType.isEmpty()) {
            map.put("payment_type", client.order.paymentType);
        }
        if (client.order.paymentNo != null && !client.order.paymentNo.isEmpty()) {
            map.put("payment_no", client.order.paymentNo);
        }
        if (client.order.note != null && !client.order.note.isEmpty()) {
            map.put("note", client.order.note);
        }
        if (!DateTimeUtils.isSentinel(client.order.paymentTime)) {
            map.put("payment_time", client.order.paymentTime + "");
        }
        client.api.post("shop/asyncstatus", map, null, new AsyncStatusCallback(client));
        // The order is dropped as soon as the post is issued, not when its callback runs.
        client.order = null;
    }

    public boolean j(f0.f_2 content, int flags, Bundle extras) {
        final k.p_2 view = (k.p_2)this.target;
        // On API 25 and up, bit 0x1 in flags makes the content permission request run first. A
        // failure returns false before anything is inserted.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 0x1) != 0x0) {
            try {
                content.a.c();
            }
            catch (Exception ex) {
                Log.w("InputConnectionCompat","Can't insert content from IME; requestPermission() failed", ex);
                return false;
            }
            final Parcelable inputContentInfo = (Parcelable) content.a.d();
            // The caller's bundle is copied, not modified, before the content info is added.
            extras = ((extras == null) ? new Bundle() : new Bundle(extras));
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        final f0.g_2 info = content.a;
        final ClipData clipData = new ClipData(info.getDescription(), new ClipData.Item(info.b()));
        final d0.c_2.a_2 builder = new d0.c_2.a_2(clipData, 2);
        final Uri linkUri = info.a();
        final d0.e_2 compat = builder.a;
        compat.a(linkUri);
        compat.setExtras(extras);
        // Returns true only when l0_2.f returns null.
        return l0_2.f(view, compat.build()) == null;
    }

    @Override
    public void onActivityResult(Object o) {
        final BaseDialogFragment fragment = (BaseDialogFragment)this.target;
        final androidx.activity.result.a_2 result = (androidx.activity.result.a_2)o;
        fragment.getClass();
        int resultCode = result.c;
        final Intent resultData = result.d;
        final ActivityResultHandler activityCallback = fragment.activityCallback;
        // Without a registered handler the result is dropped.
        if (activityCallback != null) {
            activityCallback.handleResult(resultCode, resultData);
        }
    }

    @Override
    public void onDismiss() {
        final ModifyCallback listener = ((ModifyPasswordClickListener)this.target).listener;
        if (listener != null) {
            SplashBaseActivity activity = ((ConsentResultCallback)listener).activity;
            int defaultValue = SplashBaseActivity.DEFAULT_VALUE;
            // The splash activity moves on only when canProceed() allows it, and only if a
            // listener is set.
            if (activity.canProceed()) {
                activity.proceed(true);
            }
        }
    }

    @Override
    public void onSuccess(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            // Kinds 23 to 25 hand the result to the credential provider handlers. Any kind not
            // listed falls to the p0.a_2 callback.
            case 0:
                ConsentInformationProvider a = (ConsentInformationProvider)target;
                ConsentManager.Companion companion = ConsentManager.Companion;
                a.invoke(obj);
                return;
            case 23:
                CredentialProviderPlayServicesImpl.$r8$lambda$7ZFGKvilATWIY5wUZ9wYqBrHTpU((n0.b_2) target, obj);
                return;
            case 24:
                CredentialProviderPlayServicesImpl.$r8$lambda$J32sPMz85cxGkBJwfxnJCAq067Q((n0.d_2) target, obj);
                return;
            case 25:
                CredentialProviderPlayServicesImpl.$r8$lambda$ghKlOJ2C3_eb2a7qz75wiFvx2qs((n0.f_2) target, obj);
                return;
            default:
                p0.a_2 callback = (p0.a_2) target;
                int companionValue = p0.d_2.f;
                callback.invoke(obj);
                return;
        }
    }


    @Override
    public Object run() {
        Runnable runnable = (Runnable) this.target;
        // A null runnable is allowed; run() always returns null.
        if (runnable != null) {
            runnable.run();
        }
        return null;
    }
}
