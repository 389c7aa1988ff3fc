/*
 * Shows a bitmap under a tinted mask with a clear window of fixed aspect, shaped as a rectangle,
 * rounded rectangle or oval, lets the user drag the image under that window, and cuts out the
 * framed pixels. Three rectangles hold the state: cropRect is the part of rotatedBitmap on screen,
 * imageRect is where that part is drawn, and frameRect is the window, with scale linking bitmap
 * pixels to view pixels. fitImage rebuilds them in the order crop, image, frame because each reads
 * the one before, then starts a zoom animation. onDraw and onTouchEvent do nothing useful while
 * pendingLayout is set, and getBitmap maps frameRect back through imageRect and cropRect into
 * bitmap pixels.
 */
package com.velsadex.slib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.gallery.listener.LayoutChangeListener;

import com.velsadex.moonbook.R;
import com.velsadex.slib.activity.ActivityConstantClickListener;

import app.util.TouchGestureDetector;


import app.net2.DisplayUtils;

import app.overlay.ClipFrameAnimListener;
import app.overlay.ClipFrameTouchListener;
import app.overlay.ClipFrameUpdateListener;

public class SClipFrame extends View {
    public TouchGestureDetector gestureHelper;
    public Bitmap sourceBitmap;
    public Bitmap rotatedBitmap;
    /**
     * Picks the window outline: 1 is a rounded rectangle using cornerRadius, 2 is an oval, and any
     * other value a plain rectangle; onDraw and getBitmap both branch on it.
     */
    public int shape;
    /**
     * Corner radius in view pixels for shape 1; for shape 2, getBitmap uses a positive value as
     * the width and height of its output instead.
     */
    public float cornerRadius;
    public View.OnClickListener clickListener;
    public int backgroundColor = Color.BLACK;
    public int maskColor;
    public float heightWidthRatio = 16f / 9f;
    public final RectF frameRect = new RectF();//在View中的裁剪区域
    public final RectF imageRect = new RectF();//在View中显示的图像区域，可以在裁剪区域中滑动
    public final Rect cropRect = new Rect();//rotatedBitmap的裁剪区域
    public final Paint imagePaint = new Paint();
    public final Paint emptyPaint = new Paint();
    public final Paint strokePaint = new Paint();
    /**
     * Gap kept between each view edge and the frame, so the frame never exceeds the view size
     * minus twice this on either axis.
     */
    public final static float BORDER_MARGIN = DisplayUtils.dpToPxFloat(30);
    public final static float STROKE_WIDTH = DisplayUtils.dpToPxFloat(1);
    public Paint maskPaint;
    public float lastTouchX;
    public float lastTouchY;
    public float scale = 1;//rotatedBitmap与imageRect缩放比例
    /**
     * Smallest scale at which rotatedBitmap still covers the whole view, set by fitImage.
     */
    public float minScale = 1;
    public float targetScale = 1;
    /**
     * True when the centred crop leaves bitmap pixels outside cropRect; a drag then moves cropRect
     * instead of imageRect.
     */
    public boolean imageOverflow = false;
    public float zoomLimit = 1;
    public ValueAnimator zoomAnimator;
    public ValueAnimator rotateAnimator;
    public boolean pendingLayout;  // 标志位：无效状态，onLayout完成前不响应onDraw和onTouchEvent
    public boolean rotateEnabled = false;
    public float extraScale;
    /**
     * Degrees the whole drawing is turned about the view centre while rotateEnabled is set; touch
     * dragging is ignored in that mode.
     */
    public float rotation;
    public boolean locked = false;

    public SClipFrame(Context context) {
        this(context, null, 0);
    }

