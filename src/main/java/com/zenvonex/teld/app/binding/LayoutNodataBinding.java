/*
 * Wraps the no-data layout so callers reach its root, image, title and subtitle texts and button
 * as fields. It binds no variables, so the dirty-flag cycle (markAllDirty, hasPendingBindings,
 * executeBindings) only sets and clears one bit and never writes to a view.
 */
package com.zenvonex.teld.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;

public class LayoutNodataBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * All four child views are found by id, in slots 1 to 4; slot 0 is the root, which mapBindings
     * returns without an id lookup.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button nodataButton;
    public final ImageView nodataImage;
    public final RelativeLayout rootLayout;
    public final TextView subtitleText;
    public final TextView titleText;
    /**
     * Starts at -1 so a binding counts as pending until the constructor's markAllDirty sets it to
     * 1.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.layout_nodata_img, 1);
        sViewsWithIds.put(R.id.layout_nodata_textview1, 2);
        sViewsWithIds.put(R.id.layout_nodata_textview2, 3);
        sViewsWithIds.put(R.id.layout_nodatabutton, 4);
    }

    public LayoutNodataBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.nodataImage = (ImageView) bindings[1];
        this.titleText = (TextView) bindings[2];
        this.subtitleText = (TextView) bindings[3];
        this.nodataButton = (Button) bindings[4];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root's binding tag is cleared; the id-mapped children are stored as they are.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any id and value, stores nothing and always reports success.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole bind, so hasPendingBindings turns false after the
            // first pass.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static LayoutNodataBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root without this exact tag, including a null tag, makes bind throw.
        if ("layout/layout_nodata_0".equals(view.getTag())) {
            return new LayoutNodataBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
