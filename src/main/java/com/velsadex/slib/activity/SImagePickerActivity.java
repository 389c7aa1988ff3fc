/*
 * Runs the picker as a small state machine on mode. deleteMode, selectedList, deleteList and
 * currentPath are the state that the click listeners and callbacks share, and they change it
 * before calling updateMenu or updateViews. The first onResume posts the picture store scan until
 * after layout, and later resumes rebuild the grid. The fragment back stack moves the screen into
 * and out of FULLSCREEN. updateMenu derives the title, buttons and info text from this state, and
 * decides whether the info pad slides in or out.
 */
package com.velsadex.slib.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.core.ImagePickerTask;
import app.core.PhotoPickerManager;
import com.velsadex.moonbook.R;
import com.velsadex.slib.list.SImagePickerListView;

import java.util.ArrayList;

/**
 * Picks images from the app's own picture store (PhotoPickerManager.baseDir): a grid with
 * selection order numbers, a delete mode, a full-size preview and an info pad with the actions of
 * the current mode. Returns 1 with EXTRA_RESULT_PATH_LIST (file names under baseDir), or 2.
 */
public class SImagePickerActivity extends SActivityBase implements FragmentManager.OnBackStackChangedListener {

    /**
     * IMG_PICK and DEL_PICK are the grid modes. PK_DELETION and FS_DELETION ask to confirm a
     * deletion from the grid or from the preview. FULLSCREEN is the open preview.
     */
    public enum PickerMode { IMG_PICK, DEL_PICK, PK_DELETION, FULLSCREEN, FS_DELETION }

    public PickerMode mode = PickerMode.IMG_PICK;
    public boolean deleteMode;
    /** The file names shown in the grid, newest first. */
    public final ArrayList<String> images = new ArrayList<>();
    public final ArrayList<String> deleteList = new ArrayList<>();
    /**
     * The order of this list is the order confirmSelection returns. Single mode ignores it and
     * uses currentPath.
     */
    public final ArrayList<String> selectedList = new ArrayList<>();
    /** The single-select choice, and in multi-select the image open in the preview. */
    public String currentPath = "";
    public int maxCount = 1;
    public ImagePreviewFragment previewFragment;
    public boolean started;
    /**
     * Starts true, so showInfoPad does nothing until the pad has been hidden once. The first
     * updateMenu that wants the pad gone animates it out.
     */
    public boolean infoVisible = true;
    public ObjectAnimator infoAnimator;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenViewId = R.id.slib_ipa_lay_password_protect;
        overrideExitAnimation(this, R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
        setContentViewInternal(R.layout.slib_activity_image_picker, R.id.slib_ipa_main_view, 0);

        // Values below 1, such as 0 or -3, become 1, which is single-select mode. 1 is also the
        // default when the extra is absent.
        maxCount = Math.max(1, getIntent().getIntExtra("EXTRA_SELECTION_MAX", 1));
        // Picked images are saved under new names in baseDir; the callback then rebuilds the grid.
        PhotoPickerManager.getInstance().prepareGallery(this, true, null, new PickerCallback(this, 0));

        findViewById(R.id.slib_ipa_sib_back).setOnClickListener(new PickerClickListener(this, 0));
        findViewById(R.id.slib_ipa_sib_gallery).setOnClickListener(new PickerClickListener(this, 1));
        findViewById(R.id.slib_ipa_sib_delete).setOnClickListener(new PickerClickListener(this, 2));
        findViewById(R.id.slib_ipa_sib_fs_delete).setOnClickListener(new PickerClickListener(this, 2));
        findViewById(R.id.slib_ipa_tv_cancel).setOnClickListener(new PickerClickListener(this, 3));
        findViewById(R.id.slib_ipa_tv_ok).setOnClickListener(new PickerClickListener(this, 4));
        findViewById(R.id.slib_ipa_sib_rotate).setOnClickListener(new PickerClickListener(this, 5));
        findViewById(R.id.slib_ipa_lay_info_pad).setOnClickListener(new ActivityConstantClickListener(1));
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // This stays the result unless confirmSelection replaces it with 1, so any other way of
        // leaving reports 2.
        setResult(2);
    }

    @Override
    public final void onPause() {
        super.onPause();
        overrideEnterAnimation(this, R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // While splashShowing is set, started stays false, so the first scan waits for a later
        // resume.
        if (splashShowing) {
            return;
        }
        // The first resume scans the picture store after the first layout; later ones redraw.
        if (!started) {
            started = true;
            findViewById(R.id.slib_ipa_slv_list).post(new PickerDelayedRunnable(this, 0));
        } else {
            updateViews();
        }
    }

    @Override
    public final void onDestroy() {
        // A running pad animation is cancelled so that it does not keep animating a view of the
        // finished activity.
        if (infoAnimator != null && infoAnimator.isRunning()) {
            infoAnimator.cancel();
        }
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroy();
    }

    /** The preview is on the back stack exactly while it is open. */
    @Override
    public final void onBackStackChanged() {
        // Any change that leaves entries on the stack sets FULLSCREEN, even from FS_DELETION. When
        // the stack empties, only the two preview modes fall back to IMG_PICK, so DEL_PICK and
        // PK_DELETION survive.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            mode = PickerMode.FULLSCREEN;
        } else {
            previewFragment = null;
            if (mode == PickerMode.FULLSCREEN || mode == PickerMode.FS_DELETION) {
                mode = PickerMode.IMG_PICK;
            }
        }
        updateMenu();
    }

    public final boolean isSingleMode() {
        return maxCount <= 1;
    }

