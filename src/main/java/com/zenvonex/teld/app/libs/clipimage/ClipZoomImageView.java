/*
 * scaleMatrix is the only transform state. onGlobalLayout sets it to the covering scale, onScale
 * and the double-tap listener scale it, and onTouch translates it; every change passes through
 * checkBorder before setImageMatrix. The clip square's side is the width minus twice
 * horizontalPadding, and verticalPadding centres it, so setHorizontalPadding must be called before
 * the first fit. Each touch goes first to the double-tap detector, then to the pinch detector,
 * then to the drag code.
 */
package com.zenvonex.teld.app.libs.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 可缩放、拖动的裁剪图片: the picture under ClipImageBorderView's square. On layout the picture is
 * scaled to cover the square and centred; pinch zooms (down to covering the square, up to four
 * times that), a drag moves it without uncovering the square, a double tap toggles double size.
 * clip() returns the part of the picture inside the square.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    private static final float MAX_SCALE_FACTOR = 4.0f;

    /**
     * A scratch buffer reused by getScale, so no new array is allocated on each gesture event.
     */
    private final float[] matrixValues = new float[9];
    private final Matrix scaleMatrix = new Matrix();
    private final ScaleGestureDetector scaleGestureDetector;
    private final GestureDetector gestureDetector;

    /**
     * once stays true until the first successful fit; setImageDrawable sets it back so that a new
     * picture is fitted again.
     */
    private boolean once = true;
    /**
     * initScale is the covering scale. It serves as the lower zoom bound, as the base of the upper
     * bound, and as the base of the double-tap target.
     */
    private float initScale = 1.0f;

    /** 水平方向与View的边距 (px) */
    private int horizontalPadding;
    /** 垂直方向与View的边距 (px), 由宽高计算 */
    private int verticalPadding;

    /**
     * lastX, lastY and lastPointerCount hold the previous finger centre and finger count; a change
     * in count resets the centre so that adding or lifting a finger does not make the picture
     * jump.
     */
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Example: with initScale 0.5 and a current scale of 0.7, 0.7 < 1.0, so the target
                // is 1.0 and the factor is 1.0/0.7 ≈ 1.43; at a scale of 1.0 or above, the picture
                // returns to 0.5. The zoom is centred on the tap point, and checkBorder then
                // closes any gap it opens.
                float target = getScale() < initScale * 2 ? initScale * 2 : initScale;
                float factor = target / getScale();
                scaleMatrix.postScale(factor, factor, e.getX(), e.getY());
                checkBorder();
                setImageMatrix(scaleMatrix);
                return true;
            }
        });
        setOnTouchListener(this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        once = true;
        // getWidth() is 0 before the first layout, and in that case the layout listener does the
        // fit; once the view is laid out, the fit runs at once instead of waiting for another
        // layout pass.
        if (getWidth() > 0) {
            onGlobalLayout();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // ImageView.setImageBitmap goes through setImageDrawable, so the override above still
        // resets once and refits the picture.
        super.setImageBitmap(bm);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout listener is registered only while the view is attached and is removed on
        // detach, so it does not outlive the view.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /**
     * 第一次布局时把图片缩放到刚好盖住裁剪框并居中
     */
    @Override
    public void onGlobalLayout() {
        if (!once) {
            return;
        }
        Drawable d = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (d == null || width <= 0 || height <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        // once is cleared only after the drawable and sizes are usable, so a layout pass with no
        // picture or zero size is retried on the next pass.
        once = false;
        int clipSize = width - 2 * horizontalPadding;
        verticalPadding = (height - clipSize) / 2;
        // Example: a 1080x1920 view with horizontalPadding 40 gives clipSize 1000 and
        // verticalPadding 460. A 2000x1500 picture gets initScale max(0.5, 0.667) = 0.667 and
        // becomes about 1333x1000, so it just covers the square.
        initScale = Math.max((float) clipSize / dw, (float) clipSize / dh);
        scaleMatrix.reset();
        // The matrix first centres the picture at its own size, then scales it about the view
        // centre, so it stays centred.
        scaleMatrix.postTranslate((width - dw) / 2f, (height - dh) / 2f);
        scaleMatrix.postScale(initScale, initScale, width / 2f, height / 2f);
        setImageMatrix(scaleMatrix);
    }

    public final float getScale() {
        scaleMatrix.getValues(matrixValues);
        // Only the X scale entry is read; every scale applied here is uniform, so the X and Y
        // scales always agree.
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        float maxScale = initScale * MAX_SCALE_FACTOR;
        // The two clamps keep the result within initScale to four times initScale. Example: at
        // scale 2.5 with initScale 1 and a factor of 2, the factor becomes 4/2.5 = 1.6, so the
        // scale ends at 4.
        if (scale * factor > maxScale) {
            factor = maxScale / scale;
        }
        if (scale * factor < initScale) {
            factor = initScale / scale;
        }
        scaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        checkBorder();
        setImageMatrix(scaleMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true accepts the pinch, so onScale calls follow.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the double-tap listener handles the event, the pinch and drag handling are skipped
        // for it.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleGestureDetector.onTouchEvent(event);

        // 多指时取各指的中心点
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // Averaging the positions gives the centre of the fingers: two fingers at x 100 and x 300
        // give x 200.
        x = x / pointerCount;
        y = y / pointerCount;
        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
        }
        lastPointerCount = pointerCount;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null) {
                    // The picture moves by the change in the centre since the last event, and
                    // checkBorder then undoes any part of the move that would uncover the square.
                    scaleMatrix.postTranslate(x - lastX, y - lastY);
                    checkBorder();
                    setImageMatrix(scaleMatrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the count makes the next touch start from its own position rather than
                // from this gesture's last centre.
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        // The touch is always consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private RectF getMatrixRectF() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Maps the drawable's bounds through scaleMatrix to find where the picture lies on
            // screen; with no drawable, the rectangle stays empty at 0,0.
            scaleMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * 移回图片, 使裁剪框内没有空白
     */
    private void checkBorder() {
        RectF rect = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();
        float deltaX = 0;
        float deltaY = 0;
        // A gap at the square's left edge is closed by shifting the picture left; otherwise a gap
        // at the right edge is closed by shifting it right. Example: with horizontalPadding 40, a
        // left edge at 70 gives deltaX of -30.
        if (rect.left > horizontalPadding) {
            deltaX = horizontalPadding - rect.left;
        } else if (rect.right < width - horizontalPadding) {
            deltaX = width - horizontalPadding - rect.right;
        }
        // The same rule applies vertically, using verticalPadding for the square's top and bottom
        // edges.
        if (rect.top > verticalPadding) {
            deltaY = verticalPadding - rect.top;
        } else if (rect.bottom < height - verticalPadding) {
            deltaY = height - verticalPadding - rect.bottom;
        }
        scaleMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 剪切图片，返回剪切后的bitmap对象
     */
    public Bitmap clip() {
        // Renders the whole view, with the picture as currently transformed, into a bitmap of the
        // view's size.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        int clipSize = getWidth() - 2 * horizontalPadding;
        // Cuts out the square whose top-left corner is at horizontalPadding and verticalPadding,
        // with sides of clipSize pixels.
        return Bitmap.createBitmap(bitmap, horizontalPadding, verticalPadding, clipSize, clipSize);
    }
}
