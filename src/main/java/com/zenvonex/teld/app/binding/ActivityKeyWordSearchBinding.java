/*
 * Wraps the inflated keyword search screen layout and gives typed access to its search field,
 * result list, saved-station section, history section, speech input and top bar. The constructor
 * asks mapBindings for a 25-slot array and casts each slot into a field. It then clears the
 * binding tags on the two views found by tag, stores the root tag and marks the binding dirty. No
 * data is bound here: executeBindings only resets the dirty flag, so callers drive every view
 * through the public fields.
 */
package com.zenvonex.teld.app.binding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.widget.ClearEditText;
import com.zenvonex.teld.app.widget.NoScrollListView;
import com.zenvonex.teld.app.widget.SpeechInputView;
import com.zenvonex.teld.app.widget.TeldBaseLayOut;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;

public class ActivityKeyWordSearchBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hasFocusText, 2);
        sViewsWithIds.put(R.id.searchResultList, 3);
        sViewsWithIds.put(R.id.scrollView1, 4);
        sViewsWithIds.put(R.id.searchMyCollectionStation, 5);
        sViewsWithIds.put(R.id.searchCollectionStationLook, 6);
        sViewsWithIds.put(R.id.searchCollectionStationLoading, 7);
        sViewsWithIds.put(R.id.searchCollectionStationList, 8);
        sViewsWithIds.put(R.id.noCollectionStationTips, 9);
        sViewsWithIds.put(R.id.searchNoLoginLayout, 10);
        sViewsWithIds.put(R.id.searchLogin, 11);
        sViewsWithIds.put(R.id.searchHistroyLayout, 12);
        sViewsWithIds.put(R.id.searchHistroy, 13);
        sViewsWithIds.put(R.id.searchHistroyClear, 14);
        sViewsWithIds.put(R.id.searchHistroyList, 15);
        sViewsWithIds.put(R.id.speechView, 16);
        sViewsWithIds.put(R.id.popBackground, 17);
        sViewsWithIds.put(R.id.relativeTopBar, 18);
        sViewsWithIds.put(R.id.linearSearch, 19);
        sViewsWithIds.put(R.id.topSearchTxt, 20);
        sViewsWithIds.put(R.id.topSearchArrow, 21);
        sViewsWithIds.put(R.id.searchEdit, 22);
        sViewsWithIds.put(R.id.btnActivityBack, 23);
        sViewsWithIds.put(R.id.topLine, 24);
    }
    // views
    public final Button btnActivityBack;
    public final LinearLayout searchContainer;
    public final EditText hasFocusText;
    public final LinearLayout linearSearch;
    private final TeldBaseLayOut mboundView0;
    public final TextView noCollectionStationTips;
    public final View popBackground;
    public final LinearLayout relativeTopBar;
    public final ScrollView scrollView1;
    public final NoScrollListView searchCollectionStationList;
    public final ProgressBar searchCollectionStationLoading;
    public final TextView searchCollectionStationLook;
    public final ClearEditText searchEdit;
    public final TextView searchHistroy;
    public final TextView searchHistroyClear;
    public final LinearLayout searchHistroyLayout;
    public final TeldAutoReLineView searchHistroyList;
    public final Button searchLogin;
    public final TextView searchMyCollectionStation;
    public final LinearLayout searchNoLoginLayout;
    public final RecyclerView searchResultList;
    public final SpeechInputView speechView;
    public final View topLine;
    public final ImageView topSearchArrow;
    public final TextView topSearchTxt;

    public ActivityKeyWordSearchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 25 is one more than the highest slot, 24. A smaller count could not hold slot 24, which
        // is read for topLine below.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.btnActivityBack = (Button) bindings[23];
        // Slot 1 was found through its binding tag, not an id. That tag is cleared once the view
        // is held in the field, the same as for the root below.
        this.searchContainer = (LinearLayout) bindings[1];
        this.searchContainer.setTag(null);
        this.hasFocusText = (EditText) bindings[2];
        this.linearSearch = (LinearLayout) bindings[19];
        this.mboundView0 = (TeldBaseLayOut) bindings[0];
        this.mboundView0.setTag(null);
        this.noCollectionStationTips = (TextView) bindings[9];
        this.popBackground = (View) bindings[17];
        this.relativeTopBar = (LinearLayout) bindings[18];
        this.scrollView1 = (ScrollView) bindings[4];
        this.searchCollectionStationList = (NoScrollListView) bindings[8];
        this.searchCollectionStationLoading = (ProgressBar) bindings[7];
        this.searchCollectionStationLook = (TextView) bindings[6];
        // The search field is a ClearEditText rather than a plain EditText, so the layout must use
        // that widget at R.id.searchEdit or this cast fails.
        this.searchEdit = (ClearEditText) bindings[22];
        this.searchHistroy = (TextView) bindings[13];
        this.searchHistroyClear = (TextView) bindings[14];
        this.searchHistroyLayout = (LinearLayout) bindings[12];
        this.searchHistroyList = (TeldAutoReLineView) bindings[15];
        this.searchLogin = (Button) bindings[11];
        this.searchMyCollectionStation = (TextView) bindings[5];
        this.searchNoLoginLayout = (LinearLayout) bindings[10];
        this.searchResultList = (RecyclerView) bindings[3];
        this.speechView = (SpeechInputView) bindings[16];
        this.topLine = (View) bindings[24];
        this.topSearchArrow = (ImageView) bindings[21];
        this.topSearchTxt = (TextView) bindings[20];
        setRootTag(root);
        markAllDirty();
    }

    /**
     * Overwritten by markAllDirty() in the constructor, so a new instance holds only bit 0x1 until
     * executeBindings runs.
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
        // With no declared variables, any id is reported as handled and the value is dropped.
        return true;
    }
    @Override
    protected void executeBindings() {
        // Only clears the pending flag; no view is updated here.
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityKeyWordSearchBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any root whose tag is not exactly this string, including a null tag.
        if (!"layout/activity_key_word_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityKeyWordSearchBinding(bindingComponent, view);
    }

}
