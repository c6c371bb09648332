// Stand-in for hellocharts' lecho.lib.hellocharts.model.LineChartData (the app's customised fork): the lines,
// the axes and the base value that filled areas reach down to.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

public class LineChartData {

    private List<Line> lines;
    private Axis axisXBottom;
    private Axis axisYLeft;
    private Axis axisYRight;
    private float baseValue = 0f;

    public LineChartData(List<Line> lines) {
        this.lines = lines == null ? new ArrayList<Line>() : lines;
    }

    public List<Line> getLines() {
        return lines;
    }

    public LineChartData setAxisXBottom(Axis axis) {
        this.axisXBottom = axis;
        return this;
    }

    public Axis getAxisXBottom() {
        return axisXBottom;
    }

    public LineChartData setAxisYLeft(Axis axis) {
        this.axisYLeft = axis;
        return this;
    }

    public Axis getAxisYLeft() {
        return axisYLeft;
    }

    public LineChartData setAxisYRight(Axis axis) {
        this.axisYRight = axis;
        return this;
    }

    public Axis getAxisYRight() {
        return axisYRight;
    }

    /** Float.NEGATIVE_INFINITY fills down to the bottom of the viewport. */
    public LineChartData setBaseValue(float baseValue) {
        this.baseValue = baseValue;
        return this;
    }

    public float getBaseValue() {
        return baseValue;
    }
}
