/*
 * Displays a bitmap, or a crop of it, on a black view and lets the user pan it. setImage decodes a
 * file path, Uri or picker name, applies the EXIF rotation and calls fitImage. fitImage derives
 * scale, then runs computeImageRect and updateDisplayRect in that order, and onDraw copies
 * imageRect of the bitmap into displayRect. Touches go first to a TouchGestureDetector, and only
 * while interceptTouch is set does onTouchEvent pan by itself: it moves imageRect when the crop is
 * smaller than the bitmap and displayRect otherwise. While pendingLayout is set, bitmap drawing,
 * touch handling and the fitting in setImage are skipped.
 */
package com.velsadex.slib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.io.InputStream;

import app.gallery.listener.LayoutChangeListener;

import com.velsadex.slib.activity.ActivityConstantClickListener;

import app.util.TouchGestureDetector;

import app.core.PhotoPickerManager;

import app.overlay.PhotoAnimationUpdater;
import app.overlay.PhotoBoundsListener;
import app.overlay.PhotoGestureListener;

import app.net2.ImageFileUtils;

public class SPhotoView extends View {
    public static final int DEFAULT_FLAGS = 0;

    public Bitmap bitmap;
    /**
     * Destination rectangle in view pixels. updateDisplayRect places it centred, and drags move it
     * directly when the image does not overflow.
     */
    public final RectF displayRect = new RectF();
    /**
     * Source crop in bitmap pixels. Drags may push it past the bitmap edges, and ACTION_UP then
     * works out the offsets that bring it back inside.
     */
    public final Rect imageRect = new Rect();
    public final Paint paint = new Paint();
    /**
     * View pixels per bitmap pixel; fitImage sets it to fitScale.
     */
    public float scale = 1;
    /**
     * Largest scale at which the whole bitmap fits the view, or 1 when there is no bitmap or no
     * size yet.
     */
    public float fitScale = 1;
    public float defaultScale = 1;
    /**
     * Set by computeImageRect when the crop is narrower or shorter than the bitmap. It makes drags
     * move the crop instead of the on-screen rectangle.
     */
    public boolean overflowing = false;
    public float zoom = 1;
    public TouchGestureDetector gestureHelper;
    /**
     * Blocks touch handling while set
     */
    public boolean touchLocked = false;
    /**
     * End the image sliding animation by touching
     */
    public boolean cancelAnimOnDown = false;
    /**
     * Keeps the touch events in this view while set
     */
    public boolean interceptTouch = false;
    /**
     * Previous pointer position, so each ACTION_MOVE applies only the change since the last event.
     */
    public float lastX;
    public float lastY;
    public OnClickListener clickListener;
    /**
     * Distance in bitmap pixels that ACTION_UP finds is needed to bring imageRect back inside the
     * bitmap, or 0 on an axis already inside.
     */
    public float animOffsetX;
    public float animOffsetY;
    /**
     * Copy of imageRect taken when the snap-back animation starts.
     */
    public final Rect startRect = new Rect();
    public ValueAnimator animator;
    public ValueAnimator scaleAnimator;
    /**
     * Set by init when the view has no width yet.
     */
    public boolean pendingLayout;

    public SPhotoView(Context context) {
        this(context, null, 0);
    }

    public SPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SPhotoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * When called before the view has a width, this only records pendingLayout. fitImage runs here
     * only if a width already exists.
     */
    public final void init() {
        if (getWidth() > 0) {
            //Valid
            pendingLayout = false;
            fitImage();
        } else {
            //Laying out
            pendingLayout = true;
        }

        // The detector receives a PhotoGestureListener bound to this view, and onTouchEvent offers
        // events to it before doing its own panning.
        gestureHelper = new TouchGestureDetector();
        gestureHelper.clickDelayEnabled = true;
        gestureHelper.listener = new PhotoGestureListener(this);

        addOnLayoutChangeListener(new LayoutChangeListener(this, 8));
    }

