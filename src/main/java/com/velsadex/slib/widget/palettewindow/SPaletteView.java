/*
 * A hexagonal color picker: it draws a hue bar bitmap, a hexagon outline and a honeycomb of
 * palette cells, and turns touches into a picked color shown in a magnifier ring. The paints come
 * from init, and buildHoneycomb renders all 217 cells of ColorUtil.palette once into colorBitmap.
 * onDraw then only blits bitmaps and draws shapes. A touch samples colorBitmap's pixel under the
 * finger, so the picked color always matches what is drawn. pendingInit gates drawing and touch
 * handling; init clears it only when the view already has a width.
 */
package com.velsadex.slib.widget.palettewindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velsadex.moonbook.R;

import app.gallery.listener.LayoutChangeListener;

import app.net2.DisplayUtils;

import color.ColorUtil;
import drawing.Honeycomb;

import palette.ColorSelection;
import palette.ColorSelectorDelegate;
import overlay.ColorChangedListener;

public class SPaletteView extends View {
    /**
     * Sizes are dp values turned into pixels once, when the class loads.
     */
    public static final float PADDING_TOP = DisplayUtils.dpToPxFloat(10f);
    public static final float THIN_STROKE = DisplayUtils.dpToPxFloat(1f);
    public static final float BORDER_WIDTH = DisplayUtils.dpToPxFloat(2.5f);
    public static final float GAP = DisplayUtils.dpToPxFloat(0.5f);
    public static final float RING_RADIUS = DisplayUtils.dpToPxFloat(15f);
    public static final float RING_STROKE = DisplayUtils.dpToPxFloat(4f);
    public static final float SELECTED_STROKE = DisplayUtils.dpToPxFloat(1f);
    public static final float RING_OFFSET = DisplayUtils.dpToPxFloat(42f);
    public Paint strokePaint;
    public Paint fillPaint;
    public Paint ringPaint;
    public Paint selectedPaint;
    public Bitmap hueBitmap;
    public Bitmap colorBitmap;
    /**
     * Starts as the color of the honeycomb's center cell, palette[0].
     */
    public int color = ColorUtil.palette[0];
    public RectF ringBounds;
    public RectF selectedBounds;
    /**
     * Stays true until init runs on a view with a width; while true, onDraw draws nothing and
     * onTouchEvent refuses touches.
     */
    public boolean pendingInit = true;
    /**
     * Distance from the honeycomb center to the top outline vertex, which is half the bitmap
     * height minus PADDING_TOP; zero until the honeycomb is built.
     */
    public float indicatorLength = 0;
    public float centerX = 0;
    public float centerY = 0;
    public ColorChangedListener colorListener;

