// Stand-in for hellocharts' lecho.lib.hellocharts.model.Axis (the app's customised fork): ticks, labels and
// grid lines of one side of the chart.
package lecho.lib.hellocharts.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class Axis {

    private List<AxisValue> values = new ArrayList<AxisValue>();
    private int lineColor = Color.LTGRAY;
    private int textColor = Color.LTGRAY;
    private boolean hasLines;

    public Axis() {
    }

    public Axis setValues(List<AxisValue> values) {
        this.values = values == null ? new ArrayList<AxisValue>() : values;
        return this;
    }

    public Axis setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public Axis setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public List<AxisValue> getValues() {
        return values;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean hasLines() {
        return hasLines;
    }
}
