// Stand-in for hellocharts' lecho.lib.hellocharts.model.AxisValue (the app's customised fork): an axis tick
// and its label.
package lecho.lib.hellocharts.model;

public class AxisValue {

    private float value;
    private String label;

    public AxisValue(float value) {
        this.value = value;
    }

    public AxisValue setLabel(String label) {
        this.label = label;
        return this;
    }

    public float getValue() {
        return value;
    }

    /** The label, or the value itself when none was set. */
    public String getLabel() {
        if (label != null) {
            return label;
        }
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
