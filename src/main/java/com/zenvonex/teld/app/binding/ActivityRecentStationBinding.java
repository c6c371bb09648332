/*
 * Wraps the inflated recent station screen layout inside a TeldBaseLayOut root. It has a top bar
 * with a left button, two buttons (chargeStation, chargeTerminal) and two XListView lists. The
 * constructor fills 10 slots via mapBindings and casts them into fields. No data is bound, so
 * executeBindings only clears the dirty flag.
 */
package com.zenvonex.teld.app.binding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.widget.TeldBaseLayOut;
import com.zenvonex.teld.libs.widget.listview.XListView;

public class ActivityRecentStationBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 9 come from ids. Slot 1, the RelativeLayout stored as contentRelative, is
        // found by its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include_linde, 2);
        sViewsWithIds.put(R.id.relative, 3);
        sViewsWithIds.put(R.id.topbar_leftbtn, 4);
        sViewsWithIds.put(R.id.lintop, 5);
        sViewsWithIds.put(R.id.charge_station, 6);
        sViewsWithIds.put(R.id.charge_terminal, 7);
        sViewsWithIds.put(R.id.xListView, 8);
        sViewsWithIds.put(R.id.xListViewTerminal, 9);
    }
    // views
    public final Button chargeStation;
    public final Button chargeTerminal;
    /**
     * Held as a plain View, so any view type at R.id.include_linde passes the cast at slot 2.
     */
    public final View includeLinde;
    public final LinearLayout lintop;
    private final TeldBaseLayOut mboundView0;
    /**
     * Not the same as contentRelative: the field relative is a LinearLayout bound to R.id.relative
     * at slot 3.
     */
    public final LinearLayout relative;
    public final RelativeLayout contentRelative;
    public final Button topbarLeftBtn;
    public final XListView xListView;
    public final XListView xListViewTerminal;

    public ActivityRecentStationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 10 means the root plus nine views, with 9 as the highest slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.chargeStation = (Button) bindings[6];
        this.chargeTerminal = (Button) bindings[7];
        this.includeLinde = (View) bindings[2];
        this.lintop = (LinearLayout) bindings[5];
        this.mboundView0 = (TeldBaseLayOut) bindings[0];
        this.mboundView0.setTag(null);
        this.relative = (LinearLayout) bindings[3];
        this.contentRelative = (RelativeLayout) bindings[1];
        // contentRelative was found by tag, so its tag is cleared like the root's.
        this.contentRelative.setTag(null);
        this.topbarLeftBtn = (Button) bindings[4];
        this.xListView = (XListView) bindings[8];
        this.xListViewTerminal = (XListView) bindings[9];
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
        // Any id is reported as set; there are no variables to store.
        return true;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityRecentStationBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null or foreign tag on the root fails here, before any cast runs.
        if (!"layout/activity_recent_station_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRecentStationBinding(bindingComponent, view);
    }

}
