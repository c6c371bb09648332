/*
 * Fills one row of search results. setSearchDestination stores a
 * KeyWordSearchInfo.SearchDestination and requests a rebind. executeBindings then copies its name,
 * description and distance tip into three TextViews. Bit 0x1 records a new destination and 0x2 a
 * full refresh, and both are tested with the mask 0x3. The root RelativeLayout and the separator
 * are public fields; the separator is found by id and never bound.
 */
package com.zenvonex.teld.app.binding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.KeyWordSearchInfo;

public class AdapterItemMapSearchResultBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The separator is slot 4, found by id. The root, name, description and distance views
        // come from binding tags at slots 0, 1, 2 and 3.
        sViewsWithIds.put(R.id.sepline, 4);
    }
    // views
    public final RelativeLayout rootLayout;
    public final View sepLine;
    public final TextView descriptionView;
    public final TextView distanceView;
    public final TextView nameView;
    // variables
    private KeyWordSearchInfo.SearchDestination searchDestination;

    public AdapterItemMapSearchResultBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: root, name, description, distance and separator.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.sepLine = (View) bindings[4];
        this.descriptionView = (TextView) bindings[2];
        this.descriptionView.setTag(null);
        this.distanceView = (TextView) bindings[3];
        this.distanceView.setTag(null);
        this.nameView = (TextView) bindings[1];
        this.nameView.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    private long mDirtyFlags = -1L;

    public void markAllDirty() {
        synchronized (this) {
            // This sets only the refresh bit. Either bit makes executeBindings() rebind all three texts.
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Accepts only id 3. Other ids return false, and a value that is not a SearchDestination
        // fails the cast.
        if (3 == variableId) {
            setSearchDestination((com.zenvonex.teld.app.bean.KeyWordSearchInfo.SearchDestination) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSearchDestination(com.zenvonex.teld.app.bean.KeyWordSearchInfo.SearchDestination searchDestination) {
        // The field is stored first, then the change bit is set, so a pass started by requestRebind() reads
        // the new value.
        this.searchDestination = searchDestination;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 3 before scheduling the rebind.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taken and cleared under the lock, so a setter call made during this pass leaves its bit
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String searchDestinationDistanceTips = null;
        java.lang.String searchDestinationDescription = null;
        java.lang.String searchDestinationName = null;
        // Read once so all three texts come from the same object.
        com.zenvonex.teld.app.bean.KeyWordSearchInfo.SearchDestination searchDestination = this.searchDestination;

        // Example: a new binding holds 0x2, and 0x2 & 0x3 = 0x2. After setSearchDestination it
        // holds at least 0x1, and 0x1 & 0x3 = 0x1. Neither result is zero.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null destination leaves all three strings null, and they are passed to the
                // views as-is.
                if (searchDestination != null) {
                    // read searchDestination.distanceTips
                    searchDestinationDistanceTips = searchDestination.getDistanceTips();
                    // read searchDestination.description
                    searchDestinationDescription = searchDestination.getDescription();
                    // read searchDestination.name
                    searchDestinationName = searchDestination.getName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Field-to-view mapping: description goes to descriptionView, distanceTips to
            // distanceView and name to nameView.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, searchDestinationDescription);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.distanceView, searchDestinationDistanceTips);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, searchDestinationName);
        }
    }

    public static AdapterItemMapSearchResultBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any root whose tag is not exactly this string, null included, is rejected before
        // construction.
        if (!"layout/adapter_item_map_search_result_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterItemMapSearchResultBinding(bindingComponent, view);
    }

}
