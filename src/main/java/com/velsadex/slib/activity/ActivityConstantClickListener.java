package com.velsadex.slib.activity;

import android.view.View;

import app.calendar.CalendarView;
import app.overlay.BubbleView;

import com.velsadex.slib.widget.SAdNotifyBar;
import com.velsadex.slib.widget.SClipFrame;
import com.velsadex.slib.widget.SImageButton;
import com.velsadex.slib.widget.SPhotoView;
import com.velsadex.slib.widget.STextButton;

// Click handlers that only touch the static state of their owner class.
public final class ActivityConstantClickListener implements View.OnClickListener {
    /**
     * Selects which branch of onClick runs. 0 to 9 map to the cases; any other value, negative
     * ones included, falls to the default.
     */
    public final int action;

    public ActivityConstantClickListener(int action) { this.action = action; }

    private void ignoreClick(View view) { }

    @Override
    public final void onClick(View view) {
        // Every branch only reads a static debug level into an unused local and changes no state.
        // break and return end the same way, since nothing follows the switch.
        switch (action) {
            case 0: {
                int level = SImageClipActivity.sDebugLevel;
                return;
            }
            case 1: {
                int level = SImagePickerActivity.sDebugLevel;
                return;
            }
            case 2: {
                int level = SSplashActivity.sDebugLevel;
                return;
            }
            case 3:
                break;
            case 4: {
                int level = CalendarView.sDebugLevel;
                break;
            }
            case 5: {
                int level = SAdNotifyBar.sDebugLevel;
                return;
            }
            case 6: {
                int level = BubbleView.sDebugLevel;
                return;
            }
            case 7: {
                float level = SClipFrame.sDebugLevel;
                return;
            }
            case 8: {
                int level = SImageButton.sDebugLevel;
                return;
            }
            case 9: {
                int level = SPhotoView.sDebugLevel;
                return;
            }
            default: {
                int level = STextButton.sDebugLevel;
                return;
            }
        }
    }
}
