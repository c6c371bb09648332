/*
 * Binds one search-tip row: a keyword in its own colour, a tip line, an optional look-all label,
 * and a click area that forwards taps to a handler. Callers pass a TitleTips and a handler through
 * the setters or setVariable, and each setter sets a dirty bit and schedules a rebind.
 * executeBindings copies the tip's fields into the text views when the tip changed or all was
 * invalidated, and installs the click listener only on full invalidation. A tap reaches
 * _internalCallbackOnClick, which uses whatever handler is set at that moment.
 */
package com.zenvonex.teld.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.keywordsearch.KeyWordSearchBindings;
import com.zenvonex.teld.app.bean.KeyWordSearchInfo;

public class SearchTipsItemBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.collection_linear, 5);
        sViewsWithIds.put(R.id.sepline, 6);
    }

    // views
    public final RelativeLayout collectionLinear;
    public final TextView lookAllText;
    public final View separatorLine;
    public final TextView tipText;
    private final android.view.View.OnClickListener itemClickListener;
    private final RelativeLayout clickArea;
    private final LinearLayout tipsLayout;
    public final TextView keyWordText;
    // variables
    private KeyWordSearchBindings clickHandler;
    private KeyWordSearchInfo.TitleTips titleTips;
    // dirty flag
    private long dirtyFlags = -1;

    public SearchTipsItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.collectionLinear = (RelativeLayout) bindings[5];
        this.lookAllText = (TextView) bindings[4];
        this.lookAllText.setTag(null);
        this.tipsLayout = (LinearLayout) bindings[0];
        this.tipsLayout.setTag(null);
        this.clickArea = (RelativeLayout) bindings[1];
        this.clickArea.setTag(null);
        this.keyWordText = (TextView) bindings[2];
        this.keyWordText.setTag(null);
        this.separatorLine = (View) bindings[6];
        this.tipText = (TextView) bindings[3];
        this.tipText.setTag(null);
        setRootTag(root);
        // One listener with source id 1 routes clicks on clickArea to _internalCallbackOnClick; it
        // is created before invalidateAll so the first pass has a listener to install.
        this.itemClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    public static SearchTipsItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/adapter_item_search_tips_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchTipsItemBinding(bindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            // Only 0x4 is set, but the 0x5 mask in executeBindings also matches it, so a full
            // invalidation refreshes the texts as well as installing the listener.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 3 carries the TitleTips and id 2 the handler; a value of the wrong type throws
        // ClassCastException, and any other id returns false with no state changed.
        switch (variableId) {
            case 3:
                setTitleTips((com.zenvonex.teld.app.bean.KeyWordSearchInfo.TitleTips) variable);
                return true;
            case 2:
                setClickListener((com.zenvonex.teld.app.activity.keywordsearch.KeyWordSearchBindings) variable);
                return true;
        }
        return false;
    }

    public void setTitleTips(KeyWordSearchInfo.TitleTips titleTips) {
        this.titleTips = titleTips;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setClickListener(KeyWordSearchBindings clickListener) {
        this.clickHandler = clickListener;
        synchronized (this) {
            // executeBindings has no branch for 0x2: the handler is read only when a click
            // happens, so a new handler takes effect on the next tap without any view update.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String keyWord = null;
        KeyWordSearchInfo.TitleTips titleTips = this.titleTips;
        int keyWordColor = 0;
        java.lang.String tip = null;
        java.lang.String lookAll = null;
        KeyWordSearchBindings clickHandler = this.clickHandler;
        int lookMoreVisibleType = 0;
        boolean isDisplayLookMore = false;

        if ((dirtyFlags & 0x5L) != 0) {



                // A null tip leaves every text null, the colour 0 (fully transparent) and
                // isDisplayLookMore false, so the look-all label ends up GONE.
                if (titleTips != null) {
                    // read titleTips.keyWord
                    keyWord = titleTips.getKeyWord();
                    // read titleTips.lookAll
                    lookAll = titleTips.getLookAll();
                    // read titleTips.displayLookMore
                    isDisplayLookMore = titleTips.isDisplayLookMore();
                    // read titleTips.tip
                    tip = titleTips.getTip();
                    // read titleTips.keyWordColor
                    keyWordColor = titleTips.getKeyWordColor();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(isDisplayLookMore) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read titleTips.displayLookMore ? View.VISIBLE : View.GONE
                lookMoreVisibleType = ((isDisplayLookMore) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.lookAllText, lookAll);
            this.lookAllText.setVisibility(lookMoreVisibleType);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.keyWordText, keyWord);
            this.keyWordText.setTextColor(keyWordColor);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tipText, tip);
        }
        // Installing only on full invalidation is enough because itemClickListener is final; later
        // tip updates leave it in place.
        if ((dirtyFlags & 0x4L) != 0) {

            this.clickArea.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        KeyWordSearchBindings titleTipsClickListener = this.clickHandler;
        // clickListener != null
        boolean titleTipsClickListenerJavaLangObjectNull = false;



        // A null handler makes the tap do nothing instead of throwing; sourceId and view are
        // ignored because this binding creates only one click source.
        titleTipsClickListenerJavaLangObjectNull = (titleTipsClickListener) != (null);
        if (titleTipsClickListenerJavaLangObjectNull) {




            titleTipsClickListener.onItemClick();
        }
    }
}
