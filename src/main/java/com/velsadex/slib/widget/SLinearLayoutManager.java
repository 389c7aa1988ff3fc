package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.y_2;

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
    public final void Z(y_2.q_2 recycler, y_2.u_2 state) {
        // An IndexOutOfBoundsException from the superclass Z is swallowed. The call returns
        // normally with whatever was done before the throw.
        try {
            super.Z(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.getMessage();
        }
    }
}
