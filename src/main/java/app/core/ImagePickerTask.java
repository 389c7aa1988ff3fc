package app.core;

import android.os.CancellationSignal;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.PickerCallback;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SImagePickerActivity;
import com.velsadex.slib.core.Provider;
import com.velsadex.slib.list.SImagePickerListView;
import com.velsadex.slib.list.SListView;
import com.velsadex.slib.widget.SColorBar;

import app.colors.ColorSelection;
import app.net2.ImageFileUtils;
import app.overlay.IndexCallback;
import q5.f_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dispatches like TransportHandler. The types of target and arg depend on the method and, in g, on
 * kind.
 */
public final class ImagePickerTask implements Provider, VoidCallback, VoidCallback2, f_2, IndexCallback {
    public final int kind;
    public final Object target;
    public final Object arg;

    public ImagePickerTask(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Moves the names loaded by onDone into entries once. Setting items to null afterwards lets a
     * repeated call keep the current entries. It then rebuilds the picker list from those entries.
     */
    @Override
    public void onEmpty() {
        PhotoPickerManager photoPickerManager = (PhotoPickerManager) this.target;
        PickerCallback pickerCallback = (PickerCallback) this.arg;
        ArrayList<String> entries = photoPickerManager.entries;
        if (photoPickerManager.items != null) {
            entries.clear();
            entries.addAll(photoPickerManager.items);
            photoPickerManager.items = null;
        }
        if (pickerCallback != null) {
            SImagePickerActivity sImagePickerActivity = pickerCallback.picker;
            ArrayList<String> images = sImagePickerActivity.images;
            if (entries != null) {
                images.clear();
                images.addAll(entries);
            }
            ArrayList<Integer> selectedIndexes = new ArrayList<>();
            ArrayList<SListView.ListItem> listItems = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                String str = images.get(i);
                int defaultType = SImagePickerListView.DEFAULT_TYPE;
                SImagePickerListView.PickedImage pickedImage = new SImagePickerListView.PickedImage(str);
                listItems.add(new SListView.ListItem(pickedImage));
                // Delete mode checks delSelectedImages. Single-select compares with selectedImage.
                // Otherwise the check is membership in selectedImages.
                if (sImagePickerActivity.delMode
                        ? sImagePickerActivity.delSelectedImages.contains(str)
                        : sImagePickerActivity.isSingleSelect()
                                ? sImagePickerActivity.selectedImage.equals(str)
                                : sImagePickerActivity.selectedImages.contains(str)) {
                    selectedIndexes.add(Integer.valueOf(i));
                }
            }
            // Four data-less items of type 1 are appended only when there is at least one image.
            // Because they go at the end, the indexes in selectedIndexes still match image
            // positions.
            if (!listItems.isEmpty()) {
                int defaultType2 = SImagePickerListView.DEFAULT_TYPE;
                listItems.add(new SListView.ListItem(1, null));
                listItems.add(new SListView.ListItem(1, null));
                listItems.add(new SListView.ListItem(1, null));
                listItems.add(new SListView.ListItem(1, null));
            }
            SImagePickerListView sImagePickerListView = (SImagePickerListView) sImagePickerActivity.findViewById(R.id.slib_ipa_slv_list);
            sImagePickerListView.setDelMode(sImagePickerActivity.delMode);
            sImagePickerListView.setSelMax(sImagePickerActivity.selMax);
            sImagePickerListView.setItems(listItems);
            sImagePickerListView.setSelected(selectedIndexes);
            sImagePickerListView.setImageClickCallback(new PickerCallback(sImagePickerActivity, 3));
            sImagePickerListView.setItemClickCallback(new PickerCallback(sImagePickerActivity, 4));
        }
    }

    /**
     * Lists file names in the external "Pictures" dir, sorted by a0.d_2(1), into items for onEmpty
     * to consume. If the dir or its listing is null, items becomes an empty list.
     */
    @Override
    public void onDone() {
        PhotoPickerManager photoPickerManager = (PhotoPickerManager) this.target;
        SActivityBase sActivityBase = (SActivityBase) this.arg;
        photoPickerManager.baseDir = ImageFileUtils.getExternalDirPath(sActivityBase, "Pictures");
        photoPickerManager.cacheDir = ImageFileUtils.getExternalDirPath(sActivityBase, "Temp");
        ArrayList fileNames = new ArrayList();
        File externalFilesDir = sActivityBase.getExternalFilesDir("Pictures");
        if (externalFilesDir != null) {
            File[] listFiles = externalFilesDir.listFiles();
            if (listFiles != null) {
                Arrays.sort(listFiles, new a0.d_2(1));
                for (File file : listFiles) {
                    fileNames.add(file.getName());
                }
            }
        }
        photoPickerManager.items = fileNames;
        fileNames.size();
    }

