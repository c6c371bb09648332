// Stand-in for hellocharts' lecho.lib.hellocharts.model.Viewport (the app's customised fork): the chart's
// visible value range.
package lecho.lib.hellocharts.model;

public class Viewport {

    public float left;
    public float top;
    public float right;
    public float bottom;

    public Viewport() {
    }

    public Viewport(Viewport v) {
        if (v != null) {
            left = v.left;
            top = v.top;
            right = v.right;
            bottom = v.bottom;
        }
    }

    public final float width() {
        return right - left;
    }

    public final float height() {
        return top - bottom;
    }
}
