/*
 * Draws recent candidate result points over the camera preview and steps the camera zoom in when
 * the three detected finder patterns form a small right triangle. A decoding thread feeds it
 * through addPossibleResultPoint and setFinderPatterns, while onDraw runs on the UI thread and
 * shares those lists with it by synchronizing on the list objects. Each draw swaps out the pending
 * points, draws them bright and the previous batch faded, then invalidates itself so drawing
 * repeats continuously. setCameraManager must be called before anything is drawn, and
 * zoomIfNeeded, resetZoom and setZoomValue all share the zoomValue and lastZoomTime state.
 */
package com.zenvonex.teld.app.zxing.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.qrcode.detector.FinderPattern;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.CaptureActivity;
import com.zenvonex.teld.app.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It draws the possible result points and
 * zooms the camera in when the detected finder patterns indicate a small code.
 */
public final class ViewfinderView extends View {

    /**
     * Resolved once in the constructor; both the fresh and the faded points use this colour, and
     * only the alpha differs.
     */
    private final int laserColor;
    private final Paint laserPaint;
    private int maskTopColor;
    private int maskBottomColor;
    private int maskLeftColor;
    private int maskRightColor;

    private CameraManager cameraManager;
    /**
     * Receives points from addPossibleResultPoint; onDraw replaces it with a new list, so a writer
     * and the drawing code each end up holding a separate list object.
     */
    private List<ResultPoint> pendingPoints;
    /**
     * The batch drawn on the last frame; it is drawn once more at lower alpha and then dropped.
     */
    private List<ResultPoint> previousPoints;
    private Context context;
    /**
     * The same list object the caller passed in; onDraw clears it after a zoom step, so a single
     * detection triggers at most one step.
     */
    private List<FinderPattern> finderPatterns;
    private boolean locked = false;
    /**
     * Grows by 10 per zoom step from 0; resetZoom sets it to 1.
     */
    private int zoomValue = 0;
    private long lastZoomTime = 0;
    /**
     * zoomIfNeeded needs more than this many milliseconds since lastZoomTime; with 0, any later
     * millisecond is enough.
     */
    private long zoomInterval = 0;

    private ZoomProgressListener zoomListener;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept so that zoomIfNeeded can cast it to CaptureActivity, which means the view must be
        // inflated inside that activity or zooming throws ClassCastException.
        this.context = context;
        laserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Resources resources = getResources();

        laserColor = resources.getColor(R.color.viewfinder_laser);
        maskTopColor = resources.getColor(R.color.viewfinder_mask_top);
        maskBottomColor = resources.getColor(R.color.viewfinder_mask_bottom);
        maskLeftColor = resources.getColor(R.color.viewfinder_mask_left);
        maskRightColor = resources.getColor(R.color.viewfinder_mask_right);

