/*
 * Eight slide directions; SlideAnimator combines a vertical and a horizontal offset for the corner
 * values.
 */
package app.overlay;

public enum SlideDirection {
    TOP, BOTTOM, START, END,
    TOPSTART, BOTTOMSTART, TOPEND, BOTTOMEND
}
