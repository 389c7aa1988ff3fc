/*
 * Acts as a multi-purpose callback whose target and arg are cast to different types in each
 * method, so each instance must be built with the types its invoked method expects. onDone scans
 * the external Pictures dir into the manager's items. onEmpty moves those items into entries and
 * refills the image picker activity's list view. getValue deletes the named image files and drops
 * them from entries. onIndexSelected recolours a colour bar.
 */
package app.core;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.PickerCallback;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SImagePickerActivity;
import com.velsadex.slib.core.Provider;
import com.velsadex.slib.list.SImagePickerListView;
import com.velsadex.slib.list.SListView;
import com.velsadex.slib.widget.SColorBar;

import palette.ColorSelection;
import app.net2.ImageFileUtils;
import app.overlay.IndexCallback;
import text.IntegerText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class ImagePickerTask implements Provider, VoidCallback, EmptyCallback, IndexCallback {
    public final int kind;
    /**
     * Cast to PhotoPickerManager in onEmpty, onDone and getValue, and to SColorBar in
     * onIndexSelected.
     */
    public final Object target;
    /**
     * Cast to PickerCallback (null allowed) in onEmpty, SActivityBase in onDone, a List of file
     * names in getValue, and ColorSelection in onIndexSelected.
     */
    public final Object arg;

    public ImagePickerTask(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void onEmpty() {
        PhotoPickerManager photoPickerManager = (PhotoPickerManager) this.target;
        PickerCallback pickerCallback = (PickerCallback) this.arg;
        ArrayList<String> entries = photoPickerManager.entries;
        // A pending scan result replaces entries once, then items is nulled, so a later call keeps
        // entries unchanged.
        if (photoPickerManager.items != null) {
            entries.clear();
            entries.addAll(photoPickerManager.items);
            photoPickerManager.items = null;
        }
        if (pickerCallback != null) {
            SImagePickerActivity sImagePickerActivity = pickerCallback.picker;
            ArrayList<String> images = sImagePickerActivity.images;
            if (entries != null) {
                // The activity's images are replaced with entries, so the list view shows the
                // manager's current list.
                images.clear();
                images.addAll(entries);
            }
            ArrayList<Integer> selectedIndexes = new ArrayList<>();
            ArrayList<SListView.ListItem> listItems = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                String str = images.get(i);
                SImagePickerListView.PickedImage pickedImage = new SImagePickerListView.PickedImage(str);
                listItems.add(new SListView.ListItem(pickedImage));
                // An image starts selected if it is in deleteList in delete mode, equals
                // currentPath in single mode, or is in selectedList otherwise. For example, in
                // single mode with currentPath "b" and images [a, b, c], only index 1 is selected.
                if (sImagePickerActivity.deleteMode
                        ? sImagePickerActivity.deleteList.contains(str)
                        : sImagePickerActivity.isSingleMode()
                                ? sImagePickerActivity.currentPath.equals(str)
                                : sImagePickerActivity.selectedList.contains(str)) {
                    selectedIndexes.add(Integer.valueOf(i));
                }
            }
            // Four data-less items of type 1 are appended only after a non-empty list, so an empty
            // list stays empty.
            if (!listItems.isEmpty()) {
                listItems.add(new SListView.ListItem(1, null));
                listItems.add(new SListView.ListItem(1, null));
                listItems.add(new SListView.ListItem(1, null));
                listItems.add(new SListView.ListItem(1, null));
            }
            SImagePickerListView sImagePickerListView = sImagePickerActivity.findViewById(R.id.slib_ipa_slv_list);
            sImagePickerListView.setDelMode(sImagePickerActivity.deleteMode);
            sImagePickerListView.setSelMax(sImagePickerActivity.maxCount);
            sImagePickerListView.setItems(listItems);
            // The indexes match positions in listItems because the padding items come after all
            // images.
            sImagePickerListView.setSelected(selectedIndexes);
            sImagePickerListView.setImageClickCallback(new PickerCallback(sImagePickerActivity, 3));
            sImagePickerListView.setItemClickCallback(new PickerCallback(sImagePickerActivity, 4));
        }
    }

    /**
     * Lists file names in the external "Pictures" dir, newest first, into items for onEmpty
     * to consume. If the dir or its listing is null, items becomes an empty list.
     */
    @Override
    public void onDone() {
        PhotoPickerManager photoPickerManager = (PhotoPickerManager) this.target;
        SActivityBase sActivityBase = (SActivityBase) this.arg;
        // Both dirs are kept as path strings, and getValue later joins baseDir with a file name to
        // reach a file.
        photoPickerManager.baseDir = ImageFileUtils.getExternalDirPath(sActivityBase, "Pictures");
        photoPickerManager.cacheDir = ImageFileUtils.getExternalDirPath(sActivityBase, "Temp");
        ArrayList<String> fileNames = new ArrayList<>();
        File externalFilesDir = sActivityBase.getExternalFilesDir("Pictures");
        if (externalFilesDir != null) {
            File[] listFiles = externalFilesDir.listFiles();
            if (listFiles != null) {
                // Newest first: files modified at 300, 100 and 200 come out as 300, 200, 100.
                Arrays.sort(listFiles, Comparator.comparingLong(File::lastModified).reversed());
                for (File file : listFiles) {
                    fileNames.add(file.getName());
                }
            }
        }
        // onEmpty reads this list and then clears the field.
        photoPickerManager.items = fileNames;
        fileNames.size();
    }

    @Override
    public final Object getValue() {
        PhotoPickerManager photoPickerManager = (PhotoPickerManager) this.target;
        // Names are bare file names that are resolved against baseDir.
        List<String> list = (List) this.arg;
        for (String str : list) {
            // The full path comes from IntegerText.join with baseDir and the name.
            String path = IntegerText.join(new StringBuilder(), photoPickerManager.baseDir, str);
            File file = new File(path);
            // A missing file, or a SecurityException during delete, does not stop the loop.
            if (file.exists()) {
                try {
                    file.delete();
                } catch (SecurityException ex) {
                    ex.getMessage();
                }
            }
            // The name is removed from entries whether or not a file was deleted.
            photoPickerManager.entries.remove(str);
        }
        return null;
    }

    @Override
    public final void onIndexSelected(int i) {
        // The index is not used: the bar simply takes all colours of the selection.
        SColorBar sColorBar = (SColorBar) this.target;
        sColorBar.setColors(((ColorSelection) this.arg).colors);
    }
}
