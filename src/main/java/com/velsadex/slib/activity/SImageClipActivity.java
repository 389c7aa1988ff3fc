/*
 * Lets the user crop an image in a clip frame. The source is a file under the photo picker's base
 * folder named by an intent extra or, when none is found, an image from the gallery, which opens
 * on the first resume. Shape, width, height and corner radius come from extras. applyImage decodes
 * the source into SClipFrame, fits it, then slides the info pad in or out depending on whether a
 * bitmap loaded. hideInfoPad and showInfoPad share infoAnimator, so a new slide cancels a running
 * one.
 */
package com.velsadex.slib.activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import app.core.PhotoPickerManager;
import app.dispatch.TaskAdapter;
import com.velsadex.moonbook.R;
import com.velsadex.slib.widget.SClipFrame;
import text.IntegerText;

import java.io.File;
import java.io.InputStream;

public class SImageClipActivity extends SActivityBase {
    public static final int REQUEST_ID = 0;

    public String srcPath;
    public Uri srcUri;
    /**
     * Cleared once the gallery has been opened, so later resumes apply the image instead of
     * reopening the gallery.
     */
    public boolean needsPick = true;
    /**
     * 2 makes the frame square in applyImage.
     */
    public int clipShape = 2;
    public float clipWidth;
    public float clipHeight;
    public float clipRadius;
    public String note = "";
    public SClipFrame clipFrame;
    /**
     * Tracks whether the pad is shown; each slide method returns early when it already matches.
     */
    public boolean infoVisible = true;
    public ObjectAnimator infoAnimator;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenViewId = R.id.slib_ica_lay_password_protect;
        overrideExitAnimation(this, R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
        setContentViewInternal(R.layout.slib_activity_image_clip, R.id.slib_ica_main_view, 0);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            srcPath = extras.getString("EXTRA_SRC_IMG", "");
            PhotoPickerManager picker = PhotoPickerManager.getInstance();
            String path = srcPath;
            // source image is looked up in the picker's folder
            Uri uri = null;
            // A missing or empty path, or a file that does not exist, leaves srcUri null, which
            // switches the screen to gallery mode below.
            if (path != null && !path.isEmpty()) {
                String fullPath = IntegerText.concat(new StringBuilder(), picker.baseDir, path);
                File file = new File(fullPath);
                if (file.exists()) {
                    uri = Uri.fromFile(file);
                }
            }
            srcUri = uri;
            clipShape = extras.getInt("EXTRA_CLIP_SHAPE", 2);
            clipWidth = extras.getFloat("EXTRA_CLIP_W", 256);
            clipHeight = extras.getFloat("EXTRA_CLIP_H", 256);
            clipRadius = extras.getFloat("EXTRA_CLIP_R", 256);
            note = extras.getString("EXTRA_CLIP_NOTE", "");
            // Non-positive sizes fall back to 256, so a caller passing 0 gets the same result as
            // one passing nothing.
            if (clipWidth <= 0) clipWidth = 256;
            if (clipHeight <= 0) clipHeight = 256;
            if (clipRadius <= 0) clipRadius = 256;
        }

        View galleryView = findViewById(R.id.slib_ica_lay_gallery);
        if (srcUri == null) {
            // With no source file the gallery is prepared and its layout shown and made clickable.
            PhotoPickerManager.getInstance().prepareGallery(this, false,
                    "clip_src", new TaskAdapter(this, 9));
            galleryView.setVisibility(View.VISIBLE);
            galleryView.setOnClickListener(new ImageClipClickListener(this, 0));
        } else {
            galleryView.setVisibility(View.GONE);
        }

        clipFrame = findViewById(R.id.slib_ica_scf_clip);
        View infoView = findViewById(R.id.slib_ica_lay_info_pad);
        infoView.setOnClickListener(new ActivityConstantClickListener(0));
        findViewById(R.id.slib_ica_sib_back).setOnClickListener(new ImageClipClickListener(this, 1));
        findViewById(R.id.slib_ica_sib_rotate).setOnClickListener(new ImageClipClickListener(this, 2));
        findViewById(R.id.slib_ica_lay_sel_ok).setOnClickListener(new ImageClipClickListener(this, 3));

