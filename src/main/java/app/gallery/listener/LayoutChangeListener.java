/*
 * Runs deferred one-time setup for many views and windows once their layout has real size, with
 * kind selecting the target type. Each case checks a pending flag on the target plus a nonzero
 * width or height, clears the flag, then does the target's sizing work, such as fitting an image,
 * placing a red dot or building a palette, often followed by invalidate to redraw. Because the
 * flag is cleared, later layout changes do nothing until the target sets it again, and a layout
 * pass with zero size leaves the flag set for the next pass.
 */
package app.gallery.listener;

import android.app.Dialog;
import android.view.View;

import app.dialog.BaseDonateDialog;
import app.overlay.BubbleView;
import app.overlay.PromptWindow;
import app.overlay.SlideAnimator;

import com.velsadex.slib.activity.gallery.GalleryFolderFragment;
import com.velsadex.slib.list.SLineChartUnitView;
import com.velsadex.slib.widget.SAdNotifyBar;
import com.velsadex.slib.widget.SClipFrame;
import com.velsadex.slib.widget.SColorBar;
import com.velsadex.slib.widget.SNumSlider;
import com.velsadex.slib.widget.SPhotoView;
import com.velsadex.slib.widget.SRedDotTextView;
import com.velsadex.slib.widget.SShadowView;
import com.velsadex.slib.widget.STextView;
import com.velsadex.slib.widget.business.SPayButton;
import com.velsadex.slib.widget.business.SPriceView;
import com.velsadex.slib.widget.medialib.SMediaLibView;
import com.velsadex.slib.widget.palettewindow.SPaletteView;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    /**
     * kind 0 is the folder fragment, 1 the donate dialog, 2 to 16 the widgets in case order, and
     * any other value a palette view.
     */
    public final int kind;
    public final Object target;

    public LayoutChangeListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Sets kind 1 with the donate dialog as target, the same as the other constructor called with
     * 1.
     */
    public LayoutChangeListener(BaseDonateDialog baseDonateDialog, Dialog dialog) {
        this.kind = 1;
        this.target = baseDonateDialog;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.kind) {
            case 0:
                GalleryFolderFragment galleryFolderFragment = (GalleryFolderFragment) this.target;
                // Reacts to the width of the view passed in, since a fragment has no size of its
                // own.
                if (galleryFolderFragment.ready && view.getWidth() > 0) {
                    galleryFolderFragment.ready = false;
                    galleryFolderFragment.folderListExpanded = false;
                    View view2 = galleryFolderFragment.slv;
                    // Moves the folder list up by its own height so it sits fully above its
                    // resting place, matching the collapsed state; a 600-pixel list gets
                    // translationY -600.
                    view2.setTranslationY(-view2.getHeight());
                }
                break;
            case 1:
                BaseDonateDialog baseDonateDialog = (BaseDonateDialog) this.target;
                // Only the flag is cleared; no further work runs for the dialog.
                if (baseDonateDialog.viewAttached && view.getWidth() > 0) {
                    baseDonateDialog.viewAttached = false;
                }
                break;
            case 2:
                SLineChartUnitView sLineChartUnitView = (SLineChartUnitView) this.target;
                // The chart view checks its own width rather than the view passed to the callback.
                if (sLineChartUnitView.pendingLayout && sLineChartUnitView.getWidth() > 0) {
                    sLineChartUnitView.pendingLayout = false;
                    sLineChartUnitView.invalidate();
                }
                break;
            case 3:
                SAdNotifyBar sAdNotifyBar = (SAdNotifyBar) this.target;
                if (sAdNotifyBar.layoutPending && sAdNotifyBar.getWidth() > 0) {
                    sAdNotifyBar.layoutPending = false;
                    // Click handlers are bound only after the bar first gets a width.
                    sAdNotifyBar.bindClicks();
                }
                break;
            case 4:
                BubbleView bubbleView = (BubbleView) this.target;
                if (bubbleView.bodyPending && bubbleView.getWidth() > 0) {
                    bubbleView.bodyPending = false;
                    // The bubble body is inflated once, on the first layout with width.
                    bubbleView.inflateBody();
                }
                break;
            case 5:
                SClipFrame sClipFrame = (SClipFrame) this.target;
                if (sClipFrame.pendingLayout && sClipFrame.getWidth() > 0) {
                    sClipFrame.pendingLayout = false;
                    // The clip frame fits its image to the new size before redrawing.
                    sClipFrame.fitImage();
                    sClipFrame.invalidate();
                }
                break;
            case 6:
                SColorBar sColorBar = (SColorBar) this.target;
                // A vertical bar waits for its height, a horizontal one for its width
                if (sColorBar.layoutPending && (sColorBar.vertical && sColorBar.getHeight() > 0 || !sColorBar.vertical && sColorBar.getWidth() > 0)) {
                    sColorBar.layoutPending = false;
                    // Cell size is computed only once the relevant dimension is known, then the
                    // bar redraws.
                    sColorBar.computeCellSize();
                    sColorBar.invalidate();
                }
                break;
            case 7:
                SNumSlider sNumSlider = (SNumSlider) this.target;
                // The slider needs both dimensions before updateBounds runs.
                if (sNumSlider.pendingLayout && sNumSlider.getWidth() > 0 && sNumSlider.getHeight() > 0) {
                    sNumSlider.pendingLayout = false;
                    sNumSlider.updateBounds();
                    sNumSlider.invalidate();
                }
                break;
            case 8:
                SPhotoView sPhotoView = (SPhotoView) this.target;
                if (sPhotoView.pendingLayout && sPhotoView.getWidth() > 0) {
                    sPhotoView.pendingLayout = false;
                    sPhotoView.fitImage();
                    sPhotoView.invalidate();
                }
                break;
            case 9:
                PromptWindow promptWindow = (PromptWindow) this.target;
                // Readiness is judged by the inner promptLayout's height, while the view brought
                // to front is layout, which may be null.
                if (promptWindow.needsPosition && promptWindow.promptLayout.getHeight() > 0) {
                    promptWindow.needsPosition = false;
                    View view3 = promptWindow.layout;
                    if (view3 != null) {
                        view3.bringToFront();
                    }
                }
                break;
            case 10:
                SRedDotTextView sRedDotTextView = (SRedDotTextView) this.target;
                // pendingLayout true means the red dot still has to be placed.
                if (sRedDotTextView.pendingLayout && sRedDotTextView.getWidth() > 0) {
                    sRedDotTextView.pendingLayout = false;
                    sRedDotTextView.layoutRedDot();
                }
                break;
            case 11:
                SShadowView sShadowView = (SShadowView) this.target;
                if (sShadowView.pendingLayout && sShadowView.getWidth() > 0) {
                    sShadowView.pendingLayout = false;
                    // updateShapeRect runs without an invalidate in this case.
                    sShadowView.updateShapeRect();
                }
                break;
            case 12:
                SlideAnimator slideAnimator = (SlideAnimator) this.target;
                View view4 = slideAnimator.view;
                // The pending state here is a slide direction instead of a flag; it is passed to
                // slideIn and only then cleared to null.
                if (slideAnimator.pendingDirection != null && view4.getWidth() > 0 && view4.getHeight() > 0) {
                    slideAnimator.slideIn(slideAnimator.pendingDirection);
                    slideAnimator.pendingDirection = null;
                }
                break;
            case 13:
                STextView sTextView = (STextView) this.target;
                if (sTextView.layoutPending && sTextView.getWidth() > 0) {
                    sTextView.layoutPending = false;
                    sTextView.updateLayout();
                }
                break;
            case 14:
                SPayButton sPayButton = (SPayButton) this.target;
                if (sPayButton.pendingLayout && sPayButton.getWidth() > 0) {
                    sPayButton.pendingLayout = false;
                    sPayButton.updateLayout();
                }
                break;
            case 15:
                SPriceView sPriceView = (SPriceView) this.target;
                if (sPriceView.pendingLayout && sPriceView.getWidth() > 0) {
                    sPriceView.pendingLayout = false;
                    sPriceView.updateLayout();
                }
                break;
            case 16:
                SMediaLibView sMediaLibView = (SMediaLibView) this.target;
                // Waits for both width and height before rebuilding the media adapter.
                if (sMediaLibView.layoutPending && sMediaLibView.getWidth() > 0 && sMediaLibView.getHeight() > 0 && sMediaLibView.getWidth() > 0) {
                    sMediaLibView.layoutPending = false;
                    sMediaLibView.updateAdapter();
                }
                break;
            default:
                SPaletteView sPaletteView = (SPaletteView) this.target;
                if (sPaletteView.pendingInit && sPaletteView.getWidth() > 0) {
                    sPaletteView.pendingInit = false;
                    // The honeycomb is built once the palette has width, then the view redraws.
                    sPaletteView.buildHoneycomb();
                    sPaletteView.invalidate();
                }
                break;
        }
    }
}
