/*
 * Draws a strip of color cells along one axis, with a shadow behind it, an optional palette button
 * after the last cell and either a tinted indicator bitmap or a stroked outline on the selected
 * cell, and turns touches into color picks. The constructor reads attributes that seed the colors
 * and the selection, then initPaints builds paints, the indicator, the gesture detector and a
 * layout-change listener. updateIndicatorBitmap sets startOffset and endOffset, and
 * computeCellSize divides the remaining length by those offsets, so the indicator must be updated
 * before cells are sized. The static helpers work on a passed bar through its public fields, and
 * while layoutPending is true touches are refused and setColIndex and setColors skip re-rendering.
 */
package com.velsadex.slib.widget;

import com.velsadex.moonbook.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velsadex.moonbook.R;
import com.velsadex.slib.widget.palettewindow.SPaletteView;

import app.util.TouchGestureDetector;

import color.ColorBitmapRenderer;
import color.ColorUtil;

import app.core.ImagePickerTask;

import app.net2.DisplayUtils;

import app.overlay.ColorBarHolder;
import app.overlay.ColorBarTouchListener;
import overlay.ColorChangedListener;
import overlay.ColorSetChangedListener;
import app.overlay.DismissCallback;
import app.overlay.SlideAnimator;

import palette.ColorSelectorDelegate;
import palette.ColorSelection;
import palette.PaletteClickListener;
import palette.PaletteKeyListener;

import app.gallery.listener.LayoutChangeListener;

public class SColorBar extends View {
    /**
     * Pixel sizes converted from dp once when the class loads: SHADOW_OFFSET becomes endOffset
     * when a palette button exists, BUTTON_SIZE is the hit length of that button, MIN_DIVIDER is
     * the smallest startOffset without an indicator, and MAX_CELL_WIDTH caps cellWidth.
     */
    public static final int SHADOW_OFFSET = DisplayUtils.dpToPx(5);
    public static final int BUTTON_SIZE = DisplayUtils.dpToPx(35);
    public static final int MIN_DIVIDER = DisplayUtils.dpToPx(3);
    public static final int MAX_CELL_WIDTH = DisplayUtils.dpToPx(25);
    public static final float STROKE_WIDTH = DisplayUtils.dpToPxFloat(0.75f);
    /**
     * Ten entries each, so both sets pass the six-entry minimum in setColors; readAttributes
     * selects index 4 of this set or index 1 of ALT_COLORS.
     */
    public static final int[] DEFAULT_COLORS = new int[] {
            ColorUtil.palette[175], ColorUtil.palette[169], ColorUtil.palette[126], ColorUtil.palette[120], ColorUtil.palette[114],
            ColorUtil.palette[192], ColorUtil.palette[184], ColorUtil.palette[6], ColorUtil.palette[0], ColorUtil.palette[2],
    };
    public static final int[] ALT_COLORS = new int[] {
            ColorUtil.palette[9], ColorUtil.palette[21], ColorUtil.palette[128], ColorUtil.palette[35], ColorUtil.palette[27],
            ColorUtil.palette[12], ColorUtil.palette[2], ColorUtil.palette[13], ColorUtil.palette[148], ColorUtil.palette[0],
    };

    /**
     * Defaults to true when the orientation attribute is absent; every position uses y and height
     * when true and x and width otherwise.
     */
    public boolean vertical; //orientation of the view.

    public int backgroundResId;
    public int overlayResId;
    public int srcPaletteResId;
    /**
     * Thickness of the strip across its axis in pixels, read from attribute index 0.
     */
    public int colorSize;
    /**
     * Number of leading entries of colors that are in use; colors holds at most 16, so longer sets
     * are cut.
     */
    public int colorCount = 0;
    public final int[] colors = new int[16];
    /**
     * Kept within 0 to colorCount - 1 by getColor, setColIndex and setColors whenever colors
     * exist.
     */
    public int selectedIndex = 0;
    /**
     * Length of one cell along the axis, set only by computeCellSize and never above
     * MAX_CELL_WIDTH.
     */
    public int cellWidth;
    public boolean useDrawable;
    public boolean srcPaletteEnabled;

    public ColorBitmapRenderer bitmapRenderer;
    public Bitmap indicatorBitmap;
    /**
     * Starts true so that attribute setup in the constructor, which runs before bitmapRenderer
     * exists, skips indicator rendering and cell sizing.
     */
    public boolean layoutPending = true;
    public int shadowSize = 0;
    public NinePatchDrawable shadowDrawable;
    public Bitmap paletteButtonBitmap;

