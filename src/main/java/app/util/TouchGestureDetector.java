/*
 * Turns raw MotionEvents into taps, double taps, long holds, two-finger scale changes and flings,
 * and reports them through a GestureListener. onTouchEvent copies the first two pointers into
 * points and then drives a State machine. Two runnables finish the work later: holdRunnable first
 * waits out the double-tap window and then the hold delay, and clickRunnable reports a tap that no
 * second touch claimed. A hold on a ColorBarHolder target can open its palette popup or drag its
 * indicator until release. The event path and both runnables share and change the state field.
 */
package app.util;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import app.net2.DisplayUtils;
import app.net2.PointDistance;
import app.overlay.ColorBarHolder;

import com.velsadex.slib.core.SMainHandler;
import com.velsadex.slib.widget.SColorBar;


public class TouchGestureDetector {
    /**
     * Current phase of the gesture; both onTouchEvent and the two runnables read and change it.
     */
    public enum State {
        IDLE,           // nothing going on
        DOWN,           // processing first ON_DOWN (not DOWN due to click release!)
        CHECK_HOLD,     // just pressed down, waiting for hold to trigger (candidate for first click)
        HOLD_HAPPENED,  // hold action happened
        CLICK_HAPPENED, // waiting if there will be consecutive click (potential 2nd click)
        DOWN_DOUBLE,    // second down shortly after a click
        BIZARRE,        // everything else
    }

    // Fling direction
    public enum Direction {
        NONE,
        UP,
        DOWN,
        LEFT,
        RIGHT
    }

    /**
     * Latest positions of pointers 0 and 1, refreshed at the start of each event; index 1 only
     * updates while two or more pointers are down.
     */
    public final PointF[] points = new PointF[] {
            new PointF(),
            new PointF()
    };
    /**
     * Where the current single-finger gesture went down; taps are reported here and slop is
     * measured from here.
     */
    public final PointF downPoint = new PointF();
    /**
     * Distance limit from downPoint; moving farther than this before a hold cancels the tap.
     */
    public static final float tapSlop = DisplayUtils.dpToPxFloat(4);

    public GestureListener listener;
    public VelocityTracker velocityTracker;
    public State state = State.IDLE;

    // Scaling detection
    public boolean scaling = false;
    /**
     * Finger distance when scaling began; every reported factor is relative to it.
     */
    public double initialSpan = 0.0;
    /**
     * Last factor sent to onScale, used to drop changes of 0.005 or less.
     */
    public float lastScale = 1.0f;
    /**
     * True once two pointers were seen in this gesture; cleared on ACTION_DOWN and ACTION_UP.
     */
    public boolean multiTouch = false;

