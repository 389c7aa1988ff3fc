/*
 * Routes picker events back into SImagePickerActivity. After a deletion it resets the activity to
 * IMG_PICK, and on a path choice it refreshes the views. On a list click it copies the list view's
 * selected files into the delete list, the current path or the selection list, depending on mode.
 */
package com.velsadex.slib.activity;

import com.velsadex.moonbook.R;
import com.velsadex.slib.list.ItemClickCallback;
import com.velsadex.slib.list.SImagePickerListView;
import com.velsadex.slib.list.SListView;

import app.core.PathCallback;
import app.core.EmptyCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * One callback type shared by several picker events. action only selects the branch in
 * onEmpty.
 */
public final class PickerCallback implements EmptyCallback,
        ItemClickCallback, PathCallback {

    public final int action;

    public final SImagePickerActivity picker;

    public PickerCallback(SImagePickerActivity picker, int action) {
        this.action = action;
        this.picker = picker;
    }

    @Override
    public void onEmpty() {
        switch (action) {
            // After deleting from the picker grid, leave delete mode and drop the marked files.
            case 1: {
                picker.mode = SImagePickerActivity.PickerMode.IMG_PICK;
                picker.deleteMode = false;
                picker.deleteList.clear();
                picker.updateViews();
                break;
            }
            default: {
                // Other actions, such as 2 after a full-screen delete, first pop the back stack
                // entry and then return to IMG_PICK.
                androidx.fragment.app.FragmentManager fragmentManager = picker.getSupportFragmentManager();
                fragmentManager.popBackStack();
                picker.mode = SImagePickerActivity.PickerMode.IMG_PICK;
                picker.updateViews();
                break;
            }
        }
    }

    @Override
    public void onPathSelected(String path) {
        picker.updateViews();
    }

    @Override
    public void onItemClick(int position, SListView.ListItem item) {
        final ArrayList<String> selectedList = picker.selectedList;
        final ArrayList<String> deleteList = picker.deleteList;
        final List<String> fileList =
                ((SImagePickerListView)picker.findViewById(R.id.slib_ipa_slv_list))
                        .getSelImgFileList();
        // Each branch replaces rather than merges, so its target mirrors the list view's current
        // selection.
        if (picker.deleteMode) {
            deleteList.clear();
            deleteList.addAll(fileList);
        } else {
            if (picker.isSingleMode()) {
                if (fileList.isEmpty()) {
                    // Single mode keeps only the first selected file, or an empty path when
                    // nothing is selected.
                    picker.currentPath = "";
                } else {
                    picker.currentPath = fileList.get(0);
                }
            } else {
                selectedList.clear();
                selectedList.addAll(fileList);
            }
        }
        picker.updateMenu();
    }
}
