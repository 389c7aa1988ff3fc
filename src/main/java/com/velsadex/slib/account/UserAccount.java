/*
 * Keeps the single current user in a lazily created object that is also the Moshi-mapped stored
 * account record. getInstance creates a guest with id 0 and an empty token, then starts loading
 * the stored account through AccountManager only while id is at most 0 and no load is flagged.
 * clear, copyFrom and updateFrom change fields in place, so every holder of the instance sees the
 * change. Guest, membership and current-asset checks are derived from id, token, assets and the
 * shared currentAssetKey; logout and save persist through AccountManager, and loadAvatar draws the
 * avatar with Glide.
 */
package com.velsadex.slib.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import app.calendar.DateTimeUtils;
import app.settings.AppInfoUtils;
import com.velsadex.moonbook.R;
import com.squareup.moshi.Json;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class UserAccount {
    @Json(name = "birthday")
    public int birthday = -16777216;
    @Json(name = "gender")
    public int gender;
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static UserAccount instance;
    /**
     * Key that findCurrentAsset matches and that every instance shares; while it is null,
     * isMemberActive returns false.
     */
    public static String currentAssetKey;
    /**
     * Set when getInstance starts a load, so later calls do not start another; nothing in this
     * class resets it.
     */
    public boolean loading = false;
    @Json(name = "id")
    public long id;
    @Json(name = "token")
    public String token;
    @Json(name = "type")
    public String type;
    @Json(name = "siid")
    public String siid;
    @Json(name = "sitoken")
    public String sitoken;
    @Json(name = "uname")
    public String uname;
    @Json(name = "email")
    public String email;
    @Json(name = "phone")
    public String phone;
    @Json(name = "signature")
    public String signature;
    @Json(name = "avatar")
    public String avatar;
    @Json(name = "scode")
    public String scode;
    @Json(name = "assets")
    public AssetEntry[] assets;
    @Json(name = "loginAt")
    public long loginAt;
    @Json(name = "lastSync")
    public long lastSync;
    @Json(name = "params")
    public String params;

    public static UserAccount getInstance() {
        if (instance == null) {
            Log.i("SUsrAcc", "[xxqq] SUsrAcc current new ===========!! ");
            AccountUtils.appendLog("o");
            instance = new UserAccount();
            instance.id = 0L;
            instance.token = "";
        }
        UserAccount acc = instance;
        // Loads the stored account once while no user is known yet.
        if (acc.id <= 0 && !acc.loading) {
            acc.loading = true;
            Log.i("SUsrAcc", "[xxqq] load IN =========== ID " + acc.id);
            AccountUtils.appendLog("L");
            AccountManager.getInstance().loadAccount(acc, new UserSyncTask(acc));
        }
        return instance;
    }

    /**
     * Resets the identity and profile fields to empty values but keeps loginAt, lastSync, params
     * and the loading flag.
     */
    public final void clear() {
        Log.i("SUsrAcc", "[xxqq] clear =========== before ID " + this.id);
        AccountUtils.appendLog("c");
        this.id = 0L;
        this.token = "";
        this.type = "";
        this.siid = "";
        this.sitoken = "";
        this.uname = "";
        this.email = "";
        this.phone = "";
        this.gender = 0;
        this.birthday = -16777216;
        this.signature = "";
        this.avatar = "";
        this.scode = "";
        this.assets = null;
    }

    /**
     * Copies every mapped field, but not loading, and ignores a null src; the assets array is new,
     * but its entries are shared with src.
     */
    public final void copyFrom(UserAccount src) {
        if (src == null) {
            return;
        }
        Log.i("SUsrAcc", "[xxqq] copy =========== FROM " + src.id);
        Log.i("SUsrAcc", "[xxqq] copy =========== TO " + this.id);
        this.id = src.id;
        this.token = src.token;
        this.type = src.type;
        this.siid = src.siid;
        this.sitoken = src.sitoken;
        this.uname = src.uname;
        this.email = src.email;
        this.phone = src.phone;
        this.gender = src.gender;
        this.birthday = src.birthday;
        this.signature = src.signature;
        this.avatar = src.avatar;
        this.scode = src.scode;
        AssetEntry[] assetEntryArr = src.assets;
        if (assetEntryArr == null) {
            this.assets = null;
        } else {
            this.assets = Arrays.copyOf(assetEntryArr, assetEntryArr.length);
        }
        this.loginAt = src.loginAt;
        this.lastSync = src.lastSync;
        this.params = src.params;
    }

    /**
     * Linear scan that returns the first entry whose key equals currentAssetKey; entries with a
     * null key are skipped, and a null currentAssetKey matches none.
     */
    public final AssetEntry findCurrentAsset() {
        if (this.assets == null) {
            return null;
        }
        for (AssetEntry entry : this.assets) {
            String str = entry.key;
            if (str != null && str.equals(currentAssetKey)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * A user counts as signed in only with a positive id and a non-empty token; e.g. id 5 with an
     * empty token is still a guest.
     */
    public final boolean isGuest() {
        return this.id <= 0 || this.token == null || this.token.isEmpty();
    }

    /**
     * Sorts null before non-null, and any two non-null values compare equal, since the last step
     * is Integer.compare(0, 0).
     */
    public static class EmptyComparator implements Comparator<UtilHolder> {
        private EmptyComparator() {
        }

        public EmptyComparator(int i) {
            this();
        }

        @Override // java.util.Comparator
        public final int compare(UtilHolder leftAsset, UtilHolder rightAsset) {
            return (leftAsset == null && rightAsset == null) ? 0 : leftAsset == null ? -1 : rightAsset == null ? 1 : Integer.compare(0, 0);
        }
    }

    /**
     * True only for a member or donor asset whose expiry is now or later; a missing key, assets or
     * match, any other type, or a parse error gives false.
     */
    public final boolean isMemberActive() {
        if (currentAssetKey == null || this.assets == null) {
            return false;
        }
        AssetEntry currentAsset = findCurrentAsset();
        if (currentAsset != null && (currentAsset.type.equals("member") || currentAsset.type.equals("donor"))) {
            long now = DateTimeUtils.nowSeconds();
            try {
                long expireTimestamp = DateTimeUtils.parse(currentAsset.expireDate);
                // Uses >=, so an expiry equal to now still counts as active.
                return expireTimestamp >= now;
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
        return false;
    }

    /**
     * Keeps the id and profile so the account stays stored; only token and loginAt change, and the
     * empty token makes isGuest true.
     */
    public final void logout() {
        if (this.isGuest()) {
            return;
        }
        Log.i("SUsrAcc", "[xxqq] logout =========== ID " + this.id);
        this.token = "";
        this.loginAt = -281474976710656L;
        // Saved with no completion callback.
        AccountManager.getInstance().saveAccount(this, null);
    }

    public final boolean hasNoEmail() {
        String str = this.email;
        return str == null || str.isEmpty();
    }

    /**
     * Completion reaches callback through CallbackForwarder2.
     */
    public final void save(VoidCallback callback) {
        Log.i("SUsrAcc", "[xxqq] save =========== ID " + this.id);
        AccountManager.getInstance().saveAccount(this, new CallbackForwarder2(callback));
    }

    public final void loadAvatar(ImageView view) {
        if (view == null) {
            return;
        }
        // Guests and users without an avatar get the bundled placeholder instead of a network
        // load.
        if (this.avatar == null || this.avatar.isEmpty() || this.isGuest()) {
            view.setImageResource(R.drawable.img_login_head);
            this.isGuest();
            return;
        }
        try {
            Context context = view.getContext();
            // Half the avatar dimension becomes the corner radius, e.g. 96 px gives 48, which
            // rounds a square avatar of that size fully.
            int size = (int) (context.getResources().getDimension(R.dimen.login_avatar_size) / 2.0f);
            ArrayList<Transformation<Bitmap>> transforms = new ArrayList<>();
            transforms.add(new CenterCrop());
            transforms.add(new RoundedCorners(size));
            RequestManager requestManager = Glide.with(context);
            // The avatar path is appended to whatever base buildApiUrl returns for it.
            String url = AppInfoUtils.buildApiUrl(context, this.avatar) + this.avatar;
            requestManager.load(url).transform(new MultiTransformation<>(transforms))
                    .error(R.drawable.img_login_head).transition(DrawableTransitionOptions.withCrossFade()).into(view);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Copies another only when the ids match, so a different user's data never replaces this one;
     * another must not be null.
     */
    public final void updateFrom(UserAccount another) {
        Log.i("SUsrAcc", "[xxqq] update =========== ID " + this.id);
        if (another.id == this.id) {
            this.copyFrom(another);
        }
    }

    /**
     * Mirror of isMemberActive with a strict < test, so at an expiry equal to now this is false
     * while isMemberActive is true; unlike isMemberActive, guests return false first.
     */
    public final boolean isMemberExpired() {
        if (this.isGuest()) {
            return false;
        }
        AssetEntry currentAsset = this.findCurrentAsset();
        if (currentAsset != null && (currentAsset.type.equals("member") || currentAsset.type.equals("donor"))) {
            long now = DateTimeUtils.nowSeconds();
            try {
                long expireTimestamp = DateTimeUtils.parse(currentAsset.expireDate);
                return expireTimestamp < now;
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
        return false;
    }


    /**
     * Asset record mapped from the short JSON keys p, j, e and s.
     */
    public static class AssetEntry {
        @Json(name = "p")
        String key;
        @Json(name = "j")
        String label;
        @Json(name = "e")
        String expireDate;
        @Json(name = "s")
        String type;
    }


    /**
     * Has only a private constructor, so it cannot be instantiated outside UserAccount;
     * EmptyComparator is typed on it.
     */
    public static class UtilHolder {
        private UtilHolder() {
        }
    }
}
