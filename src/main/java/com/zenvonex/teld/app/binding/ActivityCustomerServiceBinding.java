/*
 * Wraps the inflated customer service screen layout, holding seven views found by id, plus the
 * root, in fields filled by one constructor pass. The static id map tells mapBindings which array
 * slot each view goes into, and the constructor then casts each slot to its field type. No data is
 * bound: the dirty flag is set at construction and executeBindings clears it without touching any
 * view.
 */
package com.zenvonex.teld.app.binding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;

public class ActivityCustomerServiceBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id in the layout to its slot in the array that mapBindings returns. Slot 0 is
     * the root, so ids start at slot 1 and the array needs 8 entries.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.topBar, 1);
        sViewsWithIds.put(R.id.recyclerView, 2);
        sViewsWithIds.put(R.id.centerLine1, 3);
        sViewsWithIds.put(R.id.linearBottom, 4);
        sViewsWithIds.put(R.id.txtSuggest, 5);
        sViewsWithIds.put(R.id.onLineCustomerService, 6);
        sViewsWithIds.put(R.id.phoneCustomerService, 7);
    }
    // views
    public final View centerLine1;
    public final LinearLayout linearBottom;
    private final RelativeLayout mboundView0;
    public final LinearLayout onLineCustomerService;
    public final LinearLayout phoneCustomerService;
    public final RecyclerView recyclerView;
    public final View topBar;
    public final TextView txtSuggest;

    public ActivityCustomerServiceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 8 must be one more than the highest slot, 7. Each cast below throws
        // ClassCastException if the layout has a different view type at that id.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.centerLine1 = (View) bindings[3];
        this.linearBottom = (LinearLayout) bindings[4];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.onLineCustomerService = (LinearLayout) bindings[6];
        this.phoneCustomerService = (LinearLayout) bindings[7];
        this.recyclerView = (RecyclerView) bindings[2];
        this.topBar = (View) bindings[1];
        this.txtSuggest = (TextView) bindings[5];
        setRootTag(root);
        markAllDirty();
    }

    /**
     * The constructor's markAllDirty() call replaces this initial value, so a new binding starts
     * with only bit 0x1 set.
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
        // Returns true for any id and stores nothing, because this binding declares no variables.
        return true;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityCustomerServiceBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry exactly this tag. With a null or different tag, equals fails, and
        // the exception message shows the tag that was found.
        if (!"layout/activity_customer_service_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCustomerServiceBinding(bindingComponent, view);
    }

}
