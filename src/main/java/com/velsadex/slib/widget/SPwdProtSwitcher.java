/*
 * Image switcher that, on construction, installs a PwdProtCallback bound to itself as its
 * side-changed listener, separate from the instance kept in sideListener. The activity and
 * passwordListener fields are public and left null by the constructors.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velsadex.moonbook.MainActivity;

import app.overlay.PromptWindow;
import app.overlay.PwdProtCallback;

public final class SPwdProtSwitcher extends SImageSwitcher {
    public static final int DEFAULT_STYLE2 = 0;

    public MainActivity activity;
    public PromptWindow passwordListener;
    public final PwdProtCallback sideListener = new PwdProtCallback(this);

    public SPwdProtSwitcher(Context context) {
        this(context, null, 0);
    }

    public SPwdProtSwitcher(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SPwdProtSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnSideChangedListener(new PwdProtCallback(this));
    }
}
