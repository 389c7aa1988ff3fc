/*
 * Exercises image flows in the shared library's screens under Robolectric. These cover the account
 * avatar, picked in the app's own gallery or the system photo picker, then clipped and uploaded to
 * a stub server, and the picker list with its preview and the gallery that feeds it. A fake
 * media-store provider returns rows inserted through the ContentResolver, and each row's stream
 * reads a generated PNG file. Helpers sign a new account in and open each screen from the intent
 * the last one started. Every test signs out afterwards, so the next one starts as a guest.
 */
package com.velsadex.moonbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.core.PhotoPickerManager;
import app.core.SlibDatabase;
import app.net2.ImageFileUtils;
import app.net2.Md5Util;
import com.velsadex.slib.account.SAccInfoActivity;
import com.velsadex.slib.account.SLoginActivity;
import com.velsadex.slib.account.UserAccount;
import com.velsadex.slib.activity.SImageClipActivity;
import com.velsadex.slib.activity.SImagePickerActivity;
import com.velsadex.slib.activity.gallery.SGalleryActivity;
import com.velsadex.slib.list.SImagePickerListView;
import db.sqlite.DbQuery;
import stubs.server.MoonbookServer;
import stubs.server.ServerState;

/** Images: the avatar (gallery or photo picker, clip, upload), the picker list, the preview. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
    /**
     * The external images URI: pictures are inserted under it, and the gallery's picked paths are
     * built from it.
     */
    static final Uri MEDIA = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /** The device's media store: rows inserted by the ContentResolver. */
    public static class Media extends ContentProvider {
        /**
         * Static, so rows outlive a test until placePictures clears them; the newest insert is
         * first.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // The row goes in front and takes the new size as _id, so the first insert gets 1 and
            // MEDIA/1. After three inserts the list runs p2, p1, p0.
            rows.add(0, values);
            values.put("_id", rows.size());
            return Uri.withAppendedPath(uri, "" + rows.size());
        }

        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            // Selection and order are ignored: every row is returned with the requested columns,
            // and a column a row lacks comes back null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    /**
     * Kept so tests can reach the server's state and the calls it received.
     */
    static MoonbookServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MoonbookServer.start(18099);
    }

    @AfterClass
    public static void stopServer() {
        MoonbookServer.stop();
    }

    /** The next tests start with a guest. */
    @After
    public void signOut() {
        UserAccount.getInstance().logout();
    }

    static void idle() {
        // idleFor moves the main looper's clock on 50 ms and runs what was posted up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of idling plus 20 ms of real sleep, about 6 s, give background threads
        // time; a condition still false then fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }

    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next;
        // Started intents with no component, such as action-only picker intents, are skipped; the
        // first one that names a class must name the requested type.
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup takes the new screen through create, start and resume.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /** As on Android 12, where the app opens its own gallery. */
    static void onAndroid12(Runnable step) {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field; the finally block puts the real value back, so a failing step
        // does not leave later code on the wrong level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            step.run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    static void picture(File file, int width) throws Exception {
        // A blank image of the given width and 300 px high, so the width tells the pictures apart.
        ImageIO.write(new BufferedImage(width, 300, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** PNG files in the media store (p2 in Screenshots, others in Camera). */
    static void placePictures(int count) throws Exception {
        // Registers Media under the MediaStore authority, so resolver calls on MEDIA reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Media.rows.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES");
        File dir = Files.createTempDirectory("dcim").toFile();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < count; i++) {
            File file = new File(dir, "p" + i + ".png");
            picture(file, 400 + 10 * i);
            ContentValues row = new ContentValues();
            row.put("_display_name", file.getName());
            // p2 is the only picture in Screenshots; the others are in Camera.
            row.put("relative_path", i == 2 ? "Pictures/Screenshots" : "DCIM/Camera");
            // Modification times rise with i, so later pictures are newer.
            row.put("date_modified", 1700000000L + i);
            // The inserted row's URI gets a stream supplier, so opening it reads the PNG; each
            // read opens the file anew.
            shadowOf(resolver).registerInputStreamSupplier(resolver.insert(MEDIA, row), () -> {
                try {
                    return new FileInputStream(file);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    static void placeOwnPictures(String... names) throws Exception {
        for (String name : names) {
            // Own pictures are 120 px wide and go in the app's external Pictures folder.
            picture(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures"), name), 120);
        }
    }

    /** A new account signs in on the login screen; opens the account screen. */
    static SAccInfoActivity accountScreen(String avatar) throws Exception {
        ServerState state = server.state;
        // nanoTime makes each email new, so every call registers a fresh account.
        String email = "a" + System.nanoTime() + "@example.com";
        Map<String, Object> p = new HashMap<>(Map.of("pkg", "com.velsadex.moonbook", "email", email, "usage", "new"));
        // Registers through the server state directly: a verification-code request, then
        // registration with that code and the MD5 of the password.
        state.answer("groups/vcd", p, null);
        p.put("vcode", state.lastCode(email));
        p.put("pwd", Md5Util.md5Hex("secret12"));
        state.answer("groups/reg", p, null);
        // The lock is taken because the server's threads use the same state.
        synchronized (state) {
            state.findByEmail(email).avatar = avatar;
        }

        // Signing out first makes the Me page's body open the login screen.
        UserAccount.getInstance().logout();
        MainActivity main = MePageTest.openMe();
        main.findViewById(R.id.slib_login_lay_body).performClick();
        Activity login = open(main, SLoginActivity.class);
        ((EditText) login.findViewById(R.id.slib_login_ste_email)).setText(email);
        ((EditText) login.findViewById(R.id.slib_login_ste_password)).setText("secret12");
        login.findViewById(R.id.slib_login_stb_login).performClick();
        waitFor(() -> !UserAccount.getInstance().isGuest());
        // Signed in, the same tap opens the account info screen.
        main.findViewById(R.id.slib_login_lay_body).performClick();
        return open(main, SAccInfoActivity.class);
    }

    @Test
    public void pickInGalleryClipAndUploadAvatar() throws Exception {
        placePictures(3);
        SAccInfoActivity account = accountScreen("");
        account.findViewById(R.id.slib_aia_lay_avatar).performClick();
        SImageClipActivity[] clips = new SImageClipActivity[1];
        // Under Android 12 the avatar tap opens the clip screen, which then opens the app's own
        // gallery.
        onAndroid12(() -> clips[0] = open(account, SImageClipActivity.class));
        SImageClipActivity clip = clips[0];

        SGalleryActivity gallery = open(clip, SGalleryActivity.class);
        waitFor(() -> gallery.mediaLibView != null && gallery.mediaLibView.getChildCount() == 3);
        // folders: all, Screenshots, Camera; the user picks Camera
        gallery.findViewById(R.id.stv_title).performClick();
        RecyclerView folders = gallery.findViewById(R.id.slv_folder);
        waitFor(() -> folders.getChildCount() == 3);
        // Of the folders all, Screenshots and Camera, child 2 is Camera, which holds p0 and p1.
        folders.getChildAt(2).performClick();
        waitFor(() -> gallery.mediaLibView.getChildCount() == 2);
        // the review of the newer one (p1); the user confirms it
        gallery.mediaLibView.getChildAt(0).performClick();
        idle();
        gallery.findViewById(R.id.sib_confirm).performClick();
        Intent picked = shadowOf(gallery).getResultIntent();
        // p1 was the second insert, so its URI ends in /2.
        assertEquals(List.of(MEDIA + "/2"), picked.getStringArrayListExtra("EXTRA_RESULT_PATH_LIST"));
        shadowOf(clip).receiveResult(gallery.getIntent(), 1, picked);
        waitFor(() -> clip.clipFrame.rotatedBitmap != null);
        // p1's width is 400 + 10 * 1 = 410.
        assertEquals(410, clip.clipFrame.rotatedBitmap.getWidth());

        // rotate; a double tap zooms in to 3 times the fit
        clip.findViewById(R.id.slib_ica_sib_rotate).performClick();
        // After a quarter turn the width is the former 300 px height; the frame is enabled again
        // once the turn is done.
        waitFor(() -> clip.clipFrame.rotatedBitmap.getWidth() == 300 && clip.clipFrame.isEnabled());
        // Actions 0 and 1 are ACTION_DOWN and ACTION_UP, so two taps at one point make a double
        // tap.
        for (int action : new int[] {0, 1, 0, 1}) {
            clip.clipFrame.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, 100, 0));
            idle();
        }
        waitFor(() -> clip.clipFrame.scale == clip.clipFrame.minScale * 3);
        clip.findViewById(R.id.slib_ica_lay_sel_ok).performClick();
        waitFor(clip::isFinishing);

        // The clip's result goes back to the account screen, which uploads it.
        shadowOf(account).receiveResult(clip.getIntent(), 1, shadowOf(clip).getResultIntent());
        // Exactly one upload reaches users/avt, and the account's avatar key changes to one under
        // avatars/.
        waitFor(() -> server.received("users/avt").size() == 1 && UserAccount.getInstance().avatar.startsWith("avatars/"));
        Path stored;
        synchronized (server.state) {
            stored = server.state.avatarFiles.get(UserAccount.getInstance().avatar);
        }
        // the server has the clip (a 256 px PNG), the account screen shows it
        assertEquals(256, ImageIO.read(stored.toFile()).getWidth());
        assertEquals(account.getString(R.string.slib_upload_avatar_succeeded), account.tipView.getText().toString());
        ImageView avatarView = account.findViewById(R.id.slib_aia_iv_avatar);
        // A TransitionDrawable in the avatar view shows the new picture has been loaded into it.
        waitFor(() -> avatarView.getDrawable() instanceof TransitionDrawable);
    }

    @Test
    public void cancellingThePickerOrTheClipKeepsTheOldAvatar() throws Exception {
        SAccInfoActivity account = accountScreen("avatars/old.png");
        // Clearing the server's record of calls makes only calls after this point count.
        server.clearReceived();
        account.findViewById(R.id.slib_aia_lay_avatar).performClick();
        // With the SDK level left as it is, the clip screen starts the system photo picker, not
        // the app's gallery.
        SImageClipActivity clip = open(account, SImageClipActivity.class);
        // Android 15: the user backs out of the system photo picker and the clip
        Intent picker = shadowOf(clip).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        shadowOf(clip).receiveResult(picker, Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled picker leaves the clip screen with no bitmap.
        assertNull(clip.clipFrame.rotatedBitmap);
        clip.onBackPressed();
        // Backing out of the clip screen gives result 2, which the account screen takes as no new
        // avatar.
        assertEquals(2, shadowOf(clip).getResultCode());
        shadowOf(account).receiveResult(clip.getIntent(), 2, null);
        idle();
        // Nothing was uploaded, and the old avatar key stays.
        assertTrue(server.received("users/avt").isEmpty());
        assertEquals("avatars/old.png", UserAccount.getInstance().avatar);
    }

    @Test
    public void previewOpensFromThePickerList() throws Exception {
        MePageTest.openMe();
        // Two own pictures are placed for the picker list to show.
        placeOwnPictures("a1", "a2");
        SImagePickerActivity picker = Robolectric.buildActivity(SImagePickerActivity.class).setup().get();
        SImagePickerListView list = picker.findViewById(R.id.slib_ipa_slv_list);
        waitFor(() -> picker.images.size() == 2 && list.getChildCount() >= 2);
        String first = picker.images.get(0);
        list.getChildAt(0).findViewById(R.id.item_iv_img).performClick();
        idle();
        // Tapping the first thumbnail opens the preview on that picture's path.
        assertEquals(first, picker.previewFragment.imagePath);
        ImageView preview = picker.previewFragment.getView().findViewById(R.id.slib_ipvf_iv_img);
        waitFor(() -> preview.getDrawable() != null);
        // rotate: the stored picture's EXIF orientation turns by 90 degrees
        picker.findViewById(R.id.slib_ipa_sib_rotate).performClick();
        String path = PhotoPickerManager.getInstance().baseDir + first;
        // In EXIF, orientation 6 is the code for a 90 degree clockwise turn; the stored file is
        // baseDir followed by the list name.
        waitFor(() -> ImageFileUtils.readExifRotation(path) == 6);
    }

    @Test
    public void pickerListTakesGalleryPicturesUpToTheRequestedCount() throws Exception {
        SlibDatabase.getInstance().ready = false;
        MePageTest.openMe();
        for (String[] pair : new String[][] {{"avatars/7_1.png", "Kd93jf0aLq1z"}, {"same", "same"}}) {
            // Two rows go into slib_localimg: one pairs a public path with a local name, and in
            // the other both values are equal.
            new DbQuery.QueryBuilder(SlibDatabase.getInstance().request, "slib_localimg")
                    .insert(new HashMap<>(Map.of("pub", pair[0], "loc", pair[1])));
        }
        placePictures(10);
        placeOwnPictures("b1", "b2", "b3");
        // a new process (its database opened again) loads the local image map (public image to local copy)
        SlibDatabase.getInstance().ready = false;
        PhotoPickerManager.getInstance().localImages.clear();
        SImagePickerActivity picker = Robolectric.buildActivity(SImagePickerActivity.class).setup().get();
        Map<String, String> map = Map.of("avatars/7_1.png", "Kd93jf0aLq1z");
        // The map holds only the first pair, so the row with equal values is not loaded; the list
        // shows the three own pictures.
        waitFor(() -> picker.images.size() == 3 && map.equals(PhotoPickerManager.getInstance().localImages));

        // the gallery takes at most the 9 the picker asks for; it is offered while storage access was never asked for
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_EXTERNAL_STORAGE");
        onAndroid12(() -> picker.findViewById(R.id.slib_ipa_sib_gallery).performClick());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        SGalleryActivity gallery = open(picker, SGalleryActivity.class);
        waitFor(() -> gallery.mediaLibView != null && gallery.mediaLibView.getChildCount() == 10);
        for (int i = 0; i < 10; i++) {
            gallery.mediaLibView.getChildAt(i).findViewById(R.id.item_v_sel).performClick();
        }
        // All ten are tapped but only nine stay selected, the count the picker asks for.
        assertEquals(9, gallery.mediaLibView.getSelectedItems().size());
        gallery.findViewById(R.id.sib_done).performClick();
        shadowOf(picker).receiveResult(gallery.getIntent(), 1, shadowOf(gallery).getResultIntent());
        // 3 own pictures plus 9 from the gallery gives 12.
        waitFor(() -> picker.images.size() == 12);
    }
}
