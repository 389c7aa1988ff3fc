/*
 * A click listener whose action code picks a branch in onClick; every branch, including the
 * default for codes outside 0 to 9, ends the call without reading the view or changing any state.
 */
package com.velsadex.slib.activity;

import android.view.View;



// Click handlers that only touch the static state of their owner class.
public final class ActivityConstantClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor and only read by the switch in onClick.
     */
    public final int action;

    public ActivityConstantClickListener(int action) { this.action = action; }

    private void ignoreClick(View view) { }

    @Override
    public final void onClick(View view) {
        // Cases 3 and 4 break instead of returning, which has the same effect because nothing
        // follows the switch.
        switch (action) {
            case 0: {
                return;
            }
            case 1: {
                return;
            }
            case 2: {
                return;
            }
            case 3:
                break;
            case 4: {
                break;
            }
            case 5: {
                return;
            }
            case 6: {
                return;
            }
            case 7: {
                return;
            }
            case 8: {
                return;
            }
            case 9: {
                return;
            }
            default: {
                return;
            }
        }
    }
}
