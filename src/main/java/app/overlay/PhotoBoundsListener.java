/*
 * Animation listener for an SPhotoView that flags the view while the animation runs. When the
 * animation ends, it shifts the image rectangle back within 0..maxRight and 0..maxBottom.
 */
package app.overlay;

import android.animation.Animator;
import android.graphics.Rect;

import com.velsadex.slib.widget.SPhotoView;

public class PhotoBoundsListener implements Animator.AnimatorListener {
    public final int maxRight;
    public final int maxBottom;
    public final SPhotoView photoView;

    public PhotoBoundsListener(SPhotoView sPhotoView, int maxRight, int maxBottom) {
        this.maxRight = maxRight;
        this.maxBottom = maxBottom;
        this.photoView = sPhotoView;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // A cancelled animation only clears the flag; no bounds correction happens.
        this.photoView.cancelAnimOnDown = false;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int dy = 0;
        this.photoView.cancelAnimOnDown = false;
        Rect rect = this.photoView.imageRect;
        // pull the image back inside the view bounds
        int left = rect.left;
        int dx;
        // The left edge wins: when left is negative the right edge is not checked. With left -30
        // and right 500 against maxRight 480, dx is 30, not -20.
        if (left < 0) {
            dx = -left;
        } else {
            int right = rect.right;
            dx = right > this.maxRight ? this.maxRight - right : 0;
        }
        int top = rect.top;
        // The vertical shift follows the same rule, with the top edge taking precedence over the
        // bottom.
        if (top < 0) {
            dy = -top;
        } else {
            int bottom = rect.bottom;
            if (bottom > this.maxBottom) {
                dy = this.maxBottom - bottom;
            }
        }
        rect.offset(dx, dy);
        this.photoView.updateDisplayRect();
        this.photoView.invalidate();
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.photoView.cancelAnimOnDown = true;
    }
}
