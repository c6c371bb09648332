// Stand-in for hellocharts' lecho.lib.hellocharts.view.LineChartView (the app's customised fork): a View that
// holds the line chart's data and viewports and draws them through its LineChartRenderer.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.renderer.LineChartRenderer;

public class LineChartView extends View {

    private LineChartData data = new LineChartData(null);
    private final Viewport maximumViewport = new Viewport();
    private final Viewport currentViewport = new Viewport();
    private final LineChartRenderer renderer;
    private boolean viewportCalculationEnabled = true;
    private boolean valueSelectionEnabled;
    private LineChartOnValueSelectListener onValueTouchListener;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        renderer = new LineChartRenderer(this);
    }

    public LineChartRenderer getChartRenderer() {
        return renderer;
    }

    /** Sets the data; with viewport calculation on, both viewports are fitted to its points. */
    public void setLineChartData(LineChartData data) {
        this.data = data == null ? new LineChartData(null) : data;
        if (viewportCalculationEnabled) {
            calculateViewport();
        }
        invalidate();
    }

    public LineChartData getLineChartData() {
        return data;
    }

    public void setMaximumViewport(Viewport viewport) {
        copy(viewport, maximumViewport);
        invalidate();
    }

    public Viewport getMaximumViewport() {
        return maximumViewport;
    }

    /**
     * The rectangle is copied as given and never clamped to the maximum viewport, whereas
     * hellocharts keeps the current viewport inside the maximum one.
     */
    public void setCurrentViewport(Viewport viewport) {
        copy(viewport, currentViewport);
        invalidate();
    }

    public Viewport getCurrentViewport() {
        return currentViewport;
    }

    public void setViewportCalculationEnabled(boolean enabled) {
        this.viewportCalculationEnabled = enabled;
    }

    public void setValueSelectionEnabled(boolean enabled) {
        // The flag and listener are only stored: nothing here handles touches, so no value is
        // selected and the listener is never called, unlike hellocharts, where touching a point
        // reports it.
        this.valueSelectionEnabled = enabled;
    }

    public void setOnValueTouchListener(LineChartOnValueSelectListener listener) {
        this.onValueTouchListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.draw(canvas);
    }

    private void calculateViewport() {
        boolean first = true;
        Viewport v = new Viewport();
        List<Line> lines = data.getLines();
        for (Line line : lines) {
            for (PointValue value : line.getValues()) {
                if (first) {
                    v.left = v.right = value.getX();
                    v.bottom = v.top = value.getY();
                    first = false;
                } else {
                    v.left = Math.min(v.left, value.getX());
                    v.right = Math.max(v.right, value.getX());
                    v.bottom = Math.min(v.bottom, value.getY());
                    v.top = Math.max(v.top, value.getY());
                }
            }
        }
        copy(v, maximumViewport);
        copy(v, currentViewport);
    }

    private static void copy(Viewport from, Viewport to) {
        Viewport source = from == null ? new Viewport() : from;
        to.left = source.left;
        to.top = source.top;
        to.right = source.right;
        to.bottom = source.bottom;
    }
}
