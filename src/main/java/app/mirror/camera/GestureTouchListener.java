package app.mirror.camera;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports double taps and swipes locked to one axis. Each of the four hooks
 * throws NullPointerException unless a subclass overrides it.
 */
public class GestureTouchListener implements View.OnTouchListener {

    public static enum SwipeAxis {
        HORIZONTAL,
        VERTICAL
    };

    public PointF downPoint;
    public PointF currentPoint;
    public PointF lastPoint;

    public SwipeAxis axis;
    public boolean directionLocked = false;

    public long lastTapTime;
    public boolean awaitingDoubleTap = false;

    public void onHorizontalMove(float deltaX) {
        throw null;
    }

    public void onVerticalMove(float deltaY) {
        throw null;
    }

    public void onTouchDown(MotionEvent e) {
        throw null;
    }

    public void onDoubleTap(MotionEvent e) {
        throw null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        // getAction is compared without masking, so pointer events from a second finger match none
        // of these branches and return true.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            Log.v("Touch Down", "Down");

            downPoint = new PointF(e.getX(), e.getY());
            // A new touch locks its own axis, even after a gesture that ended in a cancel.
            directionLocked = false;
            lastPoint = null;
            // onTouchDown runs on every DOWN, before the double-tap check.
            onTouchDown(e);

            //detect double tap.
            if (awaitingDoubleTap) {
                // If it's within the time window, it's a double tap!
                if (System.currentTimeMillis() - lastTapTime <= 300) {
                    //reset lock.
                    awaitingDoubleTap = false;
                    // Falls through to return true. The 300 ms window is measured between two DOWN
                    // events.
                    onDoubleTap(e);
                } else {
                    //too slow, restart timer.
                    awaitingDoubleTap = true;
                    lastTapTime = System.currentTimeMillis();
                    // Returning false lets the view's own touch handling see this DOWN.
                    return false;
                }
            } else {
                //first tap, start timer.
                awaitingDoubleTap = true;
                lastTapTime = System.currentTimeMillis();
                return false;
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            // awaitingDoubleTap survives UP so the next DOWN can pair with this tap. ACTION_CANCEL
            // is not handled, so the points and lock stay set until the next DOWN or UP.
            downPoint = null;
            currentPoint = null;

            directionLocked = false;
            lastPoint = null;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            currentPoint = new PointF(e.getX(), e.getY());

            // A MOVE is only valid after a DOWN has set downPoint.
            float diffX = currentPoint.x - downPoint.x;
            float diffY = currentPoint.y - downPoint.y;

            // Nothing is reported until the finger moves more than 20 px from the DOWN point on
            // either axis.
            if (Math.abs(diffX) > 20 || Math.abs(diffY) > 20) {
                if (lastPoint != null) {
                    diffX = currentPoint.x - lastPoint.x;
                    diffY = currentPoint.y - lastPoint.y;
                }
                else {
                    // lastPoint is set only once, to the DOWN point, so every report is the whole
                    // displacement since the touch began, as the first one is.
                    lastPoint = downPoint;
                }

                if (!directionLocked) {
                    directionLocked = true;

                    diffX = (e.getX() - downPoint.x);
                    diffY = (e.getY() - downPoint.y);
                    // Example: diffX 30 and diffY -10 give about -18.4 degrees, which becomes
                    // 341.6 and counts as horizontal.
                    float angle = (float) Math.toDegrees(Math.atan2(diffY, diffX)) % 360;
                    if (angle < 0) {
                        angle += 360;
                    }

                    // Angles within 45 degrees of the x axis, boundaries included, lock
                    // horizontal; all others lock vertical. The first report is the full
                    // displacement from the DOWN point.
                    if ((angle >= 0 && angle <= 45) || (angle >= 135 && angle <= 225) || (angle >= 315 && angle <= 360)) {
                        axis = SwipeAxis.HORIZONTAL;
                        onHorizontalMove(diffX);
                    }
                    else {
                        axis = SwipeAxis.VERTICAL;
                        onVerticalMove(diffY);
                    }
                }
                else {
                    if (axis == SwipeAxis.HORIZONTAL) {
                        onHorizontalMove(diffX);
                    }
                    else {
                        onVerticalMove(diffY);
                    }
                }
            }
        }

        return true;
    }

}
