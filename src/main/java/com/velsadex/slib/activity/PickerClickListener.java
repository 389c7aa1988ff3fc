/*
 * Dispatches the image picker's toolbar and menu clicks by action code, moving
 * SImagePickerActivity through its PickerMode states. Deleting takes two steps: action 2 enters a
 * marking or confirmation mode, and action 3 backs out of confirmation. Action 4 carries out
 * whatever the current mode confirms. Any other code rotates the full-screen preview by 90 degrees
 * and starts a size lookup for the current path. After each mode change the listener calls
 * updateViews or updateMenu so the screen follows the new mode.
 */
package com.velsadex.slib.activity;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.velsadex.moonbook.R;

import app.core.PhotoPickerManager;
import app.dispatch.DispatchCallback;
import app.dispatch.TaskAdapter;
import app.dispatch.TaskRunnable;

import java.util.ArrayList;

public final class PickerClickListener implements View.OnClickListener {

    public final int action;

    public final SImagePickerActivity picker;

    public PickerClickListener(SImagePickerActivity picker, int action) {
        this.action = action;
        this.picker = picker;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Result code 2 is returned to the caller as the activity closes.
                picker.setResult(2);
                picker.finish();
                break;
            }
            case 1:
                // In delete-marking mode this button leaves the mode and discards the marks; in
                // any other mode it opens the gallery.
                if (picker.mode == SImagePickerActivity.PickerMode.DEL_PICK) {
                    picker.mode = SImagePickerActivity.PickerMode.IMG_PICK;
                    picker.deleteMode = false;
                    picker.deleteList.clear();
                    picker.updateViews();
                } else {
                    PhotoPickerManager.getInstance().openGallery(picker);
                }
                break;
            case 2:
                switch (picker.mode) {
                    // Only the move out of IMG_PICK changes the layout and calls updateViews; the
                    // two confirmation states only change the menu.
                    case IMG_PICK:
                        picker.mode = SImagePickerActivity.PickerMode.DEL_PICK;
                        picker.deleteMode = true;
                        picker.deleteList.clear();
                        picker.updateViews();
                        break;
                    case DEL_PICK:
                        picker.mode = SImagePickerActivity.PickerMode.PK_DELETION;
                        picker.updateMenu();
                        break;
                    case FULLSCREEN:
                        picker.mode = SImagePickerActivity.PickerMode.FS_DELETION;
                        picker.updateMenu();
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                // Steps back from a pending deletion to the mode it came from; other modes ignore
                // this action.
                switch (picker.mode) {
                    case PK_DELETION:
                        picker.mode = SImagePickerActivity.PickerMode.DEL_PICK;
                        picker.updateMenu();
                        break;
                    case FS_DELETION:
                        picker.mode = SImagePickerActivity.PickerMode.FULLSCREEN;
                        picker.updateMenu();
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                final ArrayList<String> selectedList = picker.selectedList;
                switch (picker.mode) {
                    case PK_DELETION:
                        // Deletes the marked files with PickerCallback action 1, whose onEmpty
                        // resets the picker to IMG_PICK.
                        PhotoPickerManager.getInstance().deleteWithProgress(picker, picker.deleteList,
                                new PickerCallback(picker, 1));
                        break;
                    case FULLSCREEN:
                        if (picker.isSingleMode()) {
                            picker.confirmSelection();
                            break;
                        }
                        // Toggles the shown image in the selection: indexOf gives -1 or an index,
                        // shifted to 0 for absent or index+1 for present. E.g. list [a, b] with
                        // current path b gives 1, then pos 2, and remove(1) drops b; an absent
                        // path is added only while the list holds fewer than maxCount entries.
                        int pos = selectedList.indexOf(picker.currentPath);
                        if (pos >= 0) {
                            pos++;
                        } else {
                            pos = 0;
                        }
                        if (pos > 0) {
                            // pos is an int, so this removes by index, not by object.
                            selectedList.remove(pos - 1);
                        } else {
                            if (selectedList.size() >= picker.maxCount) {
                                break;
                            }
                            selectedList.add(picker.currentPath);
                        }
                        picker.updateMenu();
                        break;
                    case IMG_PICK:
                        picker.confirmSelection();
                        break;
                    case FS_DELETION: {
                        final PhotoPickerManager manager = PhotoPickerManager.getInstance();
                        final String path = picker.currentPath;
                        // Action 2 makes onEmpty pop the back stack and return to IMG_PICK.
                        final PickerCallback callback = new PickerCallback(picker, 2);
                        if (path != null && !path.isEmpty()) {
                            final ArrayList<String> files = new ArrayList<>();
                            files.add(path);
                            manager.deleteWithProgress(picker, files, callback);
                        } else {
                            // A null or empty path skips the delete but still runs the same exit.
                            callback.onEmpty();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            default:
                // Without a preview fragment the click does nothing.
                if (picker.previewFragment != null) {
                    final View infoPad = picker.findViewById(R.id.slib_ipa_lay_info_pad);
                    // Disabled for the rest of this branch; the TaskAdapter built below also holds
                    // this view.
                    infoPad.setEnabled(false);
                    final ImagePreviewFragment previewFragment = picker.previewFragment;
                    if (previewFragment.getView() != null) {
                        final View bodyView =
                                previewFragment.getView().findViewById(R.id.slib_ipvf_lay_body);
                        final ImageView imgView =
                                previewFragment.getView().findViewById(R.id.slib_ipvf_iv_img);
                        // Rotation accumulates by 90 degrees per click: 90, 180, 270, 360 and so
                        // on.
                        final float newRotation = imgView.getRotation() + 90f;
                        // Calculate scale so the rotated image fits within the body view
                        float scale = -1f;
                        // Scale stays -1 until the body is laid out and the drawable has a
                        // positive intrinsic size, and the animation below runs only for a
                        // positive scale.
                        if (bodyView.getWidth() != 0 && bodyView.getHeight() != 0) {
                            final Drawable d = imgView.getDrawable();
                            if (d != null && d.getIntrinsicWidth() > 0
                                    && d.getIntrinsicHeight() > 0) {
                                final float bodyW = bodyView.getWidth();
                                final float bodyH = bodyView.getHeight();
                                final float imgW = d.getIntrinsicWidth();
                                final float imgH = d.getIntrinsicHeight();
                                // Rotated bounding-box dimensions
                                final RectF rect = new RectF(0, 0, imgW, imgH);
                                final Matrix m = new Matrix();
                                m.setRotate(newRotation, imgW / 2f, imgH / 2f);
                                // mapRect gives the bounds of the rotated image. E.g. a 400x300
                                // drawable at 90 degrees becomes 300x400; in a 1080x1920 body the
                                // scale is max(3.6, 4.8) = 4.8.
                                m.mapRect(rect);
                                final float rotW = rect.width();
                                final float rotH = rect.height();
                                if (rotW <= 0 || rotH <= 0) {
                                    scale = -1f;
                                } else {
                                    // The larger ratio is the one that makes the rotated box cover
                                    // the body in both directions.
                                    scale = Math.max(bodyW / rotW, bodyH / rotH);
                                }
                            }
                        }
                        if (scale > 0f) {
                            // Animates over 300 ms and runs TaskRunnable action 11 on the image
                            // view when the animation ends.
                            imgView.animate()
                                    .rotation(newRotation)
                                    .setDuration(300)
                                    .setInterpolator(new AccelerateDecelerateInterpolator())
                                    .withEndAction(new TaskRunnable(previewFragment, 11, imgView))
                                    .start();
                        }
                    }
                    // The size lookup runs even when the view is null or the rotation was skipped.
                    final PhotoPickerManager manager = PhotoPickerManager.getInstance();
                    final String path = picker.currentPath;
                    final TaskAdapter sizeAdapter = new TaskAdapter(infoPad, 10);
                    // Runs DispatchCallback action 28 for the current path through the manager,
                    // with a TaskAdapter action 10 bound to the info pad.
                    manager.startWork(new DispatchCallback(manager, 28, path), sizeAdapter);
                }
                break;
        }
    }
}