        pendingPoints = new ArrayList<ResultPoint>(5);
        previousPoints = null;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {

        // onDraw can run before setCameraManager has been called, so it draws nothing until then.
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        if (frame == null || previewFrame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        int frameWidth = frame.width() ;
        int frameHeight = frame.height() ;
        int previewWidth = previewFrame.width();
        int previewHeight = previewFrame.height();
        // Maps preview coordinates onto the on-screen frame; for example, a frame 600 wide over a
        // preview 300 wide gives scaleX = 2.0.
        float scaleX = (float) frameWidth / previewWidth;
        float scaleY = (float) frameHeight / previewHeight;

        List<ResultPoint> currentPossible = pendingPoints;
        List<ResultPoint> currentLast = previousPoints;
        int frameLeft = frame.left;
        int frameTop = frame.top;

        // With no new points, previousPoints is cleared, so faded points disappear after one
        // frame.
        if (currentPossible.isEmpty()) {
            previousPoints = null;
        } else {
            // The list is swapped before drawing so that later additions go into a fresh list
            // while this one becomes the faded batch for the next frame.
            pendingPoints = new ArrayList<ResultPoint>(5);
            previousPoints = currentPossible;
            laserPaint.setAlpha(160);
            laserPaint.setColor(laserColor);
            // A writer that read pendingPoints before the swap may still be adding to this list,
            // so iteration holds its lock.
            synchronized (currentPossible) {
                drawPoints(currentPossible, canvas, frameLeft, frameTop, scaleX, scaleY, previewHeight);
            }
        }
        if (currentLast != null) {
            laserPaint.setAlpha(80);
            laserPaint.setColor(laserColor);
            synchronized (currentLast) {
                drawPoints(currentLast, canvas, frameLeft, frameTop, scaleX, scaleY, previewHeight);
            }
        }

        // Schedules the next onDraw, which keeps the overlay redrawing without any other trigger.
        invalidate();

        if (cameraManager.isZoomSupported()) {
            List<FinderPattern> patterns = finderPatterns;
            if (patterns != null) {

                synchronized (patterns) {
                    // On an invalid set the method returns without zooming and keeps the patterns,
                    // so they are checked again on the next draw.
                    if (!isValidPatternSet(patterns)) {
                        return;
                    }
                    // Pairwise distances between the three pattern centres, taken in the order
                    // 0–1, 1–2 and 0–2.
                    float leftTopToMiddleTop = distance(patterns.get(0).getX(), patterns.get(0).getY(), patterns.get(1).getX(), patterns.get(1).getY());
                    float middleTopToRightTop = distance(patterns.get(1).getX(), patterns.get(1).getY(), patterns.get(2).getX(), patterns.get(2).getY());
                    float leftTopToRightTop = distance(patterns.get(0).getX(), patterns.get(0).getY(), patterns.get(2).getX(), patterns.get(2).getY());

                    List<Float> sideList = new ArrayList<Float>();
                    sideList.add(leftTopToMiddleTop);
                    sideList.add(middleTopToRightTop);
                    sideList.add(leftTopToRightTop);
                    // Sorted ascending, so index 2 holds the longest side, which isRightTriangle
                    // treats as the hypotenuse.
                    Collections.sort(sideList);
                    // Zooms only when the shortest side is under 60% of the preview width; a
                    // preview 480 wide gives a threshold of 288.
                    if (isRightTriangle(sideList) && sideList.get(0) < 0.6f * previewWidth) {
                        zoomIfNeeded();
                        patterns.clear();
                    }
                }
            }

        }


    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = Math.abs(x2 - x1);
        float dy = Math.abs(y2 - y1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Accepts exactly three patterns whose module sizes each lie within ±5% of their mean. For
     * example, sizes 4, 4 and 4.6 give a mean of 4.2; 4.2/4 = 1.05 passes, but 4.2/4.6 ≈ 0.91
     * fails.
     */
    private boolean isValidPatternSet(List<FinderPattern> finderPatterns) {
        if (finderPatterns != null && finderPatterns.size() == 3) {
            float moduleSize = (finderPatterns.get(0).getEstimatedModuleSize()
                    + finderPatterns.get(1).getEstimatedModuleSize() + finderPatterns.get(2).getEstimatedModuleSize()) / 3.0f;

            if (moduleSize / finderPatterns.get(0).getEstimatedModuleSize() > (1 + 0.05f)
                    || moduleSize / finderPatterns.get(0).getEstimatedModuleSize() < (1 - 0.05f)) {
                return false;
            }

            if (moduleSize / finderPatterns.get(1).getEstimatedModuleSize() > (1 + 0.05f)
                    || moduleSize / finderPatterns.get(1).getEstimatedModuleSize() < (1 - 0.05f)) {
                return false;
            }

            if (moduleSize / finderPatterns.get(2).getEstimatedModuleSize() > (1 + 0.05f)
                    || moduleSize / finderPatterns.get(2).getEstimatedModuleSize() < (1 - 0.05f)) {
                return false;
            }

            return true;
        }
        return false;
    }

    private boolean isRightTriangle(List<Float> sideList) {
        if (sideList != null && sideList.size() == 3) {
            // The expected hypotenuse is computed from the two shorter sides; for sides 3, 4 and
            // 5.1, c = 5, and 5.1 falls inside the accepted range of 4.85 to 5.15.
            float c = (float) Math.sqrt(sideList.get(0) * sideList.get(0) + sideList.get(1) * sideList.get(1));
            //0.03f是 误差
            return !(sideList.get(2) < c * (1.0f - 0.03f)) && !(sideList.get(2) > c * (1.0f + 0.03f));
        }
        return false;
    }

    /**
     * A step happens only when zoom is supported, the interval has passed, zoomValue is at most
     * 100 and no station popup is showing. From 100 it steps to 110 and then stops, and the
     * listener receives each new value.
     */
    private void zoomIfNeeded() {
        if (cameraManager.isZoomSupported()
                && (System.currentTimeMillis() - lastZoomTime) > zoomInterval
                && zoomValue <= 100
                && !((CaptureActivity) context).isCurrentStationPopupShowing()
        ) {
            zoomValue += 10;
            cameraManager.setZoom(zoomValue);
            lastZoomTime = System.currentTimeMillis();
            if (zoomListener != null) {
                zoomListener.onZoomProgress(zoomValue);
            }
        }
    }

    /**
     * Resets the zoom to 1 rather than 0 and restarts the interval timer, so the next step has to
     * wait zoomInterval.
     */
    public void resetZoom() {
        zoomValue = 1;
        cameraManager.setZoom(zoomValue);
        lastZoomTime = System.currentTimeMillis();
        locked = false;

    }

    public void addPossibleResultPoint(ResultPoint point) {
        List<ResultPoint> points = pendingPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            // Once the list reaches 21 points, the oldest 11 are removed, leaving the newest 10.
            if (size > 20) {
                // trim it
                points.subList(0, size - 10).clear();
            }
        }
    }

    /**
     * Stores the reference without copying it; onDraw synchronizes on this list and clears it
     * after a zoom step.
     */
    public void setFinderPatterns(List<FinderPattern> finderPatterns) {
        this.finderPatterns = finderPatterns;
    }

    /**
     * Axes are swapped: the screen x comes from the point's y and the screen y from its x, and
     * rightOffset is the frame top. With destHeight 400, scale 2 and point (100, 50), the circle
     * goes at (left + 700, top + 200).
     */
    private void drawPoints(List<ResultPoint> pointList, Canvas canvas, int leftOffset, int rightOffset, float scaleX, float scaleY, int destHeight) {
        for (ResultPoint point : pointList) {
            canvas.drawCircle(
                    leftOffset + (int) ((destHeight - point.getY()) * scaleY),
                    rightOffset + (int) (point.getX() * scaleX), 6.0f, laserPaint);
        }
    }

    public ZoomProgressListener getOnZoomProgressChanged() {
        return zoomListener;
    }

    public void setOnZoomProgressChanged(ZoomProgressListener listener) {
        this.zoomListener = listener;
    }

    public int getNowZoomValue() {
        return zoomValue;
    }

    /**
     * Changes only the counter; the camera is not updated until the next zoomIfNeeded or
     * resetZoom.
     */
    public void setZoomValue(int zoomValue) {
        this.zoomValue = zoomValue;
    }

    public interface ZoomProgressListener {
        void onZoomProgress(int progress);
    }
}
