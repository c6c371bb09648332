/*
 * Holds the single TextView that is the root of the search no-data layout and exposes no
 * variables, so binding only clears a dirty flag.
 */
package com.zenvonex.teld.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

public class NoDataItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map and one slot, mapBindings returns just the root at index 0.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1;
    private final TextView messageText;

    public NoDataItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root itself, so the root must be a TextView or the cast fails.
        this.messageText = (TextView) mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds)[0];
        this.messageText.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and schedules a pass that clears it without changing the view.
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
        // Any variable id is accepted and ignored, with true returned.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // Nothing depends on the flags, so the snapshot only resets the pending state.
            this.mDirtyFlags = 0;
        }
    }

    public static NoDataItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag check guards against wrapping a view inflated from another layout.
        if ("layout/adapter_search_no_data_0".equals(view.getTag())) {
            return new NoDataItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
