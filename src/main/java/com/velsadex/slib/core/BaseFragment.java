package com.velsadex.slib.core;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Subclasses build views in initViews, called after super.onViewCreated, and reload data in
 * refreshData, called after super.onResume.
 */
public abstract class BaseFragment extends Fragment {
    public BaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        view.getContext();
    }

    /**
     * Searches within the fragment's view and returns null while there is none.
     */
    public final View findViewById(int id) {
        View currentView = getView();
        if (currentView != null) {
            return currentView.findViewById(id);
        }
        return null;
    }

    public abstract void initViews();
    public abstract void refreshData();
}
