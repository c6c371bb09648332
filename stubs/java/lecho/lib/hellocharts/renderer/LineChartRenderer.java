// Stand-in for hellocharts' lecho.lib.hellocharts.renderer.LineChartRenderer (the app's customised fork, which
// adds setAllowTouchFlag and getPointPositionX/Y). It draws the chart's lines, filled areas, points and axes,
// mapping the current viewport linearly onto the view's content area, and gives the pixel position of a point.
package lecho.lib.hellocharts.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class LineChartRenderer {

    private static final float LINE_SMOOTHNESS = 0.16f;
    private static final int AXIS_TEXT_SP = 10;
    private static final int AXIS_MARGIN_DP = 4;

    private final LineChartView chart;
    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisLinePaint = new Paint();
    private final Paint axisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect contentRect = new Rect();
    private boolean allowTouch = true;

    public LineChartRenderer(LineChartView chart) {
        this.chart = chart;
        this.density = chart.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStyle(Paint.Style.FILL);
        axisLinePaint.setStyle(Paint.Style.STROKE);
        axisLinePaint.setStrokeWidth(1);
        axisTextPaint.setTextSize(AXIS_TEXT_SP * chart.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Whether touches may select values on the chart. */
    public void setAllowTouchFlag(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    public boolean isAllowTouch() {
        return allowTouch;
    }

    /** Pixel x of point pointIndex of the first line; 0 while the view has no size or there is no such point. */
    public float getPointPositionX(int pointIndex) {
        PointValue value = firstLinePoint(pointIndex);
        if (value == null || !computeContentRect()) {
            return 0;
        }
        return computeRawX(value.getX());
    }

    /** Pixel y of point pointIndex of the first line; 0 while the view has no size or there is no such point. */
    public float getPointPositionY(int pointIndex) {
        PointValue value = firstLinePoint(pointIndex);
        if (value == null || !computeContentRect()) {
            return 0;
        }
        return computeRawY(value.getY());
    }

    /**
     * Draws no value labels and no highlight for a selected value, unlike hellocharts' renderer,
     * which does both.
     */
    public void draw(Canvas canvas) {
        if (!computeContentRect()) {
            return;
        }
        LineChartData data = chart.getLineChartData();
        drawAxes(canvas, data);
        for (Line line : data.getLines()) {
            if (line.getValues().isEmpty()) {
                continue;
            }
            Path path = buildPath(line);
            if (line.isFilled() && line.getValues().size() > 1) {
                drawArea(canvas, data, line, path);
            }
            if (line.hasLines() && line.getValues().size() > 1) {
                linePaint.setColor(line.getColor());
                linePaint.setStrokeWidth(dp(line.getStrokeWidth()));
                linePaint.setPathEffect(line.getPathEffect());
                canvas.drawPath(path, linePaint);
            }
            if (line.hasPoints()) {
                pointPaint.setColor(line.getPointColor());
                float radius = dp(line.getPointRadius());
                for (PointValue value : line.getValues()) {
                    canvas.drawCircle(computeRawX(value.getX()), computeRawY(value.getY()), radius, pointPaint);
                }
            }
        }
    }

    private PointValue firstLinePoint(int pointIndex) {
        List<Line> lines = chart.getLineChartData().getLines();
        if (lines.isEmpty()) {
            return null;
        }
        List<PointValue> values = lines.get(0).getValues();
        if (pointIndex < 0 || pointIndex >= values.size()) {
            return null;
        }
        return values.get(pointIndex);
    }

    /** The view's area inside its padding and the axes' labels; false while it is empty. */
    private boolean computeContentRect() {
        LineChartData data = chart.getLineChartData();
        int left = chart.getPaddingLeft() + axisLabelWidth(data.getAxisYLeft());
        int right = chart.getWidth() - chart.getPaddingRight() - axisLabelWidth(data.getAxisYRight());
        int top = chart.getPaddingTop();
        int bottom = chart.getHeight() - chart.getPaddingBottom();
        if (data.getAxisXBottom() != null) {
            bottom -= (int) Math.ceil(axisTextPaint.descent() - axisTextPaint.ascent()) + dp(AXIS_MARGIN_DP);
        }
        contentRect.set(left, top, right, bottom);
        return right > left && bottom > top;
    }

    private int axisLabelWidth(Axis axis) {
        if (axis == null) {
            return 0;
        }
        float width = 0;
        for (AxisValue value : axis.getValues()) {
            width = Math.max(width, axisTextPaint.measureText(value.getLabel()));
        }
        return (int) Math.ceil(width) + (int) dp(AXIS_MARGIN_DP);
    }

    private float computeRawX(float valueX) {
        Viewport v = chart.getCurrentViewport();
        if (v.width() == 0) {
            return contentRect.left;
        }
        return contentRect.left + (valueX - v.left) * contentRect.width() / v.width();
    }

    private float computeRawY(float valueY) {
        Viewport v = chart.getCurrentViewport();
        if (v.height() == 0) {
            return contentRect.bottom;
        }
        return contentRect.bottom - (valueY - v.bottom) * contentRect.height() / v.height();
    }

    private Path buildPath(Line line) {
        List<PointValue> values = line.getValues();
        int size = values.size();
        Path path = new Path();
        float[] xs = new float[size];
        float[] ys = new float[size];
        for (int i = 0; i < size; i++) {
            xs[i] = computeRawX(values.get(i).getX());
            ys[i] = computeRawY(values.get(i).getY());
        }
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < size; i++) {
            if (!line.isCubic()) {
                path.lineTo(xs[i], ys[i]);
                continue;
            }
            int prev = Math.max(i - 2, 0);
            int next = Math.min(i + 1, size - 1);
            float c1x = xs[i - 1] + LINE_SMOOTHNESS * (xs[i] - xs[prev]);
            float c1y = ys[i - 1] + LINE_SMOOTHNESS * (ys[i] - ys[prev]);
            float c2x = xs[i] - LINE_SMOOTHNESS * (xs[next] - xs[i - 1]);
            float c2y = ys[i] - LINE_SMOOTHNESS * (ys[next] - ys[i - 1]);
            path.cubicTo(c1x, c1y, c2x, c2y, xs[i], ys[i]);
        }
        return path;
    }

    private void drawArea(Canvas canvas, LineChartData data, Line line, Path linePath) {
        List<PointValue> values = line.getValues();
        Viewport v = chart.getCurrentViewport();
        float base = data.getBaseValue();
        float baseY = Float.isInfinite(base) || Float.isNaN(base) ? contentRect.bottom
                : computeRawY(Math.max(v.bottom, Math.min(v.top, base)));
        Path area = new Path(linePath);
        area.lineTo(computeRawX(values.get(values.size() - 1).getX()), baseY);
        area.lineTo(computeRawX(values.get(0).getX()), baseY);
        area.close();
        int fill = line.getFillColor();
        int color = Color.argb(Math.max(0, Math.min(255, line.getAreaTransparency())), Color.red(fill),
                Color.green(fill), Color.blue(fill));
        if (line.hasGradientToTransparent()) {
            fillPaint.setShader(new LinearGradient(0, contentRect.top, 0, baseY, color, Color.TRANSPARENT,
                    Shader.TileMode.CLAMP));
        } else {
            fillPaint.setShader(null);
            fillPaint.setColor(color);
        }
        canvas.drawPath(area, fillPaint);
    }

    private void drawAxes(Canvas canvas, LineChartData data) {
        Axis bottom = data.getAxisXBottom();
        if (bottom != null) {
            axisTextPaint.setTextAlign(Paint.Align.CENTER);
            float textY = contentRect.bottom + dp(AXIS_MARGIN_DP) - axisTextPaint.ascent();
            for (AxisValue value : bottom.getValues()) {
                float x = computeRawX(value.getValue());
                if (bottom.hasLines()) {
                    axisLinePaint.setColor(bottom.getLineColor());
                    canvas.drawLine(x, contentRect.top, x, contentRect.bottom, axisLinePaint);
                }
                axisTextPaint.setColor(bottom.getTextColor());
                canvas.drawText(value.getLabel(), x, textY, axisTextPaint);
            }
        }
        drawVerticalAxis(canvas, data.getAxisYLeft(), true);
        drawVerticalAxis(canvas, data.getAxisYRight(), false);
    }

    private void drawVerticalAxis(Canvas canvas, Axis axis, boolean left) {
        if (axis == null) {
            return;
        }
        axisTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? contentRect.left - dp(AXIS_MARGIN_DP) : contentRect.right + dp(AXIS_MARGIN_DP);
        float centre = (axisTextPaint.ascent() + axisTextPaint.descent()) / 2;
        for (AxisValue value : axis.getValues()) {
            float y = computeRawY(value.getValue());
            if (axis.hasLines()) {
                axisLinePaint.setColor(axis.getLineColor());
                canvas.drawLine(contentRect.left, y, contentRect.right, y, axisLinePaint);
            }
            axisTextPaint.setColor(axis.getTextColor());
            canvas.drawText(value.getLabel(), textX, y - centre, axisTextPaint);
        }
    }

    private float dp(int value) {
        return value * density;
    }
}
