// Stand-in for hellocharts' lecho.lib.hellocharts.model.ValueShape (the app's customised fork).
package lecho.lib.hellocharts.model;

public enum ValueShape {
    /**
     * Only CIRCLE here; hellocharts also has SQUARE and DIAMOND.
     */
    CIRCLE
}
