/*
 * Hosts the gallery picker. It makes everything wait for image-read permission, reads the picking
 * options from intent extras and switches between GalleryFolderFragment and GalleryReviewFragment
 * through posted transition tasks. The activity and both fragments share one GalleryViewModel and
 * observe its MediaItem LiveData. The result code starts as 2 and becomes 1 only through
 * finishWithSelection, which returns the chosen URIs as strings.
 */
package com.velsadex.slib.activity.gallery;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import androidx.core.app.ActivityCompat;
import app.settings.AppInfoUtils;
import app.settings.MediaItem;
import app.settings.PrefsStore;
import androidx.core.content.ContextCompat;
import app.dispatch.TaskRunnable;
import app.gallery.listener.GalleryClickListener;
import app.gallery.listener.GalleryFragmentTask;
import app.gallery.listener.GalleryObserver;
import app.net2.JsonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.widget.medialib.SMediaLibView;

import java.util.ArrayList;
import java.util.List;

public class SGalleryActivity extends SActivityBase {
    public static final int NO_ID = 0;

    /**
     * While this is false, each resume that gets past the permission check asks for the folder
     * fragment.
     */
    public boolean listOpened = false;
    public SMediaLibView mediaLibView;
    public GalleryReviewFragment reviewFragment;

    /**
     * All navigation runs through these prebuilt tasks; navigateTo picks one of them and posts it.
     */
    public final GalleryFragmentTask listTransition = new GalleryFragmentTask(this, 0);
    public final GalleryFragmentTask reviewTransition = new GalleryFragmentTask(this, 1);
    public final CloseFragmentTask closeTransition = new CloseFragmentTask();

    /**
     * Obtained with this activity as the scope, so every fragment that asks through
     * requireActivity() receives this same instance.
     */
    public static class GalleryViewModel extends ViewModel {
        public final MutableLiveData<MediaItem> liveData = new MutableLiveData<>();
    }

