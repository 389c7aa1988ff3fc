package com.velsadex.slib.activity;

import android.view.View;

/**
 * Action 0 serves the exit button and action 1 a tap on the image. Both make the same call on
 * owner.m().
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
                androidx.fragment.app.h0_2 fragmentManager = owner.m();
                fragmentManager.y(fragmentManager.new i_2(null, -1, 0), false);
                break;
            }
            default: {
                androidx.fragment.app.h0_2 fragmentManager = owner.m();
                fragmentManager.y(fragmentManager.new i_2(null, -1, 0), false);
                break;
            }
        }
    }
}
