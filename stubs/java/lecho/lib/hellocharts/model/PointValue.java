// Stand-in for hellocharts' lecho.lib.hellocharts.model.PointValue (the app's customised fork): one (x, y) value.
package lecho.lib.hellocharts.model;

public class PointValue {

    private float x;
    private float y;

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "PointValue [x=" + x + ", y=" + y + "]";
    }
}