    /**
     * Chooses the part of the bitmap that fits the view at the current scale, centred. The view
     * size is first converted to bitmap pixels. The crop keeps the view's aspect where the bitmap
     * is larger, and is the whole bitmap otherwise. Example: a 1080x1920 view at scale 1 with a
     * 2000x1000 bitmap gives w 1080 and h capped to 1000, so imageRect is (460, 0, 1540, 1000) and
     * overflowing is true.
     */
    public final void computeImageRect() {
        if (bitmap == null) {
            return;
        }

        overflowing = false;
        int editorWidth = (int)(getWidth() / scale + 0.5f);
        int editorHeight = (int)(getHeight() / scale + 0.5f);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float ratioE = (float)editorHeight / editorWidth;
        int w, h;
        if (bitmapWidth > editorWidth) {
            h = (int)(editorWidth * ratioE + 0.5f);
            if (h > bitmapHeight) {
                h = bitmapHeight;
            }
            w = editorWidth;
        } else {
            w = bitmapWidth;
            h = bitmapHeight;
        }
        // A crop taller than the view is clamped to the view height. Its width is narrowed to the
        // view's aspect unless that would exceed the bitmap width.
        if (h > editorHeight) {
            int fitWidth = (int)(editorHeight / ratioE + 0.5f);
            if (fitWidth <= bitmapWidth) {
                w = fitWidth;
            }
            h = editorHeight;
        }
        int l = 0, t = 0;
        // Any leftover on an axis means the crop is smaller than the bitmap there, so the crop is
        // centred and the view is marked overflowing. Otherwise that edge stays at 0.
        if (bitmapWidth > w) {
            overflowing = true;
            l = (bitmapWidth - w) / 2;
        }
        if (bitmapHeight > h) {
            overflowing = true;
            t = (bitmapHeight - h) / 2;
        }
        imageRect.set(l, t, l + w, t + h);
    }

    /**
     * Maps imageRect to the screen as its size times scale, capped at the view size and centred.
     * Example: a 2000x1000 crop at scale 0.54 in a 1080x1920 view gives 1080x540 placed at top
     * 690.
     */
    public final void updateDisplayRect() {
        int width = getWidth();
        int height = getHeight();

        //Scale limiter
        float w = imageRect.width() * scale;
        float h = imageRect.height() * scale;
        if (w > width) {
            w = width;
        }
        if (h > height) {
            h = height;
        }
        float l = (width - w) / 2.0f;
        float t = (height - h) / 2.0f;
        displayRect.set(l, t, l + w, t + h);
    }

    /**
     * Resets the view to show the whole bitmap, with fitScale as the smaller of the two
     * view-to-bitmap ratios. scale must be set before computeImageRect reads it, and imageRect
     * before updateDisplayRect reads it. Clearing interceptTouch hands touches back to the gesture
     * detector.
     */
    public final void fitImage() {
        float width = getWidth();
        float height = getHeight();
        if ((bitmap != null) && (width > 0) && (height > 0)) {
            fitScale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
        } else {
            fitScale = 1;
        }
        scale = fitScale;
        computeImageRect();
        updateDisplayRect();
        interceptTouch = false;
    }