    public final void init() {
        pendingInit = true;

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(0xffffffff);
        strokePaint.setStrokeWidth(THIN_STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(0xffdcdcdc);
        ringPaint.setStrokeWidth(RING_STROKE);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        selectedPaint.setStrokeJoin(Paint.Join.ROUND);
        selectedPaint.setStrokeCap(Paint.Cap.ROUND);
        selectedPaint.setColor(0xff3a3a3a);
        selectedPaint.setStrokeWidth(SELECTED_STROKE);

        // In the constructor the view has no size yet, so the build waits; the listener below is
        // registered with this view and 17.
        if (getWidth() > 0) {
            pendingInit = false;
            buildHoneycomb();
            invalidate();
        } else {
            pendingInit = true;
        }

        addOnLayoutChangeListener(new LayoutChangeListener(this, 17));
    }

    public final void buildHoneycomb() {
        hueBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_bar);
        if (hueBitmap != null) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // The view's height is forced to the hue bitmap's height, so colorBitmap and the
            // outline are sized from that bitmap rather than from layout.
            layoutParams.height = hueBitmap.getHeight();
            setLayoutParams(layoutParams);
            int width = getWidth();
            int height = hueBitmap.getHeight();
            centerX = width / 2f;
            centerY = height / 2f;
            indicatorLength = centerY - PADDING_TOP;

            // 17 cells fit across the diameter (the center plus 8 rings on each side) with 16 gaps
            // between them; e.g. indicatorLength 100, BORDER_WIDTH 2.5, GAP 0.5 gives (195 - 8) /
            // 17 = 11, so hexagonRadius is about 6.35.
            float maxC = ((indicatorLength - BORDER_WIDTH) * 2f - 16f * GAP) / 17;
            float hexagonRadius = maxC / (float) Math.sqrt(3);
            // A view too small for positive cells gets no colorBitmap, so every touch then samples
            // 0 and shows no ring.
            if (hexagonRadius > 0f) {
                colorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                Canvas canvas = new Canvas(colorBitmap);
                if (hexagonRadius > 0f) {
                    // Center-to-center step is the radius plus half the gap; a negative GAP counts
                    // as zero.
                    float spacing = (GAP < 0f ? 0f : GAP) / 2f + hexagonRadius;
                    int[] colors = ColorUtil.palette;
                    paint.setColor(colors[0]);
                    Honeycomb.cell.drawHexagon(canvas, hexagonRadius, centerX, centerY, paint);
                    // Each ring around the center cell holds ring * 6 cells, walked side by side
                    rings:
                    for (int ring = 1; ring < 9; ring++) {
                        // The first cell of each ring is ring steps from the center in direction
                        // 4, and that point also serves as the first corner.
                        PointF center = Honeycomb.cell.getNeighbor(centerX, centerY, spacing, 4, ring);
                        if (center == null) {
                            Log.d("SCanvas", "drawHoneycomb found wrong parameters!");
                            break;
                        }
                        float cornerX = center.x;
                        float cornerY = center.y;
                        int count = ring * 6;
                        for (int k = 0; k < count; k++) {
                            // Rings before this one hold 1 + 3 * ring * (ring - 1) cells, so ring
                            // 1 starts at index 1, ring 2 at 7 and ring 8 at 169, ending at 216;
                            // (ring - 1) * ring is always even, so the halving is exact.
                            int index = (ring - 1) * ring / 2 * 6 + 1 + k;
                            // Out-of-range indices paint 0, which is transparent and so cannot be
                            // picked.
                            paint.setColor(index >= 0 && index < 217 ? colors[index] : 0);
                            Honeycomb.cell.drawHexagon(canvas, hexagonRadius, center.x, center.y, paint);
                            if (k < count - 1) {
                                // Each side of a ring has ring cells: side k / ring, step k % ring
                                // + 1 away from the last corner. For ring 2, k = 0 and 1 walk side
                                // 0 with steps 1 and 2, and step 2 then becomes the new corner for
                                // side 1.
                                int step = k % ring + 1;
                                center = Honeycomb.cell.getNeighbor(cornerX, cornerY, spacing, k / ring, step);
                                if (center == null) {
                                    Log.d("SCanvas", "drawHoneycomb found wrong parameters!");
                                    break rings;
                                }
                                if (step >= ring) {
                                    cornerX = center.x;
                                    cornerY = center.y;
                                }
                            }
                        }
                    }
                }
                canvas.save();
            }
        }
    }

    /**
     * Reads the pixel under (x, y) in view coordinates; outside the bitmap, in gaps between cells
     * or around the honeycomb it reads 0, which hides the ring.
     */
    public final void selectColorAt(float x, float y) {
        int col = 0;
        if (colorBitmap != null) {
            if (x >= 0 && x < colorBitmap.getWidth() && y >= 0 && y < colorBitmap.getHeight()) {
                col = colorBitmap.getPixel((int) x, (int) y);
            }
        }
        if (col != 0) {
            // The listener is notified only when the color changes, and it must be a
            // ColorSelectorDelegate or the cast throws.
            if (col != color) {
                if (colorListener != null) {
                    ColorSelection selection = ((ColorSelectorDelegate) colorListener).selection;
                    selection.color = col;
                    selection.updateColor(col);
                }
            }
            color = col;
            fillPaint.setColor(col);

            if (ringBounds == null) {
                ringBounds = new RectF();
            }
            // The ring sits RING_OFFSET left of the finger at the same height, so the finger does
            // not cover it.
            ringBounds.set(x - RING_OFFSET - RING_RADIUS, y - 0 - RING_RADIUS,
                    x - RING_OFFSET + RING_RADIUS, y + 0 + RING_RADIUS);

            // The dark oval is larger by half the ring's stroke, so it shows as a rim around the
            // grey stroke.
            float radius = RING_RADIUS + RING_STROKE / 2;
            if (selectedBounds == null) {
                selectedBounds = new RectF();
            }
            selectedBounds.set(x - RING_OFFSET - radius, y - 0 - radius,
                    x - RING_OFFSET + radius, y + 0 + radius);
        } else {
            ringBounds = null;
            selectedBounds = null;
        }
    }

    public int getColor() { return color; }

    @Override
    public final void onDraw(Canvas canvas) {
        // Draw order matters: hue bar, outline, cells, then dark rim, grey ring and the picked
        // color on top.
        if (!pendingInit) {
            if (hueBitmap != null) {
                float x = (getWidth() - hueBitmap.getWidth()) / 2f;
                canvas.drawBitmap(hueBitmap, x, 0, strokePaint);
            }
            if (indicatorLength > 0f) {
                if (canvas != null && strokePaint != null) {
                    // Hexagon outline around the honeycomb
                    Path path = Honeycomb.path;
                    // Honeycomb.path is a shared object, so it is reset before each reuse.
                    path.reset();
                    float top = centerY - indicatorLength;
                    path.moveTo(centerX, top);
                    // Vertices run clockwise from the top: flat sides at plus or minus halfWidth,
                    // corners at half the indicator length above and below the center, and bottom
                    // at centerY + indicatorLength.
                    float halfWidth = Honeycomb.widthRatio * indicatorLength / 2f;
                    float right = halfWidth + centerX;
                    float halfLength = indicatorLength / 2f;
                    float upper = centerY - halfLength;
                    path.lineTo(right, upper);
                    float lower = halfLength + centerY;
                    path.lineTo(right, lower);
                    path.lineTo(centerX, centerY + indicatorLength);
                    float left = centerX - halfWidth;
                    path.lineTo(left, lower);
                    path.lineTo(left, upper);
                    path.lineTo(centerX, top);
                    canvas.drawPath(path, strokePaint);
                }
            }
            if (colorBitmap != null) {
                // The bitmap was built at the view's width, so this offset is zero unless the
                // width has changed since.
                float x = (getWidth() - colorBitmap.getWidth()) / 2f;
                canvas.drawBitmap(colorBitmap, x, 0, strokePaint);
            }
            if (selectedBounds != null) {
                canvas.drawOval(selectedBounds, selectedPaint);
            }
            if (ringBounds != null) {
                // ringPaint fills and strokes in grey; fillPaint then fills the same oval with the
                // picked color, leaving about half the 4dp stroke as a grey border.
                canvas.drawOval(ringBounds, ringPaint);
                canvas.drawOval(ringBounds, fillPaint);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false before init lets the touch pass to other views.
        if (pendingInit){
            return false;
        }

        float x = event.getX();
        float y = event.getY();
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedBounds = new RectF();
                selectColorAt(x, y);
                invalidate();

                break;
            case MotionEvent.ACTION_MOVE:
                selectColorAt(x, y);
                invalidate();

                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger hides the ring but keeps color as the last picked value.
                ringBounds = null;
                selectedBounds = null;
                invalidate();

                break;
            case MotionEvent.ACTION_CANCEL:
            default:
        }

        // Every touch after init is consumed, including cancel and unknown actions, which change
        // nothing.
        return true;
    }

    public void setOnColorChangedListener(ColorChangedListener listener) {
        colorListener = listener;
    }

    /**
     * Every constructor ends in init, so the paints exist before any draw or touch.
     */
    public SPaletteView(Context context) {
        this(context, null);
    }

    public SPaletteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SPaletteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SPaletteView(Context context, AttributeSet attrs, int defStyle, int defStyle1) {
        super(context, attrs, defStyle, defStyle1);
        init();
    }
}
