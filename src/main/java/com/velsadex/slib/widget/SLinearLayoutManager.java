/*
 * A LinearLayoutManager whose constructors pass their arguments straight to the superclass;
 * onLayoutChildren is the only behavior it changes.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SLinearLayoutManager extends LinearLayoutManager {

    public SLinearLayoutManager(final Context context) {
        super(context);
    }

    public SLinearLayoutManager(final Context context, final int orientation, final boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SLinearLayoutManager(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException from the superclass onLayoutChildren is swallowed. The call returns
        // normally with whatever was done before the throw.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Reading the message has no effect, and the exception is neither logged nor rethrown,
            // so such failures leave no trace outside this method.
            e.getMessage();
        }
    }
}