    public SClipFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SClipFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public SClipFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * Besides the paints, this checks whether the view is already sized: with a nonzero width it
     * fits the image at once, otherwise it sets pendingLayout so drawing and touch wait.
     */
    public final void initPaints() {
        maskPaint = new Paint(Paint.DITHER_FLAG);
        maskPaint.setColor(Color.WHITE);
        maskPaint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps the destination only where the source is transparent, so filling the frame
        // shape with this paint on the mask layer erases the mask there; only its alpha matters,
        // not its white colour.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskColor = getContext().getColor(R.color.colorClipFrameMask);
        emptyPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(getContext().getColor(R.color.colorClipFrameEmpty));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(STROKE_WIDTH);
        strokePaint.setColor(getContext().getColor(R.color.colorClipFrameStroke));
        if (getWidth() > 0) {
            pendingLayout = false;
            fitImage();
        } else {
            pendingLayout = true;
        }
        gestureHelper = new TouchGestureDetector();
        gestureHelper.listener = new ClipFrameTouchListener(this);
        addOnLayoutChangeListener(new LayoutChangeListener(this, 5));
    }

    /**
     * Takes imageRect's size clamped to the view minus BORDER_MARGIN on each side, fits the
     * largest box of heightWidthRatio inside it and centres it. For a 1080x1920 view, a 90 px
     * margin and imageRect 1080x607.5, the limits are 900 by 607.5; 900 times 16/9 is 1600, too
     * tall, so the width becomes 607.5 times 9/16, about 341.7. An empty imageRect leaves
     * frameRect as it was.
     */
    public final void updateFrameRect() {
        float viewWidth = imageRect.width();
        float viewHeight = imageRect.height();
        if (viewWidth > 0 && viewHeight > 0) {
            float frameWidth = getWidth() - BORDER_MARGIN * 2;
            float frameHeight = getHeight() - BORDER_MARGIN * 2;
            if (viewWidth > frameWidth) {
                viewWidth = frameWidth;
            }
            if (viewHeight > frameHeight) {
                viewHeight = frameHeight;
            }
            float newHeight = viewWidth * heightWidthRatio;
            float newWidth;
            if (viewHeight < newHeight) {
                newWidth = viewHeight / heightWidthRatio;
                newHeight = viewHeight;
            } else {
                newWidth = viewWidth;
            }
            float frameLeft = (getWidth() - newWidth) / 2;
            float frameTop = (getHeight() - newHeight) / 2;
            frameRect.set(frameLeft, frameTop, frameLeft + newWidth, frameTop + newHeight);
        }
    }

    /*
    更新cropRect，按当前缩放比例在rotatedBitmap中取居中的区域
     */
    public final void updateCropRect() {
        // The crop starts as the view size in bitmap pixels. With a 1000x2000 view, a 4000x3000
        // bitmap and scale 2/3 it is 1500x3000 with ratio 2; the bitmap is wider, fitHeight is
        // 3000 and not above cropHeight, so the crop stays 1500x3000, centred at left 1250, top 0,
        // and imageOverflow becomes true.
        if (rotatedBitmap != null) {
            imageOverflow = false;
            int cropWidth = (int) (getWidth() / scale + 0.5f);
            int cropHeight = (int) (getHeight() / scale + 0.5f);
            int width = rotatedBitmap.getWidth();
            int height = rotatedBitmap.getHeight();
            float ratio = cropHeight / (float) cropWidth;
            int fitHeight;
            if (width > cropWidth) {
                fitHeight = (int) (cropWidth * ratio + 0.5f);
                if (fitHeight > height) {
                    fitHeight = height;
                }
            } else {
                cropWidth = width;
                fitHeight = height;
            }
            // Either branch above leaves fitHeight no taller than the bitmap; here cropHeight is
            // kept and the width narrowed to the view aspect only if that width fits in the
            // bitmap, otherwise the height drops to fitHeight.
            if (fitHeight > cropHeight) {
                int fitWidth = (int) (cropHeight / ratio + 0.5f);
                if (fitWidth <= width) {
                    cropWidth = fitWidth;
                }
            } else {
                cropHeight = fitHeight;
            }
            int cropLeft = 0;
            int cropTop = 0;
            if (width > cropWidth) {
                imageOverflow = true;
                cropLeft = (width - cropWidth) / 2;
            }
            if (height > cropHeight) {
                imageOverflow = true;
                cropTop = (height - cropHeight) / 2;
            }
            cropRect.set(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);
        }
    }

