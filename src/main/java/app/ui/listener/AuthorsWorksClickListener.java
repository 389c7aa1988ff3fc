/*
 * Click listener that selects a captured item in a SAuthorsWorksListView when its view is tapped.
 * The type code picks a switch branch, but both branches call selectItem on the same item, so the
 * outcome is the same for every type value.
 */
package app.ui.listener;

import android.view.View;

import com.velsadex.slib.list.SAuthorsWorksListView;
import com.velsadex.slib.list.SListView;

public final class AuthorsWorksClickListener implements View.OnClickListener {
    public final int type;
    public final SAuthorsWorksListView view;
    public final SListView.ListItem item;

    public AuthorsWorksClickListener(SAuthorsWorksListView view, SListView.ListItem item, int type) {
        this.type = type;
        this.view = view;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        SListView.ListItem listItem = this.item;
        switch (i) {
            case 0: {
                this.view.selectItem(listItem);
                return;
            }
            default: {
                this.view.selectItem(listItem);
                return;
            }
        }
    }
}