    @Override
    public void g(Exception e) {
        String createType = "CREATE_INTERRUPTED";
        String getType = "GET_INTERRUPTED";
        switch (this.kind) {
            case 3: {
                r0.d_2 controller = (r0.d_2) this.target;
                CancellationSignal cancellationSignal = (CancellationSignal) this.arg;
                int companion = r0.d_2.j;
                o0.a_2.a_3 errors = o0.a_2.a;
                // The type stays "..._INTERRUPTED" only for an n4.e_2 whose c.c is in o0.a_2.b.
                // Every other failure becomes GET_NO_CREDENTIALS or CREATE_UNKNOWN.
                if (e instanceof n4.e_2) {
                    if (!o0.a_2.b.contains(((n4.e_2) e).c.c)) {
                        getType = "GET_NO_CREDENTIALS";
                    }
                } else {
                    getType = "GET_NO_CREDENTIALS";
                }
                String message = "During begin sign in, failure response from one tap: " + e.getMessage();
                i0.o_2 exception = o0.a_2.a_3.b(getType, message);
                o0.c_2.a_2 dispatcher = o0.c_2.d;
                r0.c_2 task = new r0.c_2(controller, exception, 1);
                o0.c_2.a_2.a(cancellationSignal, task);
                return;
            }
            case 5: {
                s0.b_2 controller = (s0.b_2) this.target;
                CancellationSignal cancellationSignal = (CancellationSignal) this.arg;
                s0.b_2.a_2 companion = s0.b_2.j;
                o0.a_2.a_3 errors = o0.a_2.a;
                if (e instanceof n4.e_2) {
                    if (!o0.a_2.b.contains(((n4.e_2) e).c.c)) {
                        createType = "CREATE_UNKNOWN";
                    }
                } else {
                    createType = "CREATE_UNKNOWN";
                }
                String message = "During save password, found password failure response from one tap " + e.getMessage();
                i0.g_2 exception = o0.a_2.a_3.a(createType, message);
                o0.c_2.a_2 dispatcher = o0.c_2.d;
                l8.o_2 task = new l8.o_2(controller, 7, exception);
                o0.c_2.a_2.a(cancellationSignal, task);
                return;
            }
            case 6: {
                t0.h_2 controller = (t0.h_2) this.target;
                CancellationSignal cancellationSignal = (CancellationSignal) this.arg;
                t0.h_2.a_2 companion = t0.h_2.j;
                o0.a_2.a_3 errors = o0.a_2.a;
                if (e instanceof n4.e_2) {
                    if (!o0.a_2.b.contains(((n4.e_2) e).c.c)) {
                        createType = "CREATE_UNKNOWN";
                    }
                } else {
                    createType = "CREATE_UNKNOWN";
                }
                String message = "During create public key credential, fido registration failure: " + e.getMessage();
                i0.g_2 exception = o0.a_2.a_3.a(createType, message);
                o0.c_2.a_2 dispatcher = o0.c_2.d;
                t0.d_2 task = new t0.d_2(controller, exception, 0);
                o0.c_2.a_2.a(cancellationSignal, task);
                return;
            }
            default: {
                u0.c_2 controller = (u0.c_2) this.target;
                CancellationSignal cancellationSignal = (CancellationSignal) this.arg;
                int companion = u0.c_2.j;
                o0.a_2.a_3 errors = o0.a_2.a;
                if (e instanceof n4.e_2) {
                    if (!o0.a_2.b.contains(((n4.e_2) e).c.c)) {
                        getType = "GET_NO_CREDENTIALS";
                    }
                } else {
                    getType = "GET_NO_CREDENTIALS";
                }
                String message = "During get sign-in intent, failure response from one tap: " + e.getMessage();
                i0.o_2 exception = o0.a_2.a_3.b(getType, message);
                o0.c_2.a_2 dispatcher = o0.c_2.d;
                u0.b_2 task = new u0.b_2(controller, exception, 0);
                o0.c_2.a_2.a(cancellationSignal, task);
                return;
            }
        }
    }

    /**
     * Each name is removed from entries even when its file is missing or its delete fails. The
     * delete result is ignored and a SecurityException is swallowed. The return value is always
     * null.
     */
    @Override
    public final Object getValue() {
        PhotoPickerManager photoPickerManager = (PhotoPickerManager) this.target;
        List<String> list = (List) this.arg;
        for (String str : list) {
            String path = g0.e_2.j(new StringBuilder(), photoPickerManager.baseDir, str);
            File file = new File(path);
            if (file.exists()) {
                try {
                    file.delete();
                } catch (SecurityException ex) {
                    ex.getMessage();
                }
            }
            photoPickerManager.entries.remove(str);
        }
        return null;
    }

    /**
     * The index is ignored, and the bar always gets the colors from arg.
     */
    @Override
    public final void index(int i) {
        SColorBar sColorBar = (SColorBar) this.target;
        int defaultType = SColorBar.DEFAULT_TYPE;
        sColorBar.setColors(((ColorSelection) this.arg).colors);
    }
}
