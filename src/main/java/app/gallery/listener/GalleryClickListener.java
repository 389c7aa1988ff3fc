/*
 * Dispatches gallery screen clicks by action code: 0 and 3 close the activity, 1 and 2 open
 * settings through SettingsLauncher, 4 finishes with the current selection, and any other code
 * confirms the item under review. Confirming finishes at once in single-select mode; otherwise it
 * adds the reviewed position to the media adapter's selection and leaves review.
 */
package app.gallery.listener;

import android.view.View;

import app.media.MediaPickerAdapter;
import app.util.SettingsLauncher;

import com.velsadex.slib.activity.gallery.SGalleryActivity;
import com.velsadex.slib.widget.medialib.SMediaLibView;

import java.util.ArrayList;

public final class GalleryClickListener implements View.OnClickListener {
    public final int action;
    public final SGalleryActivity activity;

    public GalleryClickListener(SGalleryActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        switch (i) {
            case 0: {
                this.activity.finish();
                break;
            }
            case 1: {
                SettingsLauncher.launch(this.activity);
                break;
            }
            case 2: {
                SettingsLauncher.launch(this.activity);
                break;
            }
            case 3:
                this.activity.finish();
                break;
            case 4:
                this.activity.finishWithSelection();
                break;
            default:
                // With a selectionMax of 1, finishWithSelection is called directly instead of
                // growing the selection list.
                if (this.activity.selectionMax == 1) {
                    this.activity.finishWithSelection();
                } else {
                    // A negative pendingSelection, such as the -1 set when review is cancelled,
                    // means there is no item to add.
                    int position = this.activity.pendingSelection;
                    if (position >= 0) {
                        SMediaLibView sMediaLibView = this.activity.mediaLibView;
                        if (sMediaLibView != null) {
                            MediaPickerAdapter mediaPickerAdapter = sMediaLibView.mediaAdapter;
                            if (mediaPickerAdapter != null) {
                                // Example with selectionMax 3 and selection [2, 5]: position 7
                                // gives [2, 5, 7]; position 5, or a list already holding three,
                                // leaves it unchanged and skips the redraw.
                                ArrayList arrayList = mediaPickerAdapter.selectedPositions;
                                // Add the previewed item unless it is already selected or the selection is full
                                if (arrayList.indexOf(position) < 0 && arrayList.size() < this.activity.selectionMax) {
                                    arrayList.add(Integer.valueOf(position));
                                    mediaPickerAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
                // Review is left whether or not an item was added.
                if (this.activity.reviewFragment != null) {
                    this.activity.navigateTo(null);
                }
                break;
        }
    }
}