    /**
     * These defaults hold when the intent has no extras; onResume overwrites them from the extras
     * when they are present.
     */
    public int selectionMax = 1;
    public List selectedPaths;
    public int gridNum = 4;
    public MediaItem selectedItem;
    public int pendingSelection = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenViewId = R.id.slib_aga_lay_password_protect;
        SActivityBase.overrideExitAnimation(this, R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
        setContentViewInternal(R.layout.slib_activity_gallery, R.id.slib_aga_main_view, NO_ID);

        GalleryViewModel viewModel = new ViewModelProvider(this).get(GalleryViewModel.class);
        viewModel.liveData.observe(this, new GalleryObserver(this, 0));
        // Scale Glide's memory cache and bitmap pool to the normal memory category
        Glide.get(this).setMemoryCategory(MemoryCategory.NORMAL);

        // Result code 2 is what the caller receives if the activity finishes without going through
        // finishWithSelection.
        setResult(2);

        TextView tvPermissionNote = findViewById(R.id.slib_aga_tv_permission_note);
        // getMetaDataString must not return null here, since equals is called on its result. The
        // note shows for every CHANNEL value other than Play.
        if (!AppInfoUtils.getMetaDataString(this, "CHANNEL").equals("Play")) {
            tvPermissionNote.setText("权限申请说明：\n需要开启存储权限（安卓13及以上称为照片与视频权限）才能显示系统相册的图片来选择所需要的图片。");
            tvPermissionNote.setVisibility(View.VISIBLE);
        } else {
            tvPermissionNote.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // While the splash is showing, nothing below is wired or checked.
        if (splashShowing) {
            return;
        }

        View needPermissionView = findViewById(R.id.slib_aga_lay_need_permission);
        findViewById(R.id.slib_aga_stb_ans_back).setOnClickListener(new GalleryClickListener(this, 0));
        findViewById(R.id.slib_aga_tv_need_permission).setOnClickListener(new GalleryClickListener(this, 1));
        findViewById(R.id.slib_aga_stb_ans_yes).setOnClickListener(new GalleryClickListener(this, 2));

        // Below API 33 the check uses READ_EXTERNAL_STORAGE and from 33 on READ_MEDIA_IMAGES; for
        // example, API 32 checks storage and API 34 checks media images.
        String img_perm = Build.VERSION.SDK_INT < 34 && Build.VERSION.SDK_INT < 33 ?
                Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
        int img_perm_allowed = ContextCompat.checkSelfPermission(this, img_perm);
        boolean denied = img_perm_allowed != PackageManager.PERMISSION_GRANTED;
        // Ask only once below Android 14; from 14 on, ask whenever access is missing
        if (denied && (Build.VERSION.SDK_INT >= 34
                || !PrefsStore.prefs.getBoolean(PrefsStore.PrefKey.STORAGE_PERMISSION_ASKED.toString(), false))) {
            // The asked flag is stored before the request, so a later resume below API 34 does not
            // prompt again. The request uses code 9999.
            SharedPreferences.Editor editor = PrefsStore.prefs.edit();
            editor.putBoolean(PrefsStore.PrefKey.STORAGE_PERMISSION_ASKED.toString(), true);
            editor.apply();
            String[] perms_img = new String[1];
            perms_img[0] = img_perm;
            putStartFromExtra();
            ActivityCompat.requestPermissions(this, perms_img, 9999);
            // EXTRA_RESUME_ACTIVITY_FROM is removed right after the request is issued, so it stays
            // on the intent only around that call.
            getIntent().removeExtra("EXTRA_RESUME_ACTIVITY_FROM");
        }
        // While access is missing the permission panel stays up and the extras and the fragment
        // are left untouched; every resume checks again.
        if (denied) {
            needPermissionView.setVisibility(View.VISIBLE);
            return;
        } else {
            needPermissionView.setVisibility(View.INVISIBLE);
        }

        // get argument
        Bundle args = this.getIntent().getExtras();
        // Without extras the field defaults stay. selectedPaths is parsed from a JSON string array
        // and defaults to an empty one when the extra is absent.
        if (args != null) {
            selectionMax = args.getInt("EXTRA_SELECTION_MAX", 1);
            String pathList = args.getString("EXTRA_CUR_SELECTED_ARRAY", "[]");
            selectedPaths = JsonUtils.getInstance().fromJsonList(pathList, JsonUtils.stringListType);
            gridNum = args.getInt("EXTRA_GRID_NUM", 4);
        }

        if (!listOpened) {
            navigateTo(GalleryFolderFragment.class);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SActivityBase.overrideEnterAnimation(this, R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with a review open closes it and consumes the key; otherwise the base class handles
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && reviewFragment != null) {
            navigateTo(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Single-select mode returns selectedItem's URI, and any other selectionMax returns every
     * selected item of mediaLibView. Null items or URIs are skipped, so the list can be empty, and
     * the result code is 1.
     */
    public void finishWithSelection() {
        Intent result = new Intent();
        final ArrayList<String> resultList = new ArrayList<>();
        if (selectionMax == 1) {
            if (selectedItem != null && selectedItem.uri != null) {
                resultList.add(selectedItem.uri.toString());
            }
        } else {
            if (mediaLibView != null) {
                for (MediaItem item : mediaLibView.getSelectedItems()) {
                    if (item != null && item.uri != null) {
                        resultList.add(item.uri.toString());
                    }
                }
            }
        }
        result.putStringArrayListExtra("EXTRA_RESULT_PATH_LIST", resultList);
        setResult(1, result);
        finish();
    }

    /**
     * Any target other than the two fragment classes, null included, closes the review. The chosen
     * task is posted rather than run inline, so the transition happens after the current call
     * returns.
     */
    public void navigateTo(Class<?> targetFragment) {
        Object task;
        if (targetFragment == GalleryReviewFragment.class) {
            task = reviewTransition;
        } else if (targetFragment == GalleryFolderFragment.class) {
            task = listTransition;
        } else {
            task = closeTransition;
        }

        Handler handler = new SMainHandler();
        handler.post(new TaskRunnable(handler, 9, task));
    }

    /**
     * Removes the review fragment with zoom animations and clears reviewFragment, so a second run
     * does nothing and the back key falls to default handling again. commitAllowingStateLoss
     * avoids an exception when the state has already been saved.
     */
    private final class CloseFragmentTask implements Runnable {
        public final void run() {
            if (reviewFragment != null) {
                FragmentManager fragmentManager = SGalleryActivity.this.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
                backStackRecord.setCustomAnimations(R.anim.anim_activity_zoom_enter, R.anim.anim_activity_zoom_exit, 0, 0);
                backStackRecord.remove(reviewFragment);
                backStackRecord.commitAllowingStateLoss();
                reviewFragment = null;
            }
        }
    }
}
