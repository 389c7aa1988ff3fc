/*
 * Shows one symptom and its on or off state as a list row, and passes taps on the row to an
 * optional handler; the state is fixed when the item is built.
 */
package com.velsadex.moonbook;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.velsadex.slib.widget.listview.SListViewItem;

class SymptomItem extends SListViewItem {
    private static final String TAG = "SymptomItem";
    private static final boolean DEBUG = false;

    private static final int ITEM_TYPE_NORMAL = 1;

    private final int mSympId;
    private final boolean mOn;
    private final EventHandler mEventHandler;
    interface EventHandler {
        void onClick(SymptomItem item);
    }

    SymptomItem(int sympId, boolean on, EventHandler eventHandler) {
        // The list uses this type as the key into the map from getLayoutResMap to pick this row's
        // layout.
        ViewType = ITEM_TYPE_NORMAL;
        mSympId = sympId;
        mOn = on;
        mEventHandler = eventHandler;
    }

    static SparseIntArray getLayoutResMap() {
        SparseIntArray tmp = new SparseIntArray();
        tmp.put(ITEM_TYPE_NORMAL, R.layout.item_symptom_unit);
        return tmp;
    }

    @Override
    protected void setupView(View view) {
        // With a null view nothing is bound and no click listener is set.
        if (view != null) {
            view.setOnClickListener(v -> {
                // A null handler makes a tap do nothing.
                if (mEventHandler != null) mEventHandler.onClick(SymptomItem.this);
            });

            TextView tvSymptom = view.findViewById(R.id.item_tv_symptom);
            Symptoms.show(tvSymptom, mSympId, mOn);
        }
    }

    int getSymptomId() {
        return mSympId;
    }

    private static void log(String msg) {
        // With DEBUG false this never logs.
        if (DEBUG) android.util.Log.d(TAG, msg);
    }
}
