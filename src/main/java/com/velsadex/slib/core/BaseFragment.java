package com.velsadex.slib.core;

import android.view.View;

import androidx.fragment.app.o_2;

/**
 * Subclasses build views in initViews, called after super.H, and reload data in refreshData,
 * called after super.D.
 */
public abstract class BaseFragment extends o_2 {
    public BaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public final void C() {
        super.C();
    }

    @Override
    public final void D() {
        super.D();
        refreshData();
    }

    @Override
    public final void F() {
        super.F();
    }

    @Override
    public final void H(View view) {
        super.H(view);
        initViews();
        view.getContext();
    }

    /**
     * Searches within Q and returns null while Q is null.
     */
    public final View findViewById(int id) {
        View currentView = Q;
        if (currentView != null) {
            return currentView.findViewById(id);
        }
        return null;
    }

    public abstract void initViews();
    public abstract void refreshData();
}
