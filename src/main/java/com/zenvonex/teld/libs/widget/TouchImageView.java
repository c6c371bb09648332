/*
 * Shows a drawable in an ImageView driven by a single Matrix: fitImage rebuilds it whenever the
 * drawable or view size changes, and gesture callbacks then scale or move it. The zoom level is
 * kept in scale, relative to the fitted size, and clamped between MIN_SCALE and MAX_SCALE. After
 * every change, fixTranslation pulls the picture back so it covers the view or is centred along an
 * axis where it is smaller. Single taps and long presses are passed on through performClick and
 * performLongClick.
 */
package com.zenvonex.teld.libs.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture to the view and lets the user zoom it (pinch or double tap,
 * 1x to 3x) and pan it while zoomed. Taps and long presses still reach the view's listeners.
 */
public class TouchImageView extends ImageView {
    /**
     * Both bounds are multiples of the fitted size, not of the drawable's pixel size.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues, shared by imageWidth, imageHeight, fixTranslation and
     * canPanHorizontally, so its contents are only valid right after a getValues call.
     */
    private final float[] values = new float[9];
    /**
     * 1 means fitted; panning is allowed only above 1.
     */
    private float scale = 1f;
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed, this returns to 1x; otherwise it zooms to 2x (3 / 1.5). Dividing by
                // scale turns the target into a relative factor: at scale 1.5 the factor is 1 /
                // 1.5, and zoomBy lands on 1.
                zoomBy((scale > MIN_SCALE ? MIN_SCALE : MAX_SCALE / 1.5f) / scale, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** centres the picture and scales it to fit the view */
    private void fitImage() {
        Drawable d = getDrawable();
        // Before layout the size is 0, so the fit waits for onSizeChanged; drawables with no
        // intrinsic size are never fitted.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        setScaleType(ScaleType.MATRIX);
        // Example: a 1080x1920 view with a 2000x1000 image gives min(0.54, 1.92) = 0.54, so the
        // width fills the view and the 540 px high picture is centred at ty = (1920 - 540) / 2 =
        // 690.
        float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(fit, fit);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2f, (getHeight() - d.getIntrinsicHeight() * fit) / 2f);
        // The matrix was rebuilt from scratch, so any previous zoom is lost.
        scale = 1f;
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Example: at scale 2.5 a pinch factor of 1.5 would give 3.75; it is clamped to 3, so the
        // factor actually applied becomes 1.2.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        matrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        setImageMatrix(matrix);
    }

    private float imageWidth() {
        matrix.getValues(values);
        // MSCALE_X holds fit times zoom, because only scales and translations are ever posted to
        // the matrix.
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth() * values[Matrix.MSCALE_X];
    }

    private float imageHeight() {
        matrix.getValues(values);
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight() * values[Matrix.MSCALE_Y];
    }

    /** keeps the picture covering the view, or centred along an axis where it is smaller */
    private void fixTranslation() {
        float w = imageWidth(), h = imageHeight();
        matrix.getValues(values);
        float tx = values[Matrix.MTRANS_X], ty = values[Matrix.MTRANS_Y];
        // A narrower picture is centred; a wider one has tx clamped to the range width - w to 0.
        // Example: w = 2000, view width 1000, tx = 100 gives dx = -100, so the left edge sits on
        // the view's edge.
        float dx = w <= getWidth() ? (getWidth() - w) / 2f - tx : Math.min(0, Math.max(getWidth() - w, tx)) - tx;
        float dy = h <= getHeight() ? (getHeight() - h) / 2f - ty : Math.min(0, Math.max(getHeight() - h, ty)) - ty;
        matrix.postTranslate(dx, dy);
    }

    /**
     * Whether the zoomed picture can still move by direction (dx < 0: content moves left, i.e.
     * the user drags towards the right edge of the picture).
     */
    public boolean canPanHorizontally(int direction) {
        float w = imageWidth();
        // The 1 px margin absorbs float rounding, so a picture that just fits does not count as
        // pannable.
        if (w <= getWidth() + 1) return false;
        matrix.getValues(values);
        float x = values[Matrix.MTRANS_X];
        if (direction < 0) {
            // For direction < 0 the result is true while the picture's left edge lies left of the
            // view; for other directions it is true while the right edge lies past the view's
            // right side.
            return x < -1;
        }
        return x + w > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so pinches and taps work alongside the panning below.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && scale > MIN_SCALE) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                    setImageMatrix(matrix);
                    // Stops an enclosing scrolling parent from taking over the gesture while the
                    // picture is being panned.
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                // last is updated even when nothing moves, so a pan that starts after a pinch does
                // not jump.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the other of the first two pointers becomes the reference
                // point, so the next move does not jump by the distance between the fingers.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(keep), event.getY(keep));
                break;
            default:
                break;
        }
        // Every event is consumed, so the detectors always receive the whole gesture.
        return true;
    }
}