    /**
     * Both ImagePickerTask objects are given to the manager together. The second carries the same
     * PickerCallback that rebuilds the grid.
     */
    public final void onDelayedStart() {
        PhotoPickerManager manager = PhotoPickerManager.getInstance();
        manager.startWork(new ImagePickerTask(manager, 1, this),
                new ImagePickerTask(manager, 2, new PickerCallback(this, 0)));
    }

    public final void onDelayedRefresh() {
        updateMenu();
    }

    /** Rebuilds the grid from the manager's entries, drops choices whose files are gone, then the menu. */
    public final void updateViews() {
        new ImagePickerTask(PhotoPickerManager.getInstance(), 2, new PickerCallback(this, 0)).onEmpty();
        // retainAll keeps order. For example, selectedList [a, b] with images [b, c] becomes [b].
        selectedList.retainAll(images);
        deleteList.retainAll(images);
        // In single mode a vanished choice resets currentPath to empty, which counts as nothing
        // chosen.
        if (!images.contains(currentPath)) {
            currentPath = "";
        }
        updateMenu();
    }

    /** Moves the grid's single-select mark to currentPath. */
    public final void updateSelection() {
        ((SImagePickerListView) findViewById(R.id.slib_ipa_slv_list)).setSelected(images.indexOf(currentPath));
        updateMenu();
    }

    /** Shows the buttons and the info text of the current mode. */
    public final void updateMenu() {
        // Example: single mode with currentPath set gives 1. Multi-select with three chosen and
        // maxCount 5 fills the info text with 3 and 5.
        final int count = isSingleMode() ? (currentPath.isEmpty() ? 0 : 1) : selectedList.size();
        final boolean confirming = mode == PickerMode.PK_DELETION || mode == PickerMode.FS_DELETION;
        ((TextView) findViewById(R.id.slib_ipa_tv_title)).setText(
                deleteMode ? R.string.slib_img_pkr_del_title : R.string.slib_img_pkr_title);
        findViewById(R.id.slib_ipa_sib_delete).setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.slib_ipa_sib_rotate).setVisibility(mode == PickerMode.FULLSCREEN ? View.VISIBLE : View.GONE);
        findViewById(R.id.slib_ipa_sib_fs_delete).setVisibility(mode == PickerMode.FULLSCREEN ? View.VISIBLE : View.GONE);
        findViewById(R.id.slib_ipa_tv_cancel).setVisibility(confirming ? View.VISIBLE : View.GONE);
        TextView tvInfo = findViewById(R.id.slib_ipa_tv_info);
        TextView tvOk = findViewById(R.id.slib_ipa_tv_ok);
        if (confirming) {
            // FS_DELETION always concerns the one image open in the preview, so the count is 1.
            int n = mode == PickerMode.PK_DELETION ? deleteList.size() : 1;
            tvInfo.setText(getString(R.string.slib_img_pkr_del_confirm, n));
            tvOk.setText(R.string.slib_delete);
        } else {
            tvInfo.setText(getString(R.string.slib_img_pkr_count, count, maxCount));
            // In a multi-select preview the OK button toggles the open image. It reads unselect
            // when that image is already chosen.
            if (mode == PickerMode.FULLSCREEN && !isSingleMode()) {
                tvOk.setText(selectedList.contains(currentPath) ? R.string.slib_img_pkr_unselect : R.string.slib_img_pkr_select);
            } else {
                tvOk.setText(R.string.slib_img_pkr_ok);
            }
        }
        // The pad shows while there is something to confirm or a preview is open.
        if (mode == PickerMode.DEL_PICK || (mode == PickerMode.IMG_PICK && count == 0)) {
            // Example: in IMG_PICK with nothing chosen the pad slides away, and choosing one image
            // gives count 1 and brings it back. DEL_PICK hides it whatever the count.
            hideInfoPad();
        } else {
            showInfoPad();
        }
    }

    /** Returns the chosen file names; nothing happens while none is chosen. */
    public final void confirmSelection() {
        ArrayList<String> result = new ArrayList<>();
        if (isSingleMode()) {
            if (!currentPath.isEmpty()) {
                result.add(currentPath);
            }
        } else {
            result.addAll(selectedList);
        }
        // With nothing chosen the screen stays open and result 2 remains set.
        if (result.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("EXTRA_RESULT_PATH_LIST", result);
        setResult(1, data);
        finish();
    }

    public final void hideInfoPad() {
        if (!infoVisible) return;
        View infoPad = findViewById(R.id.slib_ipa_lay_info_pad);
        int h = infoPad.getHeight();
        // Not laid out yet: the menu is redone after layout.
        if (h <= 0) {
            infoPad.post(new PickerDelayedRunnable(this, 1));
            return;
        }
        if (infoAnimator != null && infoAnimator.isRunning()) {
            infoAnimator.cancel();
        }
        // Slides the pad down by its own height, for example from 0 to 180 px for a 180 px pad, so
        // it ends just below its laid-out place.
        ObjectAnimator anim = ObjectAnimator.ofFloat(infoPad, "translationY", 0f, (float) h);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new PickerHideAnimatorListener(this, infoPad, h));
        infoAnimator = anim;
        anim.start();
    }

    public final void showInfoPad() {
        // Does nothing while the pad already counts as visible, so repeated updateMenu calls start
        // no new animation.
        if (infoVisible) return;
        View infoPad = findViewById(R.id.slib_ipa_lay_info_pad);
        int h = infoPad.getHeight();
        if (h <= 0) {
            infoPad.post(new PickerDelayedRunnable(this, 1));
            return;
        }
        if (infoAnimator != null && infoAnimator.isRunning()) {
            infoAnimator.cancel();
        }
        infoPad.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(infoPad, "translationY", (float) h, 0f);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new PickerFadeInListener(this, infoPad, infoPad));
        infoAnimator = anim;
        anim.start();
    }
}
