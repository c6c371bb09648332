// Stand-in for hellocharts' lecho.lib.hellocharts.model.Line (the app's customised fork, with its bezier type,
// fill colour and gradient-to-transparent settings): the points of one line and how it is drawn.
package lecho.lib.hellocharts.model;

import android.graphics.Color;
import android.graphics.PathEffect;

import java.util.ArrayList;
import java.util.List;

public class Line {

    private List<PointValue> values;
    private int color = Color.DKGRAY;
    private int pointColor;
    private boolean pointColorSet;
    private int fillColor;
    private boolean fillColorSet;
    private int areaTransparency = 64;
    private int strokeWidth = 3;
    private int pointRadius = 6;
    private boolean hasPoints = true;
    private boolean hasLines = true;
    private boolean hasLabels;
    private boolean hasLabelsOnlyForSelected;
    private boolean cubic;
    private int bezierType;
    private boolean filled;
    private boolean hasGradientToTransparent;
    private ValueShape shape = ValueShape.CIRCLE;
    private PathEffect pathEffect;

    public Line(List<PointValue> values) {
        this.values = values == null ? new ArrayList<PointValue>() : values;
    }

    public List<PointValue> getValues() {
        return values;
    }

    public Line setColor(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    public Line setPointColor(int pointColor) {
        this.pointColor = pointColor;
        this.pointColorSet = true;
        return this;
    }

    /** The point colour, or the line colour when none was set. */
    public int getPointColor() {
        return pointColorSet ? pointColor : color;
    }

    public Line setFillColor(int fillColor) {
        this.fillColor = fillColor;
        this.fillColorSet = true;
        return this;
    }

    /** The fill colour, or the line colour when none was set. */
    public int getFillColor() {
        return fillColorSet ? fillColor : color;
    }

    public Line setAreaTransparency(int areaTransparency) {
        this.areaTransparency = areaTransparency;
        return this;
    }

    public int getAreaTransparency() {
        return areaTransparency;
    }

    public Line setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public Line setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }

    public int getPointRadius() {
        return pointRadius;
    }

    public Line setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }

    public boolean hasPoints() {
        return hasPoints;
    }

    public Line setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public Line setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    /**
     * Stored only, like hasLabels: with no labels drawn at all, selection never shows one here.
     */
    public Line setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
        return this;
    }

    public Line setCubic(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    public boolean isCubic() {
        return cubic;
    }

    public Line setBezierType(int bezierType) {
        this.bezierType = bezierType;
        return this;
    }

    public Line setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }

    public boolean isFilled() {
        return filled;
    }

    public Line setHasGradientToTransparent(boolean hasGradientToTransparent) {
        this.hasGradientToTransparent = hasGradientToTransparent;
        return this;
    }

    public boolean hasGradientToTransparent() {
        return hasGradientToTransparent;
    }

    public Line setShape(ValueShape shape) {
        this.shape = shape;
        return this;
    }

    public Line setPathEffect(PathEffect pathEffect) {
        this.pathEffect = pathEffect;
        return this;
    }

    public PathEffect getPathEffect() {
        return pathEffect;
    }
}
