// Stand-in for hellocharts' lecho.lib.hellocharts.listener.LineChartOnValueSelectListener (the app's customised fork).
package lecho.lib.hellocharts.listener;

import lecho.lib.hellocharts.model.PointValue;

public interface LineChartOnValueSelectListener {
    void onValueSelected(int lineIndex, int pointIndex, PointValue value);

    void onValueDeselected();
}
