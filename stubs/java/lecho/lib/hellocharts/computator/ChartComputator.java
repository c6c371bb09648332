// Stand-in for hellocharts' lecho.lib.hellocharts.computator.ChartComputator (the app's customised fork).
// Only the fork's static OFFSETTOP setting is used by the app: it is kept as set; the stand-in's drawing does
// not depend on it.
package lecho.lib.hellocharts.computator;

public class ChartComputator {

    public static int OFFSETTOP = 1;
}
