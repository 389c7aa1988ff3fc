/*
 * Animator listener created for a bubble view; it keeps the adapter's empty callbacks.
 */
package app.overlay;

import android.animation.AnimatorListenerAdapter;

public class BubbleAnimListener extends AnimatorListenerAdapter {
    public BubbleAnimListener(BubbleView bubbleView) {

    }
}
