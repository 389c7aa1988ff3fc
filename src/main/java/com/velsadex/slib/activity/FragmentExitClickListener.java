package com.velsadex.slib.activity;

import android.view.View;

/**
 * Action 0 serves the exit button and action 1 a tap on the image. Both pop the owner's
 * back stack entry.
 */
public final class FragmentExitClickListener implements View.OnClickListener {

    public final int action;

    public final ImagePreviewFragment owner;

    public FragmentExitClickListener(ImagePreviewFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                androidx.fragment.app.FragmentManager fragmentManager = owner.getParentFragmentManager();
                fragmentManager.popBackStack();
                break;
            }
            default: {
                androidx.fragment.app.FragmentManager fragmentManager = owner.getParentFragmentManager();
                fragmentManager.popBackStack();
                break;
            }
        }
    }
}
