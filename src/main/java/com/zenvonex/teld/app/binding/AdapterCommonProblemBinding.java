/*
 * Wraps a layout made of a single TextView, which is the root and slot 0. The view is private, so
 * callers reach it through getRoot(). No data is bound, and executeBindings only clears the flag
 * set in the constructor.
 */
package com.zenvonex.teld.app.binding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

public class AdapterCommonProblemBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final TextView textView;

    public AdapterCommonProblemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // No id map is passed, so the single slot holds just the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.textView = (TextView) bindings[0];
        this.textView.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    private long mDirtyFlags = -1L;

    public void markAllDirty() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id and stores nothing.
        return true;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static AdapterCommonProblemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry exactly this tag, or a RuntimeException is thrown.
        if (!"layout/adapter_common_problem_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterCommonProblemBinding(bindingComponent, view);
    }

}