    /*
    更新imageRect，根据当前cropRect来修正
     */
    public final void updateImageRect() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float drawWidth, drawHeight;
        // An empty crop, as when no bitmap was set, makes imageRect fill the view; otherwise the
        // crop is shown at scale, capped to the view and centred, so the 1500x3000 crop at 2/3
        // fills the 1000x2000 view.
        if (cropRect.isEmpty()) {
            drawWidth = viewWidth;
            drawHeight = viewHeight;
        } else {
            drawWidth = cropRect.width() * scale;
            drawHeight = cropRect.height() * scale;
            if (drawWidth > viewWidth) {
                drawWidth = viewWidth;
            }
            if (drawHeight > viewHeight) {
                drawHeight = viewHeight;
            }
        }
        float imageLeft = (viewWidth - drawWidth) / 2;
        float imageTop = (viewHeight - drawHeight) / 2;
        imageRect.set(imageLeft, imageTop, imageLeft + drawWidth, imageTop + drawHeight);
    }

    /**
     * A running zoom is cancelled first so two animators never drive scale at once; the new one
     * runs from the current scale to endScale over 500 ms with a decelerating curve.
     */
    public final void animateScaleTo(float endScale) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        targetScale = endScale;
        zoomAnimator = new ValueAnimator();
        zoomAnimator.setFloatValues(scale, targetScale);
        zoomAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        zoomAnimator.setDuration(500);
        zoomAnimator.addUpdateListener(new ClipFrameUpdateListener(this, 0));
        zoomAnimator.addListener(new ClipFrameAnimListener(this));
        zoomAnimator.start();
    }

    /**
     * minScale is the larger of the two view-to-bitmap ratios, so the bitmap covers the view on
     * both axes: a 1000x2000 view and a 4000x3000 bitmap give max(0.25, 0.667). Without a bitmap
     * or a size it falls back to 1.
     */
    public final void fitImage() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (rotatedBitmap != null && viewWidth > 0 && viewHeight > 0) {
            minScale = Math.max(viewWidth / rotatedBitmap.getWidth(), viewHeight / rotatedBitmap.getHeight());
        } else {
            minScale = 1;
        }
        scale = minScale;
        updateCropRect(); //必须放在最前
        // updateImageRect reads cropRect and scale, and updateFrameRect reads imageRect, so
        // reordering these calls would size rectangles from stale values.
        updateImageRect();
        updateFrameRect();
        animateScaleTo(minScale * 0.8f);
    }


    public void setBgColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setHeightWidthRatio(float heightWidthRatio) {
        this.heightWidthRatio = heightWidthRatio;
        // Only the frame is recomputed; cropRect and imageRect stay put, so a new aspect changes
        // the window but not the image under it.
        updateFrameRect();
        invalidate();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The given listener is kept in clickListener while the base View gets an
        // ActivityConstantClickListener instead; null clears both.
        clickListener = l;
        if (l != null) {
            super.setOnClickListener(new ActivityConstantClickListener(7));
        } else {
            super.setOnClickListener(null);
        }

    }

    /**
     * Drops a gesture in progress: a pending hold, a click or a pinch.
     */
    public void resetTouchState() {
        gestureHelper.cancelHold();
        gestureHelper.state = TouchGestureDetector.State.IDLE;
        gestureHelper.scaling = false;
    }

    /**
     * Stops a running zoom or bounce-back animation where it is.
     */
    public void stopFling() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
    }

    /**
     * Replaces rotatedBitmap with a copy of sourceBitmap turned by degree, without filtering;
     * sourceBitmap must be set. scale and the three rectangles are left as they are and still
     * describe the earlier bitmap until rebuilt.
     */
    public static void rotateBitmap(SClipFrame v, float degree) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        v.rotatedBitmap = Bitmap.createBitmap(v.sourceBitmap, 0, 0, v.sourceBitmap.getWidth(), v.sourceBitmap.getHeight(), matrix, false);
    }

    public Bitmap getBitmap() {
        if (rotatedBitmap == null) {
            return null;
        }
        int x, y, w, h;
        // Without a frame, a crop or a positive scale there is nothing to map, so the whole bitmap
        // is used.
        if (frameRect.isEmpty() || cropRect.isEmpty() || scale <= 0) {
            x = y = 0;
            w = rotatedBitmap.getWidth();
            h = rotatedBitmap.getHeight();
        } else {
            // The frame's offset from imageRect, divided by scale, is added to cropRect's origin:
            // with cropRect.left 1250, scale 0.5, imageRect.left 0 and frameRect.left 200, x is
            // 1250 + 400 = 1650, and a 300 px wide frame gives w 600.
            x = cropRect.left + (int) ((frameRect.left - imageRect.left) / scale + 0.5f);
            if (x < 0) x = 0;
            w = (int) (frameRect.width() / scale + 0.5f);
            y = cropRect.top + (int) ((frameRect.top - imageRect.top) / scale + 0.5f);
            if (y < 0) y = 0;
            h = (int) (frameRect.height() / scale + 0.5f);
        }
        // shape: 1为圆角矩形，2为椭圆，其余为矩形
        if (shape == 2 || shape == 1) {
            // srcRect is taken before w and h may be replaced, so an oval still reads the same
            // framed region, only resampled into the cornerRadius-sized square.
            Rect srcRect = new Rect(x, y, x + w, y + h);
            if (shape == 2 && cornerRadius > 0) {
                // 椭圆时cornerRadius作为输出尺寸
                w = (int) (cornerRadius + 0.5f);
                h = (int) (cornerRadius + 0.5f);
            }
            Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            RectF destRect = new RectF(0, 0, w, h);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.BLACK);
            Canvas canvas = new Canvas(output);
            canvas.drawARGB(0, 0, 0, 0);
            if (shape == 2) {
                canvas.drawOval(destRect, paint);
            } else {
                canvas.drawRoundRect(destRect, cornerRadius, cornerRadius, paint);
            }
            // The shape is painted opaque first; SRC_IN then draws the bitmap only where that
            // shape has alpha, leaving corners or the area outside the oval transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(rotatedBitmap, srcRect, destRect, paint);
            return output;
        } else {
            // A plain copy must lie inside the bitmap, so an oversized side is cut to the bitmap
            // size and an overhanging region shifted back: with width 4000, x 3000 and w 1500, x
            // becomes 2500.
            if (w > rotatedBitmap.getWidth()) w = rotatedBitmap.getWidth();
            if (x + w > rotatedBitmap.getWidth()) x = rotatedBitmap.getWidth() - w;
            if (h > rotatedBitmap.getHeight()) h = rotatedBitmap.getHeight();
            if (y + h > rotatedBitmap.getHeight()) y = rotatedBitmap.getHeight() - h;
            return Bitmap.createBitmap(rotatedBitmap, x, y, w, h);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (pendingLayout) {
            return;
        }
        canvas.drawColor(backgroundColor);
        // The rotation is not undone in this method, so image, mask and outline all turn together
        // about the centre.
        if (rotateEnabled) {
            canvas.rotate(rotation, getWidth() / 2f, getHeight() / 2f);
        }
        if (rotatedBitmap != null && !cropRect.isEmpty()) {
            Rect srcRect = new Rect(cropRect);
            canvas.drawBitmap(rotatedBitmap, srcRect, imageRect, imagePaint);
        } else if (!frameRect.isEmpty()) {
            switch (shape) {
                default:
                    canvas.drawRect(frameRect, emptyPaint);
                    break;
                case 2: // 椭圆
                    canvas.drawOval(frameRect, emptyPaint);
                    break;
                case 1: // 圆角矩形
                    canvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, emptyPaint);
                    break;
            }
        }

        if (!frameRect.isEmpty()) {
            // The mask goes on its own layer so DST_OUT erases only mask pixels inside the frame;
            // drawn straight onto the canvas it would also erase the image there. restoreToCount
            // then blends the holed mask over the image.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(maskColor);
            switch (shape) {
                default:
                    canvas.drawRect(frameRect, maskPaint);
                    break;
                case 2:
                    canvas.drawOval(frameRect, maskPaint);
                    break;
                case 1:
                    canvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, maskPaint);
                    break;
            }
            canvas.restoreToCount(saveCount);
            // The outline is drawn after the layer is restored so the mask does not cover it.
            switch (shape) {
                default:
                    canvas.drawRect(frameRect, strokePaint);
                    break;
                case 2:
                    canvas.drawOval(frameRect, strokePaint);
                    break;
                case 1:
                    canvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, strokePaint);
                    break;
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Before layout the event is not consumed; when disabled, locked or rotating it is
        // consumed but ignored.
        if (pendingLayout) {
            return false;
        }
        if (!isEnabled() || locked || rotateEnabled) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        // The gesture detector sees the event first; only events it does not claim are treated as
        // a one-finger drag.
        if (!gestureHelper.onTouchEvent(event)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = x;
                    lastTouchY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - lastTouchX;
                    float deltaY = y - lastTouchY;
                    // Finger motion is turned into bitmap pixels and reversed, since moving the
                    // picture right means moving the crop left: a 10 px drag right at scale 0.5
                    // shifts cropRect 20 px left.
                    if (imageOverflow && scale > 0) {
                        int bitmapWidth = rotatedBitmap.getWidth();
                        int bitmapHeight = rotatedBitmap.getHeight();
                        deltaX = -(int) (deltaX / scale + 0.5f);  //反向
                        deltaY = -(int) (deltaY / scale + 0.5f);
                        cropRect.offset((int) deltaX, (int) deltaY);
                        updateImageRect();

                        // These limits keep bitmap under the whole frame: the bitmap x seen at
                        // frameRect.left is cropRect.left plus (frameRect.left - imageRect.left) /
                        // scale, which must stay at least 0, and the right side at most the bitmap
                        // width. With scale 0.5, imageRect.left 0 and frameRect.left 100,
                        // cropRect.left may go down to -200.
                        int minLeft = (int) ((imageRect.left - frameRect.left) / scale + 0.5f);
                        if (cropRect.left < minLeft) {
                            //超过左边界，向右移动
                            cropRect.offset(minLeft - cropRect.left, 0);
                        }
                        int minTop = (int) ((imageRect.top - frameRect.top) / scale + 0.5f);
                        if (cropRect.top < minTop) {
                            //超过上边界，向下移动
                            cropRect.offset(0, minTop - cropRect.top);
                        }
                        int maxRight = (int) ((imageRect.right - frameRect.right) / scale + bitmapWidth + 0.5f);
                        if (cropRect.right > maxRight) {
                            //超过右边界，向左移动
                            cropRect.offset(maxRight - cropRect.right, 0);
                        }
                        int maxBottom = (int) ((imageRect.bottom - frameRect.bottom) / scale + bitmapHeight + 0.5f);
                        if (cropRect.bottom > maxBottom) {
                            //超过下边界，向上移动
                            cropRect.offset(0, maxBottom - cropRect.bottom);
                        }
                    } else {
                        // Without overflow the image itself moves and is pushed back to cover the
                        // frame; if it is smaller than the frame on an axis, both checks fire and
                        // the right or bottom one, applied last, wins.
                        imageRect.offset(deltaX, deltaY);

                        float imageLeft = imageRect.left;
                        if (imageLeft > frameRect.left) {
                            //超过左边界，向右移动
                            imageRect.offset(frameRect.left - imageLeft, 0);
                        }
                        float imageRight = imageRect.right;
                        if (imageRight < frameRect.right) {
                            //超过右边界，向左移动
                            imageRect.offset(frameRect.right - imageRight, 0);
                        }
                        float imageTop = imageRect.top;
                        if (imageTop > frameRect.top) {
                            //超过上边界，向下移动
                            imageRect.offset(0, frameRect.top - imageTop);
                        }
                        float imageBottom = imageRect.bottom;
                        if (imageBottom < frameRect.bottom) {
                            //超过下边界，向上移动
                            imageRect.offset(0, frameRect.bottom - imageBottom);
                        }
                    }
                    invalidate();
                    lastTouchX = x;
                    lastTouchY = y;
                    break;
            }
        }
        return true;
    }
}