    /**
     * The caller's listener is kept in clickListener rather than given to View. View receives an
     * ActivityConstantClickListener instead, and null clears both.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
        if (l == null) {
            super.setOnClickListener(null);
        } else {
            super.setOnClickListener(new ActivityConstantClickListener(9));
        }
    }

    //Consumes the event while interceptTouch is set
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Calls onTouchEvent directly, so the View's default dispatch, including any
        // OnTouchListener, is bypassed.
        return onTouchEvent(ev) || interceptTouch;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        // Only black is drawn until layout has run, a bitmap exists and the crop is non-empty.
        // drawBitmap then scales imageRect into displayRect.
        if (!pendingLayout && (bitmap != null) && !imageRect.isEmpty()) {
            Rect srcRect = new Rect(imageRect);
            try {
                canvas.drawBitmap(bitmap, srcRect, displayRect, paint);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returns false before layout so the event is not consumed. Disabled or locked views
        // consume the event without acting on it.
        if (pendingLayout) {
            return false;
        }
        if (!isEnabled() || touchLocked) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();

        // The gesture detector's result decides alone unless interceptTouch is set. An event it
        // handled is not panned again.
        boolean processed = gestureHelper.onTouchEvent(event);
        if (!interceptTouch) {
            return processed;
        }

        if (!processed) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (cancelAnimOnDown && (animator != null)) {
                        animator.cancel();
                        animator = null;
                    }
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - lastX;
                    float dy = y - lastY;

                    if (overflowing && (scale > 0)) {
                        // Finger motion in view pixels becomes crop motion in bitmap pixels in the
                        // opposite direction. At scale 0.5, a 100-pixel drag to the right moves
                        // imageRect 200 pixels left, so the picture follows the finger.
                        int ox = -(int) (dx / scale + 0.5f);
                        int oy = -(int) (dy / scale + 0.5f);
                        imageRect.offset(ox, oy);
                        updateDisplayRect();
                    } else {
                        // When the whole image is visible, the on-screen rectangle itself follows
                        // the finger in view pixels.
                        displayRect.offset(dx, dy);
                    }
                    invalidate();

                    lastX = x;
                    lastY = y;
                    return true;
                case MotionEvent.ACTION_UP:
                    // Only a cropped image gets a snap-back here; a dragged displayRect is not
                    // moved on release.
                    if (overflowing) {
                        // A running snap-back is cancelled first so that only the new animator is
                        // kept.
                        if (animator != null) {
                            animator.cancel();
                            animator = null;
                        }
                        int imageWidth = bitmap.getWidth();
                        int imageHeight = bitmap.getHeight();

                        animOffsetX = 0;
                        animOffsetY = 0;
                        startRect.set(imageRect);
                        // Each offset brings a crossed edge back inside the bitmap. For example,
                        // imageRect.left of -50 gives animOffsetX 50, and right of 2050 on a
                        // 2000-pixel bitmap gives -50. Only one edge per axis is used, left and
                        // top first.
                        if (imageRect.left < 0) {
                            animOffsetX = -imageRect.left;
                        } else if (imageRect.right > imageWidth) {
                            animOffsetX = imageWidth - imageRect.right;
                        }
                        if (imageRect.top < 0) {
                            animOffsetY = -imageRect.top;
                        } else if (imageRect.bottom > imageHeight) {
                            animOffsetY = imageHeight - imageRect.bottom;
                        }
                        // Runs from 0 to 1 over 500 ms, slowing toward the end. startRect and the
                        // offsets are set before start for the listeners, which receive this view
                        // and the bitmap size.
                        animator = new ValueAnimator();
                        animator.setFloatValues(0, 1);
                        DecelerateInterpolator interpolator = new DecelerateInterpolator(1.5f);
                        animator.setInterpolator(interpolator);
                        animator.setDuration(500);
                        animator.addUpdateListener(new PhotoAnimationUpdater(this, 0));
                        animator.addListener(new PhotoBoundsListener(this, imageWidth, imageHeight));
                        animator.start();

                        return true;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Loads a bitmap from a path beginning with '/', from a Uri string, or from a bare name
     * resolved by PhotoPickerManager. It fits the bitmap if layout is done, then applies the EXIF
     * rotation. A null path leaves everything unchanged.
     */
    public void setImage(String filePath) {
        if (filePath == null) {
            return;
        }

        int index = filePath.indexOf("/");
        int uriOrientation = ExifInterface.ORIENTATION_UNDEFINED;
        if (index == 0) {
            //local file
            bitmap = BitmapFactory.decodeFile(filePath);
            if (!pendingLayout) {
                fitImage();
                invalidate();
            }
        } else {
            Uri uri = null;
            // An empty string or one containing '/' elsewhere is parsed as a Uri; a string without
            // any '/' is treated as a picker name.
            if (filePath.isEmpty() || filePath.contains("/")) {
                //Uri
                try {
                    uri = Uri.parse(filePath);
                } catch (Exception e) {
                    e.getMessage();
                }
            } else {
                uri = PhotoPickerManager.getInstance().getFileUri(filePath);
            }
            if (uri != null) {
                // Both streams are closed by try-with-resources. Any exception here is swallowed,
                // and uriOrientation then stays ORIENTATION_UNDEFINED, so no rotation follows.
                try (InputStream inputStream = getContext().getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    if (!pendingLayout) {
                        fitImage();
                        invalidate();
                    }
                    // The Uri may not be a file path, so EXIF is read from a fresh stream.
                    try (InputStream exifStream = getContext().getContentResolver().openInputStream(uri)) {
                        uriOrientation = new ExifInterface(exifStream).getAttributeInt(
                                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        if (bitmap != null) {
            // Local files read their orientation from the path, and other sources use the value
            // read from the Uri stream. Only the three rotation values are applied; flips, normal
            // and undefined leave the bitmap as decoded.
            int orientation = (index == 0) ? ImageFileUtils.readExifRotation(filePath) : uriOrientation;
            int rotation = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
            if (rotation > 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                try {
                    // The rotated copy replaces the original, which is recycled only after the
                    // copy exists. If creation fails, including out of memory, the unrotated
                    // bitmap is kept.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(),
                            matrix, true);
                    bitmap.recycle();
                    bitmap = rotatedBitmap;
                    // The fit above was for the unrotated size.
                    if (!pendingLayout) {
                        fitImage();
                        invalidate();
                    }
                } catch (OutOfMemoryError e) {
                    e.getMessage();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }
}
