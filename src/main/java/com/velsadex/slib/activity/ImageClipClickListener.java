/*
 * Click handler for the image clip screen, covering four actions. Action 0 opens the gallery and
 * action 1 cancels with result 2. Action 2 animates a 90-degree turn of the clip frame, and any
 * other action saves the clip to the picker's cache directory behind a saving dialog.
 */
package com.velsadex.slib.activity;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.velsadex.slib.widget.SClipFrame;

import app.dispatch.DispatchCallback;
import app.overlay.ClipFrameRotateListener;
import app.overlay.ClipFrameUpdateListener;
import app.core.PhotoPickerManager;
import text.IntegerText;

public final class ImageClipClickListener implements View.OnClickListener {
    public final int action;
    public final SImageClipActivity activity;

    public ImageClipClickListener(SImageClipActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                PhotoPickerManager.getInstance().openGallery(this.activity);
                return;
            case 1:
                this.activity.setResult(2);
                this.activity.finish();
                return;
            case 2:
                // Rotate the clip frame by 90 degrees with an animation
                SClipFrame frame = this.activity.clipFrame;
                // Pending touch state, any fling and a running rotation are all stopped first, so
                // a new turn never overlaps an old one.
                frame.resetTouchState();
                frame.stopFling();
                ValueAnimator animator = frame.rotateAnimator;
                if (animator != null) {
                    animator.cancel();
                    frame.rotateAnimator = null;
                }
                // The turn starts from a mutable ARGB_8888 copy of the current bitmap, which the
                // end of the animation rotates by extraScale degrees into rotatedBitmap.
                frame.sourceBitmap = frame.rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                frame.extraScale = 90.0F;
                frame.rotateAnimator = new ValueAnimator();
                // The animation runs from 0 to 90 over 500 ms with a decelerate factor of 1.5.
                // Each frame goes to ClipFrameUpdateListener mode 1, and ClipFrameRotateListener
                // handles the end.
                frame.rotateAnimator.setFloatValues(0.0F, frame.extraScale);
                frame.rotateAnimator.setInterpolator(new DecelerateInterpolator(1.5F));
                frame.rotateAnimator.setDuration(500L);
                frame.rotateAnimator.addUpdateListener(new ClipFrameUpdateListener(frame, 1));
                frame.rotateAnimator.addListener(new ClipFrameRotateListener(frame));
                frame.rotateAnimator.start();
                return;
            default:
                String dstPath;
                String sourceName = this.activity.srcPath;
                String srcPath = null;
                // With a source path, the clip name is that path plus "_clip" plus the elapsed
                // time: "photo" at 123456 ms gives "photo_clip123456". Without one, the name is
                // "clip123456", and the save task reads from "clip_src" in the cache directory. In
                // the first case the source argument stays null.
                if (sourceName != null && !sourceName.isEmpty()) {
                    dstPath = this.activity.srcPath + "_clip" + SystemClock.elapsedRealtime();
                } else {
                    dstPath = "clip" + SystemClock.elapsedRealtime();
                    PhotoPickerManager srcManager = PhotoPickerManager.getInstance();
                    srcPath = IntegerText.join(new StringBuilder(), srcManager.cacheDir, "clip_src");
                }
                PhotoPickerManager mgr = PhotoPickerManager.getInstance();
                // Both branches assign dstPath, so the empty-string fallback is never taken here.
                String clipFileName = dstPath == null ? "" : dstPath;
                String clipPath = IntegerText.join(new StringBuilder(), mgr.cacheDir, clipFileName);
                androidx.work.a_2 saveTask = new androidx.work.a_2(this.activity, 7, clipPath, srcPath);
                // The saving dialog runs the save task, then reports through a DispatchCallback
                // with code 16 and the clip's cache path.
                DispatchCallback callback = new DispatchCallback(this.activity, 16, clipPath);
                PhotoPickerManager.showSavingDialog(this.activity, saveTask, callback);
                return;
        }
    }
}
