/*
 * Turns touch gestures into the view's own translation, scale and rotation. ACTION_DOWN records
 * where the first finger landed. A second finger takes a snapshot of the finger spacing, scale,
 * angle and rotation, so later two-finger moves are applied relative to that snapshot rather than
 * step by step. One-finger moves add screen-space deltas to the translation. A gesture that never
 * passes the touch slop and never used a second finger ends in performClick.
 */
package belsara.clap.tocapture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A sticker: one finger drags it, two fingers scale it (and turn it when rotation is on), and a tap
 * reaches its click listener.
 */
public class TouchImageView extends ImageView {

    /**
     * When false, two-finger moves still scale the view but no longer turn it.
     */
    private boolean rotate = true;
    private boolean moved;
    private float lastX, lastY, downX, downY;
    private float startSpacing, startScale, startAngle, startRotation;
    private final int touchSlop;

    public TouchImageView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Overloads View.setRotation(float) with a boolean. The call inside onTouchEvent passes a
     * float, so it still reaches View's angle setter.
     */
    public void setRotation(boolean rotate) {
        this.rotate = rotate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // Raw coordinates are screen-based, so they don't shift as the view moves under
                // the finger.
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Any second finger counts as movement, so the gesture can no longer end in a
                // click.
                moved = true;
                startSpacing = spacing(event);
                startScale = getScaleX();
                startAngle = angle(event);
                startRotation = getRotation();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left down takes over the drag from where it is.
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // A start spacing of zero, with both fingers on one point, would divide by
                    // zero, so scaling waits for the next pointer-down. Fingers that move from 100
                    // px apart to 150 px apart give startScale * 1.5.
                    if (startSpacing > 0) {
                        float scale = startScale * spacing(event) / startSpacing;
                        setScaleX(scale);
                        setScaleY(scale);
                    }
                    if (rotate)
                        setRotation(startRotation + angle(event) - startAngle);
                } else {
                    float x = event.getRawX(), y = event.getRawY();
                    // NaN marks a hand-over after a finger lifted. The first move re-bases lastX
                    // and lastY, so the sticker doesn't jump by the distance between the two
                    // fingers.
                    if (Float.isNaN(lastX)) {
                        lastX = x;
                        lastY = y;
                    }
                    // Slop is measured from the down point rather than from the last event, so
                    // jitter spread over many events can't add up to a drag.
                    if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)
                        moved = true;
                    setTranslationX(getTranslationX() + x - lastX);
                    setTranslationY(getTranslationY() + y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved)
                    performClick();
                break;
        }
        // Claims every event, so this view receives the rest of the gesture.
        return true;
    }

    // The fingers' distance and angle on screen: the event's points are in the view's own scaled,
    // turned frame.
    private float spacing(MotionEvent event) {
        // Multiplying by the current scale converts the distance to screen pixels: at scale 2,
        // points 50 apart in view coordinates are 100 px apart on screen.
        return getScaleX() * (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private float angle(MotionEvent event) {
        // Adding the current rotation turns the angle measured in the view's frame into a screen
        // angle, so it stays steady while the view turns under the fingers.
        return getRotation() + (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
