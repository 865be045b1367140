/*
 * Tracks one touch sequence at a time in private fields. ACTION_DOWN resets them, a second finger
 * switches to pan mode for the rest of the sequence, and ACTION_MOVE reports deltas against the
 * previous event. ACTION_UP or ACTION_CANCEL reports the outcome and clears the fields. Pan deltas
 * are measured on the pointers chosen by pair, whose centre, angle and span startPan stores as the
 * baseline; subclasses override the four empty callbacks.
 */
package gesture;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the editor: turns the touches that no view takes into gestures. A tap goes to
 * onSingleTapUp, a one-finger drag to onGestureScroll, a two-finger drag to onGesturePan (movement
 * of the fingers' midpoint since the last event, change of their angle in degrees and the factor of
 * their distance), and the end of either drag to onGestureEnd.
 */
public abstract class GestureActivity extends AppCompatActivity {

    /** A point in view pixels. */
    public static final class Point {
        public final float x;
        public final float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /** Centre of the content view, kept up to date by the subclass. */
    public Point viewCenter = new Point(0f, 0f);

    /**
     * Where the first finger went down; null outside a touch sequence, which is how moves with no
     * recorded down are ignored.
     */
    private Point initialPoint;
    private Point lastPoint;
    // True from the second finger down until all fingers are up, so a drag that was two-fingered
    // does not turn into a scroll when one finger lifts.
    private boolean twoFingers;
    // Still a tap: one finger that has not left the touch slop.
    private boolean tap;
    /**
     * Pan baseline from the previous event or from startPan: the pair's midpoint, angle in radians
     * and distance.
     */
    private Point lastCentre;
    private double lastAngle;
    private double lastSpan;

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void onGestureScroll(Point point, Point last, Point initialPoint) {
    }

    public void onGesturePan(Point translate, float rotation, float scale) {
    }

    public void onGestureEnd(Point point, Point previous, Point initialPoint) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only pointer 0 feeds scrolls, ends and the tap check; other fingers count only through
        // the pan.
        Point point = new Point(event.getX(0), event.getY(0));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialPoint = point;
                lastPoint = point;
                twoFingers = false;
                tap = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                twoFingers = true;
                tap = false;
                // getPointerCount already includes the new finger, and pair takes the first two
                // indices. A third finger therefore keeps the same pair and only resets the
                // baseline.
                startPan(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pan goes on with the fingers that stay down.
                if (event.getPointerCount() > 2) {
                    // The count still includes the lifting finger, so more than 2 means at least
                    // two stay down; a new baseline keeps the switch to another pair out of the
                    // next delta. With exactly two, the remaining finger starts no scroll, because
                    // twoFingers stays set.
                    startPan(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down reports nothing.
                if (initialPoint == null) {
                    break;
                }
                if (event.getPointerCount() >= 2) {
                    int[] pair = pair(event);
                    Point centre = centre(event, pair);
                    double angle = angle(event, pair);
                    double span = span(event, pair);
                    // Wraps the turn into -180..180. For example, lastAngle 179 degrees and angle
                    // -179 give -358, corrected to 2 instead of nearly a full turn.
                    double turn = Math.toDegrees(angle - lastAngle);
                    if (turn > 180) {
                        turn -= 360;
                    } else if (turn < -180) {
                        turn += 360;
                    }
                    // Scale is the span ratio since the last event: 150 over 100 gives 1.5. A
                    // previous span of zero (fingers on one spot) gives 1 and avoids dividing by
                    // zero.
                    float scale = lastSpan > 0 ? (float) (span / lastSpan) : 1f;
                    onGesturePan(new Point(centre.x - lastCentre.x, centre.y - lastCentre.y), (float) turn, scale);
                    lastCentre = centre;
                    lastAngle = angle;
                    lastSpan = span;
                } else if (!twoFingers) {
                    int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                    // Once the finger leaves the slop, the touch stays a non-tap even if it comes
                    // back; scroll callbacks fire while it is still inside the slop as well.
                    tap = tap && Math.hypot(point.x - initialPoint.x, point.y - initialPoint.y) <= slop;
                    onGestureScroll(point, lastPoint, initialPoint);
                    lastPoint = point;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap is a touch that neither moved beyond the slop nor was held for a long press.
                if (tap && event.getActionMasked() == MotionEvent.ACTION_UP
                        && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
                    onSingleTapUp(event);
                } else if (initialPoint != null && !twoFingers) {
                    onGestureEnd(point, lastPoint, initialPoint);
                }
                // Cleared so the next sequence starts fresh and any stray move is ignored.
                initialPoint = null;
                lastPoint = null;
                twoFingers = false;
                tap = false;
                break;
            default:
                break;
        }
        // Always consumed, whatever the subclass callbacks return.
        return true;
    }

    private void startPan(MotionEvent event) {
        int[] pair = pair(event);
        lastCentre = centre(event, pair);
        lastAngle = angle(event, pair);
        lastSpan = span(event, pair);
    }

    /** The two fingers of the pan: the first two pointers, leaving out one that is going up. */
    private static int[] pair(MotionEvent event) {
        // At ACTION_POINTER_UP the lifting finger is still in the event, so its index is skipped.
        // Example: with three pointers and index 0 lifting, the pair is 1 and 2.
        int leaving = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int[] pair = new int[2];
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i != leaving) {
                pair[n++] = i;
            }
        }
        return pair;
    }

    private static Point centre(MotionEvent event, int[] p) {
        return new Point((event.getX(p[0]) + event.getX(p[1])) / 2f, (event.getY(p[0]) + event.getY(p[1])) / 2f);
    }

    private static double angle(MotionEvent event, int[] p) {
        // Angle in radians of the line from the first finger to the second; atan2 covers the full
        // range -pi..pi.
        return Math.atan2(event.getY(p[1]) - event.getY(p[0]), event.getX(p[1]) - event.getX(p[0]));
    }

    private static double span(MotionEvent event, int[] p) {
        return Math.hypot(event.getX(p[1]) - event.getX(p[0]), event.getY(p[1]) - event.getY(p[0]));
    }
}