    public boolean busy = false;

    /**
     * bufferCanvas and clearPaint let moveIndicator wipe and repaint indicatorBitmap in place
     * instead of allocating a new bitmap.
     */
    public Canvas bufferCanvas;
    public Paint clearPaint;
    public Paint fillPaint;
    public Paint strokePaint;

    /**
     * Gaps before the first cell and after the last; startOffset is half the indicator size so an
     * indicator centered on the first cell stays inside the view.
     */
    public int startOffset = 0;
    public int endOffset = 0;

    public final RectF cellRect = new RectF();
    /**
     * Center of the indicator along the axis in view pixels; indicatorSize is its length along the
     * same axis.
     */
    public int indicatorX = 0;
    public int indicatorSize = 0;

    public ColorChangedListener colorChangedListener;

    public final SlideAnimator panelEffect = new SlideAnimator(this);
    public void setOnPanelEffectPlaying(DismissCallback callback) { panelEffect.listener = callback; }

    public TouchGestureDetector touchHelper;

    public SColorBar(Context context) {
        this(context, null, 0);
    }

    public SColorBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layoutPending field initializer runs before readAttributes, which is what lets setColors
     * and setColIndex be called before initPaints has created the renderer.
     */
    public SColorBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initPaints();
    }

    public SColorBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * Clamps selectedIndex as a side effect before reading it; with no colors it returns white and
     * leaves the index alone.
     */
    public int getColor() {
        if (colorCount > 0) {
            if (selectedIndex < 0) {
                selectedIndex = 0;
            } else if (selectedIndex >= colorCount) {
                selectedIndex = colorCount - 1;
            }
            return colors[selectedIndex];
        } else {
            return Color.WHITE;
        }
    }

    public void setOnColorChangedListener(ColorChangedListener onColorChangedListener) {
        this.colorChangedListener = onColorChangedListener;
    }

    public void setOnColorSetChangedListener(ColorSetChangedListener onColorSetChangedListener) {
    }

    /**
     * Ignored when the bar is empty; with 10 colors an index of 12 becomes 9 and -3 becomes 0. The
     * indicator is rebuilt before computeCellSize because it resets the offsets that cell sizing
     * subtracts.
     */
    public void setColIndex(int index) {
        if (colorCount > 0) {
            this.selectedIndex = index;
            if (index >= colorCount) {
                this.selectedIndex = colorCount - 1;
            } else if (index < 0) {
                this.selectedIndex = 0;
            }
            if (!layoutPending) {
                updateIndicatorBitmap();
                computeCellSize();
                invalidate();
            }
        }
    }

    public int getIndex() {
        return selectedIndex;
    }

    /**
     * Returns a new array holding only the colors in use, with the count bounded to 0..16 before
     * copying.
     */
    public int[] getColors() {
        int len = colorCount;
        if (len > colors.length) {
            len = colors.length;
        } else if (len < 0) {
            len = 0;
        }
        int[] colout = new int[len];
        System.arraycopy(colors, 0, colout, 0, len);
        return colout;
    }

    /**
     * Sets that are null or shorter than six are ignored; up to 16 entries are copied, so a
     * 20-entry set leaves colorCount at 16. The previous selected color is kept so the indicator
     * and the delegate's palette are refreshed only when the visible color changes.
     */
    public void setColors(int[] colset) {
        int preColor = 0;
        if (selectedIndex >= 0 && selectedIndex < colorCount) {
            preColor = colors[selectedIndex];
        }
        int preCount = colorCount;
        if (colset != null && colset.length >= 6) {
            int ind;
            for (ind=0; ind<colset.length && ind<colors.length; ind++) {
                colors[ind] = colset[ind];
            }
            colorCount = ind;
            if (selectedIndex >= colorCount) {
                selectedIndex = colorCount - 1;
            }
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            // Compares against the color now at the clamped index; before layout both refreshes
            // are skipped and only invalidate runs.
            if (preColor != colors[selectedIndex] && !layoutPending) {
                updateIndicatorBitmap();
                // The listener is cast to ColorSelectorDelegate here, so any listener given to
                // this bar must be of that type.
                if (colorChangedListener != null) {
                    ((ColorSelectorDelegate) colorChangedListener).selection.setupPalette();
                }
            }
            // cellWidth depends on colorCount, so it is recomputed only when the count changes.
            if (preCount != colorCount && !layoutPending) {
                computeCellSize();
            }
            invalidate();
        }
    }

    /**
     * The button is decoded only when enabled by attribute and the id is nonzero; cells are
     * resized because the button's length comes off the bar's usable length.
     */
    public void setSrcPaletteButton(int resId) {
        srcPaletteResId = resId;
        if (srcPaletteEnabled && srcPaletteResId != 0) {
            paletteButtonBitmap = BitmapFactory.decodeResource(getResources(), srcPaletteResId);
        } else {
            paletteButtonBitmap = null;
        }
        computeCellSize();
        invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Before layout the event is not consumed; a disabled bar consumes it without acting;
        // otherwise touchHelper routes it to the listener and hold target set in initPaints.
        if (layoutPending) return false;
        if (!isEnabled()) return true;

        touchHelper.onTouchEvent(event);
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float x;
        float y;
        float w;
        float h;
        // The strip is centered across the axis and runs cellWidth * colorCount from startOffset;
        // for example a horizontal bar 60 px high with colorSize 30 starts at y = 15.
        if (vertical) {
            x = (getWidth() - colorSize) / 2f;
            y = startOffset;
            w = colorSize;
            h = cellWidth * colorCount;
        } else {
            x = startOffset;
            y = (getHeight() - colorSize) / 2f;
            w = cellWidth * colorCount;
            h = colorSize;
        }
        //shadow
        if (shadowDrawable != null) {
            // The nine-patch shadow extends shadowSize past every edge of the strip, with each
            // bound rounded to the nearest pixel by adding 0.5 before truncation.
            shadowDrawable.setBounds(  (int)(x-shadowSize + 0.5f), (int)(y-shadowSize + 0.5f),
                    (int)(x+w+shadowSize + 0.5f), (int)(y+h+shadowSize + 0.5f));
            shadowDrawable.draw(canvas);
        }
        //colors
        for (int ind=0; ind<colorCount; ind++) {
            // Each cell is cellWidth long along the axis and colorSize thick, placed end to end
            // from the strip's start.
            if (vertical) {
                cellRect.set(x, y+ind*cellWidth, x+colorSize, y+(ind+1)*cellWidth);
            } else {
                cellRect.set(x+ind*cellWidth, y, x+(ind+1)*cellWidth, y+colorSize);
            }
            fillPaint.setColor(colors[ind]);
            canvas.drawRect(cellRect, fillPaint);
        }
        //palette
        if (paletteButtonBitmap != null) {
            // The button sits endOffset past the last cell and is centered across the axis.
            if (vertical) {
                canvas.drawBitmap(paletteButtonBitmap,
                        (getWidth() - paletteButtonBitmap.getWidth())/2f,
                        startOffset+cellWidth*colorCount+endOffset, null);
            } else {
                canvas.drawBitmap(paletteButtonBitmap,
                        startOffset+cellWidth*colorCount+endOffset,
                        (getHeight() - paletteButtonBitmap.getHeight())/2f, null);
            }
        }
        //indicator
        if (indicatorBitmap != null) {
            // The bitmap is centered on indicatorX along the axis and on the view's middle across
            // it.
            if (vertical) {
                canvas.drawBitmap(indicatorBitmap,
                        (getWidth() - indicatorBitmap.getWidth())/2f,
                        indicatorX - indicatorBitmap.getHeight()/2f, null);
            } else {
                canvas.drawBitmap(indicatorBitmap,
                        indicatorX - indicatorBitmap.getWidth()/2f,
                        (getHeight() - indicatorBitmap.getHeight())/2f, null);
            }
        } else {
            // Without an indicator bitmap the selected cell is outlined with strokePaint; in the
            // vertical case the rectangle is grown by a fraction of the stroke width.
            float offset = STROKE_WIDTH * 0.8f;
            if (vertical) {
                x = (getWidth() - colorSize) / 2f;
                y = startOffset + selectedIndex*cellWidth;
                cellRect.set(x-offset, y-offset, x+colorSize+offset*2, y+cellWidth+offset*2);
            } else {
                x = startOffset + selectedIndex*cellWidth;
                y = (getHeight() - colorSize) / 2f;
                cellRect.set(x, y, x+cellWidth, y+colorSize);
            }
            canvas.drawRect(cellRect, strokePaint);
        }
    }

    /**
     * Reads drawables, size and flags from the bar's own attributes and orientation from a
     * separate array, then applies one of the two built-in color sets.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Attribute indices are positions within the R.styleable arrays.
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.SColorBar, defStyleAttr, defStyleRes);
        backgroundResId = attrArray.getResourceId(4, R.drawable.slib_bg_online_color_bar);
        overlayResId = attrArray.getResourceId(5, R.drawable.slib_bg_online_color_bar_overlay);
        srcPaletteResId = attrArray.getResourceId(6, R.drawable.slib_bg_color_palette_portrait);
        colorSize = (int) attrArray.getDimension(0,
                getResources().getDimension(R.dimen.slib_def_col_size));
        useDrawable = attrArray.getBoolean(1, true);
        srcPaletteEnabled = attrArray.getBoolean(3, true);
        boolean altColors = attrArray.getBoolean(2, false);
        attrArray.recycle();
        TypedArray barArray = context.obtainStyledAttributes(attrs, R.styleable.SOrientation, defStyleAttr, defStyleRes);
        vertical = barArray.getBoolean(0, true);
        barArray.recycle();
        // Colors and index are applied only after orientation is known; layoutPending is still
        // true here, so no rendering happens yet.
        if (altColors) {
            setColors(ALT_COLORS);
            setColIndex(1);
        } else {
            //default
            setColors(DEFAULT_COLORS);
            setColIndex(4);
        }
    }

    /**
     * Order matters: the palette button must be decoded before updateIndicatorBitmap because
     * endOffset depends on it, and the indicator must exist before computeCellSize.
     */
    private void initPaints() {
        bufferCanvas = new Canvas();
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xd0333333);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke is drawn at twice STROKE_WIDTH.
        strokePaint.setStrokeWidth(STROKE_WIDTH*2);

        bitmapRenderer = new ColorBitmapRenderer(getContext());

        // The shadow resource must be a nine-patch for this cast; shadowSize is how far it extends
        // around the strip.
        shadowDrawable = (NinePatchDrawable) getContext().getDrawable(R.drawable.slib_shd_color_bar);
        shadowSize = (int) getResources().getDimension(R.dimen.slib_color_bar_shadow_size);

        if (srcPaletteEnabled && srcPaletteResId != 0) {
            paletteButtonBitmap = BitmapFactory.decodeResource(getResources(), srcPaletteResId);
        } else {
            paletteButtonBitmap = null;
        }

        updateIndicatorBitmap();

        // No click delay and a zero hold delay make holds register at once; the listener and hold
        // target both act on this bar.
        touchHelper = new TouchGestureDetector();
        touchHelper.clickDelayEnabled = false;
        touchHelper.holdDelay = 0;
        touchHelper.listener = new ColorBarTouchListener(this);
        touchHelper.holdTarget = new ColorBarHolder(this);

        // Cells are sized now only if the view already has length along its axis; otherwise
        // layoutPending stays true and touches are refused.
        if ((vertical && getHeight() > 0) || (!vertical && getWidth() > 0)) {
            layoutPending = false;
            computeCellSize();
        } else {
            layoutPending = true;
        }

        addOnLayoutChangeListener(new LayoutChangeListener(this, 6));
    }

    /**
     * Renders a fresh indicator the size of the background bitmap, tinted with the selected color
     * or white when the index is out of range, then derives the offsets from it. A vertical
     * indicator 40 px tall gives startOffset 20; without one startOffset is the larger of
     * shadowSize and MIN_DIVIDER.
     */
    private void updateIndicatorBitmap() {
        if (useDrawable && backgroundResId != 0) {
            int color = Color.WHITE;
            if (selectedIndex >= 0 && selectedIndex < colorCount) {
                color = colors[selectedIndex];
            }
            // render the tinted indicator into a new bitmap of the background's size
            Bitmap bitmap = null;
            Context context = bitmapRenderer.context;
            if (context != null && backgroundResId > 0) {
                // Both resources must be BitmapDrawables; the overlay is optional and skipped when
                // its id is zero.
                BitmapDrawable background = (BitmapDrawable) context.getDrawable(backgroundResId);
                BitmapDrawable overlay = overlayResId > 0 ? (BitmapDrawable) context.getDrawable(overlayResId) : null;
                Canvas canvas = bitmapRenderer.canvas;
                if (background != null) {
                    bitmap = Bitmap.createBitmap(background.getBitmap().getWidth(), background.getBitmap().getHeight(),
                            Bitmap.Config.ARGB_8888);
                    // The renderer's shared canvas is retargeted to the new bitmap before drawing
                    // into it.
                    canvas.setBitmap(bitmap);
                    bitmapRenderer.draw(canvas, background, color, overlay);
                    canvas.save();
                    canvas.restore();
                }
            }
            indicatorBitmap = bitmap;
        } else {
            indicatorBitmap = null;
        }
        if (indicatorBitmap != null) {
            if (vertical) {
                indicatorSize = indicatorBitmap.getHeight();
            } else {
                indicatorSize = indicatorBitmap.getWidth();
            }
            startOffset = indicatorSize/2;
        } else {
            indicatorSize = 0;
            startOffset = Math.max(shadowSize, MIN_DIVIDER);
        }
        // Without a palette button the end gap mirrors the start gap; with one the button is
        // placed only SHADOW_OFFSET after the last cell.
        if (paletteButtonBitmap == null) {
            endOffset = startOffset;
        } else {
            endOffset = SHADOW_OFFSET;
        }
    }

    /**
     * Integer division shares the usable length equally and drops the remainder: vertical height
     * 400, button 50, offsets 20 and 5 with 10 colors gives 325 / 10 = 32, then capped at
     * MAX_CELL_WIDTH. Nothing changes when the bar is empty.
     */
    public void computeCellSize() {
        if (colorCount > 0) {
            if (vertical) {
                int totalLength = getHeight();
                if (paletteButtonBitmap != null) {
                    totalLength -= paletteButtonBitmap.getHeight();
                }
                cellWidth = (totalLength - startOffset - endOffset) / colorCount;
                if (cellWidth > MAX_CELL_WIDTH) {
                    cellWidth = MAX_CELL_WIDTH;
                }
            } else {
                int totalLength = getWidth();
                if (paletteButtonBitmap != null) {
                    totalLength -= paletteButtonBitmap.getWidth();
                }
                cellWidth = (totalLength - startOffset - endOffset) / colorCount;
                if (cellWidth > MAX_CELL_WIDTH) {
                    cellWidth = MAX_CELL_WIDTH;
                }
            }
            if (indicatorBitmap != null) {
                // Centers the indicator on the selected cell: startOffset 20, cellWidth 25 and
                // index 4 give 20 + 100 + 12 = 132.
                indicatorX = startOffset + cellWidth*selectedIndex + cellWidth/2;
            } else {
                indicatorX = 0;
            }
        }
    }

    /**
     * Works in two steps: the indicator follows the touch, rounded and clamped to the cells' span,
     * then the index is the touch offset divided by cellWidth and clamped. With startOffset 20,
     * cellWidth 25 and 10 colors, x = 83.4 gives indicatorX 83 and index 63 / 25 = 2; x = 400
     * gives indicatorX 269 and index 9.
     */
    public static void moveIndicator(SColorBar sColorBar, float eventX, float eventY) {
        int x;
        if (sColorBar.vertical) {
            x = (int)(eventY + 0.5f);
        } else {
            x = (int)(eventX + 0.5f);
        }
        if (x < sColorBar.startOffset) {
            x = sColorBar.startOffset;
        }
        if (x >= (sColorBar.startOffset + sColorBar.cellWidth*sColorBar.colorCount)) {
            x = sColorBar.startOffset + sColorBar.cellWidth*sColorBar.colorCount - 1;
        }
        sColorBar.indicatorX = x;
        if (sColorBar.vertical) {
            x = (int)(eventY - sColorBar.startOffset);
        } else {
            x = (int)(eventX - sColorBar.startOffset);
        }
        if (x < 0) {
            x = 0;
        } else {
            x /= sColorBar.cellWidth;
            if (x >= sColorBar.colorCount) {
                x = sColorBar.colorCount - 1;
            }
        }
        if (sColorBar.colorCount != x) {
            sColorBar.selectedIndex = x;
            int color = sColorBar.colors[x];
            // The existing indicator bitmap is cleared with the CLEAR transfer mode and repainted
            // in the new color, so its size and the offsets stay the same.
            sColorBar.bufferCanvas.setBitmap(sColorBar.indicatorBitmap);
            sColorBar.bufferCanvas.drawPaint(sColorBar.clearPaint);
            Context context = sColorBar.bitmapRenderer.context;
            if (context != null && sColorBar.backgroundResId > 0) {
                sColorBar.bitmapRenderer.draw(sColorBar.bufferCanvas,
                        (BitmapDrawable) context.getDrawable(sColorBar.backgroundResId), color,
                        sColorBar.overlayResId > 0 ? (BitmapDrawable) context.getDrawable(sColorBar.overlayResId) : null);
            }
            if (sColorBar.colorChangedListener != null) {
                ((ColorSelectorDelegate) sColorBar.colorChangedListener).selection.setupPalette();
            }
        }
        // Redraws even when the index did not change, since indicatorX moves with every call.
        sColorBar.invalidate();
    }

    /**
     * Hit test of indicator
     * @param sColorBar the host view
     * @param eventX event x
     * @param eventY event y
     * @return true if the point lies outside the indicator or there is no indicator bitmap
     */
    public static boolean isOutsideIndicator(SColorBar sColorBar, float eventX, float eventY) {
        // Only the coordinate along the axis is tested, over indicatorSize centered on indicatorX;
        // with indicatorX 132 and size 40, points from 112 to 152 count as inside.
        if (sColorBar.indicatorBitmap != null) {
            float x = eventX;
            if (sColorBar.vertical) {
                x = eventY;
            }
            return x < sColorBar.indicatorX - sColorBar.indicatorSize /2f ||
                    x > sColorBar.indicatorX + sColorBar.indicatorSize /2f;
        } else {
            return true;
        }
    }

    /**
     * Hit test of the palette button
     * @param sColorBar the host view
     * @param eventX event x
     * @param eventY event y
     * @return boolean
     */
    public static boolean isOnPaletteButton(SColorBar sColorBar, float eventX, float eventY) {
        // The button's hit range starts where the last cell ends and spans BUTTON_SIZE, without
        // adding endOffset; the across-axis coordinate is ignored.
        if (sColorBar.paletteButtonBitmap != null) {
            float x = eventX;
            if (sColorBar.vertical) {
                x = eventY;
            }
            int value = sColorBar.startOffset + sColorBar.cellWidth*sColorBar.colorCount;
            return x >= value && x <= value + BUTTON_SIZE;
        } else {
            return false;
        }
    }

    /**
     * Hit test of the color bar
     * @param sColorBar the host view
     * @param eventX event x
     * @param eventY event y
     * @return boolean
     */
    public static boolean isInsideBar(SColorBar sColorBar, float eventX, float eventY) {
        // Along the axis only, from 0 up to but not including the end of endOffset; the
        // across-axis coordinate is ignored.
        float x = eventX;
        if (sColorBar.vertical) {
            x = eventY;
        }
        return x >= 0 &&
                x < (sColorBar.startOffset + sColorBar.cellWidth*sColorBar.colorCount + sColorBar.endOffset);
    }

    /**
     * Opens a full-screen focusable popup at the bottom of the parent view, holding a copy of this
     * bar's colors. The popup's own color bar and palette view each get a delegate over the same
     * selection, and setupPalette runs only after both are wired, before the palette's color is
     * read and applied.
     */
    public static void showPalettePopup(SColorBar sColorBar) {
        ColorSelection selection = new ColorSelection((View) sColorBar.getParent(), sColorBar.getColors());
        selection.paletteListener = new ImagePickerTask(sColorBar, 4, selection);
        View anchor = selection.anchor;
        if (anchor != null) {
            int[] colors = selection.colors;
            if (colors != null && !selection.showing) {
                selection.layout = (RelativeLayout) View.inflate(anchor.getContext(),
                        R.layout.slib_lay_palette_window, null);
                selection.popupWindow = new PopupWindow(selection.layout,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                selection.popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
                selection.showing = true;
                selection.layout.findViewById(R.id.slib_pw_sib_close)
                        .setOnClickListener(new PaletteClickListener(selection, 0));
                selection.layout.setOnKeyListener(new PaletteKeyListener(selection));
                selection.colorBar = (SColorBar) selection.layout.findViewById(R.id.slib_pw_scb_color_bar);
                selection.colorBar.setColors(colors);
                // Selects the last color of the copied set; setColIndex clamps the index if more
                // than 16 colors were copied.
                selection.colorBar.setColIndex(colors.length - 1);
                selection.colorBar.setOnColorChangedListener(new ColorSelectorDelegate(selection));
                SPaletteView paletteView = (SPaletteView) selection.layout.findViewById(R.id.slib_pw_spv_palette);
                paletteView.setOnColorChangedListener(new ColorSelectorDelegate(selection));
                selection.setupPalette();
                selection.color = paletteView.getColor();
                selection.updateColor(selection.color);
                selection.layout.findViewById(R.id.slib_pw_sib_replace)
                        .setOnClickListener(new PaletteClickListener(selection, 1));
            }
        }
    }
}
