/*
 * Wraps an inflated layout whose LinearLayout root holds one RecyclerView, the only public view.
 * The constructor maps two slots and casts them. No data is bound, so executeBindings only clears
 * the dirty flag set at construction.
 */
package com.zenvonex.teld.app.binding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvonex.teld.app.R;

public class ActivityTipsLookMoreBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The list is slot 1 by id; the root is always slot 0.
        sViewsWithIds.put(R.id.recyclerView, 1);
    }
    // views
    public final RecyclerView recyclerView;
    private final LinearLayout mboundView0;

    public ActivityTipsLookMoreBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root and the RecyclerView.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        setRootTag(root);
        markAllDirty();
    }

    /**
     * Set to 0x1 by the constructor's markAllDirty() call.
     */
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
        // No variables exist here, so every id is reported as handled.
        return true;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityTipsLookMoreBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the root's tag equals this exact string.
        if (!"layout/activity_tips_look_more_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityTipsLookMoreBinding(bindingComponent, view);
    }

}