    public SMainHandler clickHandler;
    /**
     * Reports a tap that no second touch turned into a double tap, and drops the pending hold so
     * that it cannot report the same tap again.
     */
    public final Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == State.CLICK_HAPPENED) {
                if (listener != null) {
                    listener.onTap(downPoint.x, downPoint.y);
                }
                cancelHold();
                state = State.IDLE;
            }
        }
    };
    /**
     * When false, the first hold step runs after at most 80 ms and a finished tap is posted
     * without waiting.
     */
    public boolean clickDelayEnabled = true;

    public SMainHandler holdHandler;
    /**
     * Milliseconds from the end of the double-tap window to the hold, e.g. with the click delay on
     * a hold fires about 400 + 2000 = 2400 ms after the finger goes down.
     */
    public int holdDelay = 2000;
    /**
     * Optional colour bar that a hold acts on; when null a hold only changes state.
     */
    public ColorBarHolder holdTarget;
    /**
     * Runs in up to two steps: first after the double-tap window, then, if the finger is still
     * down, after holdDelay to fire the hold.
     */
    public final Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == State.CLICK_HAPPENED) {
                // first tap was fast, so second one from double not arrived yet. Make it a tap at this point
                if (listener != null) {
                    listener.onTap(downPoint.x, downPoint.y);
                }
                state = State.IDLE;
                return;
            }

            if (state == State.DOWN || state == State.DOWN_DOUBLE) {
                // move to CHECK_HOLD and wait for the hold delay
                state = State.CHECK_HOLD;
                scheduleHold(holdDelay);
                return;
            }

            // Only a finger still waiting in CHECK_HOLD gets the hold action.
            if (state != State.CHECK_HOLD)
                return;

            // hold triggered
            if (holdTarget != null) {
                final float x = points[0].x;
                final float y = points[0].y;
                // A press on the palette button outside the indicator opens the palette; a press
                // elsewhere inside the bar starts dragging the indicator.
                if (SColorBar.isOutsideIndicator(holdTarget.bar, x, y) && SColorBar.isOnPaletteButton(holdTarget.bar, x, y)) {
                    SColorBar.showPalettePopup(holdTarget.bar);
                } else {
                    if (SColorBar.isInsideBar(holdTarget.bar, x, y)) {
                        // busy marks the drag, so later moves follow the finger and ACTION_UP ends
                        // it.
                        holdTarget.bar.busy = true;
                        SColorBar.moveIndicator(holdTarget.bar, x, y);
                    }
                }
            }
            state = State.HOLD_HAPPENED;
        }
    };

    /**
     * Returns whether the event was consumed: true for extra pointers going down or up,
     * multi-finger moves and indicator drags, false for down, up, cancel and other single-finger
     * moves.
     */
    public final boolean onTouchEvent(MotionEvent event) {
        boolean consume = false;

        // pack all touch points into points[]
        final int mainAction = event.getAction();
        final int action = mainAction & MotionEvent.ACTION_MASK;
        final int actionIndex = event.getActionIndex();
        final int pointerCount = event.getPointerCount();
        // Taken before the pointer copy below can set multiTouch, so the move branch can tell that
        // this is the first event seen with two fingers.
        final boolean wasMultiTouch = multiTouch;
        if (pointerCount >= 2) {
            points[0].set(event.getX(0), event.getY(0));
            points[1].set(event.getX(1), event.getY(1));
            multiTouch = true;
        } else if (pointerCount == 1) {
            points[0].set(event.getX(), event.getY());
        }

        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Second (or subsequent) finger down => activate multi-touch
                if (actionIndex == 1) {
                    // first scaling detection
                    beginScale();
                } else if (actionIndex > 1) {
                    // third finger
                    if (scaling) {
                        scaling = false; // temporarily disable scaling
                    }
                }
                // this gesture is no longer a tap or hold
                cancelHold();
                // BIZARRE makes the later ACTION_UP report no tap, double tap or hold end.
                state = State.BIZARRE;
                multiTouch = true;
                consume = true;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // one of the first two fingers lifted => scaling ends
                if (actionIndex == 0 || actionIndex == 1) {
                    if (scaling) {
                        // This may be final fingers of 2-finger scaling => end scaling
                        // Don’t clear multiTouch yet; ACTION_UP will do final cleanup.
                        scaling = false;
                    }
                }
                consume = true;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }

                if (!multiTouch) {
                    if (state == State.DOWN || state == State.DOWN_DOUBLE || state == State.CHECK_HOLD) {
                        // Sliding past tapSlop before a hold turns the gesture into a plain drag
                        // with no tap.
                        if (PointDistance.distance(downPoint, points[0]) > tapSlop) {
                            cancelHold();
                            state = State.BIZARRE;
                            consume = false;
                        }
                    } else if (state == State.HOLD_HAPPENED) {
                        // After a hold has started a drag, the indicator follows the finger and
                        // the move is consumed.
                        if (holdTarget != null && holdTarget.bar.busy) {
                            final float x = points[0].x;
                            final float y = points[0].y;
                            SColorBar.moveIndicator(holdTarget.bar, x, y);
                            consume = true;
                        }
                    }
                    break;
                }

                if (!wasMultiTouch) {
                    // This is the first MOVE where both fingers are present – (re)start scaling from here
                    beginScale();
                }

                if (scaling) {
                    final double span = PointDistance.distance(points[0], points[1]);
                    // E.g. fingers that started 200 px apart and are now 300 px apart give 1.5.
                    final float scale = (float) (span / initialSpan);

                    if (Math.abs(scale - lastScale) > 0.005f) {
                        if (listener != null) {
                            listener.onScale(scale);
                        }
                        lastScale = scale;
                    }
                }
                consume = true;
                break;
            }

            case MotionEvent.ACTION_DOWN:
                // A fresh tracker for each gesture; it is recycled on ACTION_UP or ACTION_CANCEL.
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.clear();
                downPoint.set(points[0].x, points[0].y);

                multiTouch = false; // reset
                scaling = false;
                // No new hold is scheduled here: the one posted by the first down is still pending
                // and, if the finger stays down, moves this touch to CHECK_HOLD.
                if (state == State.CLICK_HAPPENED) {
                    // this is second touch in few ms => double tap
                    state = State.DOWN_DOUBLE;
                } else {
                    state = State.DOWN;
                    // The first hold step waits out the double-tap window: 400 ms, or min(80,
                    // holdDelay) ms with the click delay off.
                    if (clickDelayEnabled) {
                        // double tap timeout
                        final int dt = 400; // ms
                        scheduleHold(dt);

                    } else {
                        scheduleHold(Math.min(80, holdDelay));
                    }
                }
                if (clickHandler != null) {
                    // cancel any tap that is waiting to be finished
                    clickHandler.removeCallbacks(clickRunnable);
                    clickHandler = null;
                }
                consume = false;
                break;

            // The velocity tracker is released, pending tap and hold timers are dropped and the
            // state returns to IDLE.
            case MotionEvent.ACTION_CANCEL: {
                consume = false;
                cancelHold();
                if (clickHandler != null) {
                    clickHandler.removeCallbacks(clickRunnable);
                    clickHandler = null;
                }
                state = State.IDLE;
                if (velocityTracker != null) {
                    try {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker != null) {
                    // Units of 1000 make the velocities pixels per second.
                    velocityTracker.computeCurrentVelocity(1000); // px/s
                    float vx = velocityTracker.getXVelocity();
                    float vy = velocityTracker.getYVelocity();

                    Direction horizontal, vertical;
                    // Either axis at 21 px/s or more counts, e.g. vx = 30 and vy = -5 give RIGHT
                    // and NONE, so onFling is called; this runs before tap handling, whatever the
                    // state.
                    final float threshold = 21; // px/s
                    horizontal = Direction.NONE;
                    vertical = Direction.NONE;

                    if (vx >= threshold) {
                        horizontal = Direction.RIGHT;
                    } else if (vx <= -threshold) {
                        horizontal = Direction.LEFT;
                    }
                    if (vy >= threshold) {
                        vertical = Direction.DOWN;
                    } else if (vy <= -threshold) {
                        vertical = Direction.UP;
                    }

                    boolean fling = horizontal != Direction.NONE || vertical != Direction.NONE;
                    if (fling) {
                        if (listener != null) {
                            listener.onFling();
                        }
                    }
                }

                // A two-finger gesture ends with no tap, double tap or hold callback.
                if (multiTouch) {
                    // end of 2-finger gesture
                    if (scaling) {
                        scaling = false;
                    }
                    state = State.IDLE;
                } else {
                    // end of 1-finger gesture
                    // A clean single tap is not reported yet. It waits 150 ms for a second down,
                    // or is posted at once when the click delay is off.
                    if (state == State.DOWN) {
                        // wait for a possible second tap
                        state = State.CLICK_HAPPENED;
                        // The click handler is kept in a field so the next ACTION_DOWN can cancel
                        // this pending tap.
                        if (clickHandler == null)
                            clickHandler = new SMainHandler();
                        if (clickDelayEnabled) {
                            final int dt = 150; // ms
                            clickHandler.postDelayed(clickRunnable, dt);
                        } else {
                            clickHandler.post(clickRunnable);
                        }
                    } else {
                        if (state == State.DOWN_DOUBLE) {
                            if (listener != null) {
                                listener.onDoubleTap();
                            }
                        } else if (state == State.CHECK_HOLD) {
                            // released before the hold triggered => tap
                            if (listener != null) {
                                listener.onTap(downPoint.x, downPoint.y);
                            }
                        } else if (state == State.HOLD_HAPPENED) {
                            if (holdTarget != null) {
                                holdTarget.bar.busy = false;
                            }
                        }
                        if (clickHandler != null) {
                            clickHandler.removeCallbacks(clickRunnable);
                            clickHandler = null;
                        }
                        // Every other ending also drops a pending hold and returns to IDLE, so
                        // nothing fires after release.
                        cancelHold();
                        state = State.IDLE;
                    }
                }
                multiTouch = false;
                scaling = false;

                if (velocityTracker != null) {
                    try {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                consume = false;
                break;
            }
        }
        return consume;
    }

    /**
     * Records the current finger distance as the base for later factors and resets lastScale, so
     * the listener starts from a neutral scale.
     */
    public final void beginScale() {
        scaling = true;
        initialSpan = PointDistance.distance(points[0], points[1]);
        lastScale = 1f;

        // Notify listener with neutral scale
        if (listener != null) {
            listener.onScale(1.0f);
        }
    }

    /**
     * Posts holdRunnable on the hold handler, creating the handler if needed; a delay of zero or
     * less posts it with no delay.
     */
    public final void scheduleHold(int delay) {
        if (holdHandler == null) {
            holdHandler = new SMainHandler();
        }
        if (delay > 0) {
            holdHandler.postDelayed(holdRunnable, delay);
        } else {
            holdHandler.post(holdRunnable);
        }
    }

    /**
     * Removes the pending holdRunnable and drops the handler, so the next scheduleHold starts on a
     * new one.
     */
    public final void cancelHold() {
        if (holdHandler != null) {
            holdHandler.removeCallbacks(holdRunnable);
            holdHandler = null;
        }
    }
}