        // Result code 2 stands until something else sets a result.
        setResult(2);
        needsPick = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        overrideEnterAnimation(this, R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (splashShowing) {
            return;
        }

        // Trace: the first resume with no source opens the gallery and clears needsPick; the next
        // resume calls applyImage, which hides the note and pad if srcUri is still null.
        if (needsPick && srcUri == null) {
            needsPick = false;
            PhotoPickerManager.getInstance().openGallery(this);
        } else {
            applyImage();
        }
    }

    @Override
    public final void onDestroy() {
        if (infoAnimator != null && infoAnimator.isRunning()) {
            infoAnimator.cancel();
        }
        super.onDestroy();
    }

    public final void hideInfoPad() {
        if (!infoVisible) return;
        View infoPad = findViewById(R.id.slib_ica_lay_info_pad);
        int h = infoPad.getHeight();
        // A height of 0 means the pad has not been measured, so the work is deferred to a runnable
        // posted on the pad instead of animating over no distance.
        if (h <= 0) {
            infoPad.post(new ImageClipRunnable(this, 0));
            return;
        }
        if (infoAnimator != null && infoAnimator.isRunning()) {
            infoAnimator.cancel();
        }
        // Slides the pad down by its own height, for example from 0 to 180 px for a 180 px pad,
        // over 300 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(infoPad, "translationY", 0f, (float) h);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new ClipHideAnimatorListener(this, infoPad, h));
        infoAnimator = anim;
        anim.start();
    }

    public final void showInfoPad() {
        if (infoVisible) return;
        View infoPad = findViewById(R.id.slib_ica_lay_info_pad);
        int h = infoPad.getHeight();
        if (h <= 0) {
            infoPad.post(new ImageClipRunnable(this, 1));
            return;
        }
        if (infoAnimator != null && infoAnimator.isRunning()) {
            infoAnimator.cancel();
        }
        // The pad is made visible before it slides up from its height back to 0.
        infoPad.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(infoPad, "translationY", (float) h, 0f);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new ClipAnimateInListener(this, infoPad));
        infoAnimator = anim;
        anim.start();
    }

    public final void applyImage() {
        Bitmap bmp = null;
        if (srcUri != null) {
            // Any failure opening or decoding leaves bmp null; the stream is closed by
            // try-with-resources.
            try (InputStream in = getContentResolver().openInputStream(srcUri)) {
                bmp = BitmapFactory.decodeStream(in);
            } catch (Exception exc) {
                exc.getMessage();
            }
        }
        SClipFrame frame = clipFrame;
        frame.sourceBitmap = bmp;
        // Both bitmaps start as the same instance, so no rotation is applied yet.
        frame.rotatedBitmap = bmp;
        frame.shape = clipShape;
        // shape 2 is always clipped with an even aspect ratio
        if (clipShape == 2) {
            frame.heightWidthRatio = 1.0F;
        } else {
            // Other shapes take the height-to-width ratio, e.g. 300 / 200 gives 1.5; both are
            // positive once the extras were read.
            frame.heightWidthRatio = clipHeight / clipWidth;
        }
        frame.cornerRadius = clipRadius;
        // fitImage is skipped while the frame waits for layout.
        if (!frame.pendingLayout) {
            frame.fitImage();
        }

        if (note != null) {
            ((TextView)findViewById(R.id.slib_ica_tv_note)).setText(note);
        }

        View tvNote = findViewById(R.id.slib_ica_tv_note);
        // No bitmap hides the note and slides the pad out; a loaded bitmap shows both.
        if (clipFrame.sourceBitmap == null) {
            tvNote.setVisibility(View.GONE);
            hideInfoPad();
        } else {
            tvNote.setVisibility(View.VISIBLE);
            showInfoPad();
        }
    }
}
